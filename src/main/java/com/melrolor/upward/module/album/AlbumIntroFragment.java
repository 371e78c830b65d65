/*
 * Fills the album intro tab from one album object: newInstance puts it in the arguments, and
 * initData reads it back, sets the description and builds a tappable row for each main teacher
 * inside ll_teachers. initData must run after the fragment's view exists, since requireView throws
 * otherwise.
 */
package com.melrolor.upward.module.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumCourseInfoBean;
import com.melrolor.upward.beans.homepage.HomeFamousTeacherBean;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.module.teacher.TeacherInfoActivity;

/**
 * The album page's 简介 tab: the album's description and its teachers (each opens the teacher's
 * page). The album data travels in the arguments under "data".
 */
public class AlbumIntroFragment extends BaseFragment {

    /**
     * The album travels as a Serializable under "data", the same key initData reads back, so the
     * two keys must stay in step.
     */
    public static AlbumIntroFragment newInstance(AlbumCourseInfoBean.DataBean dataBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", dataBean);
        AlbumIntroFragment fragment = new AlbumIntroFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_intro;
    }

    @Override
    protected void initData() {
        AlbumCourseInfoBean.DataBean album = (AlbumCourseInfoBean.DataBean) requireArguments().getSerializable("data");
        // Without an album the layout stays as inflated, with no teacher rows built.
        if (album == null) return;
        View root = requireView();
        TextView tvDescription = root.findViewById(R.id.tv_album_description);
        tvDescription.setText(TextUtils.isEmpty(album.getAlbumDescription()) ? getString(R.string.album_no_description) : album.getAlbumDescription());
        LinearLayout llTeachers = root.findViewById(R.id.ll_teachers);
        // Cleared first so that running initData again rebuilds the rows rather than appending
        // duplicates.
        llTeachers.removeAllViews();
        // A null list and an empty list count alike: the title is hidden and no rows are built.
        boolean hasTeachers = album.getMainTeachers() != null && !album.getMainTeachers().isEmpty();
        root.findViewById(R.id.tv_teachers_title).setVisibility(hasTeachers ? View.VISIBLE : View.GONE);
        if (!hasTeachers) return;
        for (HomeFamousTeacherBean teacher : album.getMainTeachers()) {
            // attachToRoot is false so the row gets llTeachers' layout params yet is added only by
            // the addView call below.
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_album_teacher, llTeachers, false);
            ((TextView) row.findViewById(R.id.tv_teacher_name)).setText(teacher.getTeacherName());
            ((TextView) row.findViewById(R.id.tv_teacher_intro)).setText(teacher.getIntro());
            // Glide.with(this) ties the load to this fragment's lifecycle; usdefault shows while
            // loading and again if the load fails.
            Glide.with(this).load(teacher.getAvatarUrl()).placeholder(R.drawable.usdefault).error(R.drawable.usdefault)
                    .circleCrop().into((ImageView) row.findViewById(R.id.iv_teacher_avatar));
            // The lambda captures this iteration's teacher, so each row opens its own teacher's
            // page, with fromPage set to 专辑.
            row.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("teacherId", teacher.getTeacherId());
                bundle.putString("teacherName", teacher.getTeacherName());
                bundle.putString("teacherIcon", teacher.getAvatarUrl());
                bundle.putString("fromPage", "专辑");
                TeacherInfoActivity.open(mContext, bundle);
            });
            llTeachers.addView(row);
        }
    }
}
