/* Stand-in for ProgressManager (me.jessyan.progressmanager): a response body that counts the bytes the reader takes from it and
 * reports them to the listeners (on the given handler), at most once per refresh interval plus
 * once at the end; a read failure is reported through onError. */
package me.jessyan.progressmanager.body;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;

import me.jessyan.progressmanager.ProgressListener;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final Handler mHandler;
    private final int mRefreshTime;
    private final ResponseBody mDelegate;
    private final ProgressListener[] mListeners;
    private final ProgressInfo mProgressInfo;
    private BufferedSource mBufferedSource;

    public ProgressResponseBody(Handler handler, ResponseBody responseBody, List<ProgressListener> listeners, int refreshTime) {
        this.mHandler = handler;
        this.mDelegate = responseBody;
        this.mListeners = listeners.toArray(new ProgressListener[0]);
        this.mRefreshTime = refreshTime;
        this.mProgressInfo = new ProgressInfo(System.currentTimeMillis());
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() {
        return mDelegate.contentLength();
    }

    @NonNull
    @Override
    public BufferedSource source() {
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(counting(mDelegate.source()));
        }
        return mBufferedSource;
    }

    private Source counting(Source source) {
        return new ForwardingSource(source) {
            private long totalBytesRead;
            private long lastRefreshTime;
            private long tempSize;
            private boolean finished;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = super.read(sink, byteCount);
                } catch (IOException e) {
                    reportError(e);
                    throw e;
                }
                long contentLength = mDelegate.contentLength();
                mProgressInfo.setContentLength(contentLength);
                if (bytesRead != -1) {
                    totalBytesRead += bytesRead;
                    tempSize += bytesRead;
                }
                boolean done = bytesRead == -1 || (contentLength > 0 && totalBytesRead >= contentLength);
                long now = SystemClock.elapsedRealtime();
                if (finished) return bytesRead;
                if (done || now - lastRefreshTime >= mRefreshTime) {
                    long interval = lastRefreshTime == 0 ? 0 : now - lastRefreshTime;
                    // This stub posts a fresh ProgressInfo copy for each report, whereas the
                    // library updates one shared ProgressInfo and passes that same object to every
                    // listener.
                    final ProgressInfo snapshot = snapshot(totalBytesRead, contentLength, tempSize, interval, done);
                    if (done) finished = true;
                    tempSize = 0;
                    lastRefreshTime = now;
                    for (ProgressListener listener : mListeners) {
                        mHandler.post(() -> listener.onProgress(snapshot));
                    }
                }
                return bytesRead;
            }
        };
    }

    private ProgressInfo snapshot(long current, long contentLength, long each, long interval, boolean done) {
        ProgressInfo info = new ProgressInfo(mProgressInfo.getId());
        info.setCurrentbytes(current);
        info.setContentLength(contentLength);
        info.setEachBytes(each);
        info.setIntervalTime(interval);
        info.setFinish(done);
        if (done) info.setFinishTime(System.currentTimeMillis());
        return info;
    }

    private void reportError(Exception e) {
        final long id = mProgressInfo.getId();
        for (ProgressListener listener : mListeners) {
            mHandler.post(() -> listener.onError(id, e));
        }
    }

    @Override
    public void close() {
        mDelegate.close();
    }
}
