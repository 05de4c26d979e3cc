package cn.cc.hi.download;

public class TaskIdListener extends com.liulishuo.filedownloader.database.NoDatabaseImpl {


    /**
     * Holds the value from the latest call to onTaskStart. Each call replaces it.
     */
    private int taskId;

    @Override
    public void onTaskStart(int taskId) {
        this.taskId = taskId;
    }
}
