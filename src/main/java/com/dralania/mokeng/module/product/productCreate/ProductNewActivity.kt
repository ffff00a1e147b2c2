/*
 * Screen for creating a product: the user fills in a name, pictures, an optional video, labels,
 * price, description, city and an optional studio prototype, then confirms. Confirm checks the
 * required fields, queues every picture and then every video as upload jobs in picUpLoadBeans and
 * starts the upload service under a progress dialog. The result comes back through the
 * "TAG_Upload" event, and on success the same queued jobs are turned into URL lists and posted
 * with the other fields through the presenter. Price, description and labels come back from other
 * pages through onActivityResult, and the city comes from location lookup or a manual picker.
 */
package com.dralania.mokeng.module.product.productCreate

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.app.constant.Constants
import com.jess.arms.di.component.AppComponent
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.broadcast.BroadcastManager
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.BaiDu
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfoSimple
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.pictureselector.BroadcastReceiverImpl
import com.dralania.mokeng.app.pictureselector.GlideEngine
import com.dralania.mokeng.app.pictureselector.GridImageAdapter
import com.dralania.mokeng.app.pictureselector.MyResultCallback
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FullyGridLayoutManager
import com.dralania.mokeng.app.utils.LocationUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.module.product.productCreate.adapter.LabelAdapter
import com.dralania.mokeng.module.product.productCreate.di.DaggerProductNewComponent
import com.dralania.mokeng.module.product.productCreate.di.ProductNewContract
import com.dralania.mokeng.module.product.productCreate.di.ProductNewPresenter
import com.dralania.mokeng.widget.MyProgressDialog
import com.zbc.mwkdialog.AddressDialog
import com.zbc.mwkdialog.base.BaseDialog
import java.util.Locale
import kotlinx.android.synthetic.main.product_activity_new.*
import org.simple.eventbus.Subscriber
import pub.devrel.easypermissions.EasyPermissions

class ProductNewActivity : MySupportActivity<ProductNewPresenter>(), ProductNewContract.View, BaseQuickAdapter.OnItemChildClickListener, EasyPermissions.PermissionCallbacks {

    @JvmField
    var protoInfo: ProtoInfoSimple? = null

    /**
     * The adapter is built over the same labelList instance, so adding to or removing from the
     * list and then calling notifyDataSetChanged is enough to refresh the grid.
     */
    private val labelAdapter: LabelAdapter by lazy {
        LabelAdapter(labelList)
    }

    private val labelList by lazy {
        arrayListOf<String>()
    }

    /**
     * Shipping type; 0 shows free postage, and any other value shows cash on delivery. price
     * starts at 0.0, which confirm rejects, so the price page must return a value before confirm
     * can upload.
     */
    private var type: Int = 1
    private var price: Double = 0.0
    private var priceType: Int = 0
    private var mCity: String? = null
    private var mDesc: String? = null

    private var prototype: StudioPrototype? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // Builds the Dagger component with this view and the app component, then injects the
        // presenter used below.
        DaggerProductNewComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    private val picAdapter: GridImageAdapter by lazy {
        GridImageAdapter(activity)
    }

    private val videoAdapter: GridImageAdapter by lazy {
        GridImageAdapter(activity)
    }

    /**
     * Only the picture grid is bound to this receiver, so deletions made in preview update
     * picAdapter alone.
     */
    private val broadcastReceiver by lazy {
        BroadcastReceiverImpl(picAdapter)
    }

    private var progressDialog: MyProgressDialog? = null

    override fun initData(savedInstanceState: Bundle?) {
        picAdapter.setOnAddPicClickListener(OnAddPicClickListenerImpl(activity, adapter = picAdapter, callback = MyResultCallback(picAdapter)))
        picAdapter.setOnItemClickListener { _, position ->
            if (picAdapter.data.size > position) {
                val media = picAdapter.data[position]
                when (PictureMimeType.getMimeType(media.mimeType)) {
                    // 2: video
                    2 -> PictureSelector.create(activity)
                            .themeStyle(R.style.picture_default_style)
                            .setPictureStyle(picAdapter.onAddPicClickListener!!.pictureStyle)
                            .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    else -> PictureSelector.create(activity)
                            .themeStyle(R.style.picture_default_style)
                            .setPictureStyle(picAdapter.onAddPicClickListener!!.pictureStyle)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isNotPreviewDownload(false)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, picAdapter.data)
                }
            }
        }
        product_new_pic.layoutManager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        product_new_pic.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 15f), false))
        product_new_pic.adapter = picAdapter

        // Caps the video grid at one entry, matching the video-only, single-item picker set up on
        // the next line.
        videoAdapter.selectMax = 1
        videoAdapter.setOnAddPicClickListener(OnAddPicClickListenerImpl(activity, PictureMimeType.ofVideo(), 1, videoAdapter, MyResultCallback(videoAdapter)))

        videoAdapter.setOnItemClickListener { _, position ->
            if (videoAdapter.data.size > position) {
                val media = videoAdapter.data[position]
                when (PictureMimeType.getMimeType(media.mimeType)) {
                    // 2: video
                    2 -> PictureSelector.create(activity)
                            .themeStyle(R.style.picture_default_style)
                            .setPictureStyle(videoAdapter.onAddPicClickListener!!.pictureStyle)
                            .externalPictureVideo(if (TextUtils.isEmpty(media.androidQToPath)) media.path else media.androidQToPath)
                    else -> PictureSelector.create(activity)
                            .themeStyle(R.style.picture_default_style)
                            .setPictureStyle(videoAdapter.onAddPicClickListener!!.pictureStyle)
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isNotPreviewDownload(false)
                            .imageEngine(GlideEngine.createGlideEngine())
                            .openExternalPreview(position, videoAdapter.data)
                }
            }
        }

        product_new_video.layoutManager = FullyGridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        product_new_video.addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 15f), false))
        product_new_video.adapter = videoAdapter

        product_new_label_recycler.layoutManager = GridLayoutManager(this, 3)
        product_new_label_recycler.addItemDecoration(com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration(3, 20.dp2px(), false))

        labelAdapter.bindToRecyclerView(product_new_label_recycler)
        labelAdapter.onItemChildClickListener = this

        // With location permission, location is fetched and, if one is available, sent to the
        // presenter as "lat,lng" for a city name that arrives in updateCity. Without permission, a
        // request is made with code 1 and the outcome arrives in onPermissionsGranted or
        // onPermissionsDenied.
        if (EasyPermissions.hasPermissions(activity, *mPerms)) {
            LocationUtils.getCNBylocation(activity)//要求定位
            LocationUtils.location?.let {
                mPresenter?.getCityName("${it.latitude},${it.longitude}")
            }
        } else {
            EasyPermissions.requestPermissions(this, "需要申请定位权限", 1, *mPerms)
        }

        // Registered here and unregistered in onDestroy with the same action string, so the
        // receiver lives exactly as long as the screen.
        BroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position")

        // The prototype name always pre-fills the product name. The studio text and prototype are
        // set only when the id is non-empty, and that same check later blocks the studio picker.
        if (protoInfo != null) {
            product_new_content.setText(protoInfo?.name ?: "")
            if (!protoInfo?.id.isNullOrEmpty()) {
                product_new_studio?.text = protoInfo?.userName + "->" + protoInfo?.name
                prototype = StudioPrototype().also {
                    it.userId = protoInfo?.studioId
                    it.userName = protoInfo?.userName
                    it.id = protoInfo?.id
                    it.name = protoInfo?.name
                }
            }
        }
    }

    /**
     * Supplies the layout id that the base activity inflates.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_activity_new
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position")
    }

    @OnClick(R.id.product_new_cancel, R.id.product_new_confirm, R.id.product_new_label, R.id.product_new_price_layout
            , R.id.product_new_desc_layout, R.id.product_new_city, R.id.product_new_studio_layout)
    fun onClick(view: View) {
        when (view.id) {
            R.id.product_new_cancel -> this.finish()
            R.id.product_new_confirm -> {
                // The trim predicate drops every character up to and including a space, so a name
                // of only spaces or control characters counts as empty.
                if (product_new_content.text.toString().trim { it <= ' ' }.isEmpty()) {
                    showMessage(getString(R.string.product_name_not_been_added))
                    return
                }
                if (picAdapter.data.size == 0) {
                    showMessage(getString(R.string.product_pic_not_been_added))
                    return
                }
                // A price of exactly 0.0 is treated as not set, so a zero price cannot be
                // submitted.
                if (price == 0.0) {
                    showMessage(getString(R.string.product_price_not_been_added))
                    return
                }
                if (mDesc.isNullOrEmpty()) {
                    showMessage(getString(R.string.product_desc_not_been_added))
                    return
                }
                // Cleared first so that pressing confirm again rebuilds the queue instead of
                // appending duplicates; the URL builders later read this same list.
                picUpLoadBeans.clear()
                picAdapter.data.forEach {
                    val picUpLoadBean = PicUpLoadBean()
                    // Pictures upload the compressed file when one exists and otherwise the
                    // available path. Videos below prefer androidQToPath, then the compressed
                    // path, then the raw path.
                    picUpLoadBean.picPath = if (it.isCompressed) it.compressPath else it.availablePath
                    picUpLoadBean.serviceName = it.webDirs(activity, "image/product")
                    picUpLoadBean.mediaType = PictureConfig.TYPE_IMAGE
                    picUpLoadBean.height = it.height
                    picUpLoadBean.width = it.width
                    picUpLoadBeans.add(picUpLoadBean)
                }
                videoAdapter.data.forEach {
                    val picUpLoadBean = PicUpLoadBean()
                    picUpLoadBean.picPath = if (!TextUtils.isEmpty(it.androidQToPath)) it.androidQToPath else if (it.isCompressed) it.compressPath else it.path
                    picUpLoadBean.serviceName = it.webDirs(activity, "video/product")
                    picUpLoadBean.mediaType = PictureConfig.TYPE_VIDEO
                    picUpLoadBean.height = it.height
                    picUpLoadBean.width = it.width
                    picUpLoadBeans.add(picUpLoadBean)
                }
                OssService.startService(activity, picUpLoadBeans)

                // One dialog instance is reused until uploadEvent sets it back to null.
                progressDialog = progressDialog ?: MyProgressDialog.newInstance()

                // The dialog is shown only if it is not already added, visible or being removed,
                // because showing an already added fragment throws.
                if (!progressDialog!!.isAdded && !progressDialog!!.isVisible && !progressDialog!!.isRemoving) {
                    progressDialog!!.show(supportFragmentManager, "Dialog_Progress")
                }
            }
            // Request code Product_Label is handled in onActivityResult as a new label.
            R.id.product_new_label -> ARouter.getInstance().build("/PAGE/product/new/label").navigation(activity, Constants.RequestCode.Product_Label, LoginNavigationCallbackImpl())
            // Request code Product_Price returns the price, shipping type and payment type.
            R.id.product_new_price_layout -> ARouter.getInstance().build("/PAGE/product/new/price").withInt("KEY_TYPE", type).withInt("KEY_OBJECT", priceType).withDouble("KEY_ATTACH", price).navigation(activity, Constants.RequestCode.Product_Price, LoginNavigationCallbackImpl())
            // Request code Edit returns the description under KEY_OBJECT.
            R.id.product_new_desc_layout -> ARouter.getInstance().build("/PAGE/base/edit").withInt("KEY_ATTACH", 300).withString("KEY_OTHER", getString(R.string.product_desc)).withString("KEY_TYPE", "TYPE_DESC").withString("KEY_NAME", product_new_desc.text.toString().trim { it <= ' ' }).navigation(activity, Constants.RequestCode.Edit)
            // A manual pick overwrites mCity. A location reply that arrives later through
            // updateCity overwrites it again.
            R.id.product_new_city -> AddressDialog.Builder(activity)
                    .setTitle(getString(R.string.address_title))
                    // 设置不选择的项（如：省份或城市）
                    .setIgnoreArea()
                    // 设置选择监听，里面的三个参数代表省、市、区的名称
                    .setListener(object : AddressDialog.OnListener {
                        override fun onSelected(dialog: BaseDialog?, province: String?, city: String?, area: String?) {
                            mCity = city
                            product_new_city.text = city
                        }
                    })
                    .show()
            R.id.product_new_studio_layout -> {
                // The studio picker opens only when no prototype was handed in. Its choice comes
                // back through onEvent.
                if (protoInfo == null || protoInfo?.id.isNullOrEmpty()) {
                    ARouter.getInstance().build("/PAGE/product/new/studio").navigation()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Results other than RESULT_OK are ignored, so the earlier values stay as they were.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            Constants.RequestCode.Product_Price -> {
                // The keys read here differ from the keys sent on the request. Type is read from
                // KEY_ATTACH, price from KEY_OBJECT and the payment type from KEY_TYPE.
                type = intent!!.getIntExtra("KEY_ATTACH", 1)
                price = intent?.getDoubleExtra("KEY_OBJECT", 0.0)!!
                priceType = intent.getIntExtra("KEY_TYPE", 0)
                // For example, price 12.5 with type 0 shows "¥12.50，" followed by the free postage
                // text. Any other type shows the cash on delivery text.
                product_new_price.text = String.format(Locale.getDefault(), "¥%.2f，%s", price, getString(if (type == 0) R.string.free_postage else R.string.cash_on_delivery))
            }
            Constants.RequestCode.Product_Label -> {
                val label: String = intent!!.getStringExtra("KEY_OBJECT")
                // A label that is already in the list is ignored, so each label appears once.
                if (labelList.contains(label)) return
                labelList.add(label)
                labelAdapter.notifyDataSetChanged()
            }
            Constants.RequestCode.Edit -> {
                mDesc = intent!!.getStringExtra("KEY_OBJECT")
                product_new_desc.text = mDesc
            }

        }
    }

    /**
     * Called when the upload service reports back. The dialog is dismissed and cleared either way,
     * and the product is posted only on success.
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
            // The studio fields are sent only when a prototype is set, using "" for any null part.
            // Description and address are left out when null.
            val map = hashMapOf<String, Any>().apply {
                prototype?.let {
                    put("studioId", it.userId ?: "")
                    put("studioName", it.userName ?: "")
                    put("protoId", it.id ?: "")
                    put("protoName", it.name ?: "")
                }
                put("name", product_new_content.text.toString().trim { it <= ' ' })
                put("presentPrice", price)
                mDesc?.let {
                    put("description", it)
                }
                mCity?.let {
                    put("proAddress", it)
                }
                put("picUrls", getImageUrl())
                put("videoUrl", getVideoUrl())
                put("expressType", type)
                put("paymentType", priceType)
                // Each label gets a trailing comma and the last character is cut off, so
                // ["red","big"] becomes "red,big". The size check keeps the cut from running on an
                // empty builder.
                if (labelList.size > 0) {
                    val sb = StringBuilder()
                    labelList.forEach {
                        sb.append("$it,")
                    }
                    val label = sb.substring(0, sb.length - 1)
                    put("labels", label)//多个以逗号分隔
                }
            }
            mPresenter?.productAdd(map)
        } else {
            showMessage(event.errorMsg)
        }
    }

    override fun showMessage(message: String) {
        showToast(this, message)
    }

    override fun killMyself() {
        this.finish()
    }

    /**
     * Receives a StudioPrototype posted on the event bus. A null clears prototype but leaves the
     * shown studio text unchanged.
     */
    @Subscriber
    fun onEvent(studioPrototype: StudioPrototype?) {
        this.prototype = studioPrototype
        studioPrototype?.let {
            product_new_studio.text = it.userName + "->" + it.name
        }
    }

    /**
     * Filled by confirm and read by getImageUrl and getVideoUrl after the upload event, so it must
     * not be changed between the two.
     */
    private val picUpLoadBeans: ArrayList<PicUpLoadBean> by lazy {
        arrayListOf<PicUpLoadBean>()
    }

    /**
     * Joins a fixed prefix with each serviceName. Two image jobs "a" and "b" give
     * "<prefix>/a,<prefix>/b", and no image jobs give "".
     */
    private fun getImageUrl(): String {
        val sb = StringBuilder()
        picUpLoadBeans.forEach {
            // Every entry that is not a video is treated as an image, and the URLs keep the
            // order in which the entries were queued.
            if (it.mediaType!=PictureConfig.TYPE_VIDEO){
                sb.append("https://oss-bucket.example/${it.serviceName}")
                sb.append(",")
            }
        }
        return sb.let {
            if (it.isEmpty()) "" else it.substring(0, it.length - 1)
        }
    }

    /**
     * Each video URL gets its size as a query. A job with serviceName "v", width 640 and height
     * 480 gives "<prefix>/v?640x480", and several videos are joined with commas.
     */
    private fun getVideoUrl(): String {
        val sb = StringBuilder()
        picUpLoadBeans.forEach {
            if (it.mediaType==PictureConfig.TYPE_VIDEO){
                sb.append("https://oss-bucket.example/${it.serviceName}")
                sb.append("?${it.width}x${it.height}")
                sb.append(",")
            }
        }
        return sb.let {
            if (it.isEmpty()) "" else it.substring(0, it.length - 1)
        }
    }

    /**
     * Any child click on a label removes the label at that position. The grid is refreshed through
     * the shared list.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        labelList.removeAt(position)
        labelAdapter.notifyDataSetChanged()
    }

    /**
     * Fine location is the only permission checked and requested, both in initData and in the
     * permission callbacks.
     */
    private val mPerms: Array<String> = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)//这里要定位权限

    /**
     * Permissions are checked again because this callback can fire when only some of the requested
     * permissions were granted. It then follows the same location and city lookup as initData.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(activity, *mPerms)) {
            LocationUtils.getCNBylocation(activity)//要求定位
            LocationUtils.location?.let {
                val sb = StringBuilder()
                sb.append(it.latitude)
                sb.append(",")
                sb.append(it.longitude)
                mPresenter?.getCityName(sb.toString())
            }
        } else {
            showToast(this, "尚未赋予对应权限")
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        showToast(this, "尚未赋予对应权限")
    }

    /**
     * The city is applied only when the result is present and the status equals "OK". A reply that
     * carries no address component leaves the city unchanged.
     */
    override fun updateCity(baiDu: BaiDu) {
        baiDu.result?.let {
            if ("OK" == baiDu.status) {
                it.addressComponent?.let { address ->
                    mCity = address.city
                    product_new_city.text = mCity
                }
            }
        }
    }

    /**
     * Empty text is ignored, and once the warning is shown nothing here hides it again.
     */
    override fun updateWarn(text: String?) {
        if (!TextUtils.isEmpty(text)) {
            product_new_warn.text = text
            product_new_warn.visibility = View.VISIBLE
        }
    }
}
