package com.melrolor.upward.utils;

import android.content.Context;

import com.melrolor.upward.managers.download.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

/**
 * Files of the app: download writing, sizes and deletion.
 */
public class FileUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * Writes a download into file from startPos on (0 starts afresh), dropping anything after it, and reports the
     * file's size so far to the listener after each chunk, then onFinish. The stream is read as it comes: for the
     * encrypted downloads it is already wrapped in the cipher. On a failure onFinish(true) is called and the error
     * rethrown.
     */
    public static void writeEncrypted(InputStream in, File file, long startPos, DownloadListener listener) throws IOException {
        write(in, file, startPos, listener);
    }

    /** Writes a whole download into file, replacing it, with the same reports as writeEncrypted. */
    public static void writeStream(InputStream in, File file, DownloadListener listener) throws IOException {
        write(in, file, 0, listener);
    }

    private static void write(InputStream in, File file, long startPos, DownloadListener listener) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            in.close();
            if (listener != null) listener.onFinish(true);
            throw new IOException("Cannot create " + parent);
        }
        try (InputStream input = in; RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(startPos);
            out.seek(startPos);
            byte[] buffer = new byte[BUFFER_SIZE];
            long size = startPos;
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                size += read;
                if (listener != null) listener.onProgress(size);
            }
        } catch (IOException e) {
            if (listener != null) listener.onFinish(true);
            throw e;
        }
        if (listener != null) listener.onFinish(false);
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left at path. */
    public static boolean deleteFile(String path) {
        if (path == null) return true;
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete() || !file.exists();
    }

    /** The size in bytes of a file, or of everything in a folder. */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long size = 0;
        for (File child : children) size += getFolderSize(child);
        return size;
    }

    /** A byte count as B, KB, MB or GB with up to two decimals, e.g. 1.5MB. */
    public static String formatFileSize(long bytes) {
        DecimalFormat format = new DecimalFormat("0.##");
        if (bytes < 1024) return Math.max(0, bytes) + "B";
        if (bytes < 1024L * 1024) return format.format(bytes / 1024.0) + "KB";
        if (bytes < 1024L * 1024 * 1024) return format.format(bytes / (1024.0 * 1024)) + "MB";
        return format.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /** The size of the app's caches (internal and external), formatted. */
    public static String getCacheSize(Context context) {
        return formatFileSize(getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir()));
    }

    /** The app's own files folder, on external storage when there is one; created if missing. */
    public static String getFileDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        if (!dir.isDirectory()) dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
