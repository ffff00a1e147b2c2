/*
 * Lets the user file a refund request for an order, or edit an existing refund request, with a
 * reason, an optional remark and optional pictures. initData fills the product summary and refund
 * amount from orderDetail when it is set, and otherwise from orderRefundDetail. Submitting checks
 * that a reason is set, then either sends the request at once or first starts a picture upload and
 * waits for its result. Two event-bus subscribers close the loop: one receives the reason picked
 * in the dialog, the other receives the upload outcome and then calls submit. Whether orderDetail
 * is non-null decides both the request id and which endpoint is called.
 */
package com.dralania.mokeng.module.buy

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.OrderDetail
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
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.widget.MyProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import org.simple.eventbus.Subscriber
import com.alibaba.android.arouter.launcher.ARouter

/**
 * 订单中申请退款页面
 */
class OrderRefundActivity : MySupportActivity<IPresenter>() {


    /**
     * When set, the screen files a new application; it takes precedence over orderRefundDetail for
     * both display and submission.
     */
    @JvmField
    var orderDetail: OrderDetail? = null
    /**
     * Used only when orderDetail is null; its id is sent as refundId, and its reason, remark and
     * images prefill the form.
     */
    @JvmField
    var orderRefundDetail: OrderRefundDetail? = null
    /**
     * Only affects which home route is opened after a successful new application.
     */
    @JvmField
    var business = false  //是不是商家端功能

    /**
     * Cache of reasons filled on the first tap; while it is empty, each tap on the reason field
     * fetches again.
     */
    private val reasonList: MutableList<String> by lazy { arrayListOf<String>() }

    /**
     * Its data list is both the grid content and the source of the pictures to upload.
     */
    private val adapter: GridImageAdapter by lazy { GridImageAdapter(activity) }
    /**
     * Rebuilt on every submit in grid order, then read back by imageUrl once the upload reports
     * success.
     */
    private val picUpLoadBeans: ArrayList<PicUpLoadBean> by lazy {
        arrayListOf<PicUpLoadBean>()
    }
    /**
     * Created lazily on submit and reset to null after every upload event.
     */
    private var progressDialog: MyProgressDialog? = null


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.order_activity_refund
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With neither source set, only a toast is shown, and the picture grid never gets its
        // adapter.
        if (orderDetail == null && orderRefundDetail == null) {
            showToast(R.string.params_error)
            return
        }

        //订单信息
        findViewById<TextView>(R.id.order_detail_product_name).text = if (orderDetail != null) orderDetail!!.getpName()
                else orderRefundDetail!!.getpName()
        // E.g. a count of 3 renders as the count label followed by "：3".
        findViewById<TextView>(R.id.order_detail_product_count).text = String.format(Locale.getDefault(), getString(R.string.count) + "：%d", if (orderDetail != null) orderDetail!!.buyCounts
                else orderRefundDetail!!.getpNum())
        // Two decimals with a yen sign, e.g. 12.5 becomes "¥12.50"; a new application shows
        // orderMoney.
        findViewById<TextView>(R.id.order_detail_product_price).text = String.format(Locale.getDefault(), "¥%.2f", if (orderDetail != null) orderDetail!!.orderMoney
                else orderRefundDetail!!.getpPrice())
        GlideArms.with(activity)
                .load(if (orderDetail != null) orderDetail!!.coverPic else orderRefundDetail!!.getpCoverPic())
                .into(findViewById<ImageView>(R.id.order_detail_product_pic))
        // The refund amount comes from realRefundMoney, or from the existing request's refund
        // money.
        findViewById<TextView>(R.id.order_refund_money).text = String.format(Locale.getDefault(), "¥%.2f", if (orderDetail != null) orderDetail!!.realRefundMoney
                else orderRefundDetail!!.getRefundMoney())

        //已有退款申请的信息
        orderRefundDetail?.let {
            findViewById<TextView>(R.id.order_refund_reason).text = it.getRefundReason()
            findViewById<EditText>(R.id.order_refund_remark).setText(if (TextUtils.isEmpty(it.getRefundExplain())) "" else it.getRefundExplain())

            // Existing images go into the adapter's list before the adapter is attached below, so
            // they show on the first bind.
            adapter.data.let { list ->
                val loads = arrayListOf<LocalMedia>()
                //显示图片
                if (!TextUtils.isEmpty(it.getRefundImg())) {
                    // "a,b" gives two entries; a value without a comma is used as a single URL.
                    val urls = if (it.getRefundImg().contains(",")) it.getRefundImg().split(",") else listOf(it.getRefundImg())
                    for (imageUrl in urls)
                        // Remote URLs are wrapped as media, so they can be previewed and are later
                        // recognised by their http prefix rather than uploaded again.
                        loads.add(LocalMedia.generateHttpAsLocalMedia(imageUrl))
                }
                list.addAll(loads)
            }
        }

        val callback = MyResultCallback(adapter)
        // Adding pictures is handled by the base listener, with the callback putting results into
        // the adapter; tapping an existing item opens a preview at that position.
        adapter.setOnItemClickListener(object : OnAddPicClickListenerImpl(activity, adapter = adapter, listener = callback) {
            override fun onItemClick(v: View, position: Int) {
                PictureSelector.create(getActivity()).openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, adapter.data)
            }
        })

        // Three columns with 15dp spacing between cells.
        findViewById<RecyclerView>(R.id.order_refund_pic).layoutManager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.order_refund_pic).addItemDecoration(GridSpacingItemDecoration(3, dp2px(15), false))
        findViewById<RecyclerView>(R.id.order_refund_pic).adapter = adapter
    }


    @OnClick(R.id.top_bar_menu_back, R.id.btn_submit, R.id.order_refund_reason)
    fun onClick(view: View?) {
        when (view!!.id) {
            R.id.top_bar_menu_back -> finish()
            R.id.order_refund_reason -> {
                // On the first tap the dialog opens from the fetch result instead of here.
                if (reasonList.size == 0) {
                    fetchReasonList()
                } else {
                    // The current trimmed reason is passed so the dialog can show it as selected.
                    OrderRefundReasonDialog.newInstance(reasonList, findViewById<TextView>(R.id.order_refund_reason).text.toString().trim { it <= ' ' }, false).show(supportFragmentManager, "Order_Reason")
                }
            }
            R.id.btn_submit -> {
                //退款原因
                val reason = findViewById<TextView>(R.id.order_refund_reason).text.toString()
                // A reason made only of whitespace counts as missing.
                if (TextUtils.isEmpty(reason.trim { it <= ' ' })) {
                    showToast(R.string.no_refund_reason_added)
                    return
                }

                // With no pictures the request is sent at once with no image value; otherwise it
                // waits for the upload event.
                if (adapter.data.size == 0) {
                    submit(null)
                } else {
                    picUpLoadBeans.clear()
                    for (media in adapter.data) {
                        picUpLoadBeans.add(PicUpLoadBean().let {
                            it.picPath = media.availablePath
                            // Pictures already on the server get no serviceName, so imageUrl
                            // reuses their path; local files get a remote name under image/refund.
                            if (!PictureMimeType.isHasHttp(it.picPath))
                                it.serviceName = media.webDirs("image/refund")
                            it
                        })
                    }
                    // The upload runs outside this activity, and its result arrives through
                    // uploadEvent.
                    OssService.startService(activity, picUpLoadBeans)
                    if (progressDialog == null) progressDialog = MyProgressDialog.newInstance()
                    // These checks avoid adding the same dialog twice when submit is tapped again
                    // while it is showing.
                    if (!progressDialog!!.isAdded && !progressDialog!!.isVisible && !progressDialog!!.isRemoving)
                        progressDialog!!.show(supportFragmentManager, "Dialog_Progress")
                }
            }
        }
    }

    /**
     * 获取退款原因
     */
    private fun fetchReasonList() {
        repositoryManager.obtainRetrofitService(OrderService::class.java)
                .getRefundReason(0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<List<String>>(activity, errorHandler) {
                    // The result is unwrapped and bound to this activity's lifecycle, so it is not
                    // delivered after the screen is destroyed.
                    override fun onNext(list: List<String>) {
                        super.onNext(list)

                        // An empty list leaves the cache unchanged and shows a toast.
                        if (list.isNotEmpty()) {
                            reasonList.clear()
                            reasonList.addAll(list)
                            OrderRefundReasonDialog.newInstance(reasonList, findViewById<TextView>(R.id.order_refund_reason).text.toString().trim { it <= ' ' }, false)
                                    .show(supportFragmentManager, "Order_Reason")
                        } else {
                            showToast(R.string.not_get_refund_reason)
                        }
                    }
                })
    }

    /**
     * 提交申请
     */
    private fun submit(img: String?) {
        // A new application is keyed by orderId, and an edit by refundId.
        val params: MutableMap<String, String> = HashMap()
        if (orderDetail != null) params["orderId"] = orderDetail!!.id
        else params["refundId"] = orderRefundDetail!!.getId()
        params["refundReason"] = findViewById<TextView>(R.id.order_refund_reason).text.toString().trim { it <= ' ' }
        // The remark is sent only when it is not blank.
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.order_refund_remark).text.toString().trim { it <= ' ' }))
            params["refundExplain"] = findViewById<EditText>(R.id.order_refund_remark).text.toString().trim { it <= ' ' }
        // refundImg is left out when there are no pictures.
        if (img != null && !img.isBlank()) {
            params["refundImg"] = img
        }

        // A new application and an edit call different endpoints and finish differently.
        if (orderDetail != null) {
            repositoryManager.obtainRetrofitService(OrderService::class.java)
                    .orderRefundApply(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                        // The response body is ignored; mapping it to true means only success
                        // matters here.
                        override fun onNext(bool: Boolean) {
                            super.onNext(bool)
                            showToast(R.string.submit_success)
                            // Opens the business or buyer home with KEY_TYPE 2, then closes this
                            // screen.
                            ARouter.getInstance()
                                    .build(if (business) "/PAGE/business/home" else "/PAGE/buy/home")
                                    .withInt("KEY_TYPE", 2)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                            finish()
                        }
                    })
        } else {
            repositoryManager.obtainRetrofitService(OrderService::class.java)
                    .orderRefundEdit(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                        // An edit only confirms and closes, with no navigation.
                        override fun onNext(bool: Boolean) {
                            super.onNext(bool)
                            showToast(R.string.update_success)
                            finish()
                        }
                    })
        }
    }

    /**
     * 选择退款原因
     */
    @Subscriber(tag = "TAG_Order_Reason")
    fun reasonEvent(event: MessageEvent?) {
        // The chosen reason is stored only in this view, and submit reads it back from there.
        findViewById<TextView>(R.id.order_refund_reason).text = event!!.message
    }

    /**
     * 上传图片结果
     */
    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent?) {
        // The dialog is dismissed whatever the outcome, and nulling it makes the next submit
        // create a new one.
        if (progressDialog != null) {
            if (progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
        // On failure the user can tap submit again, which rebuilds the list and uploads again.
        if (event!!.isSuccess) {
            submit(imageUrl)
        } else {
            showToast(event.errorMsg)
        }
    }

    /**
     * Joins one address per bean, in grid order, separated by commas.
     */
    private val imageUrl: String
        get() {
            val builder = StringBuilder()
            for (bean in picUpLoadBeans) {
                // A bean without serviceName keeps its path; otherwise the bucket prefix is put
                // before serviceName. E.g. a remote path P plus a local file named S gives
                // "P,<prefix>S,".
                if (TextUtils.isEmpty(bean.serviceName)) builder.append(bean.picPath) else builder.append("https://bucket.oss.example/" + bean.serviceName)
                builder.append(",")
            }
            // Drops the trailing comma from the joined string.
            return builder.substring(0, builder.length - 1)
        }
}
