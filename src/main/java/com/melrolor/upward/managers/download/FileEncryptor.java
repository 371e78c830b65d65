package com.melrolor.upward.managers.download;

import com.melrolor.upward.global.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;

/**
 * Encrypts a downloaded video file in place, or decrypts it back: the file is passed through the AES/CTR stream of
 * DownloadCipher, which is its own inverse, so the same toggle does both. Runs on the calling thread and reports
 * through the callback before it returns.
 */
public class FileEncryptor {
    private static final int BUFFER_SIZE = 64 * 1024;

    public interface Callback {
        void onSuccess();

        void onError(Exception e);
    }

    public static void toggle(String path, Callback callback) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            callback.onError(new IOException("No file at " + path));
            return;
        }
        try (RandomAccessFile access = new RandomAccessFile(file, "rw")) {
            Cipher cipher = DownloadCipher.create(AppConfig.signSalt, Cipher.ENCRYPT_MODE);
            byte[] buffer = new byte[BUFFER_SIZE];
            long position = 0;
            int read;
            while ((read = access.read(buffer)) > 0) {
                byte[] out = cipher.update(buffer, 0, read);
                access.seek(position);
                access.write(out, 0, read);
                position += read;
            }
        } catch (IOException | RuntimeException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess();
    }
}
