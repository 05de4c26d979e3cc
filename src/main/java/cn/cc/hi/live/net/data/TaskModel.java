/*
 * Describes one task with id, type, status and text; sub_task holds children of the same type, so
 * tasks can form a tree.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class TaskModel {

    public String task_id;
    public String task_type;
    public int status;
    public String title;
    public String desc;
    public List<TaskModel> sub_task;
}
