/*
 * Shows a course catalog in a RecyclerView inside a pull-to-refresh layout, marks the last-studied
 * row and pages in both directions. The starting DataBean comes in through the fragment arguments
 * and is copied into courseList in onCreate. onViewCreated then builds the adapter over that list,
 * applies the mark and registers the listeners. Pulling down asks the presenter for an earlier
 * page and pulling up asks for a later one. showData then prepends, replaces or appends the
 * returned rows according to isLoadingMore and currentPage, fields it shares with the listeners
 * and restoreSelection.
 */
package com.melrolor.upward.module.courseVideoPlay

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.SimpleItemAnimator
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.melrolor.upward.R
import com.melrolor.upward.beans.AlbumCourseListBean
import com.melrolor.upward.beans.AlbumInfoCourseBean
import com.melrolor.upward.managers.SmoothScrollLayoutManager
import com.melrolor.upward.module.album.AlbumCourseLiveAdapter
import com.melrolor.upward.utils.NetworkUtils2
import com.melrolor.upward.utils.ScreenUtils
import com.melrolor.upward.utils.ToastUtils2
import com.melrolor.upward.widget.AlbumListDivider
import kotlinx.android.synthetic.main.fragment_catalog.*
import java.io.Serializable

/**
 * 目录逻辑
 */
class CatalogFragment : Fragment() {

    private var courseData: AlbumCourseListBean.DataBean? = null
    private var adapter: AlbumCourseLiveAdapter? = null
    private var layoutManager: SmoothScrollLayoutManager? = null
    /**
     * True when the data opened on a page after the first, so pulling down has earlier pages to
     * fetch.
     */
    private var hasPreviousPage = false
    // 下拉加载上一页时为 true，上拉加载下一页时为 false
    private var isLoadingMore = false
    /**
     * currentPage follows the earliest page reached by pulling down, and pageNumber follows the
     * latest page reached by pulling up.
     */
    private var currentPage = 0
    private var pageNumber = 0
    /**
     * A response with fewer rows than this is treated as the last page and ends load-more.
     */
    private val pageSize = 10000
    private val courseList = mutableListOf<AlbumInfoCourseBean>()
    /**
     * Index into courseData.list of the row flagged isLastStudy, or -1 when no row is flagged.
     */
    private var selectedPosition = -1
    private var presenter: CourseVideoPlayPresenter? = null

    companion object Factory {
        fun newInstance(bean: AlbumCourseListBean.DataBean?): CatalogFragment {
            val fragment = CatalogFragment()
            val bundle = Bundle().apply {
                // A bean that is not Serializable is stored as null.
                putSerializable("data", bean as? Serializable)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A list shown before the fragment was created (showData) is kept over an empty argument.
            courseData = it.getSerializable("data") as? AlbumCourseListBean.DataBean ?: courseData
            selectedPosition = courseData?.selectPosition ?: -1
            // courseList is replaced only when the argument carries a list; its items are the same
            // objects as in courseData.list, so flag changes made through either list show in
            // both.
            courseData?.list?.let { list ->
                courseList.clear()
                courseList.addAll(list)
            }
        }
        // If the host is not a VideoPlayActivity with this presenter type, presenter stays null
        // and page requests do nothing.
        presenter = (activity as? VideoPlayActivity)?.presenter as? CourseVideoPlayPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_catalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The no-content overlay stays up until tv_connect_network finds a connection.
        if (!NetworkUtils2.isConnected()) rl_no_content?.visibility = View.VISIBLE
        // A list shown before the view existed is shown now.
        if (courseList.isEmpty()) courseData?.list?.let { courseList.addAll(it) }
        // 初始化适配器和布局管理器
        adapter = AlbumCourseLiveAdapter(R.layout.catalog_item, courseList)
                .also { it.setPlaying(true) }

        layoutManager = SmoothScrollLayoutManager(
            requireActivity(),
            "BOTTOM_TOP",
            5f
        )

        // 配置RecyclerView
        rv_catalog?.apply {
            layoutManager = this@CatalogFragment.layoutManager
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            setHasFixedSize(true)
            addItemDecoration(AlbumListDivider(
                activity, ScreenUtils.dp2px(16f), Color.parseColor("#ffffff")
            ))
            adapter = this@CatalogFragment.adapter
        }

        restoreSelection()
        setupListeners()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun showData(data: AlbumCourseListBean.DataBean) {
        refreshLayout?.finishRefresh()
        refreshLayout?.finishLoadMore()
        courseData = data
        // The marked row is an index into the new list (-1 when the course is not in it).
        selectedPosition = data.selectPosition
        // pageNumber is 0 only when the earlier data gave no currentPage, so the first real
        // response resets the paging state and the mark from itself.
        if (pageNumber == 0) {
            // 恢复选中状态
            restoreSelection()
        }
        // false means a pull-up: a short page ends load-more and the rows are appended at the
        // bottom.
        if (!isLoadingMore){
            if ((data.list?.size ?: 0) < pageSize) {
                refreshLayout?.finishLoadMoreWithNoMoreData()
                refreshLayout?.setNoMoreData(true)
            }
            adapter?.addData(data.list)
        } else {
            // When the pull-down has reached page 1, the list is rebuilt from page 1 and
            // pageNumber restarts there; earlier pages are inserted at index 0 instead.
            if (currentPage == 1) {
                pageNumber = 1
                adapter?.data?.clear()
                adapter?.addData(data.list)
                return
            }
            adapter?.addData(0, data.list)
        }
    }

    private fun restoreSelection(){
        // For example, currentPage 3 sets hasPreviousPage true and both counters to 3, so the next
        // pull-down asks for page 2 and the next pull-up asks for page 4.
        hasPreviousPage = (courseData?.currentPage ?: 0) > 1
        currentPage = courseData?.currentPage ?: 0
        pageNumber = courseData?.currentPage ?: 0
        // 清除旧标记
        val old = courseData?.list?.firstOrNull { it.isLastStudy == "1" }
        old?.isLastStudy = "0"
        // Falls back to row 0 when no position is returned.
        adapter?.notifyItemChanged(adapter?.getItemPosition(old) ?: 0)

        selectedPosition = courseData?.selectPosition ?: -1
        // 设置新标记
        if (selectedPosition != -1) {
            val current = courseData?.list?.get(selectedPosition)
            current?.isLastStudy = "1"
            adapter?.notifyItemChanged(selectedPosition)
            // 滚动到当前选中位置
            layoutManager?.scrollToPositionWithOffset(selectedPosition, ScreenUtils.dp2px(75f) * 2)
        }
    }

    private fun setupListeners() {
        refreshLayout?.setNoMoreData(false)
        // 检查是否到了底部
        if ((courseData?.list?.size ?: 0) < pageSize) {
            refreshLayout?.finishLoadMoreWithNoMoreData()
            refreshLayout?.setNoMoreData(true)
        }
        // 设置刷新和加载更多监听器
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadingMore = false
                pageNumber += 1
                presenter?.loadLiveList(courseData?.albumGoodsId, pageNumber, pageSize)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadingMore = true
                // For example, with currentPage 3, a pull-down requests page 2 and then page 1;
                // once currentPage is 1, each further pull-down requests page 1 again and resets
                // pageNumber.
                if (hasPreviousPage && currentPage > 1) {
                    currentPage--
                } else {
                    currentPage = 1
                    pageNumber = 1
                }
                presenter?.loadLiveList(courseData?.albumGoodsId, currentPage, pageSize)
            }
        })

        // 设置点击监听器
        adapter?.setOnItemClickListener { _, _, position ->
            (activity as? VideoPlayActivity)?.switchCourse(adapter?.getItem(position)?.courseGoodsId)
        }

        // Retries only while online: it hides the overlay and starts a refresh, which runs
        // onRefresh.
        tv_connect_network?.setOnClickListener {
            if (!NetworkUtils2.isConnected()) {
                activity?.let { ToastUtils2.show(context, it.getString(R.string.no_network_connection)) }
                return@setOnClickListener
            }
            rl_no_content.visibility = View.GONE
            refreshLayout?.autoRefresh()
        }
    }

    fun updateSelectedCourse() {
        // Falls back to row 0 when the data has no selection; the old mark is cleared before the
        // new row is flagged and scrolled into view.
        val newPosition = courseData?.selectPosition ?: 0
        if (selectedPosition != -1) {
            courseData?.list?.get(selectedPosition)?.isLastStudy = "0"
            adapter?.notifyItemChanged(selectedPosition)
        }

        courseData?.list?.get(newPosition)?.isLastStudy = "1"
        adapter?.notifyItemChanged(newPosition)

        selectedPosition = newPosition
        layoutManager?.scrollToPositionWithOffset(selectedPosition, ScreenUtils.dp2px(75f) * 2)
    }
}
