/*
 * Stand-in for the LeanCloud SDK and its data service (no registry serves the SDK and the service
 * cannot be reached): a small working replacement backed by the in-process store in AVStore.
 */
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/** A file: saving writes its bytes into the app's own storage and gives it a file:// URL. */
public class AVFile {
    private final String name;
    private final byte[] data;
    private String url;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        File file = new File(new File(AVOSCloud.applicationContext.getFilesDir(), "avfiles"),
                UUID.randomUUID() + "_" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            url = Uri.fromFile(file).toString();
        } catch (IOException e) {
            error = new AVException(AVException.OTHER_CAUSE, e.getMessage());
        }
        final AVException answer = error;
        AVStore.answer(new Runnable() {
            @Override
            public void run() {
                callback.done(answer);
            }
        });
    }

    public String getUrl() {
        return url;
    }
}
