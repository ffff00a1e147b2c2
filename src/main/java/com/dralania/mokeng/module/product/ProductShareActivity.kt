/*
 * Builds a share card for one product and lets the user send it to WeChat Moments, a WeChat mini
 * program, QQ or Weibo, or save it to the gallery. The card shows the product's price lines, name,
 * SKU, image and payment-type stamp, plus the cached user's avatar and nickname. initData fills
 * the card from the injected ProductShare and the cached UserInfo, wires the share buttons, and
 * then calls request, which fetches the user's collection count. The image targets render the
 * capture layout through viewToBitmap or saveImage. QQ and download need the write-storage
 * permission; if it is missing, shareToQQ records which button asked, so onPermissionsGranted can
 * finish that same action after the grant.
 */
package com.dralania.mokeng.module.product

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.luck.picture.lib.utils.MediaStoreUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.QQHelper
import com.dralania.mokeng.app.WeiBoHelper
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserHomePageNum
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ProductShare
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.widget.FontTextView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.yl.lib.privacy_replace.PrivacyFile
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber

class ProductShareActivity : MySupportActivity<IPresenter>(), EasyPermissions.PermissionCallbacks {

    /**
     * Set only in request's onNext. Until the count arrives it stays null, so the count text and
     * the WeChat mini-program title fall back to "X".
     */
    var mUserNum: UserHomePageNum? = null
    @Autowired(name = "KEY_OBJECT")
    lateinit var productShare: ProductShare

    private var userInfo: UserInfo? = null

    /**
     * The permission set checked by both the QQ and the download buttons before they write a file.
     */
    private val mPerms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.product_share_activity
    }

    override fun initOrientation() {

    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.top_view)
                .transparentNavigationBar()
                .init()
    }

    /**
     * With no cached user it starts login and returns before any network call, so the nickname and
     * count stay unfilled. Otherwise it sets the nickname at once and fetches the counts on the io
     * scheduler, delivering them on the main thread.
     */
    private fun request() {
        if (userInfo == null) {
            LoginNavigationCallbackImpl.login()
            return
        }
        findViewById<TextView>(R.id.product_share_nickname).text = userInfo!!.nickName
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .getUserHomepageNum(userInfo!!.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    // This is an unchecked cast. If the result is another type, the
                    // ClassCastException reaches the subscriber's error path, not onNext, and
                    // mUserNum stays null.
                    it.result as UserHomePageNum
                }
                .subscribe(object : ProgressSubscriber<UserHomePageNum>(activity, errorHandler) {
                    override fun onNext(t: UserHomePageNum) {
                        mUserNum = t
                        findViewById<TextView>(R.id.product_share_number).text =
                                getString(R.string.collect_index, mUserNum?.ownProNum ?: "X")
                    }
                })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // productShare is injected from the caller's KEY_OBJECT extra before initData. Without
        // that extra the screen closes instead of crashing on first access.
        if (!::productShare.isInitialized) {
            finish()
            return
        }
        // Null when no user is cached under this keep key. request then sends the user to login,
        // and the avatar load receives a null model.
        userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?

        findViewById<FontTextView>(R.id.product_share_price).text = productShare.price.toString().removeZero()
        // The advance-price line is hidden when the value is null or exactly 0.0. Its text is
        // still assigned on the next line, even while hidden.
        findViewById<FontTextView>(R.id.ahead).visibility = if (productShare.reserveAheadPrice == null || productShare.reserveAheadPrice == 0.0) View.GONE else View.VISIBLE
        findViewById<FontTextView>(R.id.ahead).text = getString(R.string.ahead) + getString(R.string.price_unit) + productShare.reserveAheadPrice.toString().removeZero()
        findViewById<FontTextView>(R.id.ding).visibility = if (productShare.reservePrice == null || productShare.reservePrice == 0.0) View.GONE else View.VISIBLE
        findViewById<FontTextView>(R.id.ding).text = getString(R.string.deposit) + getString(R.string.price_unit) + productShare.reservePrice.toString().removeZero()
        // totalPrice is compared only with 0.0, with no null check, so the full-amount line is
        // hidden only when the value is exactly zero.
        findViewById<FontTextView>(R.id.wei).visibility = if (productShare.totalPrice == 0.0) View.GONE else View.VISIBLE
        findViewById<FontTextView>(R.id.wei).text = getString(R.string.full_amount) + getString(R.string.price_unit) + productShare.totalPrice.toString().removeZero()

        findViewById<FontTextView>(R.id.product_share_name).text = productShare.name
        findViewById<TextView>(R.id.product_share_sku).text = productShare.skuProperties
        GlideArms.with(activity)
                .load(productShare.pic)
                .apply(RequestOptions().override(dp2px(200)).transform(CenterCrop(), RoundedCorners(dp2px(8))))
                .into(findViewById<ImageView>(R.id.product_share_pic))

        // showPayAll picks the deal stamp; otherwise the reservation stamp is shown.
        GlideArms.with(activity)
                .load(if (productShare.showPayAll) R.mipmap.ic_stamp_deal else R.mipmap.ic_stamp_reservation)
                .centerCrop()
                .into(findViewById<ImageView>(R.id.product_share_pay_type))

        GlideArms.with(activity)
                .load(userInfo?.avatar)
                .circleCrop()
                .into(findViewById<ImageView>(R.id.product_share_avatar))
        // Shrinks the card to 70% around a pivot at its horizontal centre and 10% down from its
        // top. fillAfter keeps it shrunk after the 300 ms run. This transform is applied when the
        // parent draws the view, so v.draw in the capture code still renders the card at full
        // layout size.
        val scaleAnim = ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.1f)
        scaleAnim.duration = 300
        scaleAnim.fillAfter = true
        findViewById<ConstraintLayout>(R.id.product_share_capture_layout).startAnimation(scaleAnim)

        AnimUtils.showOrGone(findViewById<LinearLayout>(R.id.product_share_bottom_layout), true)

        findViewById<TextView>(R.id.share_cancel).setOnClickListener { finish() }
        // Moments sharing passes an in-memory bitmap, so it writes no file and needs no
        // permission.
        findViewById<LinearLayout>(R.id.share_friend).setOnClickListener {// 微信朋友圈分享
            val capView = findViewById<ConstraintLayout>(R.id.product_share_capture_layout)
            WeiXinHelper.sharePicture(activity, SendMessageToWX.Req.WXSceneTimeline, viewToBitmap(capView))
        }
        findViewById<LinearLayout>(R.id.share_wechat).setOnClickListener {// 微信好友分享
            // Reads the user from the cache again at click time instead of using the field. A
            // missing invite code becomes an empty string in the mini-program path.
            val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
            WeiXinHelper.shareToMiniWX(activity, "/pages/protoPages/targetDetail?pId=${productShare.id}&incode=${userInfo?.inviteCode ?: ""}",
                    getString(R.string.collect_count, userInfo?.nickName, mUserNum?.ownProNum
                            ?: "X"),
                    "https://www.shop.example/skip.html?goodsId=${productShare.id}&type=4",
                    productShare.pic, "Picture")
        }
        findViewById<LinearLayout>(R.id.share_qq).setOnClickListener { // QQ
            // With permission granted, the card is written to the private directory (save2Local =
            // false) and the resulting path is handed to QQ.
            if (EasyPermissions.hasPermissions(activity, *mPerms)) {
                val capView = findViewById<ConstraintLayout>(R.id.product_share_capture_layout)
                val filePath = saveImage(capView, false)
                if (filePath.isNullOrEmpty()) R.string.save_picture_failed.showToast() else
                    QQHelper.shareImageToQQ(activity, filePath, 2)
            } else {
                // Tells onPermissionsGranted to finish a QQ share rather than a download after the
                // user grants the permission.
                shareToQQ = true
                // Both buttons use request code 1, so only shareToQQ tells the callbacks which
                // action to resume.
                EasyPermissions.requestPermissions(this, "需要文件读写权限", 1, *mPerms)
            }
        }
        findViewById<LinearLayout>(R.id.share_weibo).setOnClickListener { // 微博
            val capView = findViewById<ConstraintLayout>(R.id.product_share_capture_layout)
            WeiBoHelper.sharePicture(activity, viewToBitmap(capView))
        }
        // Download writes the card into the system gallery, then asks the media scanner to index
        // the returned path.
        findViewById<LinearLayout>(R.id.share_download).setOnClickListener { // 下载
            if (EasyPermissions.hasPermissions(activity, *mPerms)) {
                val capView = findViewById<ConstraintLayout>(R.id.product_share_capture_layout)
                val filePath = saveImage(capView, true)
                if (filePath.isNullOrEmpty()) R.string.save_picture_failed.showToast() else {
                    R.string.save_picture_success.showToast()
                    MediaScannerConnection.scanFile(activity, arrayOf(filePath), null, null)
                }
            } else {
                shareToQQ = false
                EasyPermissions.requestPermissions(this, "需要文件读写权限", 1, *mPerms)
            }
        }

        request()
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current laid-out size. Bitmap.createBitmap
     * throws on a zero width or height, so this works only after layout, which holds by the time a
     * share button can be clicked.
     */
    private fun viewToBitmap(v: View): Bitmap {
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    /**
     * true means the pending permission request came from the QQ button; false means it came from
     * the download button.
     */
    private var shareToQQ = false

    /**
     * @param save2Local
     * false：保存到私有目录
     * true：保存到系统相册
     */
    private fun saveImage(v: View, save2Local: Boolean): String? {
        // Gallery branch: inserts a MediaStore image entry and writes the PNG through the content
        // resolver. If createImageUri returns null, uri!! throws inside the try, and the method
        // returns null.
        if (save2Local) {
            val uri = MediaStoreUtils.createImageUri(activity, null, null)
            try {
                val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                v.draw(canvas)
                val outputStream = contentResolver.openOutputStream(uri!!)
                val bos = BufferedOutputStream(outputStream)
                // use closes the buffered stream, which also closes the resolver's stream. PNG is
                // lossless, so the quality value 100 has no effect.
                bos.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    bos.flush()
                }
                // Converts the content URI back to a file path so the caller can pass it to the
                // media scanner.
                return PictureFileUtils.getPath(this, uri)
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(getString(R.string.save_picture_failed) + "：" + e)
                return null
            }
        } else {
            // Private branch: builds a file path with PictureFileUtils and writes the PNG directly
            // through a FileOutputStream.
            val savePath = PictureFileUtils.createFilePath(activity, null, null)
            val imageFile = PrivacyFile(savePath)
            try {
                val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                v.draw(canvas)
                val fos = FileOutputStream(imageFile)
                fos.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                }
                // Returns the absolute path that QQHelper.shareImageToQQ receives. Any exception
                // from drawing or writing yields null, which callers show as a save-failed toast.
                return imageFile.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                Timber.e(getString(R.string.save_picture_failed) + "：" + e)
                return null
            }
        }
    }

    /**
     * Checks all of mPerms again before acting. !shareToQQ sends a download to the gallery and a
     * QQ share to the private directory, matching what the two click handlers do when the
     * permission is already held.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (EasyPermissions.hasPermissions(activity, *mPerms)) {
            val capView = findViewById<ConstraintLayout>(R.id.product_share_capture_layout)
            val filePath = saveImage(capView, !shareToQQ)
            if (filePath.isNullOrEmpty())
                R.string.save_picture_failed.showToast()
            else if (shareToQQ)
                QQHelper.shareImageToQQ(activity, filePath, 2)
            else {
                R.string.save_picture_success.showToast()
                MediaScannerConnection.scanFile(activity, arrayOf(filePath), null, null)
            }
        } else R.string.permissions_not_granted.showToast()
    }

    /**
     * Shows a prompt whose confirm action opens the system app-details settings, so the user can
     * grant storage access by hand. The package is named in Uri.fromParts as a fixed string, not
     * read from the context.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        MessageDialog.Builder(activity)
                .setTitle(R.string.permission_prompt)
                .setMessage(R.string.permission_prompt_red_write)
                .setListener {
                    startActivity(Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", "com.dralania.mokeng", null)
                    })
                }
                .show()
    }
}
