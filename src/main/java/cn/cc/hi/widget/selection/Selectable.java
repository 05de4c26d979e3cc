package cn.cc.hi.widget.selection;

/**
 * Lets a list item report whether it is currently selected.
 */
public interface Selectable {

    /**
     * 当前条目是否被选中
     */
    boolean isSelected();

}
