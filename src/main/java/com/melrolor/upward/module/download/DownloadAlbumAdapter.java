package com.melrolor.upward.module.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.melrolor.upward.R;
import com.melrolor.upward.beans.db.DownloadCourseBean;
import com.melrolor.upward.global.StoragePaths;
import com.melrolor.upward.module.download.courseList.DownloadCourseListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloaded albums, one row each in the order of albumGoodsIds: the cover kept with the album's newest course,
 * the album's name (read from that course's stored lesson JSON) and its number of courses. A row swiped left shows
 * "删除"; the listener hears the tapped view (btn_delete, or tv_albumName for a tap on the row) with the album's
 * courses.
 */
public class DownloadAlbumAdapter extends RecyclerView.Adapter<DownloadAlbumAdapter.AlbumHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, List<DownloadCourseBean> courses);
    }

    private final Context context;
    private final List<String> albumGoodsIds;
    private final ArrayMap<String, List<DownloadCourseBean>> albumCourseMap;
    /** Album names by albumGoodsId, read once from the stored JSON. */
    private final Map<String, String> albumNames = new HashMap<>();
    private final List<SwipeMenuLayout> openRows = new ArrayList<>();
    private OnItemClickListener listener;

    public DownloadAlbumAdapter(Context context, List<String> albumGoodsIds, ArrayMap<String, List<DownloadCourseBean>> albumCourseMap) {
        this.context = context;
        this.albumGoodsIds = albumGoodsIds;
        this.albumCourseMap = albumCourseMap;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Closes every row whose delete button is showing. */
    public void cancelEdit() {
        for (SwipeMenuLayout row : openRows) row.quickClose();
        openRows.clear();
    }

    @NonNull
    @Override
    public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(context).inflate(R.layout.item_download_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
        String albumGoodsId = albumGoodsIds.get(position);
        List<DownloadCourseBean> courses = albumCourseMap.get(albumGoodsId);
        if (courses == null) courses = new ArrayList<>();
        final List<DownloadCourseBean> albumCourses = courses;
        holder.row.quickClose();
        holder.tvAlbumName.setText(albumName(albumGoodsId, albumCourses));
        holder.tvCourseCount.setText("已下载" + albumCourses.size() + "节");
        File cover = albumCourses.isEmpty() ? null
                : new File(StoragePaths.getCoverPath(albumGoodsId, albumCourses.get(0).getCourseGoodsId()));
        Glide.with(context)
                .load(cover != null && cover.isFile() ? cover : null)
                .placeholder(R.drawable.listen_lesson_cover)
                .error(R.drawable.listen_lesson_cover)
                .centerCrop()
                .into(holder.ivCover);
        // A tap on the row stands for a tap on the album's name: its courses open.
        holder.content.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(holder.tvAlbumName, albumCourses);
        });
        holder.btnDelete.setOnClickListener(v -> {
            if (!openRows.contains(holder.row)) openRows.add(holder.row);
            if (listener != null) listener.onItemClick(v, albumCourses);
        });
    }

    @Override
    public int getItemCount() {
        return albumGoodsIds.size();
    }

    private String albumName(String albumGoodsId, List<DownloadCourseBean> courses) {
        String name = albumNames.get(albumGoodsId);
        if (name != null) return name;
        name = "";
        for (DownloadCourseBean course : courses) {
            // the first course whose kept detail names the album (another may lack it or be unreadable)
            String found = DownloadCourseListActivity.names(course)[1];
            if (found != null) {
                name = found;
                break;
            }
        }
        albumNames.put(albumGoodsId, name);
        return name;
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final SwipeMenuLayout row;
        final View content;
        final ImageView ivCover;
        final TextView tvAlbumName;
        final TextView tvCourseCount;
        final TextView btnDelete;

        AlbumHolder(View itemView) {
            super(itemView);
            row = (SwipeMenuLayout) itemView;
            content = itemView.findViewById(R.id.rl_album_content);
            ivCover = itemView.findViewById(R.id.iv_album_cover);
            tvAlbumName = itemView.findViewById(R.id.tv_albumName);
            tvCourseCount = itemView.findViewById(R.id.tv_course_count);
            btnDelete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
