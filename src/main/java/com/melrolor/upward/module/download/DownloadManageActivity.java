/*
 * Shows a downloaded pane and a downloading pane, and lists the tasks of the shared
 * DownloadTaskManager. initView loads the fragment, registers this activity as a listener, fills
 * the task list and picks the starting tab. Each onTasksChanged call reads the task list again and
 * refreshes the adapter, the empty text and the tab title. onDestroy unregisters the listener. A
 * tap on a row calls retry and the remove icon calls remove, so the manager holds all task state.
 */
package com.melrolor.upward.module.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrolor.upward.R;
import com.melrolor.upward.beans.DownLoadInfo;
import com.melrolor.upward.contract.BaseActivity;
import com.melrolor.upward.contract.BasePresenter2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: "已下载" (DownLoadFragment: the downloaded albums) and "下载中" (the courses being downloaded, with their
 * progress; a failed one is tried again on a tap, × drops one). Courses picked in an album's download sheet arrive
 * as the sticky DownLoadInfo ("from" = "album") and are queued at once; from the mine page ("from" = "mine") the
 * downloaded albums show first.
 */
public class DownloadManageActivity extends BaseActivity implements DownloadTaskManager.Listener {
    private TextView tvTabDownloaded;
    private TextView tvTabDownloading;
    private View flDownloaded;
    private View llDownloading;
    private TextView tvTasksEmpty;
    /**
     * Created with the activity; onTasksChanged swaps in the manager's current list.
     */
    private final TaskAdapter taskAdapter = new TaskAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manage;
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // The activity has no presenter; all task work goes through DownloadTaskManager.
        return null;
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        tvTabDownloaded = findViewById(R.id.tv_tab_downloaded);
        tvTabDownloading = findViewById(R.id.tv_tab_downloading);
        flDownloaded = findViewById(R.id.fl_downloaded);
        llDownloading = findViewById(R.id.ll_downloading);
        tvTasksEmpty = findViewById(R.id.tv_tasks_empty);
        RecyclerView rvTasks = findViewById(R.id.rv_tasks);
        rvTasks.setLayoutManager(new LinearLayoutManager(this));
        rvTasks.setAdapter(taskAdapter);
        tvTabDownloaded.setOnClickListener(v -> showTab(false));
        tvTabDownloading.setOnClickListener(v -> showTab(true));
        // The fragment stays in fl_downloaded while showTab only hides or shows that container, so
        // switching tabs does not rebuild the fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_downloaded, new DownLoadFragment()).commit();
        // The listener is added before the first fill, so changes from now on reach the list. It
        // is removed again in onDestroy.
        DownloadTaskManager.INSTANCE.addListener(this);
        // Fills the list and tab title from the tasks that already exist, without waiting for a
        // change.
        onTasksChanged();
        // Example: from "mine" with no tasks, the downloaded pane shows; from "mine" with 2 tasks,
        // the downloading pane shows; from "album" the downloading pane always shows.
        showTab("album".equals(getIntent().getStringExtra("from")) || !DownloadTaskManager.INSTANCE.getTasks().isEmpty());
    }

    /**
     * Only visibility and colours change; both panes keep their contents.
     */
    private void showTab(boolean downloading) {
        flDownloaded.setVisibility(downloading ? View.GONE : View.VISIBLE);
        llDownloading.setVisibility(downloading ? View.VISIBLE : View.GONE);
        tvTabDownloaded.setSelected(!downloading);
        tvTabDownloading.setSelected(downloading);
        tvTabDownloaded.setTextColor(ContextCompat.getColor(this, downloading ? R.color.gray_666666 : R.color.colorPrimary));
        tvTabDownloading.setTextColor(ContextCompat.getColor(this, downloading ? R.color.colorPrimary : R.color.gray_666666));
    }

    /** The courses picked in an album's download sheet. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDownloadInfo(DownLoadInfo info) {
        // The sticky event is removed before queuing, so the same courses are not delivered and
        // queued again when a subscriber registers later, such as a recreated activity.
        EventBus.getDefault().removeStickyEvent(info);
        DownloadTaskManager.INSTANCE.enqueue(info);
        showTab(true);
    }

    @Override
    public void onTasksChanged() {
        List<DownloadTaskManager.Task> tasks = DownloadTaskManager.INSTANCE.getTasks();
        // The adapter keeps the list that getTasks returns; no copy is made here.
        taskAdapter.tasks = tasks;
        taskAdapter.notifyDataSetChanged();
        tvTasksEmpty.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
        // Example: 3 tasks give "下载中(3)" and hide the empty text; no tasks give "下载中" and show it.
        tvTabDownloading.setText(tasks.isEmpty() ? "下载中" : "下载中(" + tasks.size() + ")");
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the shared manager from calling back into, and holding on to, a
        // destroyed activity.
        DownloadTaskManager.INSTANCE.removeListener(this);
        super.onDestroy();
    }

    /** The courses being downloaded: name, progress bar and state. */
    private class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Empty until the first onTasksChanged.
         */
        List<DownloadTaskManager.Task> tasks = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The holder is an empty anonymous subclass, so each bind looks up its views with
            // findViewById.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_download_task, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            DownloadTaskManager.Task task = tasks.get(position);
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tv_task_name)).setText(task.course.getCourseGoodsName());
            ProgressBar progress = item.findViewById(R.id.pb_task);
            progress.setProgress(task.percent());
            TextView state = item.findViewById(R.id.tv_task_state);
            switch (task.state) {
                case DownloadTaskManager.DOWNLOADING:
                    // Example: a downloading task with total 0 shows "准备下载…"; once total is above
                    // 0 it shows the percent, such as "45%".
                    state.setText(task.total > 0 ? task.percent() + "%" : "准备下载…");
                    state.setTextColor(ContextCompat.getColor(DownloadManageActivity.this, R.color.colorPrimary));
                    break;
                case DownloadTaskManager.FAILED:
                    // The task's error text is shown followed by the retry hint.
                    state.setText(task.error + "，点击重试");
                    state.setTextColor(ContextCompat.getColor(DownloadManageActivity.this, R.color.color_download_failed));
                    break;
                // Every state other than DOWNLOADING or FAILED shows as waiting.
                default:
                    state.setText("等待下载");
                    state.setTextColor(ContextCompat.getColor(DownloadManageActivity.this, R.color.gray_666666));
                    break;
            }
            // The whole row calls retry, whatever state it shows.
            item.setOnClickListener(v -> DownloadTaskManager.INSTANCE.retry(task));
            ((ImageView) item.findViewById(R.id.iv_task_remove)).setOnClickListener(v -> DownloadTaskManager.INSTANCE.remove(task));
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }
}
