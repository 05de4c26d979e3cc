/*
 * Wraps a list of sensitive text entries; the list stays null until it is filled.
 */
package cn.cc.hi.live.net.data;

import java.util.List;

public class SensitiveListModel {

    public List<SensitiveTextModel> list;

}
