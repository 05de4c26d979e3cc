/*
 * Holds a storage directory path and its display name.
 */
package cn.cc.hi.ui.me.download;

public class StorageOption{
    public String path;
    public String name;

}
