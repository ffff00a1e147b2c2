/* Stand-in for the Aliyun Sophix hot-fix SDK (com.taobao.sophix): the status codes SophixManager reports. This stand-in never loads a
 * patch, so it reports only CODE_LOAD_NOPATCH and CODE_REQ_NOUPDATE. */
package com.taobao.sophix;

public final class PatchStatus {
    public static final int CODE_LOAD_SUCCESS = 1;
    public static final int CODE_LOAD_NOPATCH = 2;
    public static final int CODE_REQ_NOUPDATE = 6;
    public static final int CODE_LOAD_RELAUNCH = 12;

    public static final int MODE_LOAD = 0;
    public static final int MODE_QUERY = 1;

    private PatchStatus() {
    }
}
