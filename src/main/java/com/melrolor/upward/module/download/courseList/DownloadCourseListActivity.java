/*
 * Reads the signed-in user's complete download records for one album from the database, sorted by
 * their Sort value, and keeps two parallel lists: the records and a title for each, taken from the
 * decrypted lesson JSON. CourseAdapter draws rows from those lists by position, and play and
 * delete act on the position a row holds when it is clicked. delete updates the lists at once and
 * does the database, file and player clean-up on an io thread. An add event from the download
 * manager for this album triggers a full reload.
 */
package com.melrolor.upward.module.download.courseList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.DownloadActionBean;
import com.melrolor.upward.beans.Leson.LessonDetailBean;
import com.melrolor.upward.beans.LiveCourseDetailBean;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.gen.DaoSession;
import com.melrolor.upward.gen.DownloadCourseBeanDao;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.module.courseVideoPlay.VideoPlayActivity;
import com.melrolor.upward.module.download.downloadPlay.DownloadAudioPlayActivity;
import com.melrolor.upward.utils.CryptoUtils;
import com.melrolor.upward.utils.FileUtils;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded courses of one album ("extraData" = albumGoodsId), in their download order: a tap plays the course
 * offline (an audio lesson's album downloads become the player's list, kept in "key_download_course_list"; a video
 * lesson opens in VideoPlayActivity's download mode); a row swiped left
 * deletes that course's files and record. A course whose rights lapsed shows "已失效".
 */
public class DownloadCourseListActivity extends BaseActivity {
    /**
     * Read from the intent in initView; null leaves the list empty.
     */
    private String albumGoodsId;
    /**
     * courses and titles are parallel, index i of each being the same course, so every add or
     * remove must touch both.
     */
    private final List<DownloadCourseBean> courses = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final CourseAdapter adapter = new CourseAdapter();
    private TextView tvTitle;
    private View tvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_course_list;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        albumGoodsId = getIntent().getStringExtra("extraData");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_title);
        tvEmpty = findViewById(R.id.tv_empty);
        RecyclerView rvCourses = findViewById(R.id.rv_courses);
        rvCourses.setLayoutManager(new LinearLayoutManager(this));
        rvCourses.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadCourses();
    }

    private void loadCourses() {
        // Both lists are rebuilt from scratch, so a reload after an add event neither drops nor
        // repeats a row.
        courses.clear();
        titles.clear();
        DaoSession session = UpWardApplication.getInstance().getDaoSession();
        // Without a database or album id the list stays empty and the empty view shows.
        if (session != null && albumGoodsId != null) {
            courses.addAll(session.getDownloadCourseBeanDao().queryBuilder()
                    .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                    .where(DownloadCourseBeanDao.Properties.AlbumGoodsId.eq(albumGoodsId))
                    .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                    .orderAsc(DownloadCourseBeanDao.Properties.Sort)
                    .list());
        }
        // The page title is the first album name any course's detail yields, else a fixed
        // fallback.
        String albumName = "";
        for (DownloadCourseBean course : courses) {
            String[] names = names(course);
            if (albumName.isEmpty() && names[1] != null) albumName = names[1];
            // the id stands for a title the detail lacks
            String title = names[0] != null ? names[0] : course.getCourseGoodsId();
            titles.add(title);
        }
        tvTitle.setText(albumName.isEmpty() ? "已下载课程" : albumName);
        tvEmpty.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * A downloaded course's title and album name, as its kept detail gives them (a video lesson's own detail, else the
     * audio lesson's); null for a name the detail lacks or an unreadable detail.
     */
    public static String[] names(DownloadCourseBean course) {
        // Index 0 is the course title, index 1 the album name.
        String[] names = new String[2];
        try {
            String json = CryptoUtils.decrypt(course.getJson());
            // The stored type, set from isVideo at download time, decides which bean the JSON is
            // parsed into.
            if ("video".equals(course.getType())) {
                LiveCourseDetailBean video = new Gson().fromJson(json, LiveCourseDetailBean.class);
                if (video != null && video.getData() != null) {
                    names[0] = video.getData().getGoodsName();
                    names[1] = video.getData().getAlbumGoodsName();
                }
            } else {
                LessonDetailBean detail = new Gson().fromJson(json, LessonDetailBean.class);
                if (detail != null && detail.getData() != null) {
                    if (detail.getData().getExplain() != null) names[0] = detail.getData().getExplain().getCourseTitle();
                    names[1] = detail.getData().getAlbumGoodsName();
                }
            }
        } catch (RuntimeException unreadable) {
            // no names
        }
        return names;
    }

    private void play(int position) {
        // A row being removed or not yet laid out has no position, so the click is ignored.
        if (position == RecyclerView.NO_POSITION) return;
        DownloadCourseBean course = courses.get(position);
        if ("video".equals(course.getType())) {
            // A video record opens the video player in its download mode without handing over a
            // list.
            VideoPlayActivity.open(this, course.getCourseGoodsId(), albumGoodsId, "download");
            return;
        }
        // The whole album list, in display order, is saved under the key for the audio player to
        // read as its playlist before it opens.
        SpUtils.put("key_download_course_list", GsonUtils.toJson(courses));
        DownloadAudioPlayActivity.open(this, course.getCourseGoodsId(), albumGoodsId, titles.get(position), "下载");
    }

    private void delete(int position) {
        if (position == RecyclerView.NO_POSITION) return;
        // The row leaves both lists first so the screen updates at once; the removed record is
        // kept for the clean-up below.
        DownloadCourseBean course = courses.remove(position);
        titles.remove(position);
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
        // Database delete, folder delete, the player manager's update and the del event run on an
        // io pool thread, off the main thread.
        ThreadUtils.getIoPool().execute(() -> {
            DaoSession session = UpWardApplication.getInstance().getDaoSession();
            if (session != null) session.getDownloadCourseBeanDao().delete(course);
            FileUtils.deleteFile(StoragePaths.getCourseDir(course.getAlbumGoodsId(), course.getCourseGoodsId()));
            AudioPlayerManager2.INSTANCE.removeDownloadedCourse(course);
            EventBus.getDefault().post(new DownloadActionBean("del", course));
        });
    }

    /** A course of this album finished downloading meanwhile: the list is read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadActionEvent(DownloadActionBean bean) {
        // Only add events for this album reload the list; del events and other albums are ignored.
        if ("add".equals(bean.getAction()) && bean.getBean() != null && albumGoodsId != null
                && albumGoodsId.equals(bean.getBean().getAlbumGoodsId())) {
            loadCourses();
        }
    }

    /** One downloaded course: its number, title and state; "删除" behind it. */
    private class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_download_course, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View item = holder.itemView;
            ((SwipeMenuLayout) item).quickClose();
            DownloadCourseBean course = courses.get(position);
            ((TextView) item.findViewById(R.id.tv_course_index)).setText(String.valueOf(position + 1));
            ((TextView) item.findViewById(R.id.tv_course_name)).setText(titles.get(position));
            TextView state = item.findViewById(R.id.tv_course_state);
            // A lock of "1" marks a course whose rights lapsed; any other value shows it as
            // downloaded.
            boolean locked = "1".equals(course.getLock());
            state.setText(locked ? "已失效" : "已下载");
            state.setTextColor(ContextCompat.getColor(DownloadCourseListActivity.this,
                    locked ? R.color.color_download_failed : R.color.gray_666666));
            // The listeners read the holder's position at click time rather than the bound one, so
            // they stay correct after rows above are removed.
            item.findViewById(R.id.rl_course_content).setOnClickListener(v -> play(holder.getBindingAdapterPosition()));
            item.findViewById(R.id.btn_delete).setOnClickListener(v -> delete(holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }
}
