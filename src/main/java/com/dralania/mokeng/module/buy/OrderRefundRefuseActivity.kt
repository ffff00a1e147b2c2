/*
 * Lets the user reject a refund request: it shows the product from orderRefundDetail and collects
 * a required reason, an optional remark and optional pictures. The reason list comes from the
 * server on first use and is cached, and the chosen reason returns through the TAG_Order_Reason
 * event. On submit without pictures the refusal is posted at once. With pictures, OssService
 * uploads them while a progress dialog shows, then the TAG_Upload event triggers the post with the
 * joined picture URLs. picUpLoadBeans and progressDialog carry state from refundRefuse into
 * uploadEvent.
 */
package com.dralania.mokeng.module.buy

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.basic.PictureSelector
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.OrderRefundDetail
import com.dralania.mokeng.app.event.MessageEvent
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.MyResultCallback
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.widget.MyProgressDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.order_activity_refund_refuse.*

import org.simple.eventbus.Subscriber

class OrderRefundRefuseActivity : MySupportActivity<IPresenter>() {
    /**
     * Must be non-null when initData runs, since every later use dereferences it with !!.
     */
    @JvmField
    var orderRefundDetail: OrderRefundDetail? = null
    /**
     * Created on the first upload in refundRefuse and set back to null in uploadEvent, so each
     * upload gets a fresh dialog.
     */
    private var progressDialog: MyProgressDialog? = null

    /**
     * Empty means the reasons are not loaded yet, so addReason fetches them instead of opening the
     * dialog.
     */
    private val reasonList by lazy { mutableListOf<String>() }
    private val adapter by lazy { GridImageAdapter(activity) }
    /**
     * Filled in refundRefuse in the same order as adapter.data, and read by imageUrl after the
     * upload finishes.
     */
    private val picUpLoadBeans by lazy { mutableListOf<PicUpLoadBean>() }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.order_activity_refund_refuse

    override fun initData(savedInstanceState: Bundle?) {
        // Without the detail, the views cannot be filled and submit would fail on
        // orderRefundDetail!!, so the screen is closed.
        if (orderRefundDetail == null) {
            showToast(R.string.params_error)
            return finish()
        }
        order_detail_product_name.text = orderRefundDetail!!.pName
        order_detail_product_count.text = "${getString(R.string.count)}：${orderRefundDetail!!.pNum}"
        // A price of 12.5 is shown as ¥12.50.
        order_detail_product_price.text = String.format(Locale.getDefault(), "¥%.2f", orderRefundDetail!!.pPrice)
        GlideArms.with(activity).load(orderRefundDetail!!.pCoverPic).into(order_detail_product_pic)

        // Tapping a picture opens a preview of all selected pictures, starting at the tapped one.
        adapter.setOnItemClickListener(object : OnAddPicClickListenerImpl(activity, adapter = adapter, listener = MyResultCallback(adapter)) {
            override fun onItemClick(v: View, position: Int) {
                PictureSelector.create(activity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, adapter.data)

            }
        })
        // The decoration below is also given 3 columns, which must match this span count for the
        // spacing to line up.
        order_refund_pic.layoutManager = FullyGridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)
        order_refund_pic.addItemDecoration(GridSpacingItemDecoration(3, dp2px(15), false))
        order_refund_pic.adapter = adapter
    }

    @OnClick(R.id.order_back, R.id.order_refund_refuse_btn, R.id.order_refund_reason_add)
    fun onClick(view: View?) = when (view!!.id) {
        R.id.order_back -> finish()
        R.id.order_refund_refuse_btn -> refundRefuse()
        R.id.order_refund_reason_add -> addReason()
        else -> {
        }
    }

    // 添加备注原因
    private fun addReason() {
        // The current reason text is passed to the dialog, and later taps reuse the cached list
        // without a network call.
        return if (reasonList.size == 0) getReasonList_2()
        else OrderRefundReasonDialog.newInstance(reasonList, order_refund_reason.text.toString().trim(), true)
                .show(supportFragmentManager, "Order_Reason")
    }

    // 获取备注原因
    private fun getReasonList_2() = repositoryManager.obtainRetrofitService(OrderService::class.java)
            .getRefundReason(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<List<String>>(activity, errorHandler) {
                override fun onNext(t: List<String>) {
                    super.onNext(t)
                    // An empty result leaves the cache empty, so the next tap asks the server
                    // again.
                    if (t.isEmpty()) return showToast(R.string.not_get_refuses_reason)
                    reasonList.clear()
                    reasonList.addAll(t)
                    OrderRefundReasonDialog.newInstance(reasonList, order_refund_reason.text.toString().trim(), true)
                            .show(supportFragmentManager, "Order_Reason")
                }
            })

    // 驳回退款
    private fun refundRefuse() {
        // 检查必填项
        val refundReason = order_refund_reason.text.toString().trim()
        if (TextUtils.isEmpty(refundReason)) return showToast(R.string.no_refund_reason_added)
        // With no pictures there is no upload step, and null imgs means no refuseImg key is sent.
        if (adapter.data.size == 0) return submit(null)

        // Clearing drops the beans from an earlier attempt, so they are not uploaded or joined
        // into the URL a second time.
        picUpLoadBeans.clear()
        adapter.data.forEach {
            val picUpLoadBean = PicUpLoadBean()
            picUpLoadBean.picPath = it.availablePath
            // The value is stored as serviceName, which imageUrl later appends to the URL prefix.
            picUpLoadBean.serviceName = it.webDirs("image/refuse")
            picUpLoadBeans.add(picUpLoadBean)
        }
        // The upload runs on its own, and its result arrives in uploadEvent, which calls submit.
        OssService.startService(activity, picUpLoadBeans)
        if (progressDialog == null) progressDialog = MyProgressDialog.newInstance()
        // The checks stop a second show when the button is tapped again while the dialog is
        // already attached.
        if (!progressDialog!!.isAdded && !progressDialog!!.isVisible && !progressDialog!!.isRemoving)
            progressDialog!!.show(supportFragmentManager, "Dialog_Progress")
    }

    // 驳回退款提交
    private fun submit(imgs: String?) = repositoryManager.obtainRetrofitService(OrderService::class.java)
            .orderRefundRefuse(HashMap<String, String>().apply {
                // refundId and refuseReason are always sent, while refuseExplain and refuseImg are
                // added only when non-empty.
                orderRefundDetail!!.id.run { put("refundId", this) }
                order_refund_reason.text.toString().trim().run { put("refuseReason", this) }
                order_refund_remark.text.toString().trim().run {
                    if (TextUtils.isEmpty(this)) return@run
                    put("refuseExplain", this)
                }
                if (!imgs.isNullOrBlank()) put("refuseImg", imgs)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { true }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                override fun onNext(t: Boolean) {
                    super.onNext(t)
                    // After an upload, uploadEvent has already set this to null, so the call does
                    // nothing then.
                    progressDialog?.dismiss()
                    finish()
                }
            })

    // 退款原因返回：添加退款原因
    @Subscriber(tag = "TAG_Order_Reason")
    fun reasonEvent(event: MessageEvent?) {
        // refundRefuse and submit both read the reason from this field, so the dialog's choice is
        // what gets sent.
        order_refund_reason.text = event!!.message
    }

    // OssService上传完成后
    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent?) {
        if (progressDialog != null) {
            // The dialog is dismissed only if it is showing, and the field is then nulled whether
            // or not it was.
            if (progressDialog?.dialog != null && progressDialog!!.dialog!!.isShowing) progressDialog!!.dismiss()
            progressDialog = null
        }
        // On failure the beans stay in place, and tapping submit again rebuilds them and restarts
        // the upload.
        return if (event!!.isSuccess) submit(imageUrl)
        else showToast(event.errorMsg)
    }

    // 拼接到上传服务器的图片url路径
    private val imageUrl: String
        get() = StringBuilder().run {
            // Each name is appended after the fixed prefix, followed by a comma. For names a and b
            // this builds prefix+a,prefix+b, and substring then removes the trailing comma.
            picUpLoadBeans.forEach { append("https://images.example/${it.serviceName}").append(",") }
            substring(0, length - 1)
        }
}
