/*
 * Collects the rest of a new auction (start price, bid increment, length in days and shipping
 * type), uploads the chosen media, then submits it all through ProductService.auctionCreate. map,
 * newInfo and picList must be set before use; initData closes the screen with a toast if map or
 * newInfo is missing. The submit click runs uploadPic, which passes the files to OssService and
 * shows a progress dialog. The result comes back as a TAG_Upload event, and its success path calls
 * create. A later refresh_auction event carrying an id opens that auction and finishes this
 * screen.
 */
package com.dralania.mokeng.module.auction

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View

import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.AuctionNewInfo
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.widget.MyProgressDialog
import com.zbc.mwkdialog.MenuDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.auction_activity_new_two.*

import org.simple.eventbus.Subscriber

import com.jess.arms.mvp.IPresenter

class AuctionNewStepTwoActivity : MySupportActivity<IPresenter>() {
    /**
     * Auction length in days; stays 7 until a pick in the day menu replaces it with index + 1.
     */
    private var day = 7

    override fun initData(savedInstanceState: Bundle?) {
        // Both lateinit fields must already be set when initData runs; otherwise no view is bound
        // and the screen closes.
        if (::map.isInitialized && ::newInfo.isInitialized) {
            header_left.setOnClickListener { finish() }
            auction_new_start_price.typeface =
                Typeface.createFromAsset(assets, "fonts/Akrobat-ExtraBold.otf")
            // The span covers the whole hint at 16dip, so the hint size does not follow the
            // field's text size.
            auction_new_start_price.hint = SpannedString(SpannableString(getString(R.string.auction_starting_price)).apply {
                setSpan(AbsoluteSizeSpan(16, true), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            deposit_renewal_overdue.text = getString(R.string.price_unit) + newInfo.bondPrice.toString().removeZero()
            deposit_renewal_overdue_explain.text = newInfo.text1
            auction_new_commission.text = newInfo.commission
            auction_new_commission_tips.text = getString(R.string.auction_handling_fee, newInfo.commission)

            auction_new_incr_price.addTextChangedListener(object : TextWatcher {
                // The enable check runs first, then any value starting with 0, such as 05, is
                // cleared; setText re-enters this watcher with an empty value, so a second check
                // disables the next-step button again.
                override fun afterTextChanged(s: Editable?) {
                    checkNextStepEnable()
                    if (s != null) {
                        val text = s.toString()
                        if (text.startsWith("0")) {
                            auction_new_incr_price.setText("")
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
            auction_new_start_price.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    checkNextStepEnable()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
        } else {
            showToast(R.string.no_info_retry_later)
            finish()
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.auction_new_day -> {
                MenuDialog.Builder(activity).setGravity(Gravity.CENTER).apply {
                    setList(ArrayList<String>().apply {
                        (1..30).forEach {
                            add("$it\u5929")
                        }
                    })

                    setListener { dialog, index, item ->
                        auction_new_day.text = item.toString()
                        day = index + 1
                    }
                }.show()
            }
            R.id.auction_new_epress_type -> {
                MenuDialog.Builder(activity).setGravity(Gravity.CENTER).apply {
                    setList(ArrayList<String>().apply {
                        add(getString(R.string.free_postage))
                        add(getString(R.string.cash_on_delivery))
                    })
                    // Only the label is kept; create compares it with the cash_on_delivery string
                    // to choose the expressType code.
                    setListener { dialog, index, item ->
                        auction_new_epress_type.text = item.toString()
                    }
                }.show()
            }
            R.id.submit -> uploadPic()
            R.id.header_left -> finish()
        }
    }

    /**
     * Request parameters supplied before this screen; create adds this step's fields to the same
     * map and passes it to auctionCreate.
     */
    lateinit var map: MutableMap<String, Any>
    lateinit var newInfo: AuctionNewInfo
    /**
     * Media to upload on submit; uploadPic iterates it, so it must be set before submit is tapped.
     */
    lateinit var picList: MutableList<LocalMedia>


    /**
     * Runs only after a successful upload event, so picUpLoadBeans still holds the entries that
     * getImageUrl joins.
     */
    private fun create() {
        map.put("startPrice", auction_new_start_price.text.toString())
        map.put("incrPrice", auction_new_incr_price.text.toString())
        map.put("day", day)
        map.put(
            "expressType",
            if (auction_new_epress_type.text == getString(R.string.cash_on_delivery)) {
                1
            } else {
                0
            }
        )
        // bannerPic is added only when media was uploaded; if every item is a video, it is sent as
        // an empty string.
        if (picUpLoadBeans.size > 0) {
            map.put("bannerPic", getImageUrl())
        }

        // The request runs on the io scheduler, delivers on the main thread, unwraps result and is
        // bound to this activity's lifecycle.
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .auctionCreate(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(
                object : AuctionNewStepTwoCreateObserver(
                    this@AuctionNewStepTwoActivity,
                    activity,
                    errorHandler
                ) {

                })
    }

    /**
     * Takes an auction id on the refresh_auction tag, confirms the submission, opens that auction
     * and closes this step.
     */
    @Subscriber(tag = "refresh_auction")
    fun onRefreshEvent(id: String) {
        showToast(R.string.submitted_review_success)
        PageUtils.jumpAuction(activity, id)
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.auction_activity_new_two
    private val picUpLoadBeans by lazy { mutableListOf<PicUpLoadBean>() }
    private var progressDialog: MyProgressDialog? = null

    private fun uploadPic() {
        // Cleared first, so a repeated submit does not upload or join earlier entries twice.
        picUpLoadBeans.clear()
        picList.forEach {
            PicUpLoadBean().run {
                val picturetMediaType = PictureMimeType.getMimeType(it.mimeType)
                this.picPath = it.availablePath
                // Videos and other media go to separate remote folders through webDirs; the
                // resulting name is later joined into the banner URL.
                this.serviceName = webDirs(it, if (picturetMediaType == PictureConfig.TYPE_VIDEO) "video/dynamic" else "image/dynamic")
                this.mediaType = picturetMediaType
                this.height = it.height
                this.width = it.width
                picUpLoadBeans.add(this)
            }
        }
        OssService.startService(activity, picUpLoadBeans)
        // The dialog is reused while held and shown only when it is not already added, visible or
        // being removed, so repeated taps do not stack copies.
        if (progressDialog == null) {
            progressDialog = MyProgressDialog.newInstance()
        }
        if (!(progressDialog!!.isAdded || progressDialog!!.isVisible || progressDialog!!.isRemoving)) {
            progressDialog!!.show(supportFragmentManager, "Dialog_Progress")
        }
    }

    /**
     * 接受上传状态变化
     */
    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(uploadEvent: UploadEvent) {
        // Every upload event closes and drops the dialog, so the next upload builds a new one;
        // only success goes on to create, and failure just shows the error text.
        if (progressDialog != null) {
            if (progressDialog!!.dialog != null && progressDialog!!.dialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
        if (uploadEvent.isSuccess) {
            create()
        } else showToast(uploadEvent.errorMsg)
    }

    /**
     * Image names a and b plus one video give the base URL with a, a comma, then the base URL with
     * b; the last comma is cut, and with no images the result is empty.
     */
    private fun getImageUrl(): String {
        val sb = StringBuilder()
        picUpLoadBeans.forEach {
            if (it.mediaType != PictureConfig.TYPE_VIDEO) {
                sb.append("https://assets.example/" + it.serviceName)
                sb.append(",")
            }
        }
        return if (sb.isEmpty()) "" else sb.substring(0, sb.length - 1)
    }

    private fun checkNextStepEnable() {
        // Starts disabled and turns on only when both the increment and start price are non-empty;
        // the values are not checked as numbers.
        header_corner.isEnabled = false
        if (auction_new_incr_price.text.toString().isEmpty()) return
        if (auction_new_start_price.text.toString().isEmpty()) return
        header_corner.isEnabled = true
    }

}
