/*
 * Keeps its own copy of the course list, filled by setData or replaced by setAlbumCourseList, and
 * redraws through refresh, which also scrolls to the current course. The inner adapter reads the
 * same list and asks currentCourseGoodsId on each bind which row to mark. refresh returns early
 * until the content view exists, and onViewCreated calls it again once the RecyclerView is wired.
 * A course tap updates selectedCourseGoodsId, so the mark follows the user's choice even before
 * the player switches.
 */
package com.melrolor.upward.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.Leson.CourseListBean;
import com.melrolor.upward.managers.AudioPlayerManager2;
import com.melrolor.upward.module.courseAudioPlay.AudioPlayActivity;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

/**
 * The courses of the album being played, as a bottom sheet, the current one marked. Without an album list the
 * lesson's own explanation is offered as the one course. A tap on another course closes the sheet and has the
 * audio screen load it (AudioPlayActivity.loadNewCourse); the current course is the player's, else the last one
 * tapped, else the one the screen was opened with.
 */
public class PopCourseList extends BasePopupWindow {
    private final Activity activity;
    private final String albumGoodsId;
    /**
     * Shared with the adapter; it is changed only by setData and setAlbumCourseList, and each of
     * them calls refresh afterwards.
     */
    private final List<CourseListBean.DataBean> courses = new ArrayList<>();
    private final CourseAdapter adapter = new CourseAdapter();
    /**
     * Starts as the launching intent's courseGoodsId extra, then becomes each tapped course that
     * was not already current.
     */
    private String selectedCourseGoodsId;

    public PopCourseList(Activity activity, String albumGoodsId) {
        super(activity);
        this.activity = activity;
        this.albumGoodsId = albumGoodsId;
        this.selectedCourseGoodsId = activity.getIntent() == null ? null : activity.getIntent().getStringExtra("courseGoodsId");
        setPopupGravity(Gravity.BOTTOM);
        setContentView(createPopupById(R.layout.pop_course_list));
    }

    /** The album's courses; when there are none, the explanation course alone (if given). */
    public void setData(List<CourseListBean.DataBean> list, CourseListBean.DataBean explainCourse) {
        courses.clear();
        // The entries are copied into this sheet's own list, and a null list counts as empty.
        if (list != null) courses.addAll(list);
        // The explanation course is used only when the album gave nothing and the explanation has
        // a course id.
        if (courses.isEmpty() && explainCourse != null && !TextUtils.isEmpty(explainCourse.getCourseGoodsId())) {
            courses.add(explainCourse);
        }
        refresh();
    }

    /** The album's list arrived later: it replaces what is shown. */
    public void setAlbumCourseList(List<CourseListBean.DataBean> list) {
        // A null or empty late list is ignored, so the list already shown stays.
        if (list == null || list.isEmpty()) return;
        courses.clear();
        courses.addAll(list);
        refresh();
    }

    /** Marks the course now current and shows the count. */
    public void refresh() {
        // Before the view exists there is nothing to draw; onViewCreated runs refresh again later.
        if (getContentView() == null) return;
        ((TextView) findViewById(R.id.tv_title)).setText(courses.isEmpty() ? "课程列表" : "课程列表（" + courses.size() + "）");
        findViewById(R.id.tv_empty).setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // When no current course is in the list, nothing is scrolled.
        int current = indexOf(currentCourseGoodsId());
        if (current >= 0) ((RecyclerView) findViewById(R.id.rv_courses)).scrollToPosition(current);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        RecyclerView rvCourses = findViewById(R.id.rv_courses);
        rvCourses.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCourses.setAdapter(adapter);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        refresh();
    }

    private String currentCourseGoodsId() {
        String playing = AudioPlayerManager2.INSTANCE.getCourseGoodsId();
        // The player's course wins only when it belongs to this list; e.g. while a course of
        // another album plays, the last tapped or launching course is marked instead.
        return indexOf(playing) >= 0 ? playing : selectedCourseGoodsId;
    }

    private int indexOf(String courseGoodsId) {
        // An empty or null id matches nothing; otherwise the index of the first course with an
        // equal id is returned.
        if (TextUtils.isEmpty(courseGoodsId)) return -1;
        for (int i = 0; i < courses.size(); i++) {
            if (courseGoodsId.equals(courses.get(i).getCourseGoodsId())) return i;
        }
        return -1;
    }

    private void onCourseClick(CourseListBean.DataBean course) {
        // The sheet closes on every tap, including a tap on the course already current, which then
        // changes nothing else.
        dismiss();
        if (TextUtils.equals(course.getCourseGoodsId(), currentCourseGoodsId())) return;
        selectedCourseGoodsId = course.getCourseGoodsId();
        // Inside the audio screen the course is loaded in place; from elsewhere a new audio screen
        // opens, taking the course's album id and falling back to this sheet's.
        if (activity instanceof AudioPlayActivity) {
            ((AudioPlayActivity) activity).loadNewCourse(course);
        } else {
            AudioPlayActivity.open(activity, course.getCourseGoodsId(),
                    TextUtils.isEmpty(course.getAlbumGoodsId()) ? albumGoodsId : course.getAlbumGoodsId(), "课程列表", "课程列表");
        }
    }

    private class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView tvIndex;
            final TextView tvName;
            final TextView tvPlaying;

            Holder(View itemView) {
                super(itemView);
                tvIndex = itemView.findViewById(R.id.tv_index);
                tvName = itemView.findViewById(R.id.tv_name);
                tvPlaying = itemView.findViewById(R.id.tv_playing);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_course_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            CourseListBean.DataBean course = courses.get(position);
            // Worked out per row on each bind, so refresh's notifyDataSetChanged moves the mark
            // when the player changes course.
            boolean current = TextUtils.equals(course.getCourseGoodsId(), currentCourseGoodsId());
            holder.tvIndex.setText(String.valueOf(position + 1));
            // A course with no name shows a numbered fallback, e.g. the third row reads as course
            // 3.
            holder.tvName.setText(TextUtils.isEmpty(course.getGoodsName()) ? "课程" + (position + 1) : course.getGoodsName());
            holder.tvName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), current ? R.color.dialog_accent : R.color.dialog_title));
            holder.tvPlaying.setVisibility(current ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> onCourseClick(course));
        }

        @Override
        public int getItemCount() {
            return courses.size();
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM.duration(200L)).toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM.duration(200L)).toDismiss();
    }
}
