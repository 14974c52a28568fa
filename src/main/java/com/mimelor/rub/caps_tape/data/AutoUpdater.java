/*
 * Checks the server for newer content and, when the server's version number is higher than the one
 * in the loaded data, downloads it and writes it AES-encrypted to the private file that JSONLoader
 * reads. updateIfAvailable gets the local version from the AppData singleton and calls
 * retrieveUpdate. retrieveUpdate can also be called directly and reports the outcome through a
 * promise. The written file is only read the next time a JSONLoader is built from storage.
 */
package com.mimelor.rub.caps_tape.data;

import android.content.Context;

import com.mimelor.rub.caps_tape.billing.ContentType;
import com.mimelor.rub.caps_tape.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public class AutoUpdater {
    private static final String TAG = "AutoUpdater";
    /**
     * Passed to ServerConnection.retrieveData to choose which content set is downloaded.
     */
    private final ContentType contentType  ;

    private ServerConnection serverConnection;

    private Context context;

    public AutoUpdater(Context context, ContentType contentType) {
        this.contentType = contentType;
        this.context = context;
        serverConnection = new ServerConnection(context);
    }

    public void updateIfAvailable() {
        // Data whose output type is TRIAL never contacts the server for a version check.
        if (!AppData.getExistingInstance(context).getOutputType().equals(OutputType.TRIAL)) {
            serverConnection.retrieveLatestVersion().done(new DoneCallback<String>() {
                @Override
                public void onDone(String data) {
                    // Both start at 0, so a null or empty response leaves serverVersion at 0 and
                    // no update follows unless the local version is negative.
                    int serverVersion = 0;
                    int localVersion = 0;
                    //data should be an int encased in quotation marks
                    if (data != null && !data.isEmpty()) {
                        // Every double quote is stripped before parsing, so a response of "42" in
                        // quotes becomes 42.
                        serverVersion = Integer.parseInt(data.replaceAll("\\\"", ""));
                    }
                    localVersion = retrieveLocalVersion();


                    // Strictly greater, so an equal version, for example 42 against 42, does
                    // nothing.
                    if (serverVersion > localVersion) {
                        Log.d(TAG, "new updates found; updating...");

                        Log.d(TAG, "local: " + localVersion);
                        Log.d(TAG, "server: " + serverVersion);

                        retrieveUpdate();
                    } else {
                        Log.d(TAG, "no new updates: current version is " + serverVersion);
                    }
                }
            });
        }
    }

    /**
     * Reads meta.version from the loaded JSON; if AppData has not been created yet,
     * getExistingInstance loads it synchronously first.
     */
    private int retrieveLocalVersion() {
        return AppData.getExistingInstance(context).getLocalVersion();
    }

    public Promise<Integer, Exception, Void> retrieveUpdate() {
        Log.d(TAG, "starting update");

        // The caller gets this promise at once; it is settled later inside the download callback.
        final Deferred<Integer, Exception, Void> deferred = new DeferredObject<>();

        serverConnection
                .retrieveData(contentType)
                .done(new DoneCallback<String>() {
                    @Override
                    public void onDone(String data) {
                        // A null or empty body is rejected before any file is opened, so the
                        // existing stored file stays untouched.
                        if (data == null || data.isEmpty()) {
                            deferred.reject(new IOException("retrieveAppData: response was null or empty!"));
                            return;
                        }
                        Log.d(TAG, "update received; Length: " + data.length());

                        try {
                            String s = "ENCRYPTION_KEY_PLACEHOLDER_VALUE";
                            // The first 16 characters, as bytes, form a 128-bit AES key;
                            // JSONLoader.loadFromInternalStorage derives its key the same way, so
                            // both must change together or the stored file becomes unreadable.
                            SecretKeySpec sks = new SecretKeySpec(s.substring(0, 16).getBytes(), "AES");

                            // The same transformation string is requested when reading, so the
                            // provider's default mode and padding match on both sides.
                            Cipher c = Cipher.getInstance("AES");

                            c.init(Cipher.ENCRYPT_MODE, sks);

                            // MODE_PRIVATE truncates any earlier stored file, replacing the
                            // previous update.
                            FileOutputStream fos = context.openFileOutput(JSONLoader.FILENAME, Context.MODE_PRIVATE);
                            CipherOutputStream cos = new CipherOutputStream(fos, c);

                            cos.write(data.getBytes());
                            cos.flush();

                            // Closing the cipher stream writes the final padded block; without it
                            // the file would not decrypt completely.
                            cos.close();
                            fos.close();

                            // Resolves with the character count of the response, not the byte size
                            // of the encrypted file.
                            deferred.resolve(data.length());

                        } catch (IOException e) {
                            e.printStackTrace();

                            deferred.reject(e);
                        }
                        catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                            e.printStackTrace();
                        }
                    }
                });

        return deferred.promise();
    }
}
