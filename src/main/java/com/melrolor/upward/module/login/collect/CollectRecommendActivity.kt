/*
 * Hosts the collection steps in R.id.fl_fragment, starting with CollectJobFragment. Its "data"
 * comes either from the intent or from the presenter's status request. Fragments call public
 * methods here that hand each request to CollectRecommendPresenter. The matching success callbacks
 * look up the target fragment by its class simple name as tag, so the fragments must be added
 * under those tags, or the results are dropped. The back key does nothing, so the flow is left
 * through a fragment's back or skip controls, which finish the activity.
 */
package com.melrolor.upward.module.login.collect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.melrolor.upward.R
import com.melrolor.upward.beans.ClassifyBean
import com.melrolor.upward.beans.CollectData
import com.melrolor.upward.beans.RecommendListBean
import com.melrolor.upward.contract.BasePresenter2
import com.melrolor.upward.contract.BaseActivity
import org.json.JSONArray

/**
 * *******************************************
 * 检测是否填写信息页面
 * *******************************************
 */
class CollectRecommendActivity : BaseActivity() {

    companion object {
        /*
        * 启动页面
        * */
        fun start(context: Context, showBack: Boolean, from: String) {
            // The extras set here are read back by isShowBack and getFrom.
            val intent = Intent(context, CollectRecommendActivity::class.java)
            intent.putExtras(Bundle().apply {
                putBoolean("isShowBack", showBack)
                putString("from", from)
            })
            context.startActivity(intent)
        }
    }

    private var presenter: CollectRecommendPresenter? = null

    override fun createPresenter(): BasePresenter2 {
        // Kept with its concrete type so the request methods below can call it. Until this runs,
        // those calls are no-ops because of the ?. calls.
        presenter = CollectRecommendPresenter(this)
        return presenter!!
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_collect_recommend
    }

    override fun getTitleBarId(): Int {
        return 0
    }

    override fun initViews() {

    }

    override fun initData() {
        val data = intent?.getSerializableExtra("data")
        // With a "data" extra, the job fragment is shown right away. Without one, the status is
        // fetched and getCollectStatusPurposeSuccess adds the fragment later.
        if (data == null) {
            presenter?.getCollectStatus()
        } else {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fl_fragment, CollectJobFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable("data", data)
                        }
                    },
                    CollectJobFragment::class.simpleName
                )
                .commit()
        }
    }

    /*
    * 获取是否显示返回按钮参数
    * */
    fun isShowBack(): Boolean {
        // Defaults to false, which shows the skip control instead of the back arrow.
        return intent?.getBooleanExtra("isShowBack", false) ?: false
    }

    /*
    * 跳转来源
    * */
    fun getFrom(): String {
        // Returns an empty string when the extra is missing.
        return intent?.getStringExtra("from") ?: ""
    }

    /*
    * 获取用户状态及兴趣参数成功回调
    * */
    fun getCollectStatusPurposeSuccess(data: CollectData?) {
        // Null data is passed through to the fragment as is.
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fl_fragment, CollectJobFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("data", data)
                    }
                },
                CollectJobFragment::class.simpleName
            )
            .commit()
    }

    /*
    * 添加用户兴趣
    * */
    fun addUserPurpose(statusId: String?, purposeIds: String?, interestIds: String?) {
        // The result arrives in addUserPurposeSuccess.
        presenter?.addUserPurpose(statusId, purposeIds, interestIds)
    }

    /*
    * 添加用户兴趣成功回调
    * */
    fun addUserPurposeSuccess() {
        (supportFragmentManager.findFragmentByTag(CollectInterestFragment::class.simpleName)
                as? CollectInterestFragment)?.openRecommendList()
    }

    /*
    * 获取推荐内容
    * */
    fun geRecommendList(packageFlag: String?, statusId: String?) {
        // The result arrives in geRecommendListSuccess.
        presenter?.geRecommendList(packageFlag, statusId)
    }

    /*
    * 获取推荐内容成功
    * */
    fun geRecommendListSuccess(dea: MutableList<RecommendListBean.RecommendCourseItem>?) {
        (supportFragmentManager.findFragmentByTag(RecommendListFragment::class.simpleName)
                as? RecommendListFragment)?.setRecommendList(dea)
    }

    /*
    * 获取锦囊包分类
    * */
    fun getDeskClassifyList() {
        // The result arrives in getDeskClassifyListSuccess.
        presenter?.getDeskClassifyList()
    }

    /*
    * 获取锦囊包分类成功
    * */
    fun getDeskClassifyListSuccess(dea: ArrayList<ClassifyBean.ClassifyItem>?) {
        (supportFragmentManager.findFragmentByTag(RecommendListFragment::class.simpleName)
                as? RecommendListFragment)?.setClassifyList(dea)
    }

    /*
    * 添加到书桌
    * */
    fun addDesk(classIds: JSONArray?, type: Double) {
        // The type is passed to the presenter unchanged.
        presenter?.addDesk(classIds, type)
    }

    /*
    * 禁止返回
    * */
    override fun onBackPressed() {

    }
}
