package com.melrolor.upward.global;

import com.melrolor.upward.utils.FileUtils;
import com.melrolor.upward.utils.UserUtils;

import java.io.File;

/**
 * Where the app keeps its files, all under its own files folder (FileUtils.getFileDirPath): the players' caches, the
 * read-aloud recordings and the downloaded courses, which are kept per user, album and course:
 * download/&lt;userId&gt;/&lt;albumGoodsId&gt;/&lt;courseGoodsId&gt;/.
 */
public class StoragePaths {
    private static final String root = FileUtils.getFileDirPath(UpWardApplication.getInstance());

    /** ExoPlayer's cache of the course audio (encrypted with AppConfig.signSalt). */
    public static final String exoAudioCacheDir = root + "/exo/audio/";
    /** ExoPlayer's cache of the explanation videos. */
    public static final String exoVideoCacheDir = root + "/exo/video/";
    /** The read-aloud recordings (wav), one file per attempt. */
    public static final String userReadDir = dir(root + "/read/");

    /** The folder of all downloaded courses; a media url containing it is a downloaded local file. */
    public static String getSoDir() {
        return root + "/download/";
    }

    /** The signed-in user's downloads. */
    public static String getUserRootDir() {
        return getSoDir() + UserUtils.getUserId() + "/";
    }

    /** The signed-in user's downloads of one album. */
    public static String getUserDir(String albumGoodsId) {
        return getUserRootDir() + albumGoodsId + "/";
    }

    /** The folder of one downloaded course. */
    public static String getCourseDir(String albumGoodsId, String courseGoodsId) {
        return getUserDir(albumGoodsId) + courseGoodsId + "/";
    }

    /** A file of a downloaded course, by name. */
    public static String getDownloadFilePath(String albumGoodsId, String courseGoodsId, String name) {
        return getCourseDir(albumGoodsId, courseGoodsId) + name;
    }

    /** The cover picture of a downloaded course. */
    public static String getCoverPath(String albumGoodsId, String courseGoodsId) {
        return getCourseDir(albumGoodsId, courseGoodsId) + "cover";
    }

    private static String dir(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) dir.mkdirs();
        return path;
    }
}
