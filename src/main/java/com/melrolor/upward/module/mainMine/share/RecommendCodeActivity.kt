/*
 * Shows the user's recommend codes in a gallery banner, with actions to copy the code and to save
 * the current page as an image. initView reads the activity id and builds the banner with a
 * RecommendCodeAdapter. requestData asks SharePresenter for the codes, and the presenter reports
 * back through getRecommendCodeSuccess. Page changes and the save button share currentPage and
 * itemContainer. A delayed lookup finds the on-screen item view of the current page, and saving
 * captures that view as a bitmap.
 */
package com.melrolor.upward.module.mainMine.share

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.melrolor.upward.R
import com.melrolor.upward.beans.RecommendCodeBean
import com.melrolor.upward.beans.RecommendCodeData
import com.melrolor.upward.contract.BaseActivity
import com.melrolor.upward.contract.BasePresenter2
import com.melrolor.upward.utils.ImageSaveUtils
import com.melrolor.upward.utils.NetworkUtils2
import com.melrolor.upward.utils.ToastUtils2
import com.melrolor.upward.utils.ViewBitmapUtils
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

class RecommendCodeActivity : BaseActivity() {

    companion object {
        /**
         * The id travels as the "activityId" extra. initView reads it back with -1 as the default
         * when it is absent.
         */
        fun launch(context: BaseActivity, integer: Int?) {
            context.apply {
                startActivity(Intent(this, RecommendCodeActivity::class.java).apply {
                    putExtra("activityId", integer)
                })
            }
        }
    }

    private var presenter: SharePresenter? = null
    private var adapter: RecommendCodeAdapter? = null
    private var activityId: Int? = null
    /**
     * Holds the banner page last selected. locateItem compares against it so that lookups for
     * pages the user has already left are dropped.
     */
    private var currentPage: Int = 0
    /**
     * Holds the container view of the current page's item, which the save button captures. It is
     * null until a delayed lookup finds the view, and it is cleared on every page change.
     */
    private var itemContainer: ConstraintLayout? = null
    private var recommendData: RecommendCodeData? = null
    private var recyclerView: RecyclerView? = null


    @SuppressLint("NotifyDataSetChanged")
    fun getRecommendCodeSuccess(response: RecommendCodeBean?) {
        // A null response or null data leaves both the screen and the adapter unchanged.
        response?.data?.let {
            recommendData = it

            //显示code
            findViewById<TextView>(R.id.tv_show_code)?.text = it.recommendCode

            //code
            adapter?.setCode(it.recommendCode)

            //二维码个数
            adapter?.setDatas(it.recommendCodeUrls)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_recommend_code

    override fun createPresenter(): BasePresenter2 {
        presenter = SharePresenter(this)
        return presenter!!
    }

    override fun requestData() {
        presenter?.requestRecommendCode(activityId)
    }

    override fun initView() {
        // Becomes -1 when the launching intent carried no id.
        activityId = intent?.getIntExtra("activityId", -1)

        //轮播图
        val banner = findViewById<Banner<String, RecommendCodeAdapter>>(R.id.banner)

        // The ViewPager2's first child is taken as its inner RecyclerView. If the cast fails,
        // recyclerView stays null and every later page lookup is skipped.
        recyclerView = banner?.viewPager2?.getChildAt(0) as? RecyclerView

        postLocateItem(currentPage)
        adapter = RecommendCodeAdapter()
        banner?.apply {
            setAdapter(this@RecommendCodeActivity.adapter, false).setBannerGalleryEffect(22, 8, 0.9f)
                .addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int,
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        currentPage = position
                        // Cleared so that a save tapped before the new lookup finishes cannot
                        // capture the previous page.
                        itemContainer = null
                        postLocateItem(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {

                    }

                })
        }

        findViewById<ImageView>(R.id.iv_back)?.apply {
            setOnClickListener {
                finish()
            }
        }

        //复制推荐码
        findViewById<Button>(R.id.bt_copy)?.apply {
            setOnClickListener {
                // An empty string is copied if no data has arrived yet.
                val code = recommendData?.recommendCode ?: ""
                if (NetworkUtils2.copyToClipboard(this@RecommendCodeActivity, code)) {
                    ToastUtils2.show(this@RecommendCodeActivity, "复制成功")
                } else {
                    ToastUtils2.show(this@RecommendCodeActivity, "复制失败")
                }
            }
        }

        //保存
        findViewById<Button>(R.id.btn_save)?.apply {

            setOnClickListener {
                // If the lookup has not found the item yet, the tap only schedules another lookup,
                // and the user has to tap again after it completes.
                if (itemContainer == null) {
                    postLocateItem(currentPage)
                    return@setOnClickListener
                }

                val width = itemContainer!!.width
                val height = itemContainer!!.height
                val bitmap = ViewBitmapUtils.getBitmapFromView(itemContainer!!, width, height)

                //空白图片不保存
                if (bitmap.sameAs(
                        Bitmap.createBitmap(
                            bitmap.width,
                            bitmap.height,
                            bitmap.config ?: Bitmap.Config.ARGB_8888
                        )
                    )
                ) {
                    return@setOnClickListener
                }

                ImageSaveUtils.saveImage(this@RecommendCodeActivity, bitmap)
            }
        }
    }

    private fun postLocateItem(currentPage: Int) {
        // The 200 ms delay gives the pager time to lay out the selected page, so that
        // findViewHolderForAdapterPosition can return its holder.
        recyclerView?.postDelayed({
            locateItem(currentPage)
        }, 200)
    }

    private fun locateItem(currentPage: Int) {
        // A lookup scheduled for a page that is no longer current is ignored, so quick swipes
        // cannot store the wrong page's container.
        if (currentPage != this.currentPage) return
        val findViewHolderForAdapterPosition =
            recyclerView?.findViewHolderForAdapterPosition(currentPage)
        // A null holder, for a page not laid out yet, leaves itemContainer null.
        findViewHolderForAdapterPosition?.apply {
            itemContainer = itemView.findViewById(R.id.cl_item_container)
        }

    }


}
