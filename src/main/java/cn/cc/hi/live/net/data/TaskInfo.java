/*
 * Carries a coin total with a list of tasks, each of which may hold nested sub tasks.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class TaskInfo {
    public long coin;
    public List<TaskModel> list;
}
