/*
 * Asks the user to rate the app with stars. At five stars, the dialog offers to open the app's
 * store page. Below five, it shows a text field for a reason and submits the rating and reason
 * through FeedbackApi. ButterKnife binds the views and routes the cancel and confirm clicks to
 * onClick. onRateChanged switches the visible views and the confirm label whenever the rating
 * changes.
 */
package cn.cc.hi.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.feedback.FeedbackApi;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.error.ErrorDispatcher;
import cn.cc.hi.widget.StarRatingBar;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import org.json.JSONObject;

import rx.Subscriber;

public class RatingDialog extends Dialog {

    @BindView(R.id.desc)
    AppCompatTextView mDesc;
    @BindView(R.id.rating)
    StarRatingBar mRating;
    @BindView(R.id.suggestion)
    AppCompatTextView mSuggestion;
    @BindView(R.id.reason)
    AppCompatEditText mReason;
    @BindView(R.id.cancel)
    AppCompatTextView mCancel;
    @BindView(R.id.confirm)
    AppCompatTextView mConfirm;

    private String comment = "";

    public RatingDialog(Context context) {
        super(context, R.style.NormalDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If there is no window, nothing is inflated or bound, so the view fields stay null.
        if (getWindow() == null) return;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is fixed at 281dp, converted to pixels, and the height wraps the content.
        lp.width = ScreenUtil.dpToPx(281.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setContentView(View.inflate(getContext(), R.layout.dialog_rating, null));
        // The binding has to come after setContentView so that the ids resolve against the
        // inflated layout. RatingDialog_ViewBinding fills in the fields and the click handlers.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        setupViews();
    }

    private void setupViews() {
        mDesc.setText(StringResources.getFormattedString(R.string.rating_desc, getContext().getString(R.string.app_name)));

        // The suggestion, cancel and reason views start hidden, and onRateChanged reveals the ones
        // that match the rating.
        mSuggestion.setVisibility(View.GONE);
        mSuggestion.setText(StringResources.getFormattedString(R.string.rating_disappointing_reason, getContext().getString(R.string.app_name)));
        mCancel.setVisibility(View.GONE);
        mReason.setVisibility(View.GONE);

        mRating.setOnRateChangedCallback((rate) -> onRateChanged(rate));
        mReason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    // The keyboard is hidden as soon as the reason field loses focus.
                    KeyboardUtil.hideKeyboard(view);
                }
            }
        });
        // The dialog opens with five stars selected.
        mRating.setRate(5);
    }

    private void onRateChanged(int rate) {
        // For example, a rating of 3 shows the disappointing-reason prompt and the reason field,
        // sets confirm to the submit label and hides cancel. A rating of 5 hides the reason field,
        // sets confirm to the go label and shows cancel.
        if (rate < 5) {
            mSuggestion.setText(StringResources.getFormattedString(R.string.rating_disappointing_reason, getContext().getString(R.string.app_name)));
            mSuggestion.setVisibility(View.VISIBLE);
            mReason.setVisibility(View.VISIBLE);
            mConfirm.setText(R.string.rating_submit);
            mCancel.setVisibility(View.GONE);
        } else {
            mSuggestion.setText(StringResources.getFormattedString(R.string.rating_five_star_tip, getContext().getString(R.string.app_name)));
            mSuggestion.setVisibility(View.VISIBLE);
            mReason.setVisibility(View.GONE);
            mConfirm.setText(R.string.rating_go);
            mCancel.setVisibility(View.VISIBLE);
        }
    }


    @OnClick({R.id.cancel, R.id.confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                this.dismiss();
                break;
            case R.id.confirm:
                // Only a five-star rating opens the store. Every other rating sends feedback
                // instead.
                if (mRating.getRate() == 5) {
                    Context context = getContext();
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is needed because getContext() is not guaranteed to be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.vending");
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        // If the Play Store app cannot handle the intent, the package restriction
                        // is cleared and the data is switched to the web URL, so any handler such
                        // as a browser can open it. If neither resolves, nothing is launched.
                        intent.setPackage(null);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
                                + getContext().getPackageName()));
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // The rating is sent together with the reason text, which may be empty. The
                    // result arrives asynchronously, after the dismiss below has already run.
                    FeedbackApi.sendFeedback(mRating.getRate(), mReason.getText().toString()).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ErrorDispatcher.dispatch(getContext(), e);
                        }

                        @Override
                        public void onNext(Object o) {
                            // The cast expects each emitted item to be a JSONObject. Any other
                            // type throws ClassCastException.
                            onSuccess((JSONObject) o);
                        }

                        public void onSuccess(JSONObject res) {
                            ToastUtil.showCustomToast(StringResources.getFormattedString(R.string.rating_five_star_toast, getContext().getString(R.string.app_name)));
                        }
                    });
                }
                // The dialog is dismissed in both branches, without waiting for the feedback
                // request to finish.
                this.dismiss();
                break;
            default:
                break;
        }
    }

}
