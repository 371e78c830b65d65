/*
 * Lists a course's interaction posts page by page. Requests go through the
 * CourseVideoPlayPresenter of the host VideoPlayActivity, and answers come back as MessageEvents
 * on the main thread. loadPage moves page forward and sends a request. An answer with loadedCode
 * replaces the list on page 1 or appends to it on later pages. A failure with failedCode moves
 * page back. posts, page and courseId are shared by loadPage, the event handler and the adapter.
 * Subclasses change the event codes, the only-mine flag and the empty text through the protected
 * hooks, so each instance reacts only to its own answers.
 */
package com.melrolor.upward.module.courseVideoPlay;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.InteractionHomeListBean;
import com.melrolor.upward.beans.MessageEvent;
import com.melrolor.upward.contract.BaseFragment;
import com.melrolor.upward.utils.TimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动 tab of the video lesson: the course's posts, 10 a page, as the presenter loads them (the first page comes with
 * each course; 加载更多 asks for the next). Offline (a downloaded course) there are none to show.
 */
public class InteractionFragment extends BaseFragment {
    /**
     * Each request asks for this many posts. An answer with fewer than this hides 加载更多.
     */
    protected static final int PAGE_SIZE = 10;

    /**
     * The adapter reads this list directly. It grows across pages and is cleared only when page 1
     * arrives.
     */
    private final List<InteractionHomeListBean.DataBean.ListBean> posts = new ArrayList<>();
    private RecyclerView rvList;
    private TextView tvEmpty;
    private TextView tvMore;
    private PostAdapter adapter;
    /**
     * A 1-based page number. loadPage sets it before the request, and a failure moves it back.
     */
    private int page = 1;
    /**
     * The course of the posts shown. An answer for a different course resets the list to page 1.
     */
    private String courseId;

    /** The event codes of this list's answer and failure. */
    protected int loadedCode() {
        // Only events whose code matches this hook are handled, so an overriding subclass sees its
        // own answers and not this class's answers.
        return 69650;
    }

    protected int failedCode() {
        return 69651;
    }

    /**
     * Sent as the last argument of loadInteractionData.
     */
    protected boolean onlyMine() {
        return false;
    }

    protected String emptyText() {
        return "还没有互动，快来发布第一条吧";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_interaction;
    }

    @Override
    protected void initView() {
        View view = getView();
        rvList = view.findViewById(R.id.rv_video_interaction);
        tvEmpty = view.findViewById(R.id.tv_video_interaction_empty);
        tvMore = view.findViewById(R.id.tv_video_interaction_more);
        rvList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PostAdapter();
        rvList.setAdapter(adapter);
        // The page number only advances inside loadPage, so a tap that returns early leaves it
        // unchanged.
        tvMore.setOnClickListener(v -> loadPage(page + 1));
        // The offline flag only changes the empty text; nothing is requested here.
        boolean offline = getArguments() != null && getArguments().getBoolean("download");
        showEmpty(offline ? "离线播放时不显示互动" : emptyText());
    }

    private void loadPage(int next) {
        // Outside VideoPlayActivity no request is sent and page keeps its value.
        if (!(getActivity() instanceof VideoPlayActivity)) return;
        CourseVideoPlayPresenter presenter = (CourseVideoPlayPresenter) ((VideoPlayActivity) getActivity()).getPresenter();
        // page is set before the answer arrives so the handler knows whether to append. tvMore is
        // hidden so it cannot be tapped again while a request is running.
        page = next;
        tvMore.setVisibility(View.GONE);
        // Of these arguments, only the page, PAGE_SIZE and onlyMine vary in this class.
        presenter.loadInteractionData("", "", next, PAGE_SIZE, onlyMine());
    }

    /** Lays the list out again, e.g. after the player left full screen. */
    public void refreshView() {
        // Before initView there is no list to lay out.
        if (rvList == null) return;
        adapter.notifyDataSetChanged();
        rvList.requestLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractionEvent(MessageEvent<?> event) {
        // An event that arrives before initView is dropped.
        if (rvList == null) return;
        // The payload type is checked as well as the code, so a matching code carrying some other
        // object is ignored.
        if (event.getCode() == loadedCode() && event.getMessage() instanceof InteractionHomeListBean.DataBean) {
            InteractionHomeListBean.DataBean data = (InteractionHomeListBean.DataBean) event.getMessage();
            // A new course starts again at page 1.
            if (!TextUtils.equals(courseId, data.getCourseId())) {
                courseId = data.getCourseId();
                page = 1;
            }
            // Example: page 1 with 10 posts replaces the list with those 10; page 2 with 4 posts
            // appends them, giving 14.
            if (page == 1) posts.clear();
            List<InteractionHomeListBean.DataBean.ListBean> list = data.getList();
            if (list != null) posts.addAll(list);
            adapter.notifyDataSetChanged();
            // Example: a page of 10 shows 加载更多; a page of 7, or a null list, hides it.
            tvMore.setVisibility(list != null && list.size() >= PAGE_SIZE ? View.VISIBLE : View.GONE);
            if (posts.isEmpty()) showEmpty(emptyText());
            else tvEmpty.setVisibility(View.GONE);
        } else if (event.getCode() == failedCode()) {
            // Example: if a request for page 3 fails, page goes back to 2 and 加载更多 shows again, so
            // the same page can be asked for again. A failure on page 1 leaves the button hidden.
            if (page > 1) {
                page--;
                tvMore.setVisibility(View.VISIBLE);
            }
            // The failure message only replaces the empty text; posts already shown stay on
            // screen.
            if (posts.isEmpty()) showEmpty(event.getMessage() == null ? emptyText() : String.valueOf(event.getMessage()));
        }
    }

    private void showEmpty(String text) {
        tvEmpty.setText(text);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter holds no list of its own, so every change to posts must be followed by
     * notifyDataSetChanged.
     */
    private class PostAdapter extends RecyclerView.Adapter<PostAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvTime;
            final TextView tvContent;
            final TextView tvLike;

            Holder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_video_post_name);
                tvTime = itemView.findViewById(R.id.tv_video_post_time);
                tvContent = itemView.findViewById(R.id.tv_video_post_content);
                tvLike = itemView.findViewById(R.id.tv_video_post_like);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_interaction, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            InteractionHomeListBean.DataBean.ListBean post = posts.get(position);
            holder.tvName.setText(post.getNickname());
            // createTime is shown in a relative form produced by TimeUtils.
            holder.tvTime.setText(TimeUtils.formatRelativeTime(post.getCreateTime()));
            holder.tvContent.setText(post.getContent());
            holder.tvLike.setText("赞 " + post.getLikeNum());
            // The selected state mirrors isLike, so the layout can style liked posts.
            holder.tvLike.setSelected(post.isLike());
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    }
}
