/*
 * Bottom-sheet popup that lists an album's courses page by page, lets the user tick courses to
 * download, and hands the ticked ones to the download manager screen. The constructor inflates the
 * layout, and onViewCreated wires the views. initData then reads the user's downloaded courses
 * from the local database on an IO thread and, back on the main thread, requests page one from the
 * presenter. Pages are appended through onCourseListLoaded, which re-marks downloaded and ticked
 * rows. Taps go through onItemClick, which updates selectedCourses and, through updateSelectionUi,
 * the running size totalSize that the storage check uses. The download button ends in
 * startDownload, which posts the selection as a sticky event and opens the download screen.
 */
package com.melrolor.upward.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumCourseInfoBean;
import com.melrolor.upward.beans.AlbumCourseListBean;
import com.melrolor.upward.beans.AlbumFilterBean;
import com.melrolor.upward.beans.AlbumInfoCourseBean;
import com.melrolor.upward.beans.DownLoadInfo;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.gen.DaoSession;
import com.melrolor.upward.gen.DownloadCourseBeanDao;
import com.melrolor.upward.global.UpWardApplication;
import com.melrolor.upward.module.album.CourseDownloadAdapter;
import com.melrolor.upward.module.album.CourseListPresenter;
import com.melrolor.upward.module.download.DownloadManageActivity;
import com.melrolor.upward.utils.ScreenUtils;
import com.melrolor.upward.utils.StatusBarUtils;
import com.melrolor.upward.utils.NetworkUtils2;
import com.melrolor.upward.utils.ToastUtils2;
import com.melrolor.upward.utils.SpUtils;
import com.melrolor.upward.utils.UserUtils;
import com.melrolor.upward.widget.RecycleViewDivider;
import com.melrolor.upward.widget.ShapeUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

public class PopDownloadSelect extends BasePopupWindow {

    private TextView btnDownload;
    private TextView tvSelectedInfo;
    private RelativeLayout loadingView;
    private SmartRefreshLayout refreshLayout;
    private CourseDownloadAdapter adapter;

    /**
     * Total of totalFileSize over selectedCourses, recomputed only by updateSelectionUi;
     * checkStorageSpace compares it with free space counted in millions of bytes.
     */
    private float totalSize;
    /**
     * Number of this user's downloaded courses across all albums, since the query filters on user
     * id only; onCoursesDeleted lowers it and onItemClick adds it to the selection count for the
     * 100 cap.
     */
    private int downloadedCount;
    /**
     * Filled from the database in queryDownloadedCourses; it stays the initial empty list when
     * there is no DaoSession, so nothing is then marked downloaded.
     */
    private List<DownloadCourseBean> downloadedCourses = new ArrayList<>();
    /**
     * Ticked courses in tap order; they are the adapter's own row objects, so contains and remove
     * here match rows by the beans' equals.
     */
    private final List<AlbumInfoCourseBean> selectedCourses = new ArrayList<>();
    /**
     * Request state reused across pages: loadFirstPage copies the filter into it and resets the
     * page, while onLoadMore only bumps currentPage.
     */
    private final AlbumFilterBean requestFilter = new AlbumFilterBean();
    /**
     * Subscription of the database query, disposed in dismiss.
     */
    private Disposable disposable;
    private final CourseListPresenter courseListPresenter;
    private final AlbumFilterBean filterBean;
    private final AlbumCourseInfoBean.DataBean albumBean;
    /*--------------------功能使用---------------------*/

    public PopDownloadSelect(Context context, CourseListPresenter presenter, AlbumFilterBean bean, AlbumCourseInfoBean.DataBean album) {
        super(context);
        setContentView(onCreateContentView());
        // Full screen width at the bottom of the screen; the height is left to the popup.
        setWidth(ScreenUtils.getScreenWidth(context));
        setPopupGravity(Gravity.BOTTOM);
        this.courseListPresenter = presenter;
        this.filterBean = bean;
        this.albumBean = album;
        // Must come after setContentView, because it shows loadingView, which is only assigned in
        // onViewCreated.
        initData();
    }

    private void bindItemClick() {
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
    }

    /**
     * Gate for the download button: it shows a toast and returns false when offline or when
     * nothing is ticked.
     */
    private boolean canDownload() {
        if (!NetworkUtils2.isConnected()) {
            ToastUtils2.show(getContext(), getContext().getString(R.string.no_network));
            return false;
        }

        if (selectedCourses.size() <= 0) {
            ToastUtils2.show(getContext(), "请选择要下载的课程");
            return false;
        }
        return true;
    }

    /**
     * A row is tickable unless its status is "lock" or it is already downloaded; TextUtils.equals
     * treats a null status as not locked.
     */
    private boolean isDownloadable(AlbumInfoCourseBean bean) {
        return !TextUtils.equals(bean.getCourseStatus(), "lock") && !bean.isHasDownload();
    }

    /**
     * Re-derives each row's flags after new rows arrive. Downloaded courses become
     * courseId_albumId keys, so course 12 of album 7 gives "12_7", and a row matches only under
     * the current album's id. This only ever sets hasDownload to true. The selected flag is reset
     * from selectedCourses so that rows from later pages agree with the selection.
     */
    private void refreshSelectionState() {
        Set<String> downloadedIds = new HashSet<>();
        if (downloadedCourses.size() > 0) {
            for (DownloadCourseBean course : downloadedCourses) {
                downloadedIds.add(course.getCourseGoodsId() + "_" + course.getAlbumGoodsId());
            }
        }
        for (AlbumInfoCourseBean course : adapter.getData()) {
            if (downloadedIds.contains(course.getCourseGoodsId() + "_" + albumBean.getAlbumGoodsId())) {
                course.setHasDownload(true);
            }
            if (selectedCourses.contains(course)) {
                course.setSelected(true);
            } else {
                course.setSelected(false);
            }
        }
    }

    /**
     * Starts a fresh listing with page 1 and 30 rows, plus the album, sort, filter and choice
     * copied from filterBean; rows are appended when onCourseListLoaded is called.
     */
    private void loadFirstPage() {
        loadingView.setVisibility(View.VISIBLE);
        requestFilter.currentPage = 1;
        requestFilter.pageSize = 30;
        requestFilter.albumGoodsId = filterBean.albumGoodsId;
        requestFilter.sortType = filterBean.sortType;
        requestFilter.filter = filterBean.filter;
        requestFilter.choice = filterBean.choice;
        courseListPresenter.getCourseList(requestFilter);
    }

    /**
     * Clears the selection, then loads the downloaded courses off the main thread. Only after that
     * does onNext reset the footer and request page one, so refreshSelectionState already has the
     * downloaded list when rows come in.
     */
    private void initData() {
        loadingView.setVisibility(View.VISIBLE);
        selectedCourses.clear();
        Observable.<List<AlbumInfoCourseBean>>create(emitter -> queryDownloadedCourses(emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<AlbumInfoCourseBean>>() {
            @Override
            public void onComplete() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                loadingView.setVisibility(View.GONE);
                // Shows the exception message in a toast; no course page is requested on this
                // path.
                ToastUtils2.show(getContext(), "出错啦：" + e.getMessage());
            }

            @Override
            public void onNext(List<AlbumInfoCourseBean> value) {
                updateSelectionUi();
                loadFirstPage();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }
        });
    }

    /**
     * The DownLoadInfo is posted sticky, so a subscriber registered after the activity starts
     * still receives it. The "from" extra marks the album screen as the source.
     */
    private void startDownload() {
        // 跳转到下载界面
        DownLoadInfo info = new DownLoadInfo();
        info.setAlbumGoodsId(albumBean.getAlbumGoodsId());
        info.setCourseBeanList(selectedCourses);
        info.setAlbumName(albumBean.getAlbumGoodsName());
        info.setAlbumCover(albumBean.getAlbumCoverUrl());
        EventBus.getDefault().postSticky(info);
        Intent intent = new Intent(getContext(), DownloadManageActivity.class);
        intent.putExtra("from", "album");
        getContext().startActivity(intent);
        for (AlbumInfoCourseBean course : adapter.getData()) {
            course.setSelected(false);
        }
        dismiss();
    }

    /**
     * Clears the downloaded and selected marks on rows whose course id matches a deleted course
     * from this album, so those rows become tickable again. downloadedCount drops by one per
     * deleted course from any album, matching the all-album count loaded at start; three deletions
     * lower it by 3. Nothing happens before onViewCreated has built the adapter.
     */
    public void onCoursesDeleted(List<DownloadCourseBean> deletedCourses) {
        if (adapter == null) {
            return;
        }

        for (AlbumInfoCourseBean course : adapter.getData()) {
            for (DownloadCourseBean deletedCourse : deletedCourses) {
                if (TextUtils.equals(course.getCourseGoodsId(), deletedCourse.getCourseGoodsId())
                        && TextUtils.equals(albumBean.getAlbumGoodsId(), deletedCourse.getAlbumGoodsId())) {
                    course.setHasDownload(false);
                    course.setSelected(false);
                }
            }
        }
        for (int i = 0; i < deletedCourses.size(); i++) {
            downloadedCount--;
        }
        adapter.notifyDataSetChanged();
    }

    // 可用空间小于已选课程大小加200M时弹出警告并返回false，反之返回true
    private boolean checkStorageSpace(AlbumInfoCourseBean picked) {
        // The free bytes are integer-divided by 1,000,000 before the compare, and the course being
        // picked counts with those already selected. With 350.5 in all, a quotient of 550 shows
        // the popup and 551 passes.
        float pickedSize = TextUtils.isEmpty(picked.getTotalFileSize()) ? 0 : Float.parseFloat(picked.getTotalFileSize());
        if (SDCardUtils.getInternalAvailableSize() / 1000000L < totalSize + pickedSize + 200.0F) {
            new PopDownloadSpace(getContext()).showPopupWindow();
            return false;
        }
        return true;
    }

    /**
     * Runs on the IO scheduler. It loads all downloaded rows for the current user id, then emits
     * an empty list only as a signal; the real result is left in downloadedCourses and
     * downloadedCount. A missing DaoSession still emits, so page loading goes on with nothing
     * marked downloaded.
     */
    private void queryDownloadedCourses(ObservableEmitter<List<AlbumInfoCourseBean>> emitter) throws Exception {
        DaoSession daoSession = UpWardApplication.getInstance().getDaoSession();
        if (daoSession != null) {
            downloadedCourses = daoSession.getDownloadCourseBeanDao()
                    .queryBuilder()
                    .where(DownloadCourseBeanDao.Properties.UserId.eq(UserUtils.getUserId()))
                    .list();
            downloadedCount = downloadedCourses.size();
        }
        emitter.onNext(new ArrayList<>());
    }

    /*--------------------点击事件---------------------*/

    @SensorsDataInstrumented
    private void onDownloadClick(View view) {
        // 校验通过后跳转到下载管理界面; off Wi-Fi the user first agrees to use mobile data (unless told not to ask)
        if (canDownload()) {
            if (isWifi() || (Boolean) SpUtils.get(KEY_NO_NETWORK_HINT, false)) {
                startDownload();
            } else {
                // The confirm popup reports two kinds of click. The hint box's selected state is
                // kept in noNetworkHint, and confirm saves that choice if ticked and then
                // downloads. The popup's own cancel button never reaches this listener.
                new PopNetworkConfirm(getContext(), v -> {
                    if (v.getId() == R.id.iv_hint) {
                        noNetworkHint = v.isSelected();
                    } else {
                        if (noNetworkHint) SpUtils.put(KEY_NO_NETWORK_HINT, true);
                        startDownload();
                    }
                }).showPopupWindow();
            }
        }
        // Reports the click to the analytics SDK after handling, whether or not the checks passed.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Preference key; once it is true, downloads off Wi-Fi skip the confirm popup.
     */
    private static final String KEY_NO_NETWORK_HINT = "DOWNLOAD_NO_NETWORK_HINT";
    /** The prompt's "不再提示" box. */
    private boolean noNetworkHint;

    /**
     * True only for a connected active Wi-Fi network. A missing ConnectivityManager or no active
     * network counts as not Wi-Fi, so the confirm popup is shown.
     */
    private boolean isWifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /*--------------------上拉加载---------------------*/

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page with the same filter; an empty page then stops further load-more
        // in onCourseListLoaded.
        requestFilter.currentPage++;
        courseListPresenter.getCourseList(requestFilter);

    }


    /*--------------------条目点击---------------------*/

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        AlbumInfoCourseBean bean = this.adapter.getData().get(position);
        // Taps on locked or already downloaded rows are ignored.
        if (!isDownloadable(bean)) {
            return;
        }
        // Both caps apply only when ticking, never when unticking. 100 ticked courses shows
        // ceiling popup type 1, and ticked plus downloaded reaching 100 shows type 2. With 70
        // downloaded and 30 ticked, the 31st tick is refused with type 2.
        if (selectedCourses.size() == 100 && !bean.isSelected()) {
            new PopDownloadCeiling(getContext(), 1).showPopupWindow();
            return;
        }

        if (selectedCourses.size() + downloadedCount >= 100 && !bean.isSelected()) {
            new PopDownloadCeiling(getContext(), 2).showPopupWindow();
            return;
        }

        if (!bean.isSelected()) {
            // Checked before the flag flips: totalSize plus this course's own size.
            if (!checkStorageSpace(bean)) {
                return;
            }
        }

        // Flip first, then sync the list, so the flag and membership in selectedCourses stay in
        // step.
        bean.setSelected(!bean.isSelected());
        if (bean.isSelected()) {
            selectedCourses.add(bean);
        } else {
            selectedCourses.remove(bean);
        }

        // Redraws every row, then recomputes the footer and the totalSize used by the next storage
        // check.
        this.adapter.notifyDataSetChanged();
        updateSelectionUi();

    }

    /**
     * Recomputes totalSize from scratch and redraws the footer. Each ticked course is stamped with
     * this album's id before startDownload passes them on. Empty sizes count as 0: for sizes
     * "12.5", "" and "30" the text reads 已选3节课程，共42.50M and the button reads 下载(3). With nothing
     * ticked, the button turns orange with hint-colored text and stops taking clicks.
     */
    private void updateSelectionUi() {
        float downloadSize = 0;
        for (AlbumInfoCourseBean course : selectedCourses) {
            course.setAlbumGoodsId(albumBean.getAlbumGoodsId());
            if (!TextUtils.isEmpty(course.getTotalFileSize())) {
                downloadSize += Float.parseFloat(course.getTotalFileSize());
            }
        }
        totalSize = downloadSize;
        if (selectedCourses.size() > 0) {
            btnDownload.setText(String.format(Locale.getDefault(), "下载(%d)", selectedCourses.size()));
            DecimalFormat decimalFormat = new DecimalFormat("##0.00");
            String format = decimalFormat.format(downloadSize);
            tvSelectedInfo.setText(String.format(Locale.getDefault(), "已选%d节课程，共%sM", selectedCourses.size(), format));
        } else {
            btnDownload.setText("下载");
            tvSelectedInfo.setText("");
        }
        btnDownload.setBackground(ShapeUtils.getRoundRectDrawable(getContext(), selectedCourses.size() > 0 ? R.color.colorAccent : R.color.colorOrange, 4));
        btnDownload.setTextColor(ContextCompat.getColor(getContext(), selectedCourses.size() > 0 ? R.color.white : R.color.bg_colorhint));
        btnDownload.setClickable(selectedCourses.size() > 0);
    }

    /*--------------------覆写方法---------------------*/

    @Override
    public void dismiss() {
        super.dismiss();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public View onCreateContentView() {
        return createPopupById(R.layout.pop_download_select);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        // Slides down off the bottom in 200 ms, mirroring the show animation.
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.TO_BOTTOM.duration(200L))
                .toDismiss();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withTranslation(TranslationConfig.FROM_BOTTOM.duration(200L))
                .toShow();
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        RecyclerView listCourses = findViewById(R.id.list_courses);
        btnDownload = findViewById(R.id.btn_download);
        tvSelectedInfo = findViewById(R.id.tv_selected_info);
        loadingView = findViewById(com.luck.picture.lib.R.id.loading);
        refreshLayout = findViewById(R.id.refresh_layout);
        StatusBarUtils.setHeight(findViewById(R.id.time_bar), BarUtils.getNavBarHeight());//设置虚拟区域高度
        listCourses.setLayoutManager(new LinearLayoutManager(getContext()));
        listCourses.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
                ScreenUtils.dp2px(0.5F), Color.parseColor("#EEEEEE")));
        btnDownload.setText("下载");
        btnDownload.setTextColor(ContextCompat.getColor(getContext(), R.color.bg_colorhint));
        btnDownload.setBackground(ShapeUtils.getRoundRectDrawable(getContext(), R.color.colorOrange, 4));
        btnDownload.setOnClickListener(v -> onDownloadClick(v));
        ((ImageView) findViewById(R.id.iv_close))
                .setOnClickListener(v -> onCloseClick(v));
        adapter = new CourseDownloadAdapter(R.layout.layout_course_item_other2, new ArrayList<>());
        listCourses.setAdapter(adapter);
        bindItemClick();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(l -> onLoadMore(l));
    }

    /**
     * Appends one page and clears the load-more and loading indicators in every case. A null
     * response or list adds nothing, and an empty list marks the end so load-more stops.
     * refreshSelectionState then re-marks all rows, old and new.
     */
    public void onCourseListLoaded(AlbumCourseListBean courseListBean) {
        refreshLayout.finishLoadMore();
        loadingView.setVisibility(View.GONE);
        if (courseListBean != null && courseListBean.getData() != null && courseListBean.getData().getList() != null) {
            List<AlbumInfoCourseBean> list = courseListBean.getData().getList();
            if (list.size() == 0) {
                // 这一页没有数据，不允许上拉加载
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
            adapter.addData(list);
            refreshSelectionState();
        }
    }

    /**
     * Hides the loading overlay without touching the list, for callers that end a load with no
     * page to add.
     */
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
