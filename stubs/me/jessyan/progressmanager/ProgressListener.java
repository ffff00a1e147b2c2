/* Stand-in for ProgressManager (me.jessyan.progressmanager): receives download progress for a registered URL (on the main thread). */
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    /** The transfer with this ProgressInfo id failed. */
    void onError(long id, Exception e);
}
