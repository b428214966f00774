// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers from the account set on this machine.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Unlike the SDK, which sends a Graph API request, this answers on the main thread from
        // the local account file, and the GraphResponse carries no error.
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse()));
    }

    /** The requested fields the account has; null when the token is not the logged-in account's. */
    private JSONObject me() {
        Properties account = LocalAccount.read();
        if (token == null || token != AccessToken.current || account == null
                || !token.userId.equals(account.getProperty("id"))) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                String name = field.replaceAll("[.{(].*", "").trim();
                String value = account.getProperty(name.equals("picture") ? "picture_url" : name);
                if (value == null || (name.equals("email") && !token.permissions.contains("email"))) {
                    continue;
                }
                if (name.equals("picture")) {
                    JSONObject data = new JSONObject().put("url", value);
                    // Width and height repeat the requested field modifiers, whereas Facebook
                    // reports the size of the image it returns.
                    Matcher size = Pattern.compile("\\.(width|height)\\((\\d+)\\)").matcher(field);
                    while (size.find()) {
                        data.put(size.group(1), Integer.parseInt(size.group(2)));
                    }
                    me.put(name, new JSONObject().put("data", data));
                } else {
                    me.put(name, value);
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
