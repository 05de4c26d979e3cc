package cn.cc.hi.download;

public class TaskIdListener extends com.liulishuo.filedownloader.u3d14.u3cae_2 {


    /**
     * Holds the value from the latest call to 㔽. Each call replaces it.
     */
    private int taskId;

    @Override
    public void 㔽(int taskId) {
        this.taskId = taskId;
    }
}
