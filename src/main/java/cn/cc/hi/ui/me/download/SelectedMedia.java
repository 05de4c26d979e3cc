/*
 * Holds a picked media Item with its type and title.
 */
package cn.cc.hi.ui.me.download;

import com.zhihu.matisse.internal.entity.Item;

public class SelectedMedia {
    public Item item;
    public int mediaType;
    public String title;
}
