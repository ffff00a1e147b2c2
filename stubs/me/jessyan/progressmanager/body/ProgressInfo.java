/* Stand-in for ProgressManager (me.jessyan.progressmanager): the state of one transfer: bytes so far, total length, bytes and
 * time since the last report, and whether it has finished. */
package me.jessyan.progressmanager.body;

public class ProgressInfo {
    private final long id;
    private long currentBytes;
    private long contentLength;
    private long intervalTime;
    private long eachBytes;
    private long finishTime;
    private boolean finish;

    public ProgressInfo(long id) {
        this.id = id;
    }

    void setCurrentbytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    void setEachBytes(long eachBytes) {
        this.eachBytes = eachBytes;
    }

    void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    void setFinish(boolean finish) {
        this.finish = finish;
    }

    public long getId() {
        return id;
    }

    /** Percent done, 0..100; 0 while the total length is unknown. */
    public int getPercent() {
        if (currentBytes <= 0 || contentLength <= 0) return 0;
        return (int) ((100 * currentBytes) / contentLength);
    }

    @Override
    public String toString() {
        return "ProgressInfo{id=" + id + ", currentBytes=" + currentBytes + ", contentLength=" + contentLength
                + ", eachBytes=" + eachBytes + ", intervalTime=" + intervalTime + ", finish=" + finish + '}';
    }
}
