/*
 * ButterKnife binding for DraftItem: the constructor finds each required view in the inflated
 * source, stores it on the target's fields, and wires the row and cancel views to
 * onDraftItemLayout and onDraftCancel through debouncing listeners. A missing id makes the lookup
 * throw, so the layout must contain all seven. unbind reverses this once, nulling the fields and
 * detaching both click listeners; a second call throws.
 */
package cn.cc.hi.draft;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.HorizontalProgressView;
import cn.cc.hi.widget.image.WebImageView;

public class DraftItem_ViewBinding implements Unbinder {
  private DraftItem target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the target's
   * fields are nulled.
   */
  private View viewDraftItemLayout;
  private View viewDraftCancel;

  public DraftItem_ViewBinding(final DraftItem target, View source) {
    this.target = target;

    View view;
    // The description text appears only in the exception thrown when the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.draftItemLayout, "field 'draftItemLayout' and method 'onDraftItemLayout'");
    target.draftItemLayout = view;
    viewDraftItemLayout = view;
    // DebouncingOnClickListener ignores further clicks until the next frame, so a fast double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraftItemLayout();
      }
    });
    target.progressDesc = Utils.findRequiredViewAsType(source, R.id.progressDesc, "field 'progressDesc'", TextView.class);
    target.draftIcon = Utils.findRequiredViewAsType(source, R.id.draft_icon, "field 'draftIcon'", WebImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.processView, "field 'progressView'", HorizontalProgressView.class);
    target.draftProgressLayout = Utils.findRequiredView(source, R.id.draft_progress_layout, "field 'draftProgressLayout'");
    target.draftRetryLayout = Utils.findRequiredView(source, R.id.draft_retry_layout, "field 'draftRetryLayout'");
    view = Utils.findRequiredView(source, R.id.draft_cancel, "field 'draftCancel' and method 'onDraftCancel'");
    target.draftCancel = view;
    viewDraftCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraftCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DraftItem target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draftItemLayout = null;
    target.progressDesc = null;
    target.draftIcon = null;
    target.progressView = null;
    target.draftProgressLayout = null;
    target.draftRetryLayout = null;
    target.draftCancel = null;

    viewDraftItemLayout.setOnClickListener(null);
    viewDraftItemLayout = null;
    viewDraftCancel.setOnClickListener(null);
    viewDraftCancel = null;
  }
}
