// Stand-in for the Facebook SDK's AccessToken: no sign-in service is rebuilt here. The start example
// and the tests sign a player in with setCurrentAccessToken.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String applicationId;
    private final String userId;

    public AccessToken(String applicationId, String userId) {
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
