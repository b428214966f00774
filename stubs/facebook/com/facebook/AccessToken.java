// Stand-in for the Facebook SDK's AccessToken: the session of the account set on this machine (LocalAccount).
package com.facebook;

import java.util.Collection;

public class AccessToken {

    static AccessToken current;
    final String userId;
    final Collection<String> permissions;

    public AccessToken(String userId, Collection<String> permissions) {
        this.userId = userId;
        this.permissions = permissions;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }
}
