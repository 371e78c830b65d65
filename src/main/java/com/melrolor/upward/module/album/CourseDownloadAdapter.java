/*
 * Binds each course to one download-picker row: its name, dimmed unless it can still be picked,
 * its size, a state text and a tick icon.
 */
package com.melrolor.upward.module.album;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.AlbumInfoCourseBean;

import java.util.List;

/**
 * The rows of the download picker (PopDownloadSelect): a course's name and size, ticked when
 * picked; a course already downloaded says so and a locked one can't be picked.
 */
public class CourseDownloadAdapter extends BaseQuickAdapter<AlbumInfoCourseBean, BaseViewHolder> {

    public CourseDownloadAdapter(int layoutResId, List<AlbumInfoCourseBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, AlbumInfoCourseBean item) {
        // A course is available only when its status is not "lock" and it is not yet downloaded;
        // TextUtils.equals also accepts a null status.
        boolean locked = TextUtils.equals("lock", item.getCourseStatus());
        boolean available = !locked && !item.isHasDownload();
        holder.setText(R.id.tv_course_name, item.getCourseGoodsName());
        holder.setTextColor(R.id.tv_course_name, ContextCompat.getColor(getContext(),
                available ? R.color.colorTextBlack2 : R.color.colorTextBlack3));
        // A size of "12.5" shows as "12.5M"; a null or empty size shows nothing.
        holder.setText(R.id.tv_course_size, TextUtils.isEmpty(item.getTotalFileSize()) ? "" : item.getTotalFileSize() + "M");
        TextView state = holder.getView(R.id.tv_course_state);
        // Downloaded takes precedence over locked, and the empty else-branch keeps a recycled row
        // from showing stale state text.
        if (item.isHasDownload()) {
            state.setText(R.string.download_done);
        } else if (locked) {
            state.setText(R.string.download_locked);
        } else {
            state.setText("");
        }
        ImageView check = holder.getView(R.id.iv_select);
        // The icon's enabled look follows availability, while its selected look comes from the
        // item's own flag either way.
        check.setEnabled(available);
        check.setSelected(item.isSelected());
    }
}
