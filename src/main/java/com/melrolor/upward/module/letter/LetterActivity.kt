/*
 * Shows a letter image taken from the UserPreInfoData passed to start, and lets the user share or
 * save a second image. initView reads the extra and loads popShareUrl in the background into a
 * local shareBitmap. It also loads popPreUrl into iv_letter. The share and save buttons both use
 * shareBitmap, so they do nothing until that background load succeeds. Leaving the screen posts an
 * EventBus event unless the data's from field is 0.
 */
package com.melrolor.upward.module.letter

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melrolor.upward.R
import com.melrolor.upward.beans.MessageEvent
import com.melrolor.upward.beans.UserPreInfoData
import com.melrolor.upward.contract.BaseActivity
import com.melrolor.upward.contract.BasePresenter2
import com.melrolor.upward.managers.MiniProgramManager
import com.melrolor.upward.utils.ImageSaveUtils
import com.melrolor.upward.utils.resize
import com.melrolor.upward.widget.ShapeUtils

import kotlinx.android.synthetic.main.activity_letter.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class LetterActivity : BaseActivity() {

    companion object {

        /**
         * Stores the data under the key "data", which initView reads back with
         * getSerializableExtra.
         */
        fun start(activity: BaseActivity, data: UserPreInfoData?) {
            activity.startActivity(Intent(activity, LetterActivity::class.java).apply {
                putExtra("data", data)
            })
        }

    }

    var preInfoData: UserPreInfoData? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_letter
    }

    override fun initView() {
        // The as? cast gives null when the extra is missing or of another type, which leaves both
        // image URLs null.
        preInfoData = if (intent != null) intent.getSerializableExtra("data") as? UserPreInfoData else null

        iv_back?.setOnClickListener { onBackPressed() }

        var shareBitmap: Bitmap? = null

        // Load the share image in the background so it is ready when share or save is tapped
        CoroutineScope(Dispatchers.IO).launch {
            // submit().get() blocks until the bitmap is ready, hence the IO dispatcher.
            // runCatching swallows a failure and leaves shareBitmap null, so share and save then
            // do nothing.
            runCatching {
                shareBitmap =
                    Glide.with(this@LetterActivity).asBitmap().load(preInfoData?.popShareUrl).submit().get()
            }
        }


        // Glide.with(this) ties the request to this activity, and onResourceReady is called on the
        // main thread, so setting the view here is allowed.
        Glide.with(this).asBitmap().load(preInfoData?.popPreUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(object :
            CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                iv_letter?.setImageBitmap(resource)
            }

            // Nothing is shown in place of the bitmap when the request is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {

            }

        })


        // Share and save get identical background drawables built from the same colors and sizes.
        tv_share?.background = ShapeUtils.createShapeDrawable(
            this,
            R.color.color_FFF4E2,
            R.color.color_B8894D,
            1.0f,
            40
        )

        tv_save?.background = ShapeUtils.createShapeDrawable(
            this,
            R.color.color_FFF4E2,
            R.color.color_B8894D,
            1.0f,
            40
        )


        tv_share?.setOnClickListener {


            shareBitmap?.run {

                // Only the shared copy passes through resize(500). The save handler uses the
                // bitmap as it was loaded.
                val resizeBitmap = this.resize(500)
                MiniProgramManager.shareImage(resizeBitmap, 0)

            }


        }

        tv_save?.setOnClickListener {

            shareBitmap?.apply {
                ImageSaveUtils.saveImage(this@LetterActivity, this)
            }
        }
    }

    override fun initListeners() {
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // super.onBackPressed has already run, so the activity is finishing whether or not the
        // event is posted.
        if (preInfoData?.from == 0) {
            return
        }

        EventBus.getDefault().post(MessageEvent(73813, ""))
    }

    /**
     * This screen has no presenter, and BaseActivity receives null.
     */
    override fun createPresenter(): BasePresenter2? {
        return null
    }
}
