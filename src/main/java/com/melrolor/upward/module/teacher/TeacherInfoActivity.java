/*
 * A teacher page that shows the name and avatar from the intent at once, then fills in the
 * server's data. initView builds the views and the album adapter, and initData reads the extras,
 * logs the visit and calls requestAgain. requestAgain asks TeacherInfoPresenter for the teacher's
 * data, which showTeacherInfo then applies. That depends on initView having run first, because
 * requestAgain and showTeacherInfo use the views it sets.
 */
package com.melrolor.upward.module.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;
import com.melrolor.upward.managers.AnalyticsTracker;
import com.melrolor.upward.module.album.AlbumCourseActivity;

import java.util.ArrayList;

/**
 * A teacher's page, opened with teacherId, teacherName, teacherIcon and fromPage: the teacher's
 * avatar, name and introduction and the albums they teach (each opens its album page). Name and
 * avatar show at once from the extras; the rest comes from the server.
 */
public class TeacherInfoActivity extends BaseActivity {
    private TeacherInfoPresenter presenter;
    /**
     * Set in initData from the extras; requestAgain makes no request when it is null or empty.
     */
    private String teacherId;
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvIntro;
    private TextView tvAlbumsTitle;
    private TextView tvEmpty;
    private AlbumAdapter adapter;

    public static void open(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TeacherInfoActivity.class);
        // Every extra in the bundle is copied to the intent; the expected keys are the ones read
        // in initData.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_info;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        presenter = new TeacherInfoPresenter(this);
        return presenter;
    }

    @Override
    protected void initView() {
        ivAvatar = findViewById(R.id.iv_teacher_avatar);
        tvName = findViewById(R.id.tv_teacher_name);
        tvIntro = findViewById(R.id.tv_teacher_intro);
        tvAlbumsTitle = findViewById(R.id.tv_albums_title);
        tvEmpty = findViewById(R.id.tv_empty_hint);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        RecyclerView rvAlbums = findViewById(R.id.rv_albums);
        rvAlbums.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AlbumAdapter();
        adapter.setOnItemClickListener((a, view, position) -> {
            Bundle bundle = new Bundle();
            // The album page gets the tapped album's id and "老师主页" as its fromPage.
            bundle.putString("albumGoodsId", adapter.getData().get(position).albumGoodsId);
            bundle.putString("fromPage", "老师主页");
            AlbumCourseActivity.open(this, bundle);
        });
        rvAlbums.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Missing extras become an empty bundle, so every read returns null and requestAgain shows
        // the empty hint without making a request.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        teacherId = extras.getString("teacherId");
        String name = extras.getString("teacherName");
        tvName.setText(name);
        showAvatar(extras.getString("teacherIcon"));
        // A missing fromPage is logged as an empty string.
        AnalyticsTracker.onTeacherDetail(name, teacherId, extras.getString("fromPage", ""));
        requestAgain();
    }

    @Override
    public void requestAgain() {
        // With no id there is nothing to load, so the empty hint is shown and the presenter is not
        // called.
        if (TextUtils.isEmpty(teacherId)) {
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        presenter.getTeacherInfo(teacherId);
    }

    private void showAvatar(String url) {
        // The placeholder and error image is the same default avatar, and the image is cropped to
        // a circle.
        Glide.with(this).load(url).placeholder(R.drawable.usdefault).error(R.drawable.usdefault).circleCrop().into(ivAvatar);
    }

    public void showTeacherInfo(TeacherInfoPresenter.TeacherInfo info) {
        tvName.setText(info.teacherName);
        // The avatar is replaced only when the server gives a non-empty URL, so the one from the
        // extras stays otherwise; the name is always replaced.
        if (!TextUtils.isEmpty(info.avatarUrl)) showAvatar(info.avatarUrl);
        tvIntro.setText(info.intro);
        tvIntro.setVisibility(TextUtils.isEmpty(info.intro) ? View.GONE : View.VISIBLE);
        // A null or empty album list hides the title and shows the empty hint.
        boolean hasAlbums = info.albums != null && !info.albums.isEmpty();
        tvAlbumsTitle.setVisibility(hasAlbums ? View.VISIBLE : View.GONE);
        tvEmpty.setVisibility(hasAlbums ? View.GONE : View.VISIBLE);
        // setList replaces the rows rather than appending, so a repeated response does not
        // duplicate albums.
        adapter.setList(hasAlbums ? info.albums : new ArrayList<>());
    }

    /** The teacher's albums: cover, name and number of courses. */
    private static class AlbumAdapter extends BaseQuickAdapter<TeacherInfoPresenter.TeacherAlbum, BaseViewHolder> {
        AlbumAdapter() {
            super(R.layout.item_teacher_album, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder holder, TeacherInfoPresenter.TeacherAlbum album) {
            holder.setText(R.id.tv_album_name, album.albumGoodsName);
            // The course count text is shown exactly as the server sends it.
            holder.setText(R.id.tv_album_course_num, album.courseNumChar);
            Glide.with(getContext()).load(album.albumCoverUrl).placeholder(R.mipmap.default_img2).error(R.mipmap.default_img2)
                    .into((ImageView) holder.getView(R.id.iv_album_cover));
        }
    }
}
