/*
 * Edits an existing product: the form is filled from productDetail, the user can change name,
 * price, description, studio prototype, city, pictures and one video, and the edit is then
 * submitted. initData fills both media adapters, marking media already on the server with cutPath
 * "123". The create click checks the form, builds picUpLoadBeans, starts OssService and shows a
 * progress dialog. The "TAG_Upload" event brings control back to uploadEvent, which turns the same
 * beans into comma-joined URL strings and hands a parameter map to the presenter. Price and
 * description come back through onActivityResult, and the studio prototype through an event-bus
 * subscriber.
 */
package com.dralania.mokeng.module.product.productCreate

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
import com.jess.arms.di.component.AppComponent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.broadcast.BroadcastManager
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.app.pictureselector.GridImageAdapter.OnItemClickListener
import com.luck.picture.lib.tools.ScreenUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.ProductDetail
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.pictureselector.BroadcastReceiverImpl
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.MyResultCallback
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.app.utils.productJumpCheck
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.module.product.productCreate.di.DaggerProductEditComponent
import com.dralania.mokeng.module.product.productCreate.di.ProductEditContract
import com.dralania.mokeng.module.product.productCreate.di.ProductEditPresenter
import com.dralania.mokeng.widget.MyProgressDialog
import com.zbc.mwkdialog.AddressDialog
import com.zbc.mwkdialog.base.BaseDialog

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.simple.eventbus.Subscriber

class ProductEditActivity : MySupportActivity<ProductEditPresenter>(), ProductEditContract.View {
    /**
     * Must be set before initData runs. If it is null the screen shows a message and closes. The
     * non-null assertions in killMyself and uploadEvent rely on it.
     */
    @JvmField
    var productDetail: ProductDetail? = null

    /**
     * Picture grid adapter. It also backs broadcastReceiver, so preview deletions broadcast by the
     * picture library only change this list, not the video list.
     */
    private val picAdapter by lazy { GridImageAdapter(activity) }
    /**
     * Video grid adapter, limited to one item in initData.
     */
    private val videoAdapter by lazy { GridImageAdapter(activity) }
    /**
     * Express type. 0 shows the free-postage label; any other value shows the cash-on-delivery
     * label. It is sent as expressType.
     */
    private var type = 0
    /**
     * Payment type taken from the product. It is passed to and returned from the price screen and
     * sent as paymentType.
     */
    private var priceType = 0
    private var price = 0.0
    /**
     * Description text without the intro prefix. Null or empty blocks submission.
     */
    private var mDesc: String? = null
    /**
     * Studio and prototype pair sent with the edit. It is replaced whenever a StudioPrototype
     * event arrives.
     */
    private var prototype: StudioPrototype? = null
    /**
     * Created on the first submit and cleared in uploadEvent, so each upload gets a fresh
     * instance.
     */
    private var progressDialog: MyProgressDialog? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // Dagger injection supplies mPresenter, which uploadEvent uses to send the edit.
        DaggerProductEditComponent.builder().appComponent(appComponent).view(this).build().inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_activity_new
    }

    /**
     * Stops early when there is no product. In that case the adapters, form fields and receiver
     * registration are all skipped.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (productDetail == null) {
            showMessage(getString(R.string.no_product_info))
            finish()
            return
        }

        // Picture picking uses the listener's default media settings. Results go into picAdapter
        // through MyResultCallback.
        picAdapter.setOnAddPicClickListener(OnAddPicClickListenerImpl(activity, adapter = picAdapter, listener = MyResultCallback(picAdapter)))
        picAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // The size check ignores clicks on positions past the data, such as the trailing
                // add cell.
                if (picAdapter.data.size > position) {
                    val media = picAdapter.data[position]
                    // A mime result of 2 opens the external video player. Any other result opens
                    // the image preview at this position over the whole list.
                    when (PictureMimeType.getMimeType(media.mimeType)) {
                        2 -> {
                            PictureSelector.create(activity)
                                    .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(picAdapter.onAddPicClickListener.pictureStyle)
                                    .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                        }
                        else -> {
                            PictureSelector.create(activity)
                                    .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(picAdapter.onAddPicClickListener.pictureStyle)
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .isNotPreviewDownload(false)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(position, picAdapter.data)
                        }
                    }
                }
            }
        })
        // Three-column grid with 15dp spacing converted to pixels for this screen.
        findViewById<RecyclerView>(R.id.product_new_pic).let {
            it.layoutManager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
            it.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 15f), false))
            it.adapter = picAdapter
        }

        // Only one video can be chosen. The add listener also restricts the picker to video with a
        // limit of 1.
        videoAdapter.setSelectMax(1)
        videoAdapter.setOnAddPicClickListener(OnAddPicClickListenerImpl(activity, PictureMimeType.ofVideo(), 1, videoAdapter, MyResultCallback(videoAdapter)))
        videoAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                // Same preview logic as the picture grid, applied to the single video item.
                if (videoAdapter.data.size > position) {
                    val media = videoAdapter.data[position]
                    when (PictureMimeType.getMimeType(media.mimeType)) {
                        2 -> {
                            PictureSelector.create(activity)
                                    .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(videoAdapter.onAddPicClickListener.pictureStyle)
                                    .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                        }
                        else -> {
                            PictureSelector.create(activity)
                                    .themeStyle(R.style.picture_default_style)
                                    .setPictureStyle(videoAdapter.onAddPicClickListener.pictureStyle)
                                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                    .isNotPreviewDownload(false)
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .openExternalPreview(position, videoAdapter.data)
                        }
                    }
                }
            }
        })
        findViewById<RecyclerView>(R.id.product_new_video).let {
            it.layoutManager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
            it.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 15f), false))
            it.adapter = videoAdapter
        }

        // Copies the product into local state and views. A missing expressType becomes 0, which
        // shows the free-postage label, and a missing presentPrice becomes 0.0.
        productDetail!!.let { detail ->
            type = detail.product!!.expressType ?: 0
            priceType = detail.product!!.paymentType
            price = detail.product!!.presentPrice ?: 0.0

            findViewById<EditText>(R.id.product_new_content).setText(detail.product!!.name)
            // Formats to two decimals. For example, price 12.5 with type 0 shows "¥12.50，"
            // followed by the free-postage string.
            findViewById<TextView>(R.id.product_new_price).text = String.format(Locale.getDefault(), "¥%.2f，%s", price, getString(if (type == 0) R.string.free_postage else R.string.cash_on_delivery))
            findViewById<TextView>(R.id.product_new_studio).text = detail.product!!.studioEditWord
            // Strips the intro label and colon from the stored text. For example,
            // "<intro>:Handmade" becomes "Handmade". A null description stays null.
            mDesc = detail.product!!.description?.replace(getString(R.string.product_intro) + ":", "")
            findViewById<TextView>(R.id.product_new_desc).text = mDesc
            findViewById<TextView>(R.id.product_new_city).text = detail.product!!.proAddress
            // An empty studioId or protoId falls back to id "0" and the "other" label, so the
            // parameter map always gets non-null values for a prefilled product.
            prototype = StudioPrototype().also {
                if (!TextUtils.isEmpty(detail.product!!.studioId)) {
                    it.userId = detail.product!!.studioId
                    it.userName = detail.product!!.studioName
                } else {
                    it.userId = "0"
                    it.userName = getString(R.string.other)
                }
                if (!TextUtils.isEmpty(detail.product!!.protoId)) {
                    it.id = detail.product!!.protoId
                    it.name = detail.product!!.protoName
                } else {
                    it.id = "0"
                    it.name = getString(R.string.other)
                }
            }
            // media already stored on the server is marked with cutPath "123"
            picAdapter.setList(detail.image.map {
                LocalMedia().apply {
                    path = it.url
                    cutPath = "123"
                }
            }.toMutableList())
            picAdapter.notifyDataSetChanged()
            // The video list gets at most one item, and only when videoUrl is not empty. Its
            // stored width and height are kept so the "?WxH" suffix can be rebuilt.
            videoAdapter.setList(mutableListOf<LocalMedia>().also { list ->
                if (!TextUtils.isEmpty(detail.product!!.videoUrl)) {
                    list.add(LocalMedia().apply {
                        path = detail.product!!.videoUrl
                        cutPath = "123"
                        mimeType = "video"
                        height = detail.product!!.videoHeight
                        width = detail.product!!.videoWidth
                    })
                }
            })
            videoAdapter.notifyDataSetChanged()
        }

        // Registered only after a successful setup. onDestroy unregisters it under the same action
        // string.
        BroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position")
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position")
    }

    @OnClick(R.id.base_back, R.id.product_new_create, R.id.product_new_price_layout, R.id.product_new_studio_layout, R.id.product_new_desc_layout, R.id.product_new_city)
    fun onClick(v: View) {
        when (v.id) {
            R.id.base_back -> {
                killMyself()
            }
            // Checks run in order and stop at the first failure: name, then at least one picture,
            // then description. A video is optional.
            R.id.product_new_create -> {
                // The trim drops all characters up to and including space, so a name of only
                // whitespace counts as empty.
                val name = findViewById<EditText>(R.id.product_new_content).text.toString().trim { it <= ' ' }
                when {
                    TextUtils.isEmpty(name) -> showMessage(getString(R.string.product_name_not_been_added))
                    picAdapter.data.size == 0 -> showMessage(getString(R.string.product_pic_not_been_added))
                    TextUtils.isEmpty(mDesc) -> showMessage(getString(R.string.product_desc_not_been_added))
                    else -> {
                        // Rebuilt on every submit so a retry does not add duplicate beans.
                        // Pictures come first and the video follows, which fixes the order of the
                        // URL strings.
                        with(picUpLoadBeans) {
                            clear()
                            addAll(picAdapter.data.map {
                                PicUpLoadBean().also { bean ->
                                    if (!TextUtils.isEmpty(it.cutPath) && it.cutPath == "123") {
                                        bean.picPath = if (it.isCompressed) it.compressPath else it.path
                                    } else {
                                        bean.picPath = if (it.isCompressed) it.compressPath else it.path
                                        bean.serviceName = it.webDirs(activity, "image/product")
                                    }
                                }
                            })
                            // Video beans get TYPE_VIDEO so that getImageUrl skips them and
                            // getVideoUrl picks them up. Their size is carried along for the
                            // "?WxH" suffix.
                            addAll(videoAdapter.data.map {
                                PicUpLoadBean().also { bean ->
                                    if (!TextUtils.isEmpty(it.cutPath) && it.cutPath == "123") {
                                        // androidQToPath is preferred, then the compressed path,
                                        // then the raw path. New videos get a name under
                                        // video/product.
                                        bean.picPath = if (!TextUtils.isEmpty(it.androidQToPath)) it.androidQToPath else if (it.isCompressed) it.compressPath else it.path
                                    } else {
                                        bean.picPath = if (!TextUtils.isEmpty(it.androidQToPath)) it.androidQToPath else if (it.isCompressed) it.compressPath else it.path
                                        bean.serviceName = it.webDirs(activity, "video/product")
                                    }
                                    bean.mediaType = PictureConfig.TYPE_VIDEO
                                    bean.height = it.height
                                    bean.width = it.width
                                }
                            })
                        }
                        // Upload runs in the service. Its outcome arrives in uploadEvent tagged
                        // "TAG_Upload".
                        OssService.startService(activity, picUpLoadBeans)
                        if (progressDialog == null) {
                            progressDialog = MyProgressDialog.newInstance()
                        }
                        // Shows the dialog only when its fragment is not already added, visible or
                        // being removed, so a second tap during upload does not add it twice.
                        if (!progressDialog!!.isAdded && !progressDialog!!.isVisible && !progressDialog!!.isRemoving) {
                            progressDialog!!.show(supportFragmentManager, "Dialog_Progress")
                        }
                    }
                }
            }
            // Extras are sent as KEY_TYPE=type, KEY_OBJECT=priceType, KEY_ATTACH=price.
            // onActivityResult reads them back under different keys.
            R.id.product_new_price_layout -> {
                // Request code Product_Price is handled in onActivityResult. The current values are passed
                // so the price screen opens prefilled.
                ARouter.getInstance().build("/PAGE/product/new/price")
                        .withInt("KEY_TYPE", type)
                        .withInt("KEY_OBJECT", priceType)
                        .withDouble("KEY_ATTACH", price)
                        .navigation(activity, Constants.RequestCode.Product_Price, LoginNavigationCallbackImpl())
            }
            // Opened without a request code. The chosen prototype is taken only through the
            // onEvent subscriber.
            R.id.product_new_studio_layout -> {
                ARouter.getInstance().build("/PAGE/product/new/studio")
                        .navigation()
            }
            R.id.product_new_desc_layout -> {
                // Request code Edit is handled in onActivityResult. The current description is
                // passed as the starting text.
                ARouter.getInstance().build("/PAGE/base/edit")
                        .withInt("KEY_ATTACH", 300)
                        .withString("KEY_OTHER", getString(R.string.product_desc))
                        .withString("KEY_TYPE", "TYPE_DESC")
                        .withString("KEY_NAME", mDesc)
                        .navigation(activity, Constants.RequestCode.Edit)
            }
            R.id.product_new_city -> {
                // Area selection is skipped. Only the city is written to the view, and the
                // province is dropped. The city text is read back as proAddress when the upload
                // finishes.
                AddressDialog.Builder(activity)
                        .setTitle(getString(R.string.address_title))
                        .setIgnoreArea()
                        .setListener(object : AddressDialog.OnListener {
                            override fun onSelected(dialog: BaseDialog?, province: String?, city: String?, area: String?) {
                                findViewById<TextView>(R.id.product_new_city).text = city
                            }
                        })
                        .show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results change nothing. A missing data Intent on RESULT_OK would fail the
        // non-null assertions.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                Constants.RequestCode.Edit -> {
                    mDesc = data!!.getStringExtra("KEY_OBJECT")
                    findViewById<TextView>(R.id.product_new_desc).text = mDesc
                }
                Constants.RequestCode.Product_Price -> {
                    // Return mapping: KEY_ATTACH becomes type, KEY_OBJECT becomes price, and
                    // KEY_TYPE becomes priceType. Missing extras default to 0 or 0.0.
                    type = data!!.getIntExtra("KEY_ATTACH", 0)
                    price = data.getDoubleExtra("KEY_OBJECT", 0.0)
                    priceType = data.getIntExtra("KEY_TYPE", 0)
                    findViewById<TextView>(R.id.product_new_price).text = String.format(Locale.getDefault(), "¥%.2f，%s", price, getString(if (type == 0) R.string.free_postage else R.string.cash_on_delivery))
                }
            }
        }
    }

    /**
     * Closes any progress dialog first, whether the upload succeeded or failed, then either
     * submits the edit or shows the error.
     */
    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent) {
        progressDialog?.let {
            if (it.dialog != null && it.dialog!!.isShowing) {
                it.dismiss()
            }
            progressDialog = null
        }
        if (event.isSuccess) {
            val params = HashMap<String, Any>()
            params["id"] = productDetail!!.product!!.id
            // With a null prototype the four studio and proto keys are left out. Otherwise null
            // members are sent as empty strings.
            prototype?.let {
                params["studioId"] = it.userId ?: ""
                params["studioName"] = it.userName ?: ""
                params["protoId"] = it.id ?: ""
                params["protoName"] = it.name ?: ""
            }
            params["name"] = findViewById<EditText>(R.id.product_new_content).text.toString().trim { it <= ' ' }
            params["presentPrice"] = price
            // description is added only when mDesc is not null.
            mDesc?.let { params["description"] = it }
            params["proAddress"] = findViewById<TextView>(R.id.product_new_city).text.toString().trim { it <= ' ' }
            // Both strings are built from the picUpLoadBeans filled at the last submit, so the
            // URLs match what was uploaded.
            params["picUrls"] = getImageUrl()
            params["videoUrl"] = getVideoUrl()
            params["expressType"] = type
            params["paymentType"] = priceType
            mPresenter?.productEdit(params)
        } else {
            // The failure event is expected to carry a message; a null errorMsg would throw here.
            showMessage(event.errorMsg!!)
        }
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    override fun killMyself() {
        // Finishes first, then passes the product id to productJumpCheck. The back button uses
        // this path too.
        finish()
        productJumpCheck(activity, productDetail!!.product!!.id)
    }

    @Subscriber
    fun onEvent(event: StudioPrototype?) {
        prototype = event
        prototype?.let {
            // Shows "studio->prototype". Null names appear as the text "null".
            findViewById<TextView>(R.id.product_new_studio).text = it.userName + "->" + it.name
        }
    }

    private val broadcastReceiver by lazy { BroadcastReceiverImpl(picAdapter) }

    /**
     * Joins all non-video beans with commas. A bean without serviceName keeps its picPath; one
     * with serviceName gets the fixed bucket prefix. For example, server image "a" plus new
     * "image/product/x.jpg" gives "a,<prefix>image/product/x.jpg". The trailing comma is removed,
     * and no images gives "".
     */
    private fun getImageUrl(): String {
        return StringBuilder().also { builder ->
            picUpLoadBeans.forEach {
                if (it.mediaType != PictureConfig.TYPE_VIDEO) {
                    if (TextUtils.isEmpty(it.serviceName)) {
                        builder.append(it.picPath)
                    } else {
                        builder.append("https://oss-bucket.example/" + it.serviceName)
                    }
                    builder.append(",")
                }
            }
        }.let {
            if (it.isEmpty()) "" else it.substring(0, it.length - 1)
        }
    }

    /**
     * Same joining rule for TYPE_VIDEO beans, each with a "?WxH" suffix. For example, a 720x1280
     * upload named "video/product/v.mp4" gives "<prefix>video/product/v.mp4?720x1280". No video
     * gives "".
     */
    private fun getVideoUrl(): String {
        return StringBuilder().also { builder ->
            picUpLoadBeans.forEach {
                if (it.mediaType == PictureConfig.TYPE_VIDEO) {
                    if (TextUtils.isEmpty(it.serviceName)) {
                        builder.append(it.picPath)
                    } else {
                        builder.append("https://oss-bucket.example/" + it.serviceName)
                    }
                    builder.append("?${it.width}x${it.height}")
                    builder.append(",")
                }
            }
        }.let {
            if (it.isEmpty()) "" else it.substring(0, it.length - 1)
        }
    }

    /**
     * Shared between the submit click, which fills it, and the URL builders, which read it after
     * the upload event.
     */
    private val picUpLoadBeans by lazy { ArrayList<PicUpLoadBean>() }
}
