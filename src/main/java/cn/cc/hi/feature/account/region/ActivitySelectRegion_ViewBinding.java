/*
 * Connects ActivitySelectRegion's five @BindView fields to the views under source, each looked up
 * by id and, where typed, checked against the field's class. unbind sets them all back to null.
 */
package cn.cc.hi.feature.account.region;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.location.widget.IndexLayout;

public class ActivitySelectRegion_ViewBinding implements Unbinder {
    private ActivitySelectRegion target;

    public ActivitySelectRegion_ViewBinding(ActivitySelectRegion target, View source) {
        this.target = target;

        target.searchResult = Utils.findRequiredViewAsType(source, R.id.region_search_list, "field 'searchResult'", RecyclerView.class);
        target.indexLayout = Utils.findRequiredViewAsType(source, R.id.region_index_layout, "field 'indexLayout'", IndexLayout.class);
        target.searchEmpty = Utils.findRequiredView(source, R.id.region_search_nothing, "field 'searchEmpty'");
        target.searchLayout = Utils.findRequiredView(source, R.id.region_search_layout, "field 'searchLayout'");
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.region_search_edit, "field 'searchEdit'", EditText.class);
    }

    @Override
    public void unbind() {
        ActivitySelectRegion target = this.target;
        // The target is cleared on the first call, so a second unbind reaches this throw.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.searchResult = null;
        target.indexLayout = null;
        target.searchEmpty = null;
        target.searchLayout = null;
        target.searchEdit = null;
    }
}
