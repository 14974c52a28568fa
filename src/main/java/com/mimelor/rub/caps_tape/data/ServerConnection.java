package com.mimelor.rub.caps_tape.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mimelor.rub.caps_tape.R;
import com.mimelor.rub.caps_tape.billing.ContentType;
import com.mimelor.rub.caps_tape.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.jdeferred.Deferred;
import org.jdeferred.DeferredCallable;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;

/**
 * Requests the latest data version and the data sets from the data server.
 * Requests run off the UI thread and resolve on it. A failed request resolves with null, it never
 * rejects.
 */
public class ServerConnection {

    private static final String TAG = "ServerConnection";

    // ms for connecting and for reading
    private static final int TIMEOUT = 5000;

    private final String serverUrl;

    public ServerConnection(Context context) {
        serverUrl = context.getString(R.string.server_url);
    }

    /**
     * Resolves with the server's latest data version, an int in quotation marks, e.g. "2" with the quotes
     */
    public Promise<String, Throwable, Void> retrieveLatestVersion() {
        return get("version");
    }

    /**
     * Resolves with the JSON data set of the given content type
     */
    public Promise<String, Throwable, Void> retrieveData(ContentType contentType) {
        return get("data/" + contentType.name().toLowerCase(Locale.US));
    }

    private Promise<String, Throwable, Void> get(final String path) {
        final Deferred<String, Throwable, Void> deferred = new DeferredObject<>();
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new DefaultDeferredManager().when(new DeferredCallable<String, Void>() {
            @Override
            public String call() {
                try {
                    return request(serverUrl + path);
                } catch (IOException e) {
                    Log.e(TAG, "Request failed: " + e);
                    return null;
                }
            }
        }).done(new DoneCallback<String>() {
            @Override
            public void onDone(final String result) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        deferred.resolve(result);
                    }
                });
            }
        });
        return deferred.promise();
    }

    private String request(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, url + " answered " + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
