/*
 * Abstract base activity that, before the base class's own onCreate, injects route arguments and
 * locks the screen to portrait, then sets up the immersion bar and fetches the clipboard service.
 * setupActivityComponent fills the cache, error handler and repository fields, which later steps
 * read. Each resume checks the clipboard for shared invite text and, once the share service
 * resolves it, opens the matching auction or product page. Start and stop attach and detach the
 * floating view. Pause releases all videos, back presses go to the video player first, and destroy
 * drops the component references.
 */
package com.dralania.mokeng.app.base;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.integration.cache.Cache;
import com.jess.arms.integration.cache.IntelligentCache;
import com.jess.arms.mvp.IPresenter;
import com.jess.arms.utils.ArmsUtils;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.WeiBoHelper;
import com.dralania.mokeng.app.constant.ActionType;
import com.dralania.mokeng.app.constant.BannerType;
import com.dralania.mokeng.app.constant.ProductType;
import com.dralania.mokeng.app.data.api.service.CommonService;
import com.dralania.mokeng.app.data.entity.CommonResponse;
import com.dralania.mokeng.app.data.entity.ShareResultInfo;
import com.dralania.mokeng.app.data.entity.UserInfo;
import com.dralania.mokeng.app.utils.PageUtils;
import com.dralania.mokeng.app.utils.ShareListener;
import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall;
import com.dralania.mokeng.widget.floatingview.FloatingView;
import com.tencent.tauth.Tencent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * <pre>
 *     desc   : app 工程基类，其中的抽象方法可以应用到项目中的任何地方
 * </pre>
 */

public abstract class MySupportActivity<P extends IPresenter> extends BaseActivity<P> {
    /**
     * Set to this in onCreate; the share subscriber uses it as the context for page jumps and for
     * the app component lookup.
     */
    public AppCompatActivity activity;
    /**
     * Filled by setupActivityComponent and nulled in onDestroy; the share subscription hands its
     * errors to this handler.
     */
    public RxErrorHandler errorHandler;
    /**
     * Filled by setupActivityComponent and nulled in onDestroy; gangUpInvite does nothing while
     * this is null.
     */
    public IRepositoryManager repositoryManager;
    /**
     * Extras cache from the app component, set in setupActivityComponent and cleared in onDestroy.
     */
    public Cache<String, Object> cache;

    /**
     * System clipboard service fetched in onCreate; gangUpInvite and clearClipboard both check it
     * for null before use.
     */
    private ClipboardManager mClipboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before any other step, so every later call in onCreate sees a non-null
        // activity.
        activity = this;
        // Route injection and the orientation lock both run before super.onCreate, ahead of the
        // base class's own creation work.
        ARouter.getInstance().inject(this);
        initOrientation();
        super.onCreate(savedInstanceState);
        // Runs only after super.onCreate has returned.
        initImmersionBar();
        mClipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        cache = appComponent.extras();
        errorHandler = appComponent.rxErrorHandler();
        repositoryManager = appComponent.repositoryManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching on start and detaching on stop keep the shared floating view paired with
        // whichever activity is visible.
        updateChatPopupWindow(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        updateChatPopupWindow(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so invite text copied while the app was in the background is
        // picked up when the user returns.
        gangUpInvite();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any video player when the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // The references are cleared before super.onDestroy; because gangUpInvite checks
        // repositoryManager for null, a later call finds nothing to do.
        this.cache = null;
        this.repositoryManager = null;
        this.errorHandler = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back press first; the activity handles it only when backPress
        // returns false.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so that EasyPermissions can dispatch its callbacks to this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the WeiBoHelper API whenever one exists, whatever the request
        // code, and ShareListener's singleton receives the outcome.
        if (WeiBoHelper.getWbApi() != null)
            WeiBoHelper.getWbApi().doResultIntent(data, ShareListener.getInstance());
        // QQ share result
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareListener.getInstance());
        }
    }

    /**
     * Called before super.onCreate; subclasses may override it to request a different orientation.
     */
    protected void initOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Dark status bar text and dark navigation icons over the common window background colour,
     * with the status bar sized through the view R.id.mviewStatusbarBackground.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).fitsLayoutOverlapEnable(true).statusBarView(R.id.mviewStatusbarBackground).navigationBarDarkIcon(true).navigationBarColor(R.color.common_window_background_color).init();
    }

    /**
     * True attaches the shared FloatingView instance to this activity; false detaches it.
     */
    protected void updateChatPopupWindow(boolean isAttach) {
        if (isAttach) {
            FloatingView.get().attach(this);
        } else {
            FloatingView.get().detach(this);
        }
    }

    /**
     * 剪切版社群邀请
     */
    protected void gangUpInvite() {
        // Only the first clip item is read, and only text containing both marker characters counts
        // as an invite. The result is dropped when it has no target id or when the current user
        // shared it.
        if (repositoryManager != null && mClipboard != null) {
            ClipData clipData = PrivacyProxyCall.Proxy.getPrimaryClip(mClipboard);
            if (clipData == null) return;
            ClipData.Item clipItem = clipData.getItemAt(0);
            if (clipItem.getText() != null) {
                String info = clipItem.getText().toString();
                if (info.contains("模") && info.contains("坑")) {
                    // The clipboard is cleared before the network call, so a later resume does not
                    // send the same text again, even if this request fails.
                    clearClipboard();
                    repositoryManager.obtainRetrofitService(CommonService.class)
                            .shareContent(info)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(CommonResponse::getResult)
                            .filter(entity -> {
                                // A result without a target id has no page to open, so it is
                                // filtered out here.
                                if (TextUtils.isEmpty(entity.getTargetId())) return false;
                                else {
                                    Cache<String, Object> extras = ArmsUtils.obtainAppComponentFromContext(activity).extras();
                                    // The logged-in user is read from the app cache under the keep
                                    // key for "UserInfo"; when no user is stored, the result
                                    // passes the filter.
                                    String userInfoStr = IntelligentCache.getKeyOfKeep("UserInfo");
                                    UserInfo user = (UserInfo) extras.get(userInfoStr);
                                    // ignore content shared by the current user
                                    return user == null || !user.getId().equals(entity.getUserId());
                                }
                            })
                            .subscribe(new ErrorHandleSubscriber<ShareResultInfo>(errorHandler) {
                                @Override
                                public void onNext(ShareResultInfo entity) {
                                    // An auction opens a route page; all other types go through the
                                    // product check, with the two draw types passing Luck and the
                                    // rest -1.
                                    if (entity.getType() == ActionType.ActionAuction) {
                                        PageUtils.jumpRouter(activity, BannerType.Auction, entity.getTargetId(), "", -1);
                                    } else
                                        PageUtils.productJumpCheck(activity, entity.getTargetId(), entity.getType() == ActionType.ActionLuck || entity.getType() == ActionType.ACTIONMKLUCK ? ProductType.Luck : -1);
                                }
                            });
                }
            }
        }
    }

    /**
     * Through the privacy proxy, the primary clip is first overwritten with itself and then given
     * null text. Any exception is caught here, so a clipboard failure does not reach gangUpInvite.
     */
    private void clearClipboard() {
        if (mClipboard != null) {
            try {
                PrivacyProxyCall.Proxy.setPrimaryClip(mClipboard, PrivacyProxyCall.Proxy.getPrimaryClip(mClipboard));
                PrivacyProxyCall.Proxy.setText(mClipboard, null);
            } catch (Exception ignored) {
            }
        }
    }
}
