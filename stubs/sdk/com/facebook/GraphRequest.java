// Stand-in for the Facebook SDK's GraphRequest: it sends the request over HTTP to the address in the
// system property graph.url (by default the Graph API's), which runs and tests point at the Graph
// stand-in in stubs/server.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    /**
     * The access token argument is ignored and never sent, unlike the Facebook SDK, which attaches
     * the token to the request it makes.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /**
     * Sends the request off the main thread and calls the callback on the main thread.
     */
    public void executeAsync() {
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = new GraphResponse(send());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private JSONObject send() {
        try {
            String base = System.getProperty("graph.url", "https://graph.facebook.com/");
            HttpURLConnection connection = (HttpURLConnection) new URL(base + graphPath.substring(1)).openConnection();
            // Parameters are sent only for POST; a GET goes out without them, unlike the SDK,
            // which adds them to the query string.
            if (httpMethod == HttpMethod.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                StringBuilder form = new StringBuilder();
                if (parameters != null) {
                    for (String key : parameters.keySet()) {
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                                .append(URLEncoder.encode(parameters.getString(key), "UTF-8"));
                    }
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                return new JSONObject(body.toString("UTF-8"));
            }
        } catch (Exception e) {
            return null;
        }
    }
}
