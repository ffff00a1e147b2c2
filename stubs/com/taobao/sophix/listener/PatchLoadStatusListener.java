/* Stand-in for the Aliyun Sophix hot-fix SDK (com.taobao.sophix): receives patch status reports (mode, code, info, handlePatchVersion). */
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
