/* Stand-in for the Aliyun Sophix hot-fix SDK (com.taobao.sophix): the patch manager singleton. Settings are kept; initialize() reports
 * that no local patch exists (CODE_LOAD_NOPATCH) and queryAndLoadNewPatch() that the server has no
 * new patch (CODE_REQ_NOUPDATE), both through the PatchLoadStatusListener, synchronously. No patch
 * is ever loaded. */
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {
    private static final String TAG = "Sophix";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private String idSecret;
    private String appSecret;
    private String rsaSecret;
    private boolean enableDebug;
    private boolean enableFullLog;
    private PatchLoadStatusListener listener;
    private boolean initialized;

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public synchronized SophixManager setContext(Application application) {
        this.context = application;
        return this;
    }

    public synchronized SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public synchronized SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        this.idSecret = idSecret;
        this.appSecret = appSecret;
        this.rsaSecret = rsaSecret;
        return this;
    }

    public synchronized SophixManager setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public synchronized SophixManager setEnableFullLog() {
        this.enableFullLog = true;
        return this;
    }

    public synchronized SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    /** Checks the settings and reports that no local patch is present. */
    public void initialize() {
        PatchLoadStatusListener l;
        synchronized (this) {
            if (context == null) throw new IllegalStateException("SophixManager.setContext must be called before initialize");
            initialized = true;
            l = listener;
        }
        log("initialize: appVersion=" + appVersion + ", no local patch");
        if (l != null) l.onLoad(PatchStatus.MODE_LOAD, PatchStatus.CODE_LOAD_NOPATCH, "no patch", 0);
    }

    /** There is no patch server here: reports that no new patch is available. */
    public void queryAndLoadNewPatch() {
        PatchLoadStatusListener l;
        synchronized (this) {
            if (!initialized) throw new IllegalStateException("SophixManager.initialize must be called first");
            l = listener;
        }
        log("queryAndLoadNewPatch: no new patch");
        if (l != null) l.onLoad(PatchStatus.MODE_QUERY, PatchStatus.CODE_REQ_NOUPDATE, "no new patch", 0);
    }

    /** Ends this process (called to restart after a patch was preloaded). */
    public void killProcessSafely() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    private void log(String message) {
        if (enableDebug || enableFullLog) Log.d(TAG, message);
    }
}
