/*
 * Gives a game one facade for the SDK's configuration, login, payment, ad lists, ad-attribution
 * and event reporting. The class holds almost no state of its own: apart from constants and the
 * singleton holder, the only field is the static lifecycleTracker. Its methods read from, or hand
 * work to, shared singletons such as GameConfig, AccountManager, EventReporter, AdListLoader,
 * VerController and TransformReporter. init prepares the auth platforms, the static fields on
 * MpsdkNativeUtils, the lifecycle tracker and the permission step whose result comes back through
 * onRequestPermissionsResult. getAdTaskId and queryAdTaskInfo form a pair: the first snapshots
 * installed packages, and the second later compares that snapshot with packages installed within
 * eight hours of the task's creation.
 */
package com.talretia.game.mpsdk.base;

import sdk.core.internal.lib.auth.AuthManager;
import sdk.core.internal.lib.auth.platform.AuthPlatform;
import sdk.core.internal.lib.game.GameConfig;
import sdk.core.internal.lib.game.callback.AdUserCheckListener;
import sdk.core.internal.lib.game.service.AccountManager;
import sdk.core.internal.lib.game.service.AdListRequest;
import sdk.core.internal.lib.game.service.AdListLoader;
import sdk.core.internal.lib.game.service.AppClickCallback;
import sdk.core.internal.lib.game.service.EventReporter;
import sdk.core.internal.lib.game.service.InitHelper;
import sdk.core.internal.lib.game.service.LoginCallback;
import sdk.core.internal.lib.game.service.ClickCallback;
import sdk.core.internal.lib.game.service.InitCallback;
import sdk.core.internal.lib.game.service.RecommendCallback;
import sdk.core.internal.lib.game.service.PreConfigCallback;
import sdk.core.internal.lib.game.service.ShowCallback;
import sdk.core.internal.lib.game.service.SkipEventCallback;
import sdk.core.internal.lib.game.service.VerController;
import sdk.core.internal.lib.game.service.AdInstallCallback;
import sdk.core.internal.lib.game.service.DownloadCallback;
import sdk.core.internal.lib.game.service.WxAuthCallback;
import sdk.core.internal.lib.game.service.WxCodeLoginCallback;
import sdk.core.internal.lib.game.service.WxLoginCallback;
import sdk.core.internal.lib.game.service.LoginManager;
import sdk.core.internal.lib.game.service.AliPayAuthCallback;
import sdk.core.internal.lib.game.service.BatchShowCallback;
import sdk.core.internal.lib.game.service.shanyan.PhoneInfoCallback;
import sdk.core.internal.lib.game.service.shanyan.ShanYanHelper;
import sdk.core.internal.lib.game.service.shanyan.ShanYanLoginCallback;
import sdk.core.internal.lib.util.ActivityLifecycleTracker;
import sdk.core.internal.lib.util.DownloadedApkQuery;
import sdk.core.internal.lib.util.GyroSensorManager;
import sdk.core.internal.lib.util.InstalledApp;
import sdk.core.internal.lib.util.MpLog;
import sdk.core.internal.lib.util.PermissionRequester;
import sdk.core.internal.lib.util.AdInfoParser;
import sdk.core.internal.lib.util.RechargeReportTask;
import sdk.core.internal.lib.util.Singleton;
import sdk.core.internal.lib.util.StartupCallback;
import sdk.core.internal.lib.util.DeviceInfoInit;
import sdk.core.internal.lib.util.AdTaskState;
import sdk.core.internal.lib.util.ReflectUtils;
import sdk.core.internal.lib.util.TransformReporter;
import sdk.core.internal.lib.util.AdTaskStore;
import sdk.core.internal.lib.util.DeviceInfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.talretia.game.mpsdk.c.busi.pay.MPSdkUiActivity;
import com.talretia.game.mpsdk.utils.MpsdkNativeUtils;

import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MpsdkApi {
    /**
     * Failure codes are plain strings in the C4xx range, one per failure case, so callers compare
     * them with equals rather than by number.
     */
    public static final String MP_CALLBACK_CODE_ERROR_ALIPAY_DUPLEX = "C409";
    public static final String MP_CALLBACK_CODE_ERROR_ALIPAY_INT = "C411";
    public static final String MP_CALLBACK_CODE_ERROR_ALIPAY_SYS_ERR = "C410";
    public static final String MP_CALLBACK_CODE_ERROR_ALIPAY_UNINSTALL = "C408";
    public static final String MP_CALLBACK_CODE_ERROR_JSON = "C401";
    public static final String MP_CALLBACK_CODE_ERROR_PARAMS = "C402";
    public static final String MP_CALLBACK_CODE_ERROR_RESPONSE_IS_NULL = "C405";
    public static final String MP_CALLBACK_CODE_ERROR_RES_OPENID_IS_NULL = "C407";
    public static final String MP_CALLBACK_CODE_ERROR_UNKNOWN = "C406";
    public static final String MP_CALLBACK_CODE_ERROR_WX_INIT = "C403";
    public static final String MP_CALLBACK_CODE_ERROR_WX_UNINSTALL = "C404";
    public static final String MP_CALLBACK_CODE_FAIL = "C400";

    /**
     * The holder's create() is the factory that INSTANCE.get() relies on, and the private
     * constructor below stops other code from making further instances.
     */
    public static final Singleton<MpsdkApi> INSTANCE = new Singleton<MpsdkApi>() {
        @Override
        public MpsdkApi create() {
            return new MpsdkApi();
        }
    };

    /**
     * Returns whatever the shared holder yields, so every caller works against the same MpsdkApi
     * object.
     */
    public static final MpsdkApi getInstance(){
        return INSTANCE.get();
    }
    private MpsdkApi() {
    }

    /**
     * Keeps the tracker registered by the most recent init so the next init can unregister it
     * before registering a new one. It is static and shared across all callers.
     */
    private static ActivityLifecycleTracker lifecycleTracker;
    //_*_*_*_*_*_*_*_*_*_*_*_*_*_API_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*_*

    /**
     * 获取parentGameId
     *
     * @return parentGameId
     */
    public static String getParentGameId() {
        return GameConfig.getParentGameId();
    }

    /**
     * 获取配置中的actReportPF
     */
    public String getActReportPF() {
        // Like the other config getters here, this falls back to an empty string when GameConfig
        // has no config loaded, instead of throwing.
        return GameConfig.getConfig() == null?"":GameConfig.getConfig().actReportPf;
    }

    /**
     * 获取配置中的actReportPFType
     */
    public String getActReportPFType() {
        return GameConfig.getConfig() == null?"":GameConfig.getConfig().actReportPfType;
    }
    /**
     * 获取buglyAppId
     * @return
     *      bugly defaultAppId
     */
    public String getBuglyAppId(){
        return GameConfig.getConfig() == null?"":GameConfig.getConfig().buglyAppId;
    }
    /**
     * 获取WX的APPID
     * @return WXAppId
     */
    public String getWXAppId(){
        return GameConfig.getConfig() == null ? "" : GameConfig.getConfig().wxAppId;
    }
    /**
     * 获取支付宝的APPID
     * @return 支付宝的APPID
     */
    public String getAlipayAppId(){
        return GameConfig.getConfig() == null ? "" : GameConfig.getConfig().alipayAppId;
    }

    /**
     * 获取游戏ID
     * @return 游戏ID
     */
    public String getGameId(){
        return GameConfig.getAppGameId();
    }
    /**
     * 获取游戏的包路径缩写(gamePath)
     * @return 游戏的包路径缩写(gamePath)
     */
    public String getGamePath(){
        return GameConfig.getGamePath();
    }
    /**
     * 获取版本控制地址
     * @return 版本控制地址
     */
    public String getForceConfigUrl(){
        return GameConfig.getConfig() == null ? "" : GameConfig.getConfig().forceConfigUrl;
    }
    /**
     * 获取当前账号
     * @return 账号
     */
    public Account getAccount(){
        return AccountManager.Holder.INSTANCE.instance.getAccount();
    }
    /**
     * 是否为新用户
     * @return  true--新用户
     *          false--不是新用户
     */
    public boolean isNewUser(){
        // A user counts as new only when the account has a non-empty open id and a last login time
        // of exactly 0. An account that has no open id yet is never new.
        Account account = AccountManager.Holder.INSTANCE.instance.getAccount();
        String userId = account.getOpenId();
        long lastTime = account.getLastLoginTime();
        return (userId != null  && !userId.isEmpty() &&  lastTime ==0);
    }

    /**
     * These are the only scene values reportTransformActive accepts; any scene outside 1..3 is
     * logged and dropped there.
     */
    public final static int TRANSFORM_ACTIVE_SCENE_START = 1,
            TRANSFORM_ACTIVE_SCENE_LOGIN_SUCCESS = 2,
            TRANSFORM_ACTIVE_SCENE_VIDEO_END = 3;
    /**
     * 获取广告任务id,并记录当前已安装的非系统应用
     * @return
     *      任务id
     */
    public String getAdTaskId(){
        // AdTaskState decides whether a fresh task is needed. If it is not, the current task id is
        // returned unchanged and no new snapshot is taken.
        AdTaskState taskState = AdTaskState.Holder.INSTANCE.instance;
        if(!taskState.needsNewTask()){
            return taskState.taskId+"";
        }
        // The task id is the current time in milliseconds. queryAdTaskInfo later parses it back to
        // a long as the start of its install window, so the id must stay numeric.
        long tid = System.currentTimeMillis();
        taskState.taskId = tid+"";
        List<String> installedPkg = null;
        try{
            PackageManager pm= GameConfig.getContext().getPackageManager();
            List<PackageInfo> pis= pm.getInstalledPackages(0);
            installedPkg = new ArrayList<>();
            // Only packages without FLAG_SYSTEM are kept, so the snapshot lists user-installed
            // apps that a later query should not count as new.
            for(int i=0;i<pis.size();i++){
                PackageInfo pi=pis.get(i);
                if((pi.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)==0){
                    installedPkg.add(pi.packageName);
                }
            }
        } catch (Exception e) {
        } catch (Error e){
        }

        // If nothing was found or listing failed, the stored value is "". Otherwise it is a JSON
        // array of package names, for example ["a.b","c.d"].
        String installedPkgJson = installedPkg == null?"":installedPkg.isEmpty()?"":new JSONArray(installedPkg).toString();
        // The store key is "MPADTASK" followed by the id, for example MPADTASK1700000000000.
        // queryAdTaskInfo rebuilds the same key to find the snapshot.
        AdTaskStore.Holder.INSTANCE.instance.put("MPADTASK"+tid,installedPkgJson);
        return tid+"";
    }

    /**
     * 广告任务结果查询
     * @param taskId
     *      getAdTaskId()返回的taskId
     * @return
     *      AdTaskInfo
     *          code
     *          appList
     */
    public AdTaskInfo queryAdTaskInfo(String taskId) {
        AdTaskState taskState = AdTaskState.Holder.INSTANCE.instance;
        AdTaskInfo adTaskInfo = new AdTaskInfo();
        // Code 400 is returned for a missing or empty id without touching queryingTaskId.
        if (taskId == null || taskId.isEmpty()) {
            Log.i("AdTaskMgr", "task id is null.");
            adTaskInfo.setCode(400);
            return adTaskInfo;
        }
        adTaskInfo.setId(taskId);
        String queryingTaskId = taskState.queryingTaskId;
        // queryingTaskId acts as a one-slot busy flag: while it is set, any other query returns
        // 202 at once. Every later return path in this method clears it again.
        if (queryingTaskId != null && !queryingTaskId.isEmpty()) {
            // 已有任务正在查询
            adTaskInfo.setCode(202);
            return adTaskInfo;
        }
        taskState.queryingTaskId = taskId;
        String key = "MPADTASK" + taskId;
        SharedPreferences prefs = AdTaskStore.Holder.INSTANCE.instance.prefs;
        // A task that was never created, or whose entry was already removed after a 200 or 410
        // result, yields 404.
        if (prefs == null || !prefs.contains(key)) {
            adTaskInfo.setCode(404);
            taskState.queryingTaskId = null;
            return adTaskInfo;
        }
        long beginTime = Long.valueOf(taskId);
        // 任务时间窗口为8小时
        long endTime = 28800000L + beginTime;
        HashMap<String, String> installedApps = null;
        try {
            PackageManager pm = GameConfig.getContext().getPackageManager();
            List<PackageInfo> pis = pm.getInstalledPackages(0);
            installedApps = new HashMap<>();
            for (int i = 0; i < pis.size(); i++) {
                PackageInfo pi = pis.get(i);
                // A package must be non-system and first installed inside the task window. The map
                // keeps each package name with its visible label for the result list.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && pi.firstInstallTime >= beginTime
                        && pi.firstInstallTime <= endTime) {
                    installedApps.put(pi.packageName, pi.applicationInfo.loadLabel(pm).toString());
                }
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
        if (installedApps != null && !installedApps.isEmpty()) {
            // The stored snapshot is parsed back into a list. If the snapshot is empty or fails to
            // parse, knownPkg stays null and no in-window package is excluded.
            Object stored = AdTaskStore.Holder.INSTANCE.instance.get("MPADTASK" + taskId, "");
            List knownPkg = null;
            if (stored != null) {
                String storedJson = stored.toString();
                if (storedJson != null && !storedJson.isEmpty()) {
                    try {
                        knownPkg = (List) GameConfig.jsonToList(storedJson, null);
                    } catch (Exception e) {
                        knownPkg = null;
                    }
                }
            }
            // 只保留任务创建后新安装的应用
            ArrayList<InstalledApp> newApps = new ArrayList<>();
            for (String pkg : installedApps.keySet()) {
                // Packages already present when the task was created are skipped, even if their
                // firstInstallTime falls inside the window.
                if (knownPkg != null && !knownPkg.isEmpty() && knownPkg.contains(pkg)) {
                    continue;
                }
                InstalledApp app = new InstalledApp();
                app.appName = installedApps.get(pkg);
                app.packageName = pkg;
                newApps.add(app);
            }
            // With no new app, the outcome depends on time. Once the window has closed, the entry
            // is deleted and 410 is returned. While it is still open, the entry is kept and 204 is
            // returned, so the caller can query again later.
            if (newApps.isEmpty()) {
                if (endTime <= System.currentTimeMillis()) {
                    AdTaskStore.Holder.INSTANCE.instance.remove(key);
                    adTaskInfo.setCode(410);
                } else {
                    adTaskInfo.setCode(204);
                }
            } else {
                // On success the stored entry is removed, so a second query for the same id
                // returns 404. Each new package is then reported once.
                adTaskInfo.setCode(200);
                adTaskInfo.setAppList(newApps);
                AdTaskStore.Holder.INSTANCE.instance.remove(key);
                EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
                if (newApps.isEmpty()) {
                    MpLog.d("report",
                            "\u4e0a\u62a5\u5b89\u88c5\u5305\u4fe1\u606f\u4e8b\u4ef6\u5931\u8d25.appInfoList is null ");
                } else {
                    for (InstalledApp app : newApps) {
                        try {
                            // Each app is reported on its own. An app without a package name, or
                            // an exception for one app, is logged and the loop moves on to the
                            // next.
                            if (app == null || app.packageName == null || app.packageName.isEmpty()) {
                                MpLog.d("report",
                                        "\u4e0a\u62a5\u5b89\u88c5\u5305\u4fe1\u606f\u4e8b\u4ef6\u5931\u8d25.appInfo is null ");
                                continue;
                            }
                            String openId = AccountManager.Holder.INSTANCE.instance.getAccount().getOpenId();
                            String gameId = GameConfig.getAppGameId();
                            // The install report needs both the configured game id and the current
                            // open id. Without them only a log line is written and no request goes
                            // out.
                            if (gameId != null && !gameId.isEmpty() && openId != null && !openId.isEmpty()) {
                                // The query carries gameId, openId, pkgName and a fixed
                                // convertTime=0. The values are appended as they are, without URL
                                // encoding.
                                String params = new StringBuffer().append("gameId=").append(gameId).append("&")
                                        .append("openId=").append(openId).append("&").append("pkgName=")
                                        .append(app.packageName).append("&").append("convertTime=0")
                                        .toString();
                                String url = "https://log.game-sdk.example/MiniGameLog/log/appAdcInfo.action?"
                                        + params;
                                MpLog.d("report", "\u4e0a\u62a5\u5b89\u88c5\u5305\u4fe1\u606f--" + params);
                                GameConfig.httpGet(url, new AdInstallCallback(reporter));
                            } else {
                                MpLog.d("report",
                                        "\u4e0a\u62a5\u5b89\u88c5\u5305\u4fe1\u606f\u4e8b\u4ef6\u5931\u8d25.gameid|openid is null ");
                            }
                        } catch (Exception e) {
                            MpLog.d("report",
                                    "\u4e0a\u62a5\u5b89\u88c5\u5305\u4fe1\u606f\u4e8b\u4ef6\u5931\u8d25.e= " + e);
                        }
                    }
                }
            }
            taskState.queryingTaskId = null;
        } else if (endTime <= System.currentTimeMillis()) {
            AdTaskStore.Holder.INSTANCE.instance.remove(key);
            adTaskInfo.setCode(410);
            taskState.queryingTaskId = null;
        } else {
            adTaskInfo.setCode(204);
            taskState.queryingTaskId = null;
        }
        return adTaskInfo;
    }

    /**
     * 获取本机设备UUID
     * @return
     *       deviceId
     */
    public String getLocalDeviceUUID(){
        return MpsdkNativeUtils.getUuid(GameConfig.getContext());
    }
    /**
     * 获取广告标记
     */
    public String getAdTag(){
        return AccountManager.Holder.INSTANCE.instance.adTag;
    }
    /**
     * 获取广告标记2
     */
    public String getAdTag2(){
        return AccountManager.Holder.INSTANCE.instance.adTag2;
    }

    /**
     * 通过反射从各广告平台的广告对象中解析广告信息
     */
    public   JSONObject getAdInfo(Object adSource){
        // Dispatches on the runtime class name of the ad object and returns null when the input is
        // null, the class is not recognised, or every parse attempt fails.
        JSONObject adInfo = null;
        if (adSource == null) {
            Log.e("GameSDK::ADInfoGetUtils", "\u89e3\u6790\u5bf9\u8c61\u4e0d\u80fd\u4e3anull");
            return null;
        }
        String className = adSource.getClass().getName();
        // For this class, up to three attempts are made in sequence. The first two walk private
        // fields by reflection, and the last hands the whole object to parseMobrain.
        if (className.equals("com.bytedance.msdk.api.reward.TTRewardAd")) {
            JSONObject parsed = null;
            try {
                // The network platform id returned by the ad object picks the parser. Only ids 1,
                // 3 and 7 are followed; any other id goes straight to the fallback path.
                int platformId = (Integer) ReflectUtils.invokeMethod(adSource, "getAdNetworkPlatformId", new Object[0]);
                if (platformId == 1 || platformId == 3 || platformId == 7) {
                    // The path to the inner ad object is: field "a" on the ad, then field "C"
                    // declared on the grandparent class of that adapter's runtime class. If either
                    // link is missing, parsed stays null.
                    Object adapter = ReflectUtils.getFieldValue(adSource, "a");
                    if (adapter != null) {
                        Class superclass = adapter.getClass().getSuperclass();
                        Class baseClass = superclass == null ? null : superclass.getSuperclass();
                        if (baseClass != null) {
                            Object innerAd = ReflectUtils.getDeclaredFieldValue(adapter, baseClass, "C");
                            if (innerAd != null) {
                                // In this first attempt, id 1 goes to parsePangle, id 3 to
                                // parseGdt and id 7 to parseKuaishou, each reading field "a" of
                                // the inner object.
                                if (platformId == 1) {
                                    parsed = AdInfoParser.parsePangle(ReflectUtils.getFieldValue(innerAd, "a"));
                                } else if (platformId == 3) {
                                    parsed = AdInfoParser.parseGdt(ReflectUtils.getFieldValue(innerAd, "a"));
                                } else {
                                    parsed = AdInfoParser.parseKuaishou(ReflectUtils.getFieldValue(innerAd, "a"));
                                }
                            }
                        }
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException
                    | InvocationTargetException | NullPointerException | ClassCastException
                    | IndexOutOfBoundsException | IllegalStateException | SecurityException e) {
                e.printStackTrace();
                parsed = null;
            }
            if (parsed != null) {
                return parsed;
            }
            Log.d("GameSDK::ADInfoGetUtils", "Mobrain2600\u7248\u672c\u89e3\u6790\u5931\u8d25");
            // The second attempt repeats the same field walk but reads field "b" of the inner
            // object for ids 3 and 7. Id 1 still reads "a".
            try {
                int platformId = (Integer) ReflectUtils.invokeMethod(adSource, "getAdNetworkPlatformId", new Object[0]);
                if (platformId == 1 || platformId == 3 || platformId == 7) {
                    Object adapter = ReflectUtils.getFieldValue(adSource, "a");
                    if (adapter != null) {
                        Class superclass = adapter.getClass().getSuperclass();
                        Class baseClass = superclass == null ? null : superclass.getSuperclass();
                        if (baseClass != null) {
                            Object innerAd = ReflectUtils.getDeclaredFieldValue(adapter, baseClass, "C");
                            if (innerAd != null) {
                                if (platformId == 1) {
                                    adInfo = AdInfoParser.parsePangle(ReflectUtils.getFieldValue(innerAd, "a"));
                                } else if (platformId == 3) {
                                    adInfo = AdInfoParser.parseGdt(ReflectUtils.getFieldValue(innerAd, "b"));
                                } else {
                                    adInfo = AdInfoParser.parseKuaishou(ReflectUtils.getFieldValue(innerAd, "b"));
                                }
                            }
                        }
                    }
                }
            } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException
                    | InvocationTargetException | NullPointerException | ClassCastException
                    | IndexOutOfBoundsException | IllegalStateException | SecurityException e) {
                e.printStackTrace();
            }
            // Only when both reflective attempts leave adInfo null is the ad object given whole to
            // parseMobrain, whose null result is logged as an error.
            if (adInfo == null) {
                Log.d("GameSDK::ADInfoGetUtils", "Mobrain2500\u7248\u672c\u89e3\u6790\u5931\u8d25");
                adInfo = AdInfoParser.parseMobrain(adSource);
                if (adInfo == null) {
                    Log.e("GameSDK::ADInfoGetUtils", "Mobrain2411\u5e7f\u544a\u89e3\u6790\u5931\u8d25");
                }
            }
        } else if (className.equals("com.anythink.core.api.ATAdInfo") || className.equals("com.anythink.core.common.b.h")) {
            adInfo = AdInfoParser.parseAnyThink(adSource);
        } else if (className.equals("com.bytedance.sdk.openadsdk.TTRewardVideoAd")) {
            adInfo = AdInfoParser.parsePangle(adSource);
        } else if (className.equals("com.qq.e.ads.rewardvideo.RewardVideoAD")) {
            adInfo = AdInfoParser.parseGdt(adSource);
        } else if (className.equals("com.kwad.sdk.api.KsRewardVideoAd")) {
            adInfo = AdInfoParser.parseKuaishou(adSource);
        } else {
            Log.e("GameSDK::ADInfoGetUtils", "\u89e3\u6790\u5bf9\u8c61\u6ca1\u6709\u9002\u914d:" + className);
        }
        return adInfo;
    }

    /**
     * A null appInfo still resets the reporter's click flag to false before returning, so a stale
     * true value does not carry into later reports.
     */
    public   void reportAdColseEvent(AdAppInfo appInfo, JSONObject data){
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        if(appInfo == null){
            reporter.setClick(false);
            return;
        }
        try {
            String subAdPosition = appInfo.getSubAdPosition();
            String mainAdPosition = appInfo.getMainAdPosition();
            String markId = appInfo.getAdInfo();
            String appName = appInfo.getAppName();
            String dUrl = appInfo.getDownloadUrl();
            String appIcon = appInfo.getIcon();
            String pkg = appInfo.getPkgName();
            String platformType = appInfo.getPlatform();
            String _adId = appInfo.getSceneCode();
            String title = appInfo.getDescription();
            long showTime = appInfo.getEndTime();
            long _t =appInfo.getStartTime();
            boolean click = appInfo.isClick();

            // The click flag is set on the reporter before both position reports. Then the
            // sub-position report runs, then the main-position report, and flush is called last.
            reporter.setClick(click);
            reporter.reportSubPosition(subAdPosition,platformType,_adId,click,_t,showTime,pkg,appName,markId,appIcon);
            reporter.reportMainPosition(mainAdPosition,subAdPosition,platformType,click,pkg,appName,title);
            reporter.flush();
        }catch (Exception e){

        }
    }

    /**
     * 设置日志开关
     * @param enable
     *      true-开
     *      false-关
     */
    public void setEnableLog(boolean enable){
        // The flag is global on MpLog and affects every MpLog.d call in the SDK from then on.
        MpLog.enableLog = enable;
    }
    /**
     * 根据游戏路径拉取游戏相关配置
     * @param listener
     */
    public void getGamePreConfig(OnGamePreConfigListener listener) {
        VerController verController = VerController.Holder.INSTANCE.instance;
        // With no listener, the method only logs and returns, so no request is made and nothing is
        // called back.
        if (listener == null) {
            MpLog.d("verController",
                    "\u83b7\u53d6\u6e38\u620f\u524d\u7f6e\u914d\u7f6e\u5931\u8d25\u3002\u8bf7\u5148\u8bbe\u7f6eOnGamePreConfigListener\u3002");
            return;
        }
        String gamePath = GameConfig.getGamePath();
        if (gamePath != null && !gamePath.isEmpty()) {
            // The config path repeats gamePath as folder and file prefix. For example, a gamePath
            // of abc yields /ad/abc/abc_inner.json on the CDN host.
            String url = new StringBuffer("https://cdn.game-sdk.example").append("/ad/").append(gamePath).append("/")
                    .append(gamePath).append("_inner.json").toString();
            MpLog.d("verController", "url--" + url);
            GameConfig.httpGet(url, new PreConfigCallback(verController, listener));
        } else {
            MpLog.d("verController",
                    "\u83b7\u53d6\u6e38\u620f\u524d\u7f6e\u914d\u7f6e\u5931\u8d25\uff0c\u8bf7\u5148\u914d\u7f6egamePath\u53c2\u6570.");
            // A missing gamePath completes at once and synchronously with an empty string. Callers
            // must therefore handle "" as "no config".
            listener.comlete("");
        }
    }
    /**
     * 初始化游戏
     */
    public void init(Activity activity, LaunchOptions options,OnInitListener  onInitListener){
        InitHelper initHelper = InitHelper.getInstance();
        AdListLoader adListLoader = AdListLoader.Holder.INSTANCE.instance;
        // Observers left from an earlier init are cleared before anything else, so listeners of a
        // previous session are not notified.
        adListLoader.setAdListObserver(null);
        adListLoader.setAdLoadObserver(null);
        String gameId = GameConfig.getAppGameId();
        GameConfig.getGamePath();
        String wxAppId = GameConfig.getConfig() == null ? "" : GameConfig.getConfig().wxAppId;
        String alipayAppId = GameConfig.getConfig() == null ? "" : GameConfig.getConfig().alipayAppId;
        // The WX platform is initialised only when the configured app id is non-blank and is not
        // the fixed placeholder text. Otherwise a hint is logged and WX login and auth are not set
        // up here.
        if (wxAppId != null && !wxAppId.trim().isEmpty() && !"\u5fae\u4fe1APPID".equals(wxAppId)) {
            AuthManager.getInstance().getPlatform(AuthPlatform.WX).init(activity, wxAppId);
        } else {
            MpLog.d("shanYan",
                    "\u672a\u914d\u7f6e\u5fae\u4fe1APPID,\u8bf7\u8be2\u95ee\u8fd0\u8425\u83b7\u53d6\u76f8\u5173\u914d\u7f6e\uff01\u5982\u4e0d\u63a5\u5165\u5fae\u4fe1\u767b\u5f55\u53ca\u5176\u6388\u6743\u529f\u80fd,\u53ef\u4ee5\u4e0d\u7528\u8bbe\u7f6e\u8be5\u53c2\u6570\u3002\u8bf7\u5ffd\u7565\u8be5\u63d0\u793a\u3002");
        }
        // The same rule applies to the ALIPAY app id, with its own placeholder text.
        if (alipayAppId != null && !alipayAppId.trim().isEmpty() && !"\u652f\u4ed8\u5b9dAPPID".equals(alipayAppId)) {
            AuthManager.getInstance().getPlatform(AuthPlatform.ALIPAY).init(activity, alipayAppId);
        } else {
            MpLog.d("shanYan",
                    "\u672a\u914d\u7f6e\u652f\u4ed8\u5b9dAPPID,\u8bf7\u8be2\u95ee\u8fd0\u8425\u83b7\u53d6\u76f8\u5173\u914d\u7f6e\uff01\u5982\u4e0d\u63a5\u5165\u652f\u4ed8\u5b9d\u6388\u6743\u529f\u80fd,\u53ef\u4ee5\u4e0d\u7528\u8bbe\u7f6e\u8be5\u53c2\u6570\u3002\u8bf7\u5ffd\u7565\u8be5\u63d0\u793a\u3002");
        }
        InitCallback initCallback = new InitCallback(initHelper, onInitListener);
        // These static fields on MpsdkNativeUtils are shared with later calls. The activity set
        // here is the one the permission check below reads, and userId is cleared on every init.
        MpsdkNativeUtils.activity = activity;
        MpsdkNativeUtils.gameId = gameId;
        MpsdkNativeUtils.userId = null;
        // TransformReporter is seeded with the device UUID from that activity, the game id, a
        // fixed numeric value and the app version before any transform report is made.
        TransformReporter.Holder.INSTANCE.instance.init(MpsdkNativeUtils.getUuid(MpsdkNativeUtils.activity), gameId,
                777100, DeviceInfo.getAppVersion(activity), "");
        MpsdkNativeUtils.initDeviceInfo();

        // 检测陀螺仪
        GyroSensorManager gyroSensorManager = GyroSensorManager.Holder.INSTANCE.instance;
        boolean hasGyro = false;
        try {
            // Sensor probing is wrapped in a try block. A missing sensor service or sensor only
            // leaves hasGyro false, and the result is logged but not stored beyond the manager's
            // fields.
            gyroSensorManager.sensorManager = (SensorManager) activity.getSystemService("sensor");
            gyroSensorManager.gyroscopeSensor = gyroSensorManager.sensorManager.getDefaultSensor(4);
            gyroSensorManager.sensorManager.getSensorList(-1);
            if (gyroSensorManager.gyroscopeSensor != null) {
                Log.i("GyroSensorMgr",
                        "gyroscopeSensor -- " + gyroSensorManager.gyroscopeSensor.getName() + "--"
                        + gyroSensorManager.gyroscopeSensor.getVendor() + "--"
                        + gyroSensorManager.gyroscopeSensor.getPower() + "--"
                        + gyroSensorManager.gyroscopeSensor.getResolution());
                hasGyro = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!hasGyro) {
            Log.i("GyroSensorMgr", "\u6ca1\u6709gyroscopeSensor");
        }
        Log.i("MpsdkNativeUtils", "have gryo--" + hasGyro);

        if (activity != null) {
            Application application;
            // The Application is taken from the activity itself if it is one, or else from its
            // application context. If neither is an Application, no lifecycle tracker is
            // registered.
            if ((Object) activity instanceof Application) {
                application = (Application) (Object) activity;
            } else if (activity.getApplicationContext() instanceof Application) {
                application = (Application) activity.getApplicationContext();
            } else {
                application = null;
            }
            // Each init call replaces the lifecycle tracker registered on the application.
            if (application != null) {
                // Unregistering the previous tracker before adding a new one keeps repeated init
                // calls from stacking several trackers on the same application.
                if (lifecycleTracker != null) {
                    application.unregisterActivityLifecycleCallbacks(lifecycleTracker);
                }
                lifecycleTracker = new ActivityLifecycleTracker();
                application.registerActivityLifecycleCallbacks(lifecycleTracker);
            }
        }

        // 申请所需权限,全部已授权时直接继续初始化
        String[] permissions = MpsdkNativeUtils.permissions;
        // The requester wraps the init callback and is stored statically so the permission result
        // can reach it after the system dialog returns.
        MpsdkNativeUtils.permissionCallback = new PermissionRequester(initCallback);
        // Below API 23 there are no runtime permissions, so initialization continues at once as if
        // everything had been granted.
        if (Build.VERSION.SDK_INT < 23) {
            ((PermissionRequester) MpsdkNativeUtils.permissionCallback).onPermissionsGranted();
        } else {
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions) {
                // A non-zero check result means the permission is not granted. Only those
                // permissions are requested again.
                if (ContextCompat.checkSelfPermission(MpsdkNativeUtils.activity, permission) != 0) {
                    deniedPermissions.add(permission);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                // The grant result arrives later at the activity, under request code 999, which is
                // expected to pass it to onRequestPermissionsResult below. If every permission is
                // already held, the requester continues right away.
                ActivityCompat.requestPermissions(MpsdkNativeUtils.activity,
                        deniedPermissions.toArray(new String[deniedPermissions.size()]), 999);
            } else {
                ((PermissionRequester) MpsdkNativeUtils.permissionCallback).onPermissionsGranted();
            }
        }
        // These two requests start right after the permission step begins and do not wait for the
        // user's answer.
        MpsdkNativeUtils.requestDeviceId(activity, new StartupCallback());
        VerController.Holder.INSTANCE.instance.requestGameState("", gameId, null);
    }
    /**
     * 埋点
     */
    public  void reportEvent(int tickerType, String awardOpenId, String taskId){
        EventReporter.Holder.INSTANCE.instance.send(tickerType , awardOpenId , taskId);
    }
    public void reportEventWithOpenId(String gameId,String desOpenId,int tickerType,String openId,String taskId){
        EventReporter.Holder.INSTANCE.instance.sendWithOpenId(gameId, desOpenId, tickerType, openId, taskId);
    }

    /**
     * 上报已下载应用信息
     */
    public void reportDownloadedApkInfo() {
        EventReporter.Holder.INSTANCE.instance.flush();
    }

    /**
     * 上报广告点击事件
     */
    public void reportAppClick(Ad ad, int param) {
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        if (ad == null) {
            try {
                MpLog.d("report", "\u4e0a\u62a5\u5e7f\u544a\u70b9\u51fb\u4e8b\u4ef6\u5931\u8d25.ad is null ");
            } catch (Exception e) {
                MpLog.d("report", "\u4e0a\u62a5\u5e7f\u544a\u70b9\u51fb\u4e8b\u4ef6\u5931\u8d25.e= " + e);
            }
            return;
        }
        try {
            // Records the clicked ad id as an integer. A non-numeric id throws, is silently
            // ignored, and the click is still reported below.
            AdTaskStore.Holder.INSTANCE.instance.saveClickedAdId(Integer.valueOf(ad.getAdid()).intValue());
        } catch (Exception e) {
        }
        try {
            String openId = AccountManager.Holder.INSTANCE.instance.getAccount().getOpenId();
            String gameId = GameConfig.getAppGameId();
            // The click report needs both the configured game id and the current open id;
            // otherwise it only logs.
            if (gameId != null && !gameId.isEmpty() && openId != null && !openId.isEmpty()) {
                // Query fields are gameId, userid, link_to_game_id (the ad's aid), link_ad_id (its
                // adid) and param1, appended as they are.
                String params = new StringBuffer().append("gameId=").append(gameId).append("&").append("userid=")
                        .append(openId).append("&").append("link_to_game_id=").append(ad.getAid()).append("&")
                        .append("link_ad_id=").append(ad.getAdid()).append("&").append("param1=").append(param)
                        .toString();
                String url = "https://ad-log.game-sdk.example/MiniGameLog/log/linkEvent.action?" + params;
                MpLog.d("report", "\u4e0a\u62a5\u5e7f\u544a\u70b9\u51fb\u4e8b\u4ef6--" + params);
                GameConfig.httpGet(url, new AppClickCallback(reporter));
            } else {
                MpLog.d("report",
                        "\u4e0a\u62a5\u5e7f\u544a\u70b9\u51fb\u4e8b\u4ef6\u5931\u8d25.gameid|openid is null ");
            }
        } catch (Exception e) {
            MpLog.d("report", "\u4e0a\u62a5\u5e7f\u544a\u70b9\u51fb\u4e8b\u4ef6\u5931\u8d25.e= " + e);
        }
    }

    /**
     * 上报App跳转事件
     */
    public void reportAppSkipEvent(Ad ad, int param) {
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        try {
            // Unlike the click report, nothing is stored locally here; only the skip event is
            // sent.
            if (ad == null) {
                MpLog.d("report", "\u4e0a\u62a5App\u8df3\u8f6c\u4e8b\u4ef6\u5931\u8d25.ad is null ");
            } else {
                String openId = AccountManager.Holder.INSTANCE.instance.getAccount().getOpenId();
                String gameId = GameConfig.getAppGameId();
                if (gameId != null && !gameId.isEmpty() && openId != null && !openId.isEmpty()) {
                    String params = new StringBuffer().append("gameId=").append(gameId).append("&").append("userid=")
                            .append(openId).append("&").append("link_to_game_id=").append(ad.getAid()).append("&")
                            .append("link_ad_id=").append(ad.getAdid()).append("&").append("param1=").append(param)
                            .toString();
                    String url = "https://ad-log.game-sdk.example/MiniGameLog/log/skipEvent.action?" + params;
                    MpLog.d("report", "\u4e0a\u62a5App\u8df3\u8f6c\u4e8b\u4ef6--" + params);
                    GameConfig.httpGet(url, new SkipEventCallback(reporter));
                } else {
                    MpLog.d("report", "\u4e0a\u62a5App\u8df3\u8f6c\u4e8b\u4ef6\u5931\u8d25.gameid|openid is null ");
                }
            }
        } catch (Exception e) {
            MpLog.d("report", "\u4e0a\u62a5App\u8df3\u8f6c\u4e8b\u4ef6\u5931\u8d25.e= " + e);
        }
    }

    /**
     * 上报app开始下载事件
     */
    public void reportEventDownloadBegin(Ad ad, int param) {
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        // The ad must be non-null with a non-empty adid and aid. Otherwise only a log line is
        // written.
        if (ad != null && ad.getAdid() != null && !ad.getAdid().isEmpty() && ad.getAid() != null
                && !ad.getAid().isEmpty()) {
            // The download-begin event uses ticker type -991, passes aid as the open-id argument
            // and joins adid and param as the task id. For example, adid 12 and param 3 give
            // "12_3".
            reporter.send(-991, ad.getAid(), ad.getAdid() + "_" + param);
        } else {
            MpLog.d("report", "\u4e0a\u62a5app\u5f00\u59cb\u4e0b\u8f7d\u4e8b\u4ef6\u5931\u8d25.ad is null ");
        }
    }

    /**
     * 上报app下载失败事件
     */
    public void reportEventDownloadFail(Ad ad, int param) {
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        if (ad != null && ad.getAdid() != null && !ad.getAdid().isEmpty() && ad.getAid() != null
                && !ad.getAid().isEmpty()) {
            // This uses the same argument layout as the begin event, but with ticker type -993 for
            // a failed download.
            reporter.send(-993, ad.getAid(), ad.getAdid() + "_" + param);
        } else {
            MpLog.d("report", "\u4e0a\u62a5app\u5f00\u59cb\u4e0b\u8f7d\u4e8b\u4ef6\u5931\u8d25.ad is null ");
        }
    }

    /**
     * 上报app下载成功事件
     */
    public void reportEventDownloadSuccess(Ad ad, int param) {
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        if (ad != null && ad.getAdid() != null && !ad.getAdid().isEmpty() && ad.getAid() != null
                && !ad.getAid().isEmpty()) {
            // This uses the same argument layout again, with ticker type -992 for a finished
            // download.
            reporter.send(-992, ad.getAid(), ad.getAdid() + "_" + param);
        } else {
            MpLog.d("report", "\u4e0a\u62a5app\u5f00\u59cb\u4e0b\u8f7d\u4e8b\u4ef6\u5931\u8d25.ad is null ");
        }
    }

    /**
     * 上报导出批量曝光事件
     */
    public void reportIAdBatchShowEvent(String showGameId, String showAdId, String param1) {
        String openId = AccountManager.Holder.INSTANCE.instance.getAccount().getOpenId();
        // The game id is sent as an integer, and -1 is used when the configured id is empty or not
        // numeric (for example "g1").
        int gameId = -1;
        try {
            if (GameConfig.getAppGameId() != null && !GameConfig.getAppGameId().isEmpty()) {
                gameId = Integer.valueOf(GameConfig.getAppGameId());
            }
        } catch (Exception e) {
        }
        // Null or empty show ids are normalised to "". Here showGameId is sent as text, while the
        // single-show and click reports parse it to an int.
        if (showGameId == null || showGameId.isEmpty()) {
            showGameId = "";
        }
        if (showAdId == null || showAdId.isEmpty()) {
            showAdId = "";
        }
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        // Only the open id is checked. A missing game id still sends the request, with gameid=-1.
        if (openId != null && openId.length() != 0) {
            try {
                // Only param1 is URL-encoded as UTF-8, and a null or empty param1 becomes an empty
                // value. The show ids are appended as they are.
                GameConfig.httpGet(new StringBuffer("https://log.game-sdk.example")
                        .append("/MiniGameLog/log/appIAdBatchShow.action?").append("gameid=").append(gameId).append("&")
                        .append("userid=").append(openId).append("&").append("show_game_id=").append(showGameId)
                        .append("&").append("show_ad_id=").append(showAdId).append("&").append("param1=")
                        .append(param1 != null && param1.length() != 0 ? URLEncoder.encode(param1, "utf-8") : "")
                        .toString(), new BatchShowCallback(reporter));
            } catch (Exception e) {
                MpLog.d("report",
                        "\u4e0a\u62a5\u5bfc\u51fa\u6279\u91cf\u66dd\u5149\u4e8b\u4ef6\u5931\u8d25 , e= " + e);
            }
        } else {
            MpLog.d("report",
                    "\u4e0a\u62a5\u5bfc\u51fa\u6279\u91cf\u66dd\u5149\u4e8b\u4ef6-->userid|gameId is null");
        }
    }

    /**
     * 上报导出点击事件
     */
    public void reportIAdClickEvent(String showGameId, String showAdId, String param1) {
        String openId = AccountManager.Holder.INSTANCE.instance.getAccount().getOpenId();
        // showGame stays -1 when showGameId is empty or not numeric. For example, "abc" fails
        // Integer.valueOf and -1 is sent.
        int showGame = -1;
        int gameId;
        try {
            if (GameConfig.getAppGameId() != null && !GameConfig.getAppGameId().isEmpty()) {
                gameId = Integer.valueOf(GameConfig.getAppGameId());
            } else {
                gameId = -1;
            }
        } catch (Exception e) {
            gameId = -1;
        }
        try {
            if (showGameId != null && !showGameId.isEmpty()) {
                showGame = Integer.valueOf(showGameId);
            }
        } catch (Exception e) {
        }
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        if (openId != null && openId.length() != 0) {
            try {
                // Field order differs from the show report: param1 comes before show_ad_id.
                // showAdId is appended without encoding.
                GameConfig.httpGet(new StringBuffer("https://log.game-sdk.example")
                        .append("/MiniGameLog/log/appIAdClick.action?").append("gameid=").append(gameId).append("&")
                        .append("userid=").append(openId).append("&").append("show_game_id=").append(showGame)
                        .append("&").append("param1=")
                        .append(param1 != null && param1.length() != 0 ? URLEncoder.encode(param1, "utf-8") : "")
                        .append("&").append("show_ad_id=").append(showAdId).toString(), new ClickCallback(reporter));
            } catch (Exception e) {
                MpLog.d("report", "\u4e0a\u62a5\u5bfc\u51fa\u70b9\u51fb\u4e8b\u4ef6\u5931\u8d25 , e= " + e);
            }
        } else {
            MpLog.d("report", "\u4e0a\u62a5\u5bfc\u51fa\u70b9\u51fb\u4e8b\u4ef6-->userid|gameId is null");
        }
    }

    /**
     * 上报导出下载事件
     */
    public void reportIAdDownloadEvent(String showGameId, String showAdId, String param1, String param2, String param3) {
        String openId = AccountManager.Holder.INSTANCE.instance.getAccount().getOpenId();
        // The game id and show game id are converted with the same rules as the click report,
        // falling back to -1.
        int showGame = -1;
        int gameId;
        try {
            if (GameConfig.getAppGameId() != null && !GameConfig.getAppGameId().isEmpty()) {
                gameId = Integer.valueOf(GameConfig.getAppGameId());
            } else {
                gameId = -1;
            }
        } catch (Exception e) {
            gameId = -1;
        }
        try {
            if (showGameId != null && !showGameId.isEmpty()) {
                showGame = Integer.valueOf(showGameId);
            }
        } catch (Exception e) {
        }
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        if (openId != null && openId.length() != 0) {
            try {
                // Each of param1, param2 and param3 is URL-encoded as UTF-8 on its own, with a
                // null or empty value sent as an empty field.
                GameConfig.httpGet(new StringBuffer("https://log.game-sdk.example")
                        .append("/MiniGameLog/log/appIAdSucDownload.action?").append("gameid=").append(gameId)
                        .append("&").append("userid=").append(openId).append("&").append("show_game_id=")
                        .append(showGame).append("&").append("param1=")
                        .append(param1 != null && param1.length() != 0 ? URLEncoder.encode(param1, "utf-8") : "")
                        .append("&").append("param2=")
                        .append(param2 != null && param2.length() != 0 ? URLEncoder.encode(param2, "utf-8") : "")
                        .append("&").append("param3=")
                        .append(param3 != null && param3.length() != 0 ? URLEncoder.encode(param3, "utf-8") : "")
                        .append("&").append("show_ad_id=").append(showAdId).toString(), new DownloadCallback(reporter));
            } catch (Exception e) {
                MpLog.d("report", "\u4e0a\u62a5\u5bfc\u51fa\u4e0b\u8f7d\u4e8b\u4ef6\u5931\u8d25 , e= " + e);
            }
        } else {
            MpLog.d("report", "\u4e0a\u62a5\u5bfc\u51fa\u4e0b\u8f7d\u4e8b\u4ef6-->userid|gameId is null");
        }
    }

    /**
     * 上报导出曝光事件
     */
    public void reportIAdShowEvent(String showGameId, String showAdId, String param1) {
        String openId = AccountManager.Holder.INSTANCE.instance.getAccount().getOpenId();
        // The id conversion matches the click report, but here show_ad_id comes before param1 in
        // the query.
        int showGame = -1;
        int gameId;
        try {
            if (GameConfig.getAppGameId() != null && !GameConfig.getAppGameId().isEmpty()) {
                gameId = Integer.valueOf(GameConfig.getAppGameId());
            } else {
                gameId = -1;
            }
        } catch (Exception e) {
            gameId = -1;
        }
        try {
            if (showGameId != null && !showGameId.isEmpty()) {
                showGame = Integer.valueOf(showGameId);
            }
        } catch (Exception e) {
        }
        EventReporter reporter = EventReporter.Holder.INSTANCE.instance;
        if (openId != null && openId.length() != 0) {
            try {
                GameConfig.httpGet(new StringBuffer("https://log.game-sdk.example")
                        .append("/MiniGameLog/log/appIAdShow.action?").append("gameid=").append(gameId).append("&")
                        .append("userid=").append(openId).append("&").append("show_game_id=").append(showGame)
                        .append("&").append("show_ad_id=").append(showAdId).append("&").append("param1=")
                        .append(param1 != null && param1.length() != 0 ? URLEncoder.encode(param1, "utf-8") : "")
                        .toString(), new ShowCallback(reporter));
            } catch (Exception e) {
                MpLog.d("report", "\u4e0a\u62a5\u5bfc\u51fa\u66dd\u5149\u4e8b\u4ef6\u5931\u8d25 , e= " + e);
            }
        } else {
            MpLog.d("report", "\u4e0a\u62a5\u5bfc\u51fa\u66dd\u5149\u4e8b\u4ef6-->userid|gameId is null");
        }
    }

    /**
     * 获取游戏客户端预设配置参数
     */
    public JSONObject getMpConfigJsonObj(){
        // Returns null rather than an empty object when no config is loaded.
        return  GameConfig.getConfig()==null?null:GameConfig.getConfig().mpConfigJsonObj;
    }

    /**
     * 获取平台控制版本配置
     * @param listener
     */
    public void getVerConfig(OnVerControllerListener listener){
        VerController.Holder.INSTANCE.instance.fetchVerConfig(listener);
    }
    /**
     * 微信登录
     * @param activity
     *      当前活动
     * @param callback
     *      登录后回调
     */
    public void loginWX(Activity activity, OnLoginListener callback) {
        LoginManager loginManager = LoginManager.getInstance();
        // The activity argument is not passed on. Authorisation is started on the WX platform, and
        // WxLoginCallback receives the result together with LoginManager and the caller's
        // listener.
        AuthManager.getInstance().authorize(AuthPlatform.WX.id, new WxLoginCallback(loginManager, callback));
    }
    /**
     * 微信登录
     * @param activity
     *      当前活动
     * @param callback
     *      登录后回调
     */
    public void loginWX(Activity activity, String code, OnLoginListener callback) {
        LoginManager loginManager = LoginManager.getInstance();
        // Same flow as the other loginWX overload, except that the caller's code travels inside
        // WxCodeLoginCallback to be used when the authorisation result arrives.
        AuthManager.getInstance().authorize(AuthPlatform.WX.id, new WxCodeLoginCallback(loginManager, code, callback));
    }
    /**
     * 微信授权
     * @param activity
     *      当前活动
     * @param callback
     *      授权后回调
     */
    public void authWX(Activity activity,OnAuthListener callback) {
        LoginManager loginManager = LoginManager.getInstance();
        // The WX authorisation result goes to WxAuthCallback instead of a login callback, so the
        // caller gets an auth result through OnAuthListener.
        AuthManager.getInstance().authorize(AuthPlatform.WX.id, new WxAuthCallback(loginManager, callback));
    }
    /**
     * 支付宝授权
     * @param activity
     *      当前活动
     * @param callback
     *      授权后回调
     */
    public void authAliPay(Activity activity,OnAuthListener callback) {
        LoginManager loginManager = LoginManager.getInstance();
        // Same pattern on the ALIPAY platform, using its own callback class.
        AuthManager.getInstance().authorize(AuthPlatform.ALIPAY.id, new AliPayAuthCallback(loginManager, callback));
    }
    /**
     * 登录
     */
    public void loginWithAccount(String account,OnLoginListener callback) {
        LoginManager.getInstance().login(account,callback);
    }
    /**
     * 登录--游客登录
     */
    public void loginGuest(OnLoginListener callback){
        LoginManager loginManager = LoginManager.getInstance();
        // Without a listener no request is made, because the result would have nowhere to go.
        if (callback == null) {
            MpLog.d("login", "onLoginListener\u672a\u8bbe\u7f6e");
            return;
        }
        // Builds the guest login query from the game id, fixed source flags, the URL-encoded
        // device model, the current open id and device identifiers. sourceOpenId is sent empty,
        // and every value except the model is appended as it is.
        StringBuffer buffer = new StringBuffer("https://login.game-sdk.example")
                .append("/MiniLogin/data/GetOpenIdApp.action?").append("gameId=").append(GameConfig.getAppGameId())
                .append("&").append("unionId=false").append("&").append("sourceType=mpsdk").append("&")
                .append("sourceId=mpsdk").append("&").append("model=").append(URLEncoder.encode(Build.MODEL))
                .append("&").append("openId=").append(AccountManager.Holder.INSTANCE.instance.getOpenId())
                .append("&").append("imei=").append(DeviceInfo.getImei()).append("&").append("sourceOpenId=")
                .append("&").append("androidId=").append(DeviceInfo.getAndroidId()).append("&").append("phoneNum=")
                .append(DeviceInfo.getPhoneNumber()).append("&").append("oaId=");
        // The oaId value is read from the static MpsdkNativeUtils.oaid at call time. It is empty
        // or stale if the device id request started in init has not yet filled it.
        String url = buffer.append(MpsdkNativeUtils.oaid).append("&").append("mac=").append(DeviceInfo.getMac())
                .toString();
        MpLog.d("login", "url--" + url);
        GameConfig.httpGet(url, new LoginCallback(loginManager, callback));
    }
    /**
     * 将权限结果回传给sdk
     * @param requestCode
     *      请求码
     * @param permissions
     *      所有授权的权限名
     * @param grantResults
     *      授权权限对应的授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwards the raw result to MpsdkNativeUtils, which is where the permission step started
        // in init can pick up its outcome.
        MpsdkNativeUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * 拉起充值服务
     * @param mContext
     *      上下文
     * @param payInfo
     *      充值信息
     * @param onPayListener
     *      充值回调
     */
    public void pay(final Activity mContext, final MPPayInfo payInfo, final OnMPPayListener onPayListener){
        // A null activity is only logged, so the listener is never called in that case.
        if(mContext==null){
            MpLog.d("common","pay--> mContext is null");
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is handed over through a static field on MPSdkUiActivity before the
                // activity starts, because it cannot travel in the Intent. A later pay call
                // replaces it.
                MPSdkUiActivity.payListener = onPayListener;
                Intent mIntent = new Intent(mContext, MPSdkUiActivity.class);
                // The pay screen reads its input from the "funPayInfo" extra and uses the
                // "fun_action" value "pay" to choose what to do.
                mIntent.putExtra("funPayInfo", payInfo);
                mIntent.putExtra("fun_action", "pay");
                mContext.startActivity(mIntent);
            }
        });
    }
    /**
     * 获取banner广告列表
     */
    public void getBannerInfoList(boolean isNeedFit, int screenOrientation, int adSlotType, OnGetAdListListener onGetADListener){
        AdListLoader adListLoader = AdListLoader.Holder.INSTANCE.instance;
        // The four list getters differ only in the slot name given to AdListRequest: "mp_banner",
        // "excitation", "esa" or "suggest". adSlotType is not forwarded.
        adListLoader.load(new AdListRequest(adListLoader,"mp_banner",isNeedFit,screenOrientation,onGetADListener));
    }
    /**
     * 获取激励广告列表
     */
    public void getExcitationList(boolean isNeedFit, int screenOrientation, int adSlotType, OnGetAdListListener onGetADListener){
        AdListLoader adListLoader = AdListLoader.Holder.INSTANCE.instance;
        adListLoader.load(new AdListRequest(adListLoader,"excitation",isNeedFit,screenOrientation,onGetADListener));
    }
    /**
     * 获取ESA广告列表
     */
    public void getESADList(boolean isNeedFit, int screenOrientation, int adSlotType, OnGetAdListListener onGetADListener){
        AdListLoader adListLoader = AdListLoader.Holder.INSTANCE.instance;
        adListLoader.load(new AdListRequest(adListLoader,"esa",isNeedFit,screenOrientation,onGetADListener));
    }
    /**
     * 获取推荐广告列表
     */
    public void getSuggestList(boolean isNeedFit, int screenOrientation, int adSlotType, OnGetAdListListener onGetADListener){
        AdListLoader adListLoader = AdListLoader.Holder.INSTANCE.instance;
        adListLoader.load(new AdListRequest(adListLoader,"suggest",isNeedFit,screenOrientation,onGetADListener));
    }

    /**
     * 获取推荐位广告
     */
    public void getRecommendInfo(int adSlotType, OnGetIconAdListener adListener) {
        AdListLoader adListLoader = AdListLoader.Holder.INSTANCE.instance;
        // The recommend slot is loaded through RecommendCallback, which wraps the loader and the
        // icon-ad listener, instead of through an AdListRequest.
        adListLoader.load(new RecommendCallback(adListLoader, adListener));
    }
    /**
     * 获取游戏开放状态
     * @param gameId
     *      游戏id
     */
    public void getOpenStatus(String gameId, OnOpenStatusListener onOpenStatusListener) {
        // Passes false as the flag argument of checkOpenStatus and leaves the rest to
        // VerController.
        VerController.Holder.INSTANCE.instance.checkOpenStatus(gameId, false, onOpenStatusListener);
    }

    /**
     * 获取已下载应用列表
     */
    public List<JSONObject> getDownloadedApkInfoList(long beginTime, long endTime){
        // Delegates to DownloadedApkQuery.queryJson with the context and start time only.
        return DownloadedApkQuery.queryJson(GameConfig.getContext(), beginTime);
    }
    /**
     * 获取已下载应用列表
     */
    public JSONArray getDownloadedApkInfoJSONArray(long beginTime, long endTime){
        // Queries downloads from beginTime up to the current time.
        List<DownloadAppInfo> list = DownloadedApkQuery.query(GameConfig.getContext(), beginTime, System.currentTimeMillis());
        // An empty result gives null, not an empty JSONArray, so callers must null-check.
        if(list.size()==0 ){
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for(DownloadAppInfo info:list){
            try {
                // Each entry carries packagename, path, appname, versionCode, versionName and
                // downloadtime. An entry whose JSON building throws is printed and left out, and
                // the loop continues.
                JSONObject item = new JSONObject();
                item.put("packagename",info.getPackageName());
                item.put("path",info.getPath());
                item.put("appname",info.getAppName());
                item.put("versionCode",info.getVersionCode());
                item.put("versionName",info.getVersionName());
                item.put("downloadtime",info.getDownloadTime());
                jsonArray.put(item);
            }catch (Exception e){
            e.printStackTrace();
            }
        }
        return jsonArray;

    }
    /**
     * 获取已下载应用列表
     */
    public List<DownloadAppInfo> getDownloadedApkInfoList2(long beginTime, long endTime){
        // Queries from beginTime up to the current time and returns the typed list, without
        // converting it to JSON.
        return DownloadedApkQuery.query(GameConfig.getContext(), beginTime,System.currentTimeMillis());
    }
    /**
     * 检查是否为广告用户
     */
    public void checkAdUser( OnCheckAdUserListener checkAdUserListener){
        AccountManager.Holder.INSTANCE.instance.checkAdUser(new AdUserCheckListener() {
            @Override
            public void onComplete(boolean isAdudit) {
                // A null listener is allowed; the check result is then simply dropped.
                if(checkAdUserListener != null){
                    checkAdUserListener.onComplete(isAdudit);
                }
            }
        });
    }
    /**
     * 检查用户风险等级
     * @param gameId
     *      游戏id
     * @param appName
     *      应用名称
     * @param appVersion
     *      应用版本号
     * @param onAppUpdateListener
     *      回调
     */
    public void checkUserRiskLevel(String gameId, String appName, String appVersion, OnCheckUserRiskLevelListener onAppUpdateListener){
        VerController.Holder.INSTANCE.instance.checkUserRiskLevel(gameId, appName, appVersion, onAppUpdateListener);
    }

    /**
     * 透传过渡数据上报
     */
    public void reportTransformActive(String gameId, String openId, int scene, long date){
        TransformReporter reporter = TransformReporter.Holder.INSTANCE.instance;
        Log.d("Report", "report transform active scene = " + scene);
        // Only scenes 1 to 3, the TRANSFORM_ACTIVE_SCENE_* values, are accepted. Anything else is
        // logged and nothing is reported.
        if (scene < 1 || scene > 3) {
            Log.d("Report", "report transform active scene is not exist");
            return;
        }
        // Only null is rejected here, so empty strings pass. The ids are stored on the shared
        // reporter before the report, so later reports see these values.
        if (gameId != null && openId != null) {
            reporter.openId = openId;
            reporter.gameId = gameId;
            // A value of -1 is passed for the fourth report argument, as in the other transform
            // reports in this class.
            reporter.report(gameId, openId, date, -1, scene);
        } else {
            Log.d("Report", "report transform active params is error");
        }
    }

    /**
     * 透传过渡数据上报
     */
    public void reportTransformLevel(String gameId, String openId, int level){
        TransformReporter.Holder.INSTANCE.instance.reportLevel(gameId, openId, level);
    }

    /**
     * 透传数据过渡 留存数据上报
     */
    public void reportTransformNextDayRetention(String gameId, String openId, long date){
        TransformReporter reporter = TransformReporter.Holder.INSTANCE.instance;
        if (gameId == null || openId == null) {
            Log.d("Report", "report transform stay day retention params is error");
            return;
        }
        // Only the game id is stored on the reporter here. The open id is passed to report but not
        // kept.
        reporter.gameId = gameId;
        int scene;
        // The day is mapped to a scene: first day gives 6, second day gives 8, third day gives 9.
        // Any later day falls back to 6, the same as the first day.
        if (reporter.isFirstDay(date)) {
            scene = 6;
        } else if (reporter.isSecondDay(date)) {
            scene = 8;
        } else if (reporter.isThirdDay(date)) {
            scene = 9;
        } else {
            scene = 6;
        }
        reporter.report(gameId, openId, date, -1, scene);
    }

    /**
     * 透传数据过渡 看视频数据上报上报
     */
    public void reportTransformWatchVideo(String gameId, String openId, long date){
        TransformReporter reporter = TransformReporter.Holder.INSTANCE.instance;
        // Unlike reportTransformActive, empty ids are rejected here too. Video reports use the
        // fixed scene 85.
        if (gameId != null && !gameId.isEmpty() && openId != null && !openId.isEmpty()) {
            reporter.openId = openId;
            reporter.gameId = gameId;
            reporter.reportVideo(gameId, openId, date, -1, 85);
        } else {
            Log.d("Report", "report transform watch video params is error");
        }
    }


    /**
     * 透传数据过渡 充值数据上报上报
     */
    public void reportTransformRecharge(String openId, int amount){
        TransformReporter reporter = TransformReporter.Holder.INSTANCE.instance;
        // The game id comes from the loaded config, not from the caller. A missing config id
        // blocks the report.
        String gameId = getGameId();
        Log.d("Report", "report transform recharge ==> gameId " + gameId + " , openId=" + openId + " , rechargeAmount=" + amount);
        if (gameId != null && !gameId.isEmpty() && openId != null && !openId.isEmpty()) {
            Context context = GameConfig.getContext();
            // The recharge report is not sent here. It is wrapped in a RechargeReportTask and
            // handed to requestDeviceId as that request's callback.
            MpsdkNativeUtils.requestDeviceId(context, new RechargeReportTask(reporter, gameId, openId, amount, context));
        } else {
            Log.d("Report", "report transform recharge params is error");
        }
    }

    public void loginShanYan(OnShanYanLoginLinstener linstener){
        ShanYanHelper shanYanHelper = ShanYanHelper.SINGLETON.get();
        // The callbacks are chained: PhoneInfoCallback receives the result of getPhoneInfo and
        // holds the login callback, which wraps the caller's listener.
        ShanYanLoginCallback loginCallback = new ShanYanLoginCallback(shanYanHelper, linstener);
        OneKeyLoginManager.getInstance().getPhoneInfo(new PhoneInfoCallback(shanYanHelper, loginCallback));
    }

    /**
     * 是否有SIM卡
     */
    public boolean hasSimCard(String imei,String imsi){
        // Device info is seeded with the given imei, imsi and a fixed "0" before hasSim is read.
        // The order matters, because hasSim reads what init just set.
        DeviceInfoInit.init(imei,imsi,"0");
        return DeviceInfo.hasSim();
    }

}
