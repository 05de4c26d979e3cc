/*
 * Carries a list of ResultItem objects; only same-package code can construct it, while any caller
 * can read or replace the list.
 */
package com.zhihu.matisse.ui;

import com.zhihu.matisse.ResultItem;

import java.util.ArrayList;

public class MatisseSelectItemEvent {
    private ArrayList<ResultItem> resultItems;

    public void setResultItems(ArrayList<ResultItem> resultItems) {
        this.resultItems = resultItems;
    }

    public ArrayList<ResultItem> getResultItems() {
        return resultItems;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show through.
     */
    MatisseSelectItemEvent(ArrayList<ResultItem> items) {
        this.resultItems = items;
    }
}
