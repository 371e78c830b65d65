package com.melrolor.upward.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * PictureSelector's compression of picked pictures before upload: each picture over 100 KB (GIFs excepted) is
 * turned upright, scaled down by powers of two until its long side is at most 1920 px, and written as a JPEG (a PNG
 * stays PNG) of quality 80 into the cache. Results come back on the main thread, keyed by the source path
 * PictureSelector gave; a null result keeps the original.
 */
public class ImageCompressEngine implements CompressFileEngine {
    private static final long MIN_SIZE = 100 * 1024;
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 80;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        Context appContext = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        ArrayList<Uri> uris = new ArrayList<>(source);
        EXECUTOR.execute(() -> {
            for (Uri uri : uris) {
                String key = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : uri.toString();
                String result;
                try {
                    result = compress(appContext, uri);
                } catch (IOException | RuntimeException | OutOfMemoryError e) {
                    LogUtils.d("compress failed:", uri, e);
                    result = null;
                }
                String compressed = result;
                main.post(() -> {
                    if (call != null) call.onCallback(key, compressed);
                });
            }
        });
    }

    private static String compress(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        long size = 0;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) size += read;
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        String mime = bounds.outMimeType;
        if (size < MIN_SIZE || bounds.outWidth <= 0 || bounds.outHeight <= 0 || "image/gif".equals(mime)) return null;

        int rotation = 0;
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in != null) rotation = new ExifInterface(in).getRotationDegrees();
        } catch (IOException ignored) {
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        Bitmap bitmap;
        try (InputStream in = resolver.openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) return null;
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) bitmap.recycle();
            bitmap = rotated;
        }

        boolean png = "image/png".equals(mime);
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        File out = new File(dir, "img_" + System.nanoTime() + (png ? ".png" : ".jpg"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        if (out.length() == 0 || (out.length() >= size && rotation == 0)) {
            out.delete();
            return null;
        }
        return out.getAbsolutePath();
    }
}
