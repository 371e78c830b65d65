/*
 * Connects a list of AlbumInfoCourseBean items to a list through BaseQuickAdapter, inflating each
 * row from the layout resource passed to the constructor.
 */
package com.melrolor.upward.module.album;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.beans.AlbumInfoCourseBean;

import java.util.List;

public class AlbumCourseAdapter extends BaseQuickAdapter<AlbumInfoCourseBean, BaseViewHolder>
{
    public AlbumCourseAdapter(int layoutResId, List<AlbumInfoCourseBean> data)
    {
        super(layoutResId, data);
    }

    boolean loaded = false;

    @Override
    protected void convert(BaseViewHolder helper, AlbumInfoCourseBean item)
    {
    }
}
