package cn.cc.hi.timing;

/**
 * 简单的计时记录实体：创建时记录开始时间，stop() 时记录结束时间并计算耗时。
 */
public class Stopwatch {
    public final String tag;
    public final long sequence;
    public long startTime;
    public long pauseTime;
    public long resumeTime;
    public long stopTime;
    public long elapsedTime;
    public long lapTime;
    public final String source;
    /** The post, review and topic of the viewed media, set by the page that shows it. */
    public long postId;
    public long reviewId;
    public long topicId;
    public Stopwatch(String tag, long sequence, String source) {
        this.tag = tag;
        this.sequence = sequence;
        this.source = source;
        // Wall-clock start is taken at construction, so creation time is the zero point.
        this.startTime = System.currentTimeMillis();
    }
    public void stop() {
        this.stopTime = System.currentTimeMillis();
        // Start 1000 and stop 1250 give 250 ms; a second stop measures again from the same start.
        this.elapsedTime = this.stopTime - this.startTime;
    }
}
