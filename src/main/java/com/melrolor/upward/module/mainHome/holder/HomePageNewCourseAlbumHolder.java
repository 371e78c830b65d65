/*
 * Fills the album heading row: tv_module_title gets the name from HomeCourseJump.moduleName,
 * tv_title gets the album's name, and no click listener is set.
 */
package com.melrolor.upward.module.mainHome.holder;

import android.view.View;
import android.widget.TextView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.homepage.HomeAlbumListBean;
import com.melrolor.upward.widget.VLayoutBaseHolder;

/**
 * 热门专辑 heading (hot_album): the module's name and the album's name above the album's courses.
 */
public class HomePageNewCourseAlbumHolder extends VLayoutBaseHolder<HomeAlbumListBean> {

    public HomePageNewCourseAlbumHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(int position, HomeAlbumListBean data) {
        super.setData(position, data);
        TextView typeName = get(R.id.tv_module_title);
        TextView albumName = get(R.id.tv_title);
        typeName.setText(HomeCourseJump.moduleName(this));
        albumName.setText(data.getAlbumName());
    }
}
