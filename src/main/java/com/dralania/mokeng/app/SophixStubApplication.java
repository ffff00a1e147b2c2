/*
 * Boots the app through the Sophix hot-patch loader. attachBaseContext configures and initializes
 * SophixManager before anything else runs. onCreate then asks for a new patch at most once per
 * hour, keeping the last query time in the "config" preferences. When a patch is staged but needs
 * a relaunch, the status callback shows a non-cancelable dialog on the top activity, and its only
 * button kills the process. BaseApplication is named to the loader through the annotated stub
 * class at the bottom.
 */
package com.dralania.mokeng.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.jess.arms.base.BaseApplication;
import com.jess.arms.integration.AppManager;
import com.taobao.sophix.PatchStatus;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

/**
 * 入口Application
 */
public class SophixStubApplication extends SophixApplication {
    private final String TAG = SophixStubApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Setup runs here, before onCreate, so the patch manager is initialized before the rest of
        // the application's startup code.
        initSophix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Querying is throttled in findPatch, so a start within an hour of the last query does
        // nothing here.
        findPatch();
    }

    private void initSophix() {
        // Fallback value passed to setAppVersion when the package lookup throws.
        String appVersion = "0.0.0";
        try {
            appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        final SophixManager instance = SophixManager.getInstance();
        // Only CODE_LOAD_SUCCESS and CODE_LOAD_RELAUNCH are acted on below. Every other code is
        // ignored without logging.
        instance.setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData("YOUR_APP_ID", "YOUR_APP_SECRET",
                "YOUR_RSA_SECRET")
                .setEnableDebug(false)
                .setEnableFullLog()
                .setPatchLoadStatusStub((mode, code, info, handlerCode) -> {
                    if (code == PatchStatus.CODE_LOAD_SUCCESS) {
                        Log.i(TAG, "sophix load patch success!");
                    } else if (code == PatchStatus.CODE_LOAD_RELAUNCH) {
                        Log.i(TAG, "sophix preload patch success. restart app to make effect.");
                        // A relaunch code means the patch is staged but only takes effect after
                        // the process restarts, which is why the user is prompted.
                        reStartApp();
                    }
                })
                .initialize();
    }

    /**
     * 定时查找补丁,不管成功失败都1小时以后再查
     */
    private void findPatch() {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        String patchTime = sp.getString("PatchTime", null);
        // A missing or empty value counts as time 0, so the first start on a device always
        // queries.
        long lastPatchTime = TextUtils.isEmpty(patchTime) ? 0 : Long.valueOf(patchTime);
        long currentTime = System.currentTimeMillis();
        // The window is 60 * 60 * 1000 = 3,600,000 ms. For example, a last query at 1,000,000 and
        // a current time of 4,700,000 give a difference of 3,700,000, which is greater, so a new
        // query runs.
        if (currentTime - lastPatchTime > 60 * 60 * 1000) {
            // 强制调用queryAndLoadNewPatch方法
            SophixManager.getInstance().queryAndLoadNewPatch();
            // Stored as a decimal string to match the parse above, and written before the query's
            // outcome is known; apply writes it asynchronously.
            sp.edit().putString("PatchTime", String.valueOf(currentTime)).apply();
        }
    }

    /**
     * 重启应用提示补丁更新完成
     */
    private void reStartApp() {
        // The dialog needs an activity's window and the main thread, while the patch status may
        // come from another thread; with no activity on top yet, the patch waits for the next start.
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity top = AppManager.getAppManager().getTopActivity();
            if (top == null) return;
            new AlertDialog.Builder(top)
                    .setMessage("补丁更新成功，请重启应用！")
                    .setCancelable(false)
                    .setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Ends the process through the patch manager, so that initSophix loads
                            // the staged patch on the next launch.
                            SophixManager.getInstance().killProcessSafely();
                        }
                    }).show();
        });
    }

    /**
     * Carries only the SophixEntry annotation, which names BaseApplication as the application the
     * loader delegates to.
     */
    @SophixEntry(BaseApplication.class)
    static class RealApplicationStub {
    }
}
