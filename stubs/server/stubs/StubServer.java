// Stand-in for the servers the app talks to, which can't be had here: the game backend's
// executedata.php (SQL on an in-memory H2 database with the schema in src/main/sql/schema.sql) and
// the Graph API's scores and pictures for the accounts it is started with. It listens on loopback
// and points the app's settings backend.url and graph.url at itself.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    private final HttpServer server;
    private final Connection db;
    private final String appId;
    private final Map<String, String> names;
    /** One Graph score per account id. */
    public final Map<String, Integer> scores = new ConcurrentHashMap<>();
    /** Each request as "METHOD /path", in the order they came. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** Accounts whose picture can't be had: it answers 404. */
    public final Set<String> withoutPicture = ConcurrentHashMap.newKeySet();

    /**
     * Starts on a free loopback port with the Graph accounts (id to name) and points the app at it.
     */
    public static StubServer start(String appId, Map<String, String> names) throws Exception {
        StubServer stub = new StubServer(appId, names);
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + stub.server.getAddress().getPort() + "/";
        System.setProperty("graph.url", url);
        System.setProperty("backend.url", url + "executedata.php");
        return stub;
    }

    private StubServer(String appId, Map<String, String> names) throws Exception {
        this.appId = appId;
        this.names = names;
        db = new org.h2.Driver().connect("jdbc:h2:mem:;MODE=MySQL;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE", new Properties());
        String schema = new String(Files.readAllBytes(Paths.get("src/main/sql/schema.sql")), StandardCharsets.UTF_8);
        try (Statement st = db.createStatement()) {
            for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";")) {
                if (!sql.trim().isEmpty()) {
                    st.execute(sql);
                }
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() throws SQLException {
        server.stop(0);
        db.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        log.add(method + " " + path);
        Map<String, List<String>> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] parts = path.substring(1).split("/");
        try {
            if (path.equals("/executedata.php")) {
                reply(exchange, 200, "application/json", execute(form).getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 2 && parts[1].equals("picture") && !withoutPicture.contains(parts[0])) {
                reply(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/picture.png")));
            } else if (parts.length == 2 && parts[1].equals("scores") && method.equals("POST")) {
                scores.put(parts[0], Integer.parseInt(form.get("score").get(0)));
                reply(exchange, 200, "application/json", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
            } else if (parts.length == 2 && parts[1].equals("scores")) {
                reply(exchange, 200, "application/json", scores(parts[0]).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Runs the form's statement, with its param fields bound in order to the ? marks. A query answers
     * its rows, each column as a string and SQL NULL as "null"; any other statement answers [].
     */
    private synchronized String execute(Map<String, List<String>> form) throws Exception {
        try (PreparedStatement st = db.prepareStatement(form.get("data").get(0))) {
            List<String> params = form.getOrDefault("param", Collections.<String>emptyList());
            for (int i = 0; i < params.size(); i++) {
                st.setString(i + 1, params.get(i));
            }
            JSONArray rows = new JSONArray();
            if (st.execute()) {
                try (ResultSet rs = st.getResultSet()) {
                    ResultSetMetaData meta = rs.getMetaData();
                    while (rs.next()) {
                        JSONObject row = new JSONObject();
                        for (int c = 1; c <= meta.getColumnCount(); c++) {
                            row.put(meta.getColumnLabel(c), String.valueOf(rs.getString(c)));
                        }
                        rows.put(row);
                    }
                }
            }
            return rows.toString();
        }
    }

    /**
     * The app id answers every account that has a score, highest first; a user id answers its own.
     */
    private String scores(String id) throws Exception {
        List<String> ids = new ArrayList<>();
        if (id.equals(appId)) {
            ids.addAll(scores.keySet());
            ids.sort((a, b) -> scores.get(b) - scores.get(a));
        } else if (scores.containsKey(id)) {
            ids.add(id);
        }
        JSONArray data = new JSONArray();
        for (String user : ids) {
            data.put(new JSONObject().put("score", scores.get(user))
                    .put("user", new JSONObject().put("id", user).put("name", names.get(user))));
        }
        return new JSONObject().put("data", data).toString();
    }

    private static Map<String, List<String>> parseForm(String body) {
        Map<String, List<String>> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                form.computeIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), k -> new ArrayList<>())
                        .add(kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
