/*
 * Collects a text review, five star ratings and optional photos or one video for a single order,
 * then posts them to the order service. initData wires the media grid, the picker callback and the
 * header buttons; the submit button checks the text and fills the shared map. With no media,
 * submit posts at once. Otherwise it starts an OssService upload and shows a progress dialog. The
 * upload result comes back through the "TAG_Upload" event to uploadEvent, which adds the media
 * URLs from picUpLoadBeans and posts.
 */
package com.dralania.mokeng.module.buy

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.CouponInfo
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.MyResultCallback
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.scrollFix
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.widget.MyProgressDialog
import com.dralania.mokeng.widget.RatingBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.simple.eventbus.Subscriber

class OrderCommentActivity : MySupportActivity<IPresenter?>() {
    /**
     * Must be set before initData runs, because initData and the submit handler read it with !!
     * and throw if it is null.
     */
    @JvmField
    var order: OrderDetail? = null
    private var progressDialog: MyProgressDialog? = null
    /**
     * Request body shared by the submit click and uploadEvent; the click fills it, and uploadEvent
     * adds imgUrl and videoUrl before posting it.
     */
    private val map by lazy { HashMap<String, Any>() }
    private val adapter by lazy {
        object : GridImageAdapter(activity) {
            /**
             * After a removal, swaps the grid for the empty placeholder once no items remain, so
             * the placeholder can reopen the picker.
             */
            override fun delete(position: Int) {
                super.delete(position)
                findViewById<RecyclerView>(R.id.order_comment_pic).visibility = if (data.size == 0) View.GONE else View.VISIBLE
                findViewById<ImageView>(R.id.order_comment_empty).visibility = if (data.size == 0) View.VISIBLE else View.GONE
            }
        }
    }
    /**
     * Filled on each submit and read later by imageUrl and videoUrl, so its contents must stay as
     * they were when the upload started.
     */
    private val picUpLoadBeans by lazy { ArrayList<PicUpLoadBean>() }
    override fun initData(savedInstanceState: Bundle?) {
        val selector = SelectMimeType.ofAll()
        val listener =
            object : MyResultCallback(adapter) {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // a selected video allows only one item
                    this@OrderCommentActivity.adapter.setSelectMax(
                        if (result.size > 0 && PictureMimeType.getMimeType(result[0].mimeType) == PictureConfig.TYPE_VIDEO) 1 else 9
                    )
                    // The limit is set before the result is passed on: a first item that is a
                    // video gives a limit of 1, anything else gives 9.
                    super.onResult(result)
                    findViewById<RecyclerView>(R.id.order_comment_pic).visibility = if (result.size == 0) View.GONE else View.VISIBLE
                    findViewById<ImageView>(R.id.order_comment_empty).visibility = if (result.size == 0) View.VISIBLE else View.GONE
                }
            }
        // This listener also keeps the picker setup that the empty placeholder reuses through
        // openPicture; tapping a chosen item previews the whole list from that position.
        adapter.setOnItemClickListener(object : OnAddPicClickListenerImpl(activity, selector, adapter = adapter, listener = listener) {
            override fun onItemClick(v: View, position: Int) {
                //放大图片
                PictureSelector.create(activity)
                    .openPreview()
                    .setImageEngine(GlideEngine.createGlideEngine())
                    .startActivityPreview(position, false, this@OrderCommentActivity.adapter.data)
            }
        })
        val orderCommentPic = findViewById<RecyclerView>(R.id.order_comment_pic)
        // Three columns with 8dp gaps.
        orderCommentPic.layoutManager = FullyGridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
        orderCommentPic.addItemDecoration(GridSpacingItemDecoration(3, dp2px(8), false))
        orderCommentPic.adapter = adapter
        GlideArms.with(activity).load(order!!.coverPic).apply(
            RequestOptions().override(dp2px(46))
                .transform(CenterCrop(), RoundedCorners(dp2px(4)))
        ).into(findViewById<ImageView>(R.id.order_comment_product_pic))
        findViewById<TextView>(R.id.order_comment_product_name).text = order!!.getpName()
        findViewById<EditText>(R.id.order_comment_content).scrollFix()
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.header_right).setOnClickListener {
            // Trims every char up to ' ', which covers spaces and control characters, so text made
            // only of whitespace counts as empty.
            val trim = findViewById<EditText>(R.id.order_comment_content).text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(trim)) {
                showToast(R.string.evaluation_not_been_added)
                return@setOnClickListener
            }
            // UTF-16BE uses 2 bytes per char in the Basic Multilingual Plane, so 600 bytes allows
            // 300 such chars; 301 chars give 602 bytes and are rejected, and a char outside that
            // plane counts as 4 bytes.
            if (trim.toByteArray(Charsets.UTF_16BE).size > 600) {
                showToast(R.string.max_300_word)
                return@setOnClickListener
            }
            // Clearing drops the imgUrl and videoUrl left by an earlier upload, so a post without
            // media never sends stale URLs.
            map.clear()
            map["orderId"] = order!!.id
            // Sent as 1 or 0, not as a boolean.
            map["isDynamic"] = if (findViewById<CheckBox>(R.id.order_comment_copy_to_interaction).isChecked) 1 else 0
            map["content"] = trim
            map["score1"] = removeZero(findViewById<RatingBar>(R.id.order_comment_design_star).starStep.toString())
            map["score2"] = removeZero(findViewById<RatingBar>(R.id.order_comment_value_star).starStep.toString())
            map["score3"] = removeZero(findViewById<RatingBar>(R.id.order_comment_material_star).starStep.toString())
            map["score4"] = removeZero(findViewById<RatingBar>(R.id.order_comment_packing_star).starStep.toString())
            map["score5"] = removeZero(findViewById<RatingBar>(R.id.order_comment_detail_star).starStep.toString())
            // With no media there is nothing to upload, so the post goes out at once with no
            // progress dialog.
            if (adapter.data.size == 0) {
                comment(map)
                return@setOnClickListener
            }
            picUpLoadBeans.clear()
            for (media in adapter.data) {
                val bean = PicUpLoadBean()
                val mimeType = PictureMimeType.getMimeType(media.mimeType)
                bean.picPath = media.availablePath
                // Videos go to the video directory and the rest to the image directory;
                // imageUrl and videoUrl split on the same value.
                bean.serviceName =
                    media.webDirs(if (mimeType == PictureConfig.TYPE_VIDEO) "video/dynamic" else "image/dynamic")
                // Kept so imageUrl and videoUrl can sort each bean into the image or the video
                // list.
                bean.mediaType = mimeType
                bean.height = media.height
                bean.width = media.width
                picUpLoadBeans.add(bean)
            }
            // Runs asynchronously; the outcome arrives later through uploadEvent.
            OssService.startService(activity, picUpLoadBeans)
            if (progressDialog == null) {
                progressDialog = MyProgressDialog.newInstance()
            }
            // Showing a DialogFragment that is already added throws IllegalStateException, so a
            // repeat tap while the dialog is up returns here.
            if (progressDialog!!.isAdded || progressDialog!!.isVisible || progressDialog!!.isRemoving) {
                return@setOnClickListener
            }
            progressDialog!!.show(supportFragmentManager, "Dialog_Progress")
        }
        // The cast relies on the listener set on the adapter earlier in initData.
        findViewById<ImageView>(R.id.order_comment_empty).setOnClickListener { (adapter.itemClickListener as OnAddPicClickListenerImpl).openPicture() }
    }

    /**
     * Closes the dialog and drops the reference, so the next submit builds a new dialog instead of
     * reusing a dismissed one; event is read with !!, so a null event throws.
     */
    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent?) {
        if (progressDialog != null) {
            if (progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
        if (event!!.isSuccess) {
            map["imgUrl"] = imageUrl()
            map["videoUrl"] = videoUrl()
            comment(map)
        } else {
            showToast(event.errorMsg)
        }
    }

    /**
     * Adds each non-video bean's serviceName after the fixed media host, with commas between
     * entries. The trailing comma is removed, and the result is an empty string when there are no
     * images; two images a and b give "<host>a,<host>b".
     */
    private fun imageUrl(): String {
        val builder = StringBuilder()
        for (bean in picUpLoadBeans) {
            if (bean.mediaType != PictureConfig.TYPE_VIDEO) {
                builder.append("https://media.example/" + bean.serviceName)
                builder.append(",")
            }
        }
        return if (builder.length == 0) "" else builder.substring(0, builder.length - 1)
    }

    /**
     * Builds the same list as imageUrl, but only for videos, and adds the size as a query. For
     * example, width 720 and height 1280 give "<host>name?720x1280", and no videos give an empty
     * string.
     */
    private fun videoUrl(): String {
        val builder = StringBuilder()
        for (bean in picUpLoadBeans) {
            if (bean.mediaType == PictureConfig.TYPE_VIDEO) {
                builder.append("https://media.example/" + bean.serviceName)
                builder.append("?" + bean.width + "x" + bean.height)
                builder.append(",")
            }
        }
        return if (builder.length == 0) "" else builder.substring(0, builder.length - 1)
    }

    /**
     * The request runs on the io scheduler and its result is handled on the main thread. A null
     * result becomes an empty JsonObject, so onNext always gets an object. The lifecycle binding
     * stops delivery once the activity is destroyed.
     */
    private fun comment(params: Map<String, Any?>) {
        repositoryManager.obtainRetrofitService(OrderService::class.java)
            .orderCommentAddNew(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as JsonObject? ?: JsonObject() }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<JsonObject>(activity, errorHandler) {
                override fun onNext(bool: JsonObject) {
                    super.onNext(bool)
                    // When the response includes a coupon, the reward dialog route opens with it
                    // as a CouponInfo. The screen closes on every successful response, but on an
                    // error it stays open, since errors go to ProgressSubscriber and errorHandler,
                    // not onNext.
                    if (bool.has("coupon")) {
                        ARouter.getInstance().build("/PAGE/global/dialog/commentprize")
                            .withObject("KEY_OBJECT", Gson().fromJson(
                                bool["coupon"],
                                CouponInfo::class.java
                            ))
                            .navigation()
                    }
                    finish()
                }
            })
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.order_activity_comment
}
