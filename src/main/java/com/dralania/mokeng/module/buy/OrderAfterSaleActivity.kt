/*
 * Lets the user request after-sale service for one order by showing the product summary,
 * collecting a written reason and optional pictures, and sending an apply request. On submit
 * without pictures the request goes out at once; with pictures, their paths are queued in
 * picUpLoadBeans, OssService is started, and a progress dialog is shown. The handler for the
 * "TAG_Upload" event then closes the dialog and, on success, builds comma-joined image URLs from
 * those same beans and submits. orderDetail must be set before initData runs, and submit
 * dereferences it without a check.
 */
package com.dralania.mokeng.module.buy

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.basic.PictureSelector
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.OrderDetail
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
import com.dralania.mokeng.widget.MyProgressDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import org.simple.eventbus.Subscriber

class OrderAfterSaleActivity : MySupportActivity<IPresenter>() {

    /**
     * Must be assigned by the caller before initData. If it is null, the screen shows only an
     * error toast and its views stay unfilled.
     */
    var orderDetail: OrderDetail? = null

    /**
     * Created lazily on upload and set back to null in uploadEvent, so each upload gets a fresh
     * dialog.
     */
    private var progressDialog: MyProgressDialog? = null

    private val adapter: GridImageAdapter by lazy { GridImageAdapter(activity) }

    /**
     * Rebuilt on every submit with pictures. getImageUrl reads it later, so the URLs always
     * reflect the most recent upload batch.
     */
    private val picUpLoadBeans: MutableList<PicUpLoadBean> by lazy { mutableListOf<PicUpLoadBean>() }

    override fun initData(savedInstanceState: Bundle?) {
        // Returns early without binding the adapter, which leaves the picture grid empty.
        if (orderDetail == null) {
            showToast(R.string.params_error)
            return
        }
        orderDetail?.apply {
            findViewById<TextView>(R.id.order_detail_product_name).text = pName
            findViewById<TextView>(R.id.order_detail_product_count).text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.count) + "：%d",
                    buyCounts
                )
            // For example, orderMoney 12.5 is shown as the price unit followed by "12.50".
            findViewById<TextView>(R.id.order_detail_product_price).text =
                String.format(
                    Locale.getDefault(),
                    getString(R.string.price_unit) + "%.2f",
                    orderMoney
                )

            GlideArms.with(activity).load(coverPic).into(findViewById<ImageView>(R.id.order_detail_product_pic))

            // The anonymous subclass overrides only item clicks, which open a preview of the
            // current picture list starting at the tapped position.
            adapter.setOnItemClickListener(object : OnAddPicClickListenerImpl(
                activity,
                adapter = adapter,
                listener = MyResultCallback(adapter)
            ) {
                override fun onItemClick(v: View, position: Int) {
                    PictureSelector.create(activity)
                        .openPreview()
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .startActivityPreview(position, false, adapter.data)
                }
            })
            findViewById<RecyclerView>(R.id.order_after_sale_pic).layoutManager = FullyGridLayoutManager(
                activity,
                3,
                1,
                false
            )
            findViewById<RecyclerView>(R.id.order_after_sale_pic).addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    dp2px(15),
                    false
                )
            )
            findViewById<RecyclerView>(R.id.order_after_sale_pic).adapter = adapter
        }
    }

    @OnClick(
        R.id.base_toolbar_back,
        R.id.order_after_sale_submit
    )
    fun onClick(view: View?) {
        when (view!!.id) {
            R.id.base_toolbar_back -> finish()
            R.id.order_after_sale_submit -> {
                // The trim predicate removes spaces and control characters at both ends, so a
                // reason made only of whitespace counts as empty.
                val desc = findViewById<EditText>(R.id.order_after_sale_reason).text.toString().trim { it <= ' ' }
                if (TextUtils.isEmpty(desc)) {
                    showToast(R.string.apply_desc_not_been_added)
                    return
                }

                // With no pictures, the upload and the progress dialog are skipped and the request
                // is sent with no image URL.
                if (adapter.data.size == 0) {
                    submit(null)
                    return
                }

                OssService.startService(
                    activity,
                    picUpLoadBeans.apply {
                        clear()
                        adapter.data.forEach {
                            picUpLoadBeans +=
                                PicUpLoadBean().apply {
                                    picPath = it.availablePath
                                    serviceName = it.webDirs("image/afterSale")
                                }
                        }
                    })

                if (progressDialog == null) {
                    progressDialog = MyProgressDialog.newInstance()
                }
                // Showing the dialog only when it is not already added, visible or being removed
                // avoids adding the same fragment twice on repeated taps.
                if (progressDialog?.isAdded == false &&
                    progressDialog?.isVisible == false &&
                    progressDialog?.isRemoving == false
                ) {
                    progressDialog?.show(supportFragmentManager, "Dialog_Progress")
                }
            }
        }
    }

    /**
     * The reason is read again from the field instead of being passed in. imgUrl is sent only when
     * img is not blank.
     */
    private fun submit(img: String?) {
        val map = HashMap<String, String>()
        val orderId: String = orderDetail!!.id
        map["orderId"] = orderId
        map["reason"] = findViewById<EditText>(R.id.order_after_sale_reason).text.toString().trim { it <= ' ' }
        if (!img.isNullOrBlank())
            map["imgUrl"] = img
        repositoryManager.obtainRetrofitService(OrderService::class.java)
            .orderAfterSaleApply(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { true }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                // A success toast is shown and the screen closes. Errors go to errorHandler
                // through ProgressSubscriber.
                override fun onNext(apply: Boolean) {
                    super.onNext(apply)
                    showToast(R.string.submit_success)
                    finish()
                }
            })
    }

    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent?) {
        // The dialog is dismissed before the result is checked, so it closes on both success and
        // failure.
        if (progressDialog != null) {
            if (progressDialog?.dialog != null && progressDialog?.dialog?.isShowing == true) {
                progressDialog?.dismiss()
            }
            progressDialog = null
        }

        // On failure only the message is shown. picUpLoadBeans keeps the batch until the next
        // submit clears it.
        if (event!!.isSuccess) {
            submit(getImageUrl())
        } else {
            showToast(event.errorMsg)
        }
    }

    // Joins the uploaded image URLs with commas
    private fun getImageUrl() =
        StringBuilder()
            .apply {
                picUpLoadBeans.forEach {
                    append("https://bucket.example/" + it.serviceName)
                    append(",")
                }
            }.let {
                // An empty list gives "", which submit treats as blank, so it omits imgUrl.
                if (it.isEmpty())
                    ""
                else
                    it.substring(0, it.length - 1)
            }

    /**
     * Returns the layout resource id that the base activity inflates.
     */
    override fun initView(savedInstanceState: Bundle?) = R.layout.order_activity_after_sale

}
