package cn.cc.location.model;

import cn.cc.location.widget.IndexItem;

/**
 * One region of the picker, e.g. "Indonesia +62". The pinyin (the lower-case spelling searched by
 * prefix) is filled in when the region is handed to an index adapter.
 */
public class Region implements IndexItem.Indexable {
    public String name;
    public String pinyin;

    @Override
    public String getIndexName() {
        return name;
    }

    @Override
    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
