/*
 * Shows the current user's completed downloads grouped by album and lets the user delete a whole
 * album. albumGoodsIds sets the row order and albumCourseMap holds each album's courses; the
 * adapter receives both by reference in initView, so refreshList only has to notify it. A delete
 * goes from the row button through a confirm popup to deleteSelectedAlbum, which drops the album
 * from memory at once and leaves database rows and files to an IO thread. Download add and del
 * events arrive on the main thread and keep both structures in step.
 */
package com.melrolor.upward.module.download;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.DownloadActionBean;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.gen.DownloadCourseBeanDao;
import com.melrolor.upward.gen.DaoSession;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.module.download.courseList.DownloadCourseListActivity;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.utils.FileUtils;
import com.melrolor.upward.widget.dialog.PopDeleteConfirm;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownLoadFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_empty_icon)
    ImageView ivEmptyIcon;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_emptyHint)
    TextView tvEmptyHint;
    @BindView(R.id.rl_emptyContent)
    RelativeLayout rlEmptyContent;
    private DownloadAlbumAdapter adapter;
    /**
     * Album id to its courses; keys here and entries in albumGoodsIds are added and removed
     * together.
     */
    private ArrayMap<String, List<DownloadCourseBean>> albumCourseMap = new ArrayMap<>();
    /**
     * Order in which albums are given to the adapter; a new download moves its album to index 0.
     */
    private List<String> albumGoodsIds = new ArrayList<>();
    /**
     * Set in loadData only when a DaoSession exists; the background delete uses it.
     */
    private DownloadCourseBeanDao downloadCourseDao;
    private PopDeleteConfirm deleteConfirmPop;
    /**
     * Course list of the row whose delete button was last clicked, read when the user confirms; it
     * must be non-empty.
     */
    private List<DownloadCourseBean> selectedCourses;

    /**
     * Uses the first selected course's album id to remove the album from both in-memory
     * structures, then hands the database and file work to the IO pool.
     */
    private void deleteSelectedAlbum() {
        this.albumCourseMap.remove(this.selectedCourses.get(0).getAlbumGoodsId());
        this.albumGoodsIds.remove(this.selectedCourses.get(0).getAlbumGoodsId());
        // The background task gets the selection as it was when the task was scheduled.
        final List<DownloadCourseBean> courses = this.selectedCourses;
        ThreadUtils.getIoPool().execute(() -> {
            deleteCoursesInBackground(courses);
        });
    }

    /**
     * Runs on an IO thread: it deletes the rows in one transaction, then for each course removes
     * the cover and directory, posts a del event and tells the audio player manager. The del
     * events find the album already gone from albumCourseMap, so their handler only refreshes the
     * list.
     */
    private void deleteCoursesInBackground(List<DownloadCourseBean> selectedCourses) {
        downloadCourseDao.deleteInTx(selectedCourses);
        for (DownloadCourseBean downloadCourseBean : selectedCourses) {
            FileUtils.deleteFile(StoragePaths.getCoverPath(downloadCourseBean.getAlbumGoodsId(), downloadCourseBean.getCourseGoodsId()));
            FileUtils.deleteFile(StoragePaths.getCourseDir(downloadCourseBean.getAlbumGoodsId(), downloadCourseBean.getCourseGoodsId()));
            EventBus.getDefault().post(new DownloadActionBean("del", downloadCourseBean));
            AudioPlayerManager2.INSTANCE.removeDownloadedCourse(downloadCourseBean);
        }
        // The album folder is taken from the first course; a row's list holds courses of one
        // album.
        String albumPath = StoragePaths.getUserDir(selectedCourses.get(0).getAlbumGoodsId());
        File folder = new File(albumPath);
        // Remove the album folder once only a single entry is left in it
        File[] remaining = folder.listFiles();
        // listFiles returns null when the folder is missing or can't be read, and then nothing is
        // deleted.
        if (remaining != null && remaining.length == 1) {
            FileUtils.deleteFile(albumPath);
        }
    }

    /**
     * Shows the space used under the user root next to the free internal space; a failed size scan
     * shows 0 used.
     */
    private void updateStorageInfo() {
        String rootPath = StoragePaths.getUserRootDir();
        File userRootDir = new File(rootPath);
        long totalSize;
        try {
            totalSize = FileUtils.getFolderSize(userRootDir);
        } catch (Exception e) {
            totalSize = 0;
            e.printStackTrace();
        }
        this.tvCount.setText("已占用" + FileUtils.formatFileSize(totalSize) +
                "/可用空间" + FileUtils.formatFileSize(SDCardUtils.getInternalAvailableSize()));
        this.tvCount.setVisibility(View.VISIBLE);
    }

    private void refreshList() {
        // Storage text is updated only when the list is non-empty; when empty, tvCount keeps its
        // last value. The rows follow the lists either way (the last album deleted leaves none).
        this.adapter.notifyDataSetChanged();
        if (!this.albumCourseMap.isEmpty()) {
            updateStorageInfo();
            rlEmptyContent.setVisibility(View.GONE);
        } else {
            rlEmptyContent.setVisibility(View.VISIBLE);
            tvEmptyHint.setText("暂无已下载的课程");
        }
    }

    /**
     * The album leaves memory right away, and the list redraws when the posted del events are
     * handled; the tracking call records the click after the work has been started.
     */
    @SensorsDataInstrumented
    private void onDeleteConfirmed(View view) {
        this.adapter.cancelEdit();
        this.deleteConfirmPop.dismiss();
        this.deleteSelectedAlbum();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * list is the row's course list from the adapter. A delete click keeps it for the confirm step
     * and creates the popup only on first use, so later clicks reuse it with the same confirm
     * callback.
     */
    private void onItemChildClick(View view, List list) {
        switch (view.getId()) {
            case R.id.btn_delete:
                this.selectedCourses = list;
                if (this.deleteConfirmPop == null) {
                    this.deleteConfirmPop = new PopDeleteConfirm(this.mContext, view1 -> onDeleteConfirmed(view1));
                }
                this.deleteConfirmPop.showPopupWindow();
                break;
            case R.id.tv_albumName:
                Intent intent = new Intent(this.mContext, DownloadCourseListActivity.class);
                // An empty or null list opens the course list without the album id extra.
                if (list != null && !list.isEmpty()) {
                    intent.putExtra("extraData", ((DownloadCourseBean) list.get(0)).getAlbumGoodsId());
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_down_load;
    }

    @Override
    protected void loadData() {
        List<DownloadCourseBean> downloadList;
        DaoSession daoSession = UpWardApplication.getInstance().getDaoSession();
        if (daoSession != null) {
            this.downloadCourseDao = daoSession.getDownloadCourseBeanDao();
            downloadList = this.downloadCourseDao.queryBuilder()
                    .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                    .where(DownloadCourseBeanDao.Properties.Status.eq("complete"))
                    .orderDesc(DownloadCourseBeanDao.Properties.Id)
                    .list();
            if (downloadList != null && !downloadList.isEmpty()) {
                for (DownloadCourseBean course : downloadList) {
                    List<DownloadCourseBean> courses = albumCourseMap.get(course.getAlbumGoodsId());
                    if (courses == null) {
                        courses = new ArrayList<>();
                        albumCourseMap.put(course.getAlbumGoodsId(), courses);
                        albumGoodsIds.add(course.getAlbumGoodsId());
                    }
                    courses.add(course);
                }
            }
            // Runs even for an empty result so the empty view appears; it needs the adapter
            // created in initView.
            refreshList();
        }
    }

    @Override
    protected void initView() {
        ivEmptyIcon.setImageResource(R.drawable.empty_page_icon_download);
        this.rvList.setLayoutManager(new LinearLayoutManager(this.mContext));
        this.rvList.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same list and map objects, so later changes need only
        // notifyDataSetChanged.
        this.adapter = new DownloadAlbumAdapter(this.mContext, this.albumGoodsIds, this.albumCourseMap);
        this.adapter.setOnItemClickListener((view, list) -> onItemChildClick(view, list));
        this.rvList.setAdapter(this.adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadActionEvent(DownloadActionBean bean) {
        List<DownloadCourseBean> courses;
        DownloadCourseBean data = bean.getBean();
        switch (bean.getAction()) {
            case "add":
                courses = albumCourseMap.get(data.getAlbumGoodsId());
                if (courses == null) {
                    courses = new ArrayList<>();
                    albumCourseMap.put(data.getAlbumGoodsId(), courses);
                } else {
                    albumGoodsIds.remove(data.getAlbumGoodsId());
                }
                albumGoodsIds.add(0, data.getAlbumGoodsId());
                courses.add(data);
                refreshList();
                break;
            case "del":
                courses = albumCourseMap.get(data.getAlbumGoodsId());
                if (courses != null) {
                    courses.remove(data);
                    if (courses.isEmpty()) {
                        albumCourseMap.remove(data.getAlbumGoodsId());
                        albumGoodsIds.remove(data.getAlbumGoodsId());
                    }
                }
                refreshList();
                break;
        }
    }
}
