/*
 * Runs the app's home screen. On start it either shows a stored full-screen ad splash or goes
 * straight to a ViewPager2 of tab fragments, which a bottom navigation view drives. The
 * huaweiSwitch preference decides whether the trading and community tabs exist, and that shifts
 * every page index used by the navigation handler. Background calls through CommonService download
 * the next ad image, resolve a routing jump, check the version (which may open an update dialog or
 * start a Wi-Fi-only APK download) and look for a pending order on every resume. EventBus
 * subscribers react to login, logout, IM token and tab-switch requests posted elsewhere.
 */
package com.dralania.mokeng.module.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebStorage

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.jzvd.Jzvd

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.gifdecoder.GifDecoder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.decodeSampledBitmapFromFile
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.VersionInfo
import com.dralania.mokeng.app.data.entity.newversion.JumpIndex
import com.dralania.mokeng.app.data.entity.newversion.TicketFreeJump
import com.dralania.mokeng.app.event.DynamicRefreshEvent
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.event.LogoutEvent
import com.dralania.mokeng.app.event.StoreRefreshEvent
import com.dralania.mokeng.app.event.TradingRefreshEvent
import com.dralania.mokeng.app.socket.WebSocketService
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.video.ProxyCache
import com.dralania.mokeng.module.interaction.InteractionHomeFragment
import com.dralania.mokeng.module.main.MainFragment
import com.dralania.mokeng.module.mine.MineHomeFragment
import com.dralania.mokeng.module.shoppingcar.ShoppingCarFragment
import com.dralania.mokeng.module.trading.TradingHomeFragment
import com.dralania.mokeng.widget.ExchangeDialog
import com.dralania.mokeng.widget.UpdateDialog
import com.dralania.mokeng.widget.dialog.ApkInstallDialog
import com.permissionx.guolindev.PermissionX
import com.yl.lib.privacy_replace.PrivacyFile
import com.yl.lib.privacy_replace.PrivacyFileInputStream
import com.yl.lib.sentry.hook.PrivacySentry
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.android.synthetic.main.main_activity.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Registered with ARouter under this path, so other screens reach it by route rather than by
 * class. ARouter also fills the Autowired fields below from the launching intent's extras.
 */
@Route(path = "/PAGE/base/home")
class MainActivity : MySupportActivity<IPresenter>() {

    /**
     * 是否返回顶部
     */
    private var backTop = false
    /**
     * Id of the previously selected navigation item. It starts at 0, which no menu id uses, so the
     * first selection can be told apart from a re-tap.
     */
    private var lastItemId = 0
    /**
     * Time in milliseconds of the last back press that showed the exit toast, used for the
     * double-press check in onKeyDown.
     */
    private var time = 0L

    // 华为审核开关，为 1 时隐藏交易和社区页
    private val huaweiSwitch by lazy {
        // Read once on first access and then kept, so a later change to the preference does not
        // affect this activity instance. The tab list, menu and page indices all assume the same
        // value.
        DataHelper.getIntergerSF(activity, "SP_Examine_Switch")
    }

    /**
     * Filled by ARouter.inject from intent extras. jumpType selects the branch in actionJump and
     * is reset to null after it is handled.
     */
    @Autowired(name = "KEY_JUMP")
    @JvmField var jumpType: String? = null
    @Autowired(name = "KEY_TYPE")
    @JvmField var jumpParam: String? = null

    /**
     * An "outChat" jumpType only clears the field. Any other intent selects the store tab, closes
     * a lingering SplashActivity and, when the extras carry KEY_TYPE, reloads the Autowired fields
     * from the new intent and runs the jump.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (!jumpType.isNullOrEmpty() && jumpType == "outChat") {
            jumpType = null
        } else {
            mainNavigation.setSelectedItemId(R.id.menu_store)
            AppManager.getAppManager().findActivity(SplashActivity::class.java)?.finish()
            val bundle = intent.extras
            if (bundle != null) {
                val notificationFlag = bundle.getString("KEY_TYPE")
                if (notificationFlag != null) {
                    // Must come before inject, because ARouter reads the extras from the
                    // activity's current intent, and without it the old intent's values would be
                    // injected again.
                    setIntent(intent)
                    ARouter.getInstance().inject(this)
                    if (jumpType != null) {
                        actionJump()
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.main_activity
    }

    /**
     * Chooses between the ad splash and the direct UI, loads the logged-in user, connects IM when
     * a token exists, checks the version and performs any pending jump. For a known user it also
     * asks once for notification permission.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // A value of 1 skips the ad splash entirely and builds the tabs at once.
        when(huaweiSwitch){
            1 -> {
                initMainUi()
            }
            else -> {
                initAd()
            }
        }
        // The in-memory cache is tried first. The persisted device copy is the fallback, for
        // example after the process has been restarted.
        var userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        if (userInfo == null) {
            userInfo = DataHelper.getDeviceData(application, "SP_UserInfo") as UserInfo?
        }
        userInfo?.ryToken?.let { initCloud(it) }
        checkVersion()
        actionJump()
        if (userInfo != null) {
            // The flag is set to 1 in the callback whatever the user answered, so once a request
            // has completed the prompt is not shown again.
            DataHelper.getIntergerSF(this@MainActivity,"SP_Permission_Notification").also {
                if (it != 1) {
                    PermissionX.init(this@MainActivity)
                        .permissions(Manifest.permission.POST_NOTIFICATIONS)
                        .request { _, _, _ ->
                            DataHelper.setIntergerSF(this@MainActivity,"SP_Permission_Notification",1)
                        }
                }
            }
        }
    }

    override fun updateChatPopupWindow(start: Boolean) {
    }

    /**
     * Every resume schedules a new order lookup. The video proxy is created only while it is still
     * absent.
     */
    override fun onResume() {
        super.onResume()
        activityWinner()
        if (ProxyCache.getInstance().proxy == null) {
            ProxyCache.init(activity)
        }
    }


    /**
     * Builds the tabs and navigation. It can be reached from the countdown, the skip button, an ad
     * tap, a failed decode or a Glide failure, sometimes more than once for one launch.
     */
    fun initMainUi() {
        // fl_mask doubles as the run-once flag: the first call hides it, and every later call
        // returns here, so a countdown finishing after a skip does nothing.
        if (fl_mask.visibility == View.GONE) return
        fl_mask.visibility = View.GONE
        // Fetches the next ad now so that a later launch can show it from disk.
        getNewAdRes()

        mainViewpager.run {
            mFragmentList.run {
                // With huaweiSwitch 1 the list is Main, ShoppingCar, Mine at indices 0 to 2.
                // Otherwise it is Trading, Interaction, Main, ShoppingCar, Mine at 0 to 4, and the
                // setCurrentItem calls below mirror both layouts.
                if (huaweiSwitch != 1) {
                    add(TradingHomeFragment.newInstance())
                }
                if (huaweiSwitch != 1) {
                    add(InteractionHomeFragment.newInstance())
                }
                add(MainFragment.newInstance())
                add(ShoppingCarFragment.newInstance())
                add(MineHomeFragment.newInstance())
            }
            // Swiping is off, so pages change only through the navigation view. The offscreen
            // limit equals the list size, which keeps every tab fragment alive.
            isUserInputEnabled = false
            offscreenPageLimit = mFragmentList.size
            // The adapter hands out the prebuilt instances from mFragmentList instead of creating
            // new fragments per position.
            adapter = object : FragmentStateAdapter(this@MainActivity) {
                override fun getItemCount(): Int = mFragmentList.size

                override fun createFragment(position: Int): Fragment = mFragmentList[position]
            }
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Selection highlighting happens here rather than in the item listener. It
                    // relies on the menu items, after any removal, being in the same order as
                    // mFragmentList.
                    mainNavigation.menu.getItem(position).isChecked = true
                }
            })
        }
        mainNavigation.run {
            itemIconTintList = null
            // The handler returns false, so the view does not mark the tapped item itself. An item
            // looks selected only after its page is shown and onPageSelected checks it.
            setOnNavigationItemSelectedListener { item: MenuItem ->
                when (item.itemId) {
                    R.id.menu_trading -> {
                        mainViewpager.setCurrentItem(0, false)
                        // Posts a refresh on a re-tap of trading, and also on the very first
                        // selection while lastItemId is still 0.
                        if (lastItemId == item.itemId || lastItemId == 0) {
                            EventBus.getDefault().post(TradingRefreshEvent(), "TAG_Refresh_Trading")
                        }
                    }
                    R.id.menu_community -> {
                        mainViewpager.setCurrentItem(1, false)
                        if (lastItemId == item.itemId) {
                            EventBus.getDefault().post(DynamicRefreshEvent(), "TAG_Refresh_Dynamic")
                        }
                    }
                    R.id.menu_store -> {
                        // The store page is index 0 when trading and community are removed,
                        // otherwise index 2.
                        mainViewpager.setCurrentItem(if (huaweiSwitch == 1) 0 else 2, false)
                        if (lastItemId == item.itemId) {
                            EventBus.getDefault().post(StoreRefreshEvent(), "TAG_Refresh_Store")
                        }
                        // TAG_Click_Store goes out on every store tap, while TAG_Refresh_Store
                        // goes out only on a re-tap.
                        EventBus.getDefault().post(StoreRefreshEvent(), "TAG_Click_Store")
                    }
                    R.id.menu_shopping_car -> {
                        // With no cached user, a login-source event with extra 5 is recorded and
                        // login opens. The page stays put, but lastItemId below still becomes the
                        // shopping car id.
                        if (cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) == null) {
                            repositoryManager.obtainRetrofitService(CommonService::class.java).run {
                                val eventMap = mapOf("event" to "login_source_event", "extra" to 5)
                                actionRecord(eventMap).subscribeOn(Schedulers.io()).subscribe()
                            }
                            LoginNavigationCallbackImpl.login()
                        } else {
                            mainViewpager.setCurrentItem(if (huaweiSwitch == 1) 1 else 3, false)
                        }
                    }
                    R.id.menu_mine -> mainViewpager.setCurrentItem(if (huaweiSwitch == 1) 2 else 4, false)
                }
                // Any tab tap pauses Jzvd video playback.
                Jzvd.goOnPlayOnPause()

                // When leaving the store tab, backTop remembers whether it showed the back-to-top
                // label, and the tab is reset to the plain store look. When coming back, that
                // label and icon are restored.
                if (lastItemId == R.id.menu_store && item.itemId != R.id.menu_store) {
                    val menuItem = menu.findItem(R.id.menu_store)
                    backTop = menuItem.title == getString(R.string.back_top)
                    menuItem.title = getString(R.string.store)
                    menuItem.icon = getDrawable(R.drawable.ic_tab_store)
                } else if (lastItemId != R.id.menu_store && item.itemId == R.id.menu_store && backTop) {
                    val menuItem = menu.findItem(R.id.menu_store)
                    menuItem.title = getString(R.string.back_top)
                    menuItem.icon = getDrawable(R.mipmap.tab_ic_top)
                }
                // Updated only after the comparisons above, which need the previous id.
                lastItemId = item.itemId
                false
            }

            // The items are removed before the initial selection so that the menu order matches
            // the shortened fragment list.
            if (huaweiSwitch == 1) {
                menu.removeItem(R.id.menu_trading)
                menu.removeItem(R.id.menu_community)
            }

            // This triggers the listener. Because lastItemId is still 0, the store page is shown
            // and only TAG_Click_Store is posted, not the store refresh.
            setSelectedItemId(R.id.menu_store)
        }
    }

    /**
     * Toggles the store tab between its normal look and a back-to-top look, but only while that
     * tab is checked. show=false switches to back-to-top.
     */
    @Subscriber(tag = "magicIndicator")
    fun animIndicator(show: Boolean) {
        mainNavigation.menu.findItem(R.id.menu_store)?.run {
            if (isChecked) {
                if (show) {
                    title = getString(R.string.store)
                    icon = getDrawable(R.drawable.ic_tab_store)
                } else {
                    title = "回到顶层"
                    icon = getDrawable(R.mipmap.tab_ic_top)
                }
            }
        }
    }
    /**
     * Only onFinish does work. The timer is never cancelled, so after a skip it still fires later
     * and relies on the guard in initMainUi.
     */
    fun startCountDown(duration: Long) {
        object : CountDownTimer(duration, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                initMainUi()
            }
        }.start()
    }

    /**
     * 通过反射获取实例变量，意味着可以获取任何类型的属性变量。
     * @param obj 需要解析的对象
     * @param fieldName 属性变量的名称
     * @return 返回属性变量名称对应的值
     */
    @Throws(Exception::class)
    fun getValue(obj: Any?, fieldName: String?): Any? {
        // Walks from obj's class up the superclass chain until Object and returns the first
        // declared field named fieldName, including private ones. It returns null for a null
        // object, an empty name or when no class declares the field.
        if (obj == null) {
            return null
        }
        if (TextUtils.isEmpty(fieldName)) {
            return null
        }
        var returnObj: Any? = null
        var localClass: Class<*>? = obj.javaClass
        // 逐级向父类查找该实例变量
        while (localClass != Any::class.java) {
            try {
                // getDeclaredField sees only fields declared on exactly this class, so a miss
                // throws, is ignored, and the search moves on to the superclass.
                val field = localClass!!.getDeclaredField(fieldName!!)
                // 取消Java语言访问检查, 如果不设置为true,类的私有属性将无法访问,所以需要取消访问检查
                field.isAccessible = true
                // 此处不使用getType()和getGenericType()，而直接使用get(),是因为get()方法已经将八大基本类型封装成对应的包装类型了
                returnObj = field[obj]
                return returnObj
            } catch (ignore: Exception) {
            }
            localClass = localClass!!.superclass
        }
        return returnObj
    }

    /**
     * Shows the stored ad when it has not expired and its file exists. Every other path goes
     * straight to initMainUi.
     */
    private fun initAd() {
        val bannerInfo = DataHelper.getDeviceData(activity, "SP_Ad_Info") as BannerInfo?
        if (bannerInfo == null) {
            initMainUi()
            return
        }

        val adFile = PrivacyFile(bannerInfo.filePath)

        // overTimeStamp is in seconds and currentTimeMillis in milliseconds. For example,
        // overTimeStamp 100 is compared as 100000 ms. getNewAdRes saves the path before
        // downloading, so a missing file is normal here.
        if (bannerInfo.overTimeStamp * 1000 < System.currentTimeMillis() || !adFile.exists()) {
            initMainUi()
        } else {
            // Fullscreen stays on only while the ad is visible. Every exit path below clears it
            // before calling initMainUi.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            //present ad
            tv_counter.setOnClickListener{
                // tv_counter works as the skip control.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                initMainUi()
            }

            // A tap on the ad opens its route only when content is non-empty, and then continues
            // to the main UI either way.
            fl_mask.setOnClickListener {
                if (!TextUtils.isEmpty(bannerInfo.content)) {
                    PageUtils.jumpRouter(this, bannerInfo.type, bannerInfo.content)
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                initMainUi()
            }

            // A non-GIF is decoded with a 800 by 1400 request and shown for a fixed 3 seconds. A
            // null bitmap falls through to the main UI.
            if (!isGifFile(adFile)) {
                val bitmap = decodeSampledBitmapFromFile(adFile, 800, 1400)

                if (bitmap != null) {
                    iv_logo.setImageBitmap(bitmap)
                    startCountDown(3000L)
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    initMainUi()
                }
            } else {
                // A GIF is loaded through Glide at 480 by 800 with immediate priority, and the
                // listener decides how long the splash stays.
                GlideArms.with(activity)
                    .asGif()
                    .apply(RequestOptions().override(480, 800).priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                    .load(adFile)
                    .addListener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            initMainUi()
                            // Returning false leaves Glide's own failure handling in place.
                            return false
                        }

                        override fun onResourceReady(gifDrawable: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // The GIF plays once, and the countdown is the sum of its frame
                            // delays, read from the decoder reached by reflection through
                            // constantState, frameLoader and gifDecoder. For example, 30 frames of
                            // 100 ms give 3000 ms. A throw falls back to 3000 ms. If the decoder
                            // is simply not found, duration stays 0 and the splash ends almost at
                            // once.
                            var duration = 0L
                            try {
                                gifDrawable.let {
                                    it.setLoopCount(1)
                                    val constantState = it.constantState
                                    val gifFrameLoader = getValue(constantState, "frameLoader")
                                    val gifDecoder = getValue(gifFrameLoader, "gifDecoder")
                                    gifDecoder?.let { d ->
                                        if (d is GifDecoder) {
                                            for (i in 0 until it.frameCount) {
                                                duration += d.getDelay(i)
                                            }
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                duration = 3000L
                            }
                            startCountDown(duration)
                            return false
                        }
                    }).into(iv_logo)
            }
        }
    }

    /**
     * Fetches the current ad, stores its metadata with the planned local path, and downloads the
     * image only when that file is not already present. The chain is bound to this activity's
     * lifecycle.
     */
    private fun getNewAdRes() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .bannerAd()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result as BannerInfo
            }
            .filter {
                // The name is ad_<id>_<overTimeStamp>.<text after the last dot of imgUrl>. For
                // example, id 7, stamp 100 and an imgUrl ending in b.gif give ad_7_100.gif.
                val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                dir?.let { file ->
                    val newFile = PrivacyFile(file, "ad_${it.id}_${it.overTimeStamp}.${it.imgUrl.split(".").lastOrNull() ?: "png"}")
                    it.filePath = newFile.absolutePath
                    DataHelper.saveDeviceData(activity, "SP_Ad_Info", it)

                    // An existing file means this ad is already on disk, so the download is
                    // dropped. Otherwise every file in the Downloads directory is deleted first,
                    // and that directory also holds mokeng.apk.
                    if (newFile.exists()) {
                        return@filter false
                    } else {
                        file.listFiles()?.forEach { it.delete() }
                    }
                }
                // When external storage is unavailable, the filter still passes. The download then
                // runs, and writeFile finds no directory and writes nothing.
                true
            }
            .flatMap { bean ->
                return@flatMap repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .download(bean.imgUrl)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map { it.byteStream() }
                    .observeOn(Schedulers.computation())
                    .doOnNext {
                        // Writes on the computation scheduler, under the same name the filter
                        // computed and saved.
                        writeFile(it, "ad_${bean.id}_${bean.overTimeStamp}.${bean.imgUrl.split(".").lastOrNull() ?: "png"}")
                    }
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe()
    }

    /**
     * 根据文件头 "GIF8" 与末字节 ';' 判断是否为 GIF 图片
     */
    private fun isGifFile(file: File): Boolean {
        // Checks the first four bytes for "GIF8" and the final byte for ';'. For a 1000-byte file
        // where available() reports the remaining 996 bytes after four reads, skip(995) lands on
        // the last byte. Any exception yields false.
        try {
            val inputStream: InputStream = PrivacyFileInputStream(file)
            val header = IntArray(5)
            header[0] = inputStream.read()
            header[1] = inputStream.read()
            header[2] = inputStream.read()
            header[3] = inputStream.read()
            inputStream.skip((inputStream.available() - 1).toLong())
            header[4] = inputStream.read()
            inputStream.close()
            return header[0] == 'G'.code && header[1] == 'I'.code && header[2] == 'F'.code && header[3] == '8'.code && header[4] == ';'.code
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Without a jumpType, the server decides through indexJump and the app routes only when isJump
     * is 1. Type "1" fetches a ticket-free jump, optionally behind a congratulation dialog whose
     * listener performs the jump. Type "2" opens ExchangeDialog. Other values do nothing.
     */
    private fun actionJump() {
        if (jumpType.isNullOrEmpty()) {
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                .indexJump()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result as JumpIndex }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe {
                    if (it.isJump == 1) {
                        PageUtils.actionJump(activity, it.type, it.targetId)
                    }
                }
        } else {
            when (jumpType) {
                "1" -> {
                    repositoryManager.obtainRetrofitService(CommonService::class.java)
                        .ticketFreeJump()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result as TicketFreeJump }
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ErrorHandleSubscriber<TicketFreeJump>(errorHandler) {
                            override fun onNext(t: TicketFreeJump) {
                                if (t.isAlert == 1) {
                                    MessageDialog.Builder(activity)
                                        .setTitle(R.string.congratulations)
                                        .setMessage(t.alertText)
                                        .setListener { _ -> PageUtils.actionJump(activity, t.action, t.param) }
                                        .show()
                                } else {
                                    PageUtils.actionJump(activity, t.action, t.param)
                                }
                            }
                        })
                }
                "2" -> {
                    ExchangeDialog.newInstance().show(supportFragmentManager, ExchangeDialog::class.simpleName)
                }
            }
            // Cleared after handling, so a later call without new extras falls back to the
            // server-decided jump.
            jumpType = null
        }
    }

    /**
     * Compares the server's newest version with the fixed string "6.12.2". On a match only
     * activity() runs. Otherwise an update flag opens UpdateDialog, forced or optional, and with
     * no update flag activity() runs plus an optional silent download.
     */
    private fun checkVersion() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .checkVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as VersionInfo }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<VersionInfo>(errorHandler) {
                override fun onNext(t: VersionInfo) {
                    if ("6.12.2" == t.nowNewVersion ) {
                        activity()
                    }else if (t.isForceUpdate || t.isUpdate) {
                        UpdateDialog.Builder(activity)
                                .setVersionName(t.nowNewVersion)
                                .setForceUpdate(t.isForceUpdate)
                                .setUpdateLog(t.updateDescription)
                                .setDownloadUrl(t.apkUrl)
                                .setDownloadByUrl(t.isDownloadByUrl)
                                .show()
                    } else {
                        activity()
                        if (t.isSilentDownload) {
                            silenceApk(t.nowNewVersion)
                        }
                    }
                }

                // A failed check is only printed, so no dialog appears and activity() is not
                // triggered.
                override fun onError(t: Throwable) {
                    t.printStackTrace()
                }
            })
    }

    /**
     * Reuses a downloaded mokeng.apk only when its archive can be parsed and its versionName
     * equals the expected version. Then an install dialog is offered. A missing, unreadable or
     * different archive leads to a new download.
     */
    private fun silenceApk(newVersion: String) {
        getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.let {
            if (!it.exists()) {
                it.mkdirs()
            }
            val file = PrivacyFile(it, "mokeng.apk")

            if (file.exists()) {
                //获取安装包信息
                packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_ACTIVITIES)?.let{
                    if (it.versionName == newVersion) {
                        ApkInstallDialog(activity, file).show()
                    } else {
                        downloadWithWifi("mokeng.apk")
                    }
                } ?: downloadWithWifi("mokeng.apk")
            } else {
                downloadWithWifi("mokeng.apk")
            }
        }
    }

    /**
     * Does nothing unless Wi-Fi is connected. Otherwise it downloads the APK and writes it under
     * fileName through writeFile, which first deletes any older file.
     */
    private fun downloadWithWifi(fileName: String) {
        if (NetworkUtils.isWifiConnected()) {
            repositoryManager.obtainRetrofitService(CommonService::class.java).run {
                download("https://cdn.example/files/app-release.apk")
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map { it.byteStream() }
                    .observeOn(Schedulers.computation())
                    .doOnNext { writeFile(it, fileName) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
            }
        }
    }

    /**
     * Back goes first to Jzvd, for example to leave fullscreen video. Otherwise two presses within
     * 1000 ms send the user to the home screen instead of finishing this activity: a second press
     * 800 ms later goes home, one 1500 ms later only shows the toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Jzvd.backPress()) {
                return true
            }
            if (System.currentTimeMillis() - time > 1000) {
                showToast(R.string.press_again_to_return_to_launcher)
                time = System.currentTimeMillis()
            } else {
                val startMain = Intent(Intent.ACTION_MAIN)
                startMain.addCategory(Intent.CATEGORY_HOME)
                startActivity(startMain)
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun writeFile(inputStream: InputStream, fileName: String) {
        // Called from the computation scheduler by both download chains. The target is always
        // inside the app-specific Downloads directory, and a null directory skips the write.
        val dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        dir?.let {
            if (!it.exists()) {
                it.mkdirs()
            }
            val file = PrivacyFile(it, fileName)
            if (file.exists()) {
                // The old file is deleted and the stream is copied in 1024-byte chunks. An
                // IOException is printed and the partial file is deleted.
                file.delete()
            }
            try {
                inputStream.use { _ ->
                    FileOutputStream(file).use { fos ->
                        val buf = ByteArray(1024)
                        var len: Int
                        while (inputStream.read(buf).also { len = it } != -1) {
                            fos.write(buf, 0, len)
                        }
                        inputStream.close()
                        fos.close()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                file.delete()
            }
        }
    }

    /**
     * Filled only by initMainUi. The adapter, the offscreen limit and onPageSelected all read it,
     * so its order defines the page indices.
     */
    val mFragmentList: MutableList<Fragment> by lazy {
        mutableListOf()
    }

    /**
     * Starts true. compareAndSet lets activity() send its request at most once per instance,
     * although checkVersion can call it on several branches.
     */
    private var activityShowed = AtomicBoolean(true)

    private fun activity() {
        if (activityShowed.compareAndSet(true, false)) {
            // Waits 3 seconds before asking for the activity list. The result is received but not
            // used.
            Observable.timer(3, TimeUnit.SECONDS)
                .flatMap { repositoryManager.obtainRetrofitService(CommonService::class.java).activityList() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result as List<*> }
                .subscribe(object : ErrorHandleSubscriber<List<*>>(errorHandler) {
                    override fun onNext(activityList: List<*>) {
                    }
                })
        }
    }

    /**
     * Runs on every resume: after 1 second it asks for an order, and for each result it opens the
     * tbOrder dialog route through LoginNavigationCallbackImpl. Errors are swallowed without any
     * message.
     */
    private fun activityWinner() {
        Observable.timer(1, TimeUnit.SECONDS)
            .flatMap { repositoryManager.obtainRetrofitService(CommonService::class.java).tbOrder() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as OrderDetail }
            .subscribe(object : ErrorHandleSubscriber<OrderDetail>(errorHandler) {
                override fun onNext(orderDetail: OrderDetail) {
                    ARouter.getInstance()
                            .build("/PAGE/global/dialog/tbOrder")
                            .withObject("KEY_OBJECT", orderDetail)
                            .navigation(activity, LoginNavigationCallbackImpl())
                }

                override fun onError(t: Throwable) {

                }
            })
    }

    /**
     * In order: logs out of IM, removes the persisted and cached user, broadcasts
     * LoginEvent(false), clears web cookies and storage, stops the socket service and opens login.
     */
    @Subscriber(tag = "TAG_Logout")
    fun logoutEvent(event: LogoutEvent?) {
        RongIM.getInstance().logout()
        DataHelper.removeSF(activity, "SP_UserInfo")
        cache.remove(IntelligentCache.getKeyOfKeep("UserInfo"))
        EventBus.getDefault().post(LoginEvent(false), "TAG_Login")
        removeCache()
        if (cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) != null) {
            ARouter.getInstance().build("/PAGE/base/home").navigation()
        }
        WebSocketService.stopService(activity)
        LoginNavigationCallbackImpl.login()
    }

    /**
     * Called directly from initData and by "TAG_Rong_Cloud" events. It leaves visitor mode, starts
     * the socket service and connects IM with the token. The callbacks are empty, so the
     * connection result is not acted on.
     */
    @Subscriber(tag = "TAG_Rong_Cloud")
    fun initCloud(token: String?) {
        PrivacySentry.Privacy.closeVisitorModel()
        WebSocketService.startService(activity)
        RongIM.connect(token, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String?) {
            }

            override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {
            }

            override fun onDatabaseOpened(code: RongIMClient.DatabaseOpenStatus?) {
            }
        })
    }

    /**
     * After a successful login, the same one-time notification prompt as in initData runs. Then
     * attach.state picks the feedback: 1 and 4 show content, 2 shows content and opens the lottery
     * page, 3 opens the vitality help page with content as KEY_NAME, and any other state shows a
     * generic success toast. With no attach, nothing is shown.
     */
    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        PrivacySentry.Privacy.closeVisitorModel()
        if(event.isSuccess) {
            DataHelper.getIntergerSF(this,"SP_Permission_Notification").also {
                if (it != 1) {
                    PermissionX.init(this)
                        .permissions(Manifest.permission.POST_NOTIFICATIONS)
                        .request { _, _, _ ->
                            DataHelper.setIntergerSF(this,"SP_Permission_Notification",1)
                        }
                }
            }
            event.userInfo.run {
                attach?.run {
                    when (state) {
                        1 -> {
                            showToast(content)
                        }
                        2 -> {
                            showToast(content)
                            ARouter.getInstance().build("/PAGE/lottery/home").navigation()
                        }
                        3 -> {
                            ARouter.getInstance().build("/PAGE/vitality/help")
                                    .withString("KEY_NAME", content)
                                    .navigation()
                        }
                        4 -> {
                            showToast(content)
                        }
                        else -> {
                            showToast("登录成功")
                        }
                    }
                }

            }
        }
    }

    @Subscriber(tag = "showDynamic")
    fun jumpDynamic(event: String) {
        // Selecting the item runs the navigation handler, so the page change and refresh rules are
        // the same as a tap.
        mainNavigation.setSelectedItemId(R.id.menu_community)
    }

    @Subscriber(tag = "showStore")
    fun jumpStore(event: String) {
        // Same as a tap on the store tab, including the TAG_Click_Store post.
        mainNavigation.setSelectedItemId(R.id.menu_store)
    }

    /**
     * Clears WebView session and persistent cookies, flushes them and deletes all web storage. Any
     * exception is printed so that logout continues.
     */
    private fun removeCache() {
        try {
            CookieSyncManager.createInstance(activity)
            val cookieManager = CookieManager.getInstance()
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookies(null)
            cookieManager.flush()
            WebStorage.getInstance().deleteAllData()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
