/*
 * Runs a one-at-a-time queue of course downloads. enqueue adds tasks, and next starts the first
 * waiting one. start asks the server for the lesson, onLesson turns the answer into {address,
 * local path} pairs, and fetch downloads them in turn by calling itself from each success.
 * complete then stores the lesson and moves on to the next task. The field running names the task
 * in progress; onLesson, fetch and fail return at once when their task is no longer it, so results
 * that arrive for a removed or failed task are dropped. fail, and removing the running task,
 * delete the course folder with any partial files, and every change reaches listeners through
 * notifyChanged on the main thread.
 */
package com.melrolor.upward.module.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrolor.upward.beans.AlbumInfoCourseBean;
import com.melrolor.upward.beans.DownLoadInfo;
import com.melrolor.upward.beans.DownloadActionBean;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.contract.ApiClient;
import com.melrolor.upward.gen.DaoSession;
import com.melrolor.upward.gen.DownloadCourseBeanDao;
import com.melrolor.upward.global.ApiUrls;
import com.melrolor.upward.global.AppConfig;
import com.melrolor.upward.global.PlayerState;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.managers.download.DownloadHelper;
import com.melrolor.upward.managers.download.DownloadListener;
import com.melrolor.upward.utils.CryptoUtils;
import com.melrolor.upward.utils.FileUtils;
import com.melrolor.upward.utils.JsonUtils;
import com.melrolor.upward.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

/**
 * The course downloads of the signed-in user, one at a time in the order they were picked. A course is fetched as
 * its lesson (COURSE_DETAIL: only a course the user may listen to is downloaded), then its explanation and preview
 * audio, each stored encrypted (.xttx, DownloadCipher) in the course's folder, a video lesson's replay video (stored
 * encrypted as "video" + userId + courseGoodsId, the file VideoPlayActivity plays offline), and its cover; the lesson
 * JSON, its addresses pointing at those files and marked downloaded, is kept encrypted (CryptoUtils) in a "complete"
 * DownloadCourseBean, announced with DownloadActionBean("add"). Listeners hear every change on the main thread.
 */
public enum DownloadTaskManager {
    /**
     * The enum's only constant, so one queue and one running download exist per process.
     */
    INSTANCE;

    /**
     * A finished task leaves the list instead of taking a state of its own.
     */
    public static final String WAITING = "waiting";
    public static final String DOWNLOADING = "downloading";
    public static final String FAILED = "failed";

    /** One course to download and how far it got. */
    public static class Task {
        public final String userId;
        public final String albumGoodsId;
        public final AlbumInfoCourseBean course;
        /**
         * next only picks WAITING tasks, so a FAILED one stays listed until retry or remove.
         */
        public String state = WAITING;
        /** Bytes of all the course's files so far and in all (0 while unknown). */
        public long done;
        /**
         * total is a sum of the sizes reported so far, one per file, not the whole course up
         * front.
         */
        public long total;
        /**
         * The message fail stored for display; retry clears it.
         */
        public String error;

        Task(String userId, String albumGoodsId, AlbumInfoCourseBean course) {
            this.userId = userId;
            this.albumGoodsId = albumGoodsId;
            this.course = course;
        }

        /** Progress in percent, 0 while the size is unknown. */
        public int percent() {
            // Example: done 250 and total 1000 give 25; min caps the result at 100 when done runs
            // ahead of the sizes reported so far.
            return total <= 0 ? 0 : (int) Math.min(100, done * 100 / total);
        }
    }

    public interface Listener {
        /** A task was added, finished, failed or removed, or one moved on. */
        void onTasksChanged();
    }

    /**
     * Lets a change reported on any thread reach listeners on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let find, next and the listener loop iterate while tasks or listeners
     * change, each loop seeing a snapshot.
     */
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Null when nothing runs; next starts a task only while this is null.
     */
    private Task running;
    /**
     * The lesson request or current file download; each fetch step replaces it, and remove
     * disposes it to stop the running task.
     */
    private Disposable request;

    public void addListener(Listener listener) {
        // A listener added twice is still called once per change.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The tasks not done yet: waiting, downloading or failed. */
    public List<Task> getTasks() {
        // The list is a copy, so callers can't change the queue, but its Task objects are the live
        // ones the manager keeps updating.
        return new ArrayList<>(tasks);
    }

    /** Queues the picked courses of the album; a course already queued or downloaded is skipped. */
    public void enqueue(DownLoadInfo info) {
        // Nothing is queued for a missing info or course list, or when no user is signed in, since
        // every task and record is keyed by the user id.
        if (info == null || info.getCourseBeanList() == null || !UserUtils.isLogin()) return;
        String userId = UserUtils.getUserId();
        for (AlbumInfoCourseBean course : info.getCourseBeanList()) {
            // A course without its own album id takes the album's id from info.
            String albumGoodsId = TextUtils.isEmpty(course.getAlbumGoodsId()) ? info.getAlbumGoodsId() : course.getAlbumGoodsId();
            // find also matches failed tasks, so a failed course is not queued twice; isDownloaded
            // checks the database for a complete record.
            if (find(albumGoodsId, course.getCourseGoodsId()) != null || isDownloaded(userId, albumGoodsId, course.getCourseGoodsId())) {
                continue;
            }
            tasks.add(new Task(userId, albumGoodsId, course));
        }
        // Listeners are told and next is tried even when every course was skipped.
        notifyChanged();
        next();
    }

    /** A failed task is tried again. */
    public void retry(Task task) {
        // Only a failed task is retried; a waiting or running one is left alone.
        if (!FAILED.equals(task.state)) return;
        task.state = WAITING;
        task.error = null;
        // done and total start over, since fetch adds each file's size to total again.
        task.done = 0;
        task.total = 0;
        notifyChanged();
        next();
    }

    /** Drops a task; the running one stops and its files are removed. */
    public void remove(Task task) {
        tasks.remove(task);
        // For the running task, disposing stops the request, clearing running makes late results
        // return early, and the folder with its partial files is deleted.
        if (task == running) {
            if (request != null) request.dispose();
            running = null;
            FileUtils.deleteFile(StoragePaths.getCourseDir(task.albumGoodsId, task.course.getCourseGoodsId()));
        }
        notifyChanged();
        next();
    }

    private Task find(String albumGoodsId, String courseGoodsId) {
        for (Task task : tasks) {
            if (TextUtils.equals(task.albumGoodsId, albumGoodsId) && TextUtils.equals(task.course.getCourseGoodsId(), courseGoodsId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Null when the application has no DaoSession; callers then treat the course as not
     * downloaded, count 0, or fail.
     */
    private static DownloadCourseBeanDao dao() {
        DaoSession session = UpWardApplication.getInstance().getDaoSession();
        return session == null ? null : session.getDownloadCourseBeanDao();
    }

    /**
     * True only with a database and at least one complete record for this user, album and course.
     */
    private static boolean isDownloaded(String userId, String albumGoodsId, String courseGoodsId) {
        DownloadCourseBeanDao dao = dao();
        return dao != null && !dao.queryBuilder()
                .where(DownloadCourseBeanDao.Properties.UserId.eq(userId))
                .where(DownloadCourseBeanDao.Properties.AlbumGoodsId.eq(albumGoodsId))
                .where(DownloadCourseBeanDao.Properties.CourseGoodsId.eq(courseGoodsId))
                .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                .list().isEmpty();
    }

    private void notifyChanged() {
        main.post(() -> {
            for (Listener listener : listeners) listener.onTasksChanged();
        });
    }

    /** Starts the first waiting task when none runs. */
    private void next() {
        // Does nothing while a task runs, which keeps downloads to one at a time.
        if (running != null) return;
        for (Task task : tasks) {
            if (WAITING.equals(task.state)) {
                start(task);
                return;
            }
        }
        // No waiting task is left, so the player's downloading flag is cleared.
        PlayerState.isDownloading = false;
    }

    private void start(Task task) {
        // running is set before the request so its answer passes the check in onLesson.
        running = task;
        task.state = DOWNLOADING;
        PlayerState.isDownloading = true;
        notifyChanged();
        String body = JsonUtils.create("courseGoodsId", task.course.getCourseGoodsId(), "albumGoodsId", task.albumGoodsId).toString();
        // The request runs on the io scheduler and its answer comes back on the main thread; any
        // request error fails the task.
        request = ApiClient.postBody(ApiUrls.COURSE_DETAIL, RequestBody.create(ApiClient.JSON, body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(text -> onLesson(task, text), error -> fail(task, "网络错误，请稍后再试"));
    }

    /** The lesson's answer: its files are fetched, one after another, into the course's folder. */
    private void onLesson(Task task, String text) {
        // An answer for a task that was removed or failed meanwhile is ignored.
        if (task != running) return;
        JsonObject answer;
        try {
            // A body that is not a JSON object fails the task.
            answer = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            fail(task, "课程数据有误");
            return;
        }
        JsonObject data = object(answer, "data");
        // A code other than 0 (a missing or non-numeric one reads as -1) or a missing data object
        // fails with the server's message, or a default when it has none.
        if (number(answer, "code") != 0 || data == null) {
            fail(task, string(answer, "message").isEmpty() ? "课程获取失败" : string(answer, "message"));
            return;
        }
        // canListen may come as the string or the number 1, since string() reads either as "1".
        if (!"1".equals(string(data, "canListen"))) {
            // Only what the user may listen to is downloaded.
            fail(task, "暂无该课程的学习权益");
            return;
        }
        // Each entry is {address, local path}, in the order video, explain audio, preview audio,
        // cover; complete later tells them apart by their path endings.
        List<String[]> files = new ArrayList<>();
        JsonObject explain = object(data, "explain");
        JsonObject readyListen = object(data, "readyListen");
        JsonObject replayUrl = object(data, "replayUrl");
        String course = task.course.getCourseGoodsId();
        if (replayUrl != null && !string(replayUrl, "videoUrl").isEmpty()) {
            // The replay video's address arrives encrypted and goes through CryptoUtils.decryptUrl
            // with the sign secret before download.
            files.add(new String[]{CryptoUtils.decryptUrl(string(replayUrl, "videoUrl"), AppConfig.signSecret),
                    StoragePaths.getDownloadFilePath(task.albumGoodsId, course, "video" + task.userId + course)});
        }
        if (explain != null && !string(explain, "audioUrl").isEmpty()) {
            files.add(new String[]{string(explain, "audioUrl"), StoragePaths.getDownloadFilePath(task.albumGoodsId, course, "explain.xttx")});
        }
        if (readyListen != null && !string(readyListen, "audioUrl").isEmpty()) {
            files.add(new String[]{string(readyListen, "audioUrl"), StoragePaths.getDownloadFilePath(task.albumGoodsId, course, "preview.xttx")});
        }
        // The cover comes from the lesson's explain, else from the course list item; it is left
        // out when neither has one.
        String cover = explain == null ? "" : string(explain, "courseCoverImg");
        if (cover.isEmpty()) cover = task.course.getCourseCoverUrl() == null ? "" : task.course.getCourseCoverUrl();
        if (!cover.isEmpty()) files.add(new String[]{cover, StoragePaths.getCoverPath(task.albumGoodsId, course)});
        // A course with no address at all fails instead of storing an empty record.
        if (files.isEmpty()) {
            fail(task, "该课程没有可下载的音频");
            return;
        }
        fetch(task, answer, files, 0);
    }

    /**
     * Downloads files[index] and, from onNext, calls itself with index + 1; index equal to the
     * size means every file is in.
     */
    private void fetch(Task task, JsonObject answer, List<String[]> files, int index) {
        if (task != running) return;
        if (index == files.size()) {
            complete(task, answer, files);
            return;
        }
        String[] file = files.get(index);
        // before holds the bytes of the earlier files; e.g. files of 600 and 400 bytes with 300 of
        // the second fetched give done 900.
        final long before = task.done;
        new DownloadHelper().download(file[0], new File(file[1]), 0, new DownloadListener() {
            @Override
            public void onTotal(long total) {
                main.post(() -> {
                    // Each file adds its own size, so total covers only the files whose size has
                    // been reported.
                    task.total += total;
                    notifyChanged();
                });
            }

            @Override
            public void onProgress(long currentSize) {
                main.post(() -> {
                    // The old percent is read before done changes so the two can be compared.
                    int percent = task.percent();
                    task.done = before + currentSize;
                    // Told once a percent, not once a chunk.
                    if (task.percent() != percent) notifyChanged();
                });
            }

            @Override
            public void onFinish(boolean hasError) {
            }
        }, new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Each file's download replaces request, so remove stops whichever step is
                // current.
                request = d;
            }

            @Override
            public void onNext(String result) {
                fetch(task, answer, files, index + 1);
            }

            @Override
            public void onError(Throwable e) {
                // Any download error fails the task, which deletes the files fetched so far.
                fail(task, "下载失败，请检查网络后重试");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** All files are in: the lesson is kept pointing at them and the course is announced. */
    private void complete(Task task, JsonObject answer, List<String[]> files) {
        // data is the same object held inside answer, so the address rewrites below change answer
        // itself and end up in the stored JSON.
        JsonObject data = object(answer, "data");
        String course = task.course.getCourseGoodsId();
        JsonObject explain = object(data, "explain");
        JsonObject readyListen = object(data, "readyListen");
        JsonObject replayUrl = object(data, "replayUrl");
        // Entries are matched by path ending; a path that is not the video or one of the two audio
        // files is the cover, written as a file URI rather than a plain path.
        for (String[] file : files) {
            if (file[1].endsWith("video" + task.userId + course) && replayUrl != null) replayUrl.addProperty("videoUrl", file[1]);
            else if (file[1].endsWith("explain.xttx") && explain != null) explain.addProperty("audioUrl", file[1]);
            else if (file[1].endsWith("preview.xttx") && readyListen != null) readyListen.addProperty("audioUrl", file[1]);
            else if (explain != null) explain.addProperty("courseCoverImg", new File(file[1]).toURI().toString());
        }
        // With no explain object, neither this mark nor the cover address is written.
        if (explain != null) explain.addProperty("download", true);
        DownloadCourseBean bean = new DownloadCourseBean();
        bean.setUserId(task.userId);
        bean.setAlbumGoodsId(task.albumGoodsId);
        bean.setCourseGoodsId(course);
        bean.setStatus("complete");
        bean.setType("1".equals(task.course.getIsVideo()) ? "video" : "audio");
        // sortOf counts the records before this one is inserted.
        bean.setSort(sortOf(task));
        bean.setEncrypt(true);
        bean.setLock("0");
        bean.setLockMessage("");
        // The whole answer, now pointing at local files, is stored encrypted.
        bean.setJson(CryptoUtils.encrypt(answer.toString()));
        DownloadCourseBeanDao dao = dao();
        // Without a database the task fails, which also deletes the downloaded files.
        if (dao == null) {
            fail(task, "存储不可用");
            return;
        }
        dao.insertOrReplace(bean);
        // Only after the record is saved does the task leave the queue; the add event lets an open
        // album list reload, and next starts the following course.
        tasks.remove(task);
        running = null;
        EventBus.getDefault().post(new DownloadActionBean("add", bean));
        notifyChanged();
        next();
    }

    /** The course's place in its album's downloads: after the ones already there. */
    private static int sortOf(Task task) {
        DownloadCourseBeanDao dao = dao();
        if (dao == null) return 0;
        // Counts every record of this user and album, whatever its status; with 3 already stored,
        // the new course gets 3.
        return (int) dao.queryBuilder()
                .where(DownloadCourseBeanDao.Properties.UserId.eq(task.userId))
                .where(DownloadCourseBeanDao.Properties.AlbumGoodsId.eq(task.albumGoodsId))
                .count();
    }

    private void fail(Task task, String message) {
        // A failure for a task that no longer runs, such as a removed one, is dropped.
        if (task != running) return;
        task.state = FAILED;
        task.error = message;
        running = null;
        // Deletes whatever part of the course was fetched.
        FileUtils.deleteFile(StoragePaths.getCourseDir(task.albumGoodsId, task.course.getCourseGoodsId()));
        notifyChanged();
        next();
    }

    private static JsonObject object(JsonObject json, String key) {
        // Accepts a null object so calls can chain on a missing parent, and returns null when the
        // key holds a non-object.
        JsonElement e = json == null ? null : json.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String string(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // A missing key or JSON null reads as an empty string; a number reads as its text.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int number(JsonObject json, String key) {
        JsonElement e = json.get(key);
        try {
            // Gives -1 for a missing, null or non-numeric value, so it never matches the success
            // code 0.
            return e == null || e.isJsonNull() ? -1 : e.getAsInt();
        } catch (RuntimeException notANumber) {
            return -1;
        }
    }
}
