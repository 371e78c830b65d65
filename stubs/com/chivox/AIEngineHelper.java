/*
 * Stand-in for the Chivox SDK's helper (com.chivox.AIEngineHelper): copies a resource from the app's assets into its
 * files folder once, and names that folder. Only the members the app calls.
 */
package com.chivox;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AIEngineHelper {

    /** The folder the engine's files (resources, log) are kept in. */
    public static File getFilesDir(Context context) {
        File dir = new File(context.getFilesDir(), "aiengine");
        if (!dir.isDirectory()) dir.mkdirs();
        return dir;
    }

    /**
     * The path of the asset's copy in getFilesDir, copied on first use; null when the app has no such asset.
     * unzip is for zipped resources, which this stand-in does not need.
     */
    public static String extractResourceOnce(Context context, String name, boolean unzip) {
        File target = new File(getFilesDir(context), name);
        if (target.isFile()) {
            return target.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return target.getAbsolutePath();
        } catch (IOException e) {
            target.delete();
            return null;
        }
    }
}
