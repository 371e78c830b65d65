/*
 * Shows one course's name, lead teacher, unlock state or price, and detail picture, filled from
 * the course-detail object that EventBus delivers on the main thread. newInstance puts the album
 * id, course id and download flag into arguments. initView finds the views, reads those arguments,
 * wires the album link and sets whether the link shows. setAlbumGoodsId can change the album id
 * before or after initView. onCourseDetail ignores every detail that arrives before initView has
 * found the views.
 */
package com.melrolor.upward.module.courseVideoPlay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.LiveCourseDetailBean;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.module.album.AlbumCourseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 详情 tab of the video lesson: the course's name, teacher, price and detail picture, from the course detail the
 * presenter posts (sticky) each time one loads; "查看专辑" opens the course's album (not offline).
 */
public class CourseDetailFragment extends BaseFragment {
    private TextView tvName;
    private TextView tvTeacher;
    private TextView tvPrice;
    private TextView tvAlbum;
    private ImageView ivDetail;
    private String albumGoodsId;
    private String courseGoodsId;
    private boolean downloadMode;

    /**
     * The values only take effect when initView reads them back from the arguments, so they are
     * unused until the fragment's view exists.
     */
    public static CourseDetailFragment newInstance(String albumGoodsId, String courseGoodsId, boolean downloadMode) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumGoodsId", albumGoodsId);
        bundle.putString("courseGoodsId", courseGoodsId);
        bundle.putBoolean("download", downloadMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_course_detail;
    }

    @Override
    protected void initView() {
        View view = getView();
        tvName = view.findViewById(R.id.tv_course_detail_name);
        tvTeacher = view.findViewById(R.id.tv_course_detail_teacher);
        tvPrice = view.findViewById(R.id.tv_course_detail_price);
        tvAlbum = view.findViewById(R.id.tv_course_detail_album);
        ivDetail = view.findViewById(R.id.iv_course_detail_image);
        if (getArguments() != null) {
            // An album id already given through setAlbumGoodsId before initView wins over the
            // argument. courseGoodsId and downloadMode are always overwritten from the arguments.
            if (albumGoodsId == null) albumGoodsId = getArguments().getString("albumGoodsId");
            courseGoodsId = getArguments().getString("courseGoodsId");
            downloadMode = getArguments().getBoolean("download");
        }
        // The listener reads albumGoodsId when the view is clicked, not when it is created, so a
        // later setAlbumGoodsId changes which album opens.
        tvAlbum.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("albumGoodsId", albumGoodsId);
            AlbumCourseActivity.open(mContext, bundle);
        });
        // This call sits here because tvAlbum is null until the lookup above.
        refreshAlbumLink();
    }

    /** The album the shown course belongs to. */
    public void setAlbumGoodsId(String albumGoodsId) {
        this.albumGoodsId = albumGoodsId;
        // Before initView the id is only stored; initView then applies it to the link.
        if (tvAlbum != null) refreshAlbumLink();
    }

    private void refreshAlbumLink() {
        // Example: downloadMode false with albumGoodsId "" gives GONE; downloadMode false with
        // "12" gives VISIBLE; downloadMode true hides it whatever the id.
        tvAlbum.setVisibility(downloadMode || TextUtils.isEmpty(albumGoodsId) ? View.GONE : View.VISIBLE);
    }

    /**
     * Because the subscription is sticky, the last detail posted before this fragment registers is
     * still delivered when it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCourseDetail(LiveCourseDetailBean.DataBean detail) {
        // A detail that arrives before initView is dropped and not kept for later.
        if (tvName == null || detail == null) return;
        courseGoodsId = detail.getCourseGoodsId();
        LiveCourseDetailBean.DataBean.LiveBean live = detail.getLive();
        // The live course name is preferred; when live is null or its name is empty, the goods
        // name is shown instead.
        tvName.setText(live != null && !TextUtils.isEmpty(live.getCourseName()) ? live.getCourseName() : detail.getGoodsName());
        // Only the first main teacher is used; a null or empty teacher list, or an empty name,
        // hides the line.
        String teacher = live != null && live.getMainTeacher() != null && !live.getMainTeacher().isEmpty()
                ? live.getMainTeacher().get(0).getTeacherName() : null;
        tvTeacher.setText(TextUtils.isEmpty(teacher) ? "" : "主讲：" + teacher);
        tvTeacher.setVisibility(TextUtils.isEmpty(teacher) ? View.GONE : View.VISIBLE);
        // Only canListen "1" counts as unlocked. Example: canListen "0" with salePrice "9.9" shows
        // "¥9.9"; with an empty price it shows "未解锁". setSelected lets the layout style the
        // unlocked state.
        boolean owned = "1".equals(detail.getCanListen());
        tvPrice.setText(owned ? "已解锁" : TextUtils.isEmpty(detail.getSalePrice()) ? "未解锁" : "¥" + detail.getSalePrice());
        tvPrice.setSelected(owned);
        String image = live == null ? null : live.getDetailImageUrl();
        // Hiding the view when there is no image keeps an earlier course's picture from staying on
        // screen.
        if (TextUtils.isEmpty(image)) {
            ivDetail.setVisibility(View.GONE);
        } else {
            ivDetail.setVisibility(View.VISIBLE);
            Glide.with(this).load(image).into(ivDetail);
        }
    }
}
