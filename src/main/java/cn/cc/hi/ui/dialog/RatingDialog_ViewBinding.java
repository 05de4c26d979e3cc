/*
 * Connects a RatingDialog to its inflated layout. The constructor looks up each required view by
 * id, checks its type, stores it in the dialog's fields and attaches debounced click listeners to
 * cancel and confirm that both call the dialog's single onClick. unbind reverses this: it clears
 * the fields and the listeners and allows only one call.
 */
package cn.cc.hi.ui.dialog;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.StarRatingBar;

public class RatingDialog_ViewBinding implements Unbinder {
  private RatingDialog target;

  private View cancelView;
  private View confirmView;

  public RatingDialog_ViewBinding(RatingDialog target, View view) {
    this.target = target;

    // If a view is missing or has the wrong type, the lookup throws, and the quoted description
    // appears in the exception message.
    target.mDesc = Utils.findRequiredViewAsType(view, R.id.desc, "field 'mDesc'", AppCompatTextView.class);
    target.mRating = Utils.findRequiredViewAsType(view, R.id.rating, "field 'mRating'", StarRatingBar.class);
    target.mSuggestion = Utils.findRequiredViewAsType(view, R.id.suggestion, "field 'mSuggestion'", AppCompatTextView.class);
    target.mReason = Utils.findRequiredViewAsType(view, R.id.reason, "field 'mReason'", AppCompatEditText.class);
    View viewCancel;
    viewCancel = Utils.findRequiredView(view, R.id.cancel, "field 'mCancel' and method 'onClick'");
    target.mCancel = Utils.castView(viewCancel, R.id.cancel, "field 'mCancel'", AppCompatTextView.class);
    cancelView = viewCancel;
    // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession, and
    // onClick tells the two buttons apart by view id.
    viewCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    View viewConfirm;
    viewConfirm = Utils.findRequiredView(view, R.id.confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(viewConfirm, R.id.confirm, "field 'mConfirm'", AppCompatTextView.class);
    confirmView = viewConfirm;
    viewConfirm.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RatingDialog 
target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDesc = null;
    target.mRating = null;
    target.mSuggestion = null;
    target.mReason = null;
    target.mCancel = null;
    target.mConfirm = null;
    
    // Removing the listeners means the views no longer hold the anonymous classes that refer to
    // the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
