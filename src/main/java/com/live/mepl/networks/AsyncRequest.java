/*
 * An AsyncTask that makes one HTTP call per instance. The public constructors pick the body kind,
 * doInBackground builds, sends and reads the request, writeMultiPart and read handle the byte
 * streams, and onPostExecute passes the string to the OnAsyncRequestComplete listener. An
 * AsyncTask runs only once, so each call needs a new object.
 */
package com.live.mepl.networks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.live.mepl.R;
import com.live.mepl.utils.AppPreferencesKt;
import com.live.mepl.utils.core.Const;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Calls the backend: url (execute) is resolved against R.string.api_base_url. A JSON body is
 * POSTed, a DataMultiPart is uploaded as multipart/form-data, no body means GET. The reply body
 * (any HTTP status), or the text of the exception that stopped the call, goes to
 * asyncResponse on the main thread.
 */
public class AsyncRequest extends AsyncTask<String, Void, String> {
    /**
     * Used for both connect and read, so a call can wait 30 seconds to connect and then up to 30
     * seconds on each read.
     */
    private static final int TIME_OUT = 30000;
    private static final String LINE = "\r\n";
    private final Context context;
    private final String jsonBody;
    private final DataMultiPart multiPart;
    private final OnAsyncRequestComplete listener;

    public AsyncRequest(Activity activity, Context context, String jsonBody, OnAsyncRequestComplete listener) {
        this(context, jsonBody, null, listener);
    }

    public AsyncRequest(Activity activity, Context context, DataMultiPart multiPart, OnAsyncRequestComplete listener) {
        this(context, null, multiPart, listener);
    }

    public AsyncRequest(Activity activity, Context context, OnAsyncRequestComplete listener) {
        this(context, null, null, listener);
    }

    private AsyncRequest(Context context, String jsonBody, DataMultiPart multiPart, OnAsyncRequestComplete listener) {
        // Only the application context is kept, so a pending request holds no reference to the
        // calling screen.
        this.context = context.getApplicationContext();
        this.jsonBody = jsonBody;
        this.multiPart = multiPart;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // urls[0] is resolved relative to the base: it is appended when the base path ends in
            // a slash, replaces the last segment when it doesn't, and is used whole when it is
            // already absolute.
            URL url = new URL(new URL(context.getString(R.string.api_base_url)), urls[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestProperty(Const.HEADER_AUTH_KEY, AppPreferencesKt.get_LoginToken());
            connection.setRequestProperty(Const.HEADER_USER_ID, AppPreferencesKt.get_USER_ID());
            // An upload wins over a JSON body; with neither, no method is set and the default GET
            // is used.
            if (multiPart != null) {
                writeMultiPart(connection);
            } else if (jsonBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes("UTF-8"));
                }
            }
            // Statuses of 400 and up are read from the error stream, so the server's error body
            // still reaches the listener; a null stream gives an empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : new String(read(in), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // The listener then gets the exception text instead of JSON.
            return e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void writeMultiPart(HttpURLConnection connection) throws Exception {
        // The boundary must not occur in the file bytes; a millisecond timestamp makes that
        // unlikely.
        String boundary = "----MeplLive" + System.currentTimeMillis();
        File file = new File(multiPart.getFilePath());
        // Guessed from the extension; an unknown extension gives null, which is handled below.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
            out.write(("--" + boundary + LINE
                    + "Content-Disposition: form-data; name=\"" + multiPart.getFileParam() + "\"; filename=\"" + file.getName() + "\"" + LINE
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE + LINE).getBytes("UTF-8"));
            // The whole file is read into memory before it is written.
            out.write(read(in));
            out.write((LINE + "--" + boundary + "--" + LINE).getBytes("UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        // The given stream is closed when reading ends.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }

    @Override
    protected void onPostExecute(String output) {
        // Runs on the main thread, so the listener may update views.
        listener.asyncResponse(output);
    }
}
