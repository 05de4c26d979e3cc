/*
 * A reusable confirm dialog with an optional title, a message and up to two buttons, configured
 * through the nested Builder and created with Builder.create(). The builder is the dialog's only
 * state. onActivityCreated reads its transparency flag to set window dimming, and onViewCreated
 * copies the texts, the button background and the listeners into the inflated layout. Each button
 * dismisses the dialog before running its listener.
 */
package cn.cc.hi.live.ui.views.panel;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;

public class LiveCommonDialog extends AppCompatDialogFragment {
    private Builder builder;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // No builder, or a transparent one (the default), leaves the screen undimmed;
        // setBackgroundTransparent(false) dims it by 0.4. The window fills the screen both ways.
        if (builder == null) {
            params.dimAmount = 0f;
        } else {
            params.dimAmount = builder.transparent ? 0f : 0.4f;
        }
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder is held only in memory and set by create(). An instance the framework
        // re-creates through the empty constructor has none, so it closes itself.
        if (builder == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dlg_common_yes_or_not, container, true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvNegative = (TextView) view.findViewById(R.id.tv_negative);
        TextView tvPositive = (TextView) view.findViewById(R.id.tv_positive);
        TextView tvDescription = (TextView) view.findViewById(R.id.tv_description);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);

        // Without a builder nothing below runs: the views keep their layout text and the buttons
        // get no listeners.
        if (builder != null) {
        	if (!TextUtils.isEmpty(builder.title)) {
        		tvTitle.setText(builder.title);
        		tvTitle.setVisibility(View.VISIBLE);
			} else {
				tvTitle.setVisibility(View.GONE);
			}


            if (!TextUtils.isEmpty(builder.message)) {
				tvDescription.setText(builder.message);
			}

            // Runs after the plain message, so a SpannableString message replaces a String one
            // when both are set.
            if (!TextUtils.isEmpty(builder.ssMessage)) {
                tvDescription.setText(builder.ssMessage);
            }

            if (!TextUtils.isEmpty(builder.negativeText)) {
                tvNegative.setText(builder.negativeText);
                // Margins depend on whether the other button is shown. With both present, each
                // button gets 6dp on its facing side; a lone button gets 20dp on that side
                // instead.
                if (!TextUtils.isEmpty(builder.positiveText)) {
                    ((ViewGroup.MarginLayoutParams) tvNegative.getLayoutParams()).rightMargin = ScreenUtil.dpToPx(6);
                } else {
                    ((ViewGroup.MarginLayoutParams) tvNegative.getLayoutParams()).rightMargin = ScreenUtil.dpToPx(20);
                }
            } else {
                // A button with empty text is hidden entirely.
                tvNegative.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(builder.positiveText)) {
				tvPositive.setText(builder.positiveText);
				if (!TextUtils.isEmpty(builder.negativeText)) {
					((ViewGroup.MarginLayoutParams)tvPositive.getLayoutParams()).leftMargin = ScreenUtil.dpToPx(6);
				} else {
					((ViewGroup.MarginLayoutParams)tvPositive.getLayoutParams()).leftMargin = ScreenUtil.dpToPx(20);
				}
			} else {
				tvPositive.setVisibility(View.GONE);
			}
			
			// 0 means no background was given, so the layout's background is kept.
			if (builder.positiveBgResId != 0) {
                tvPositive.setBackgroundResource(builder.positiveBgResId);
            }
			
			if (builder.negativeClickListener != null) {
				// dismiss() runs before the listener in both buttons, and with no listener a tap
				// only dismisses.
				tvNegative.setOnClickListener(v -> {
                    dismiss();
					builder.negativeClickListener.onClick(v);
				});
			} else {
				tvNegative.setOnClickListener(v -> {
                    dismiss();
                });
			}

			if (builder.positiveClickListener != null) {
				tvPositive.setOnClickListener(v -> {
                    dismiss();
					builder.positiveClickListener.onClick(v);
				});
			} else {
                tvPositive.setOnClickListener(v -> {
                    dismiss();
                });
			}

		}
    }

    public static class Builder {
        private String title, message, negativeText, positiveText;
        private SpannableString ssMessage;
        private View.OnClickListener negativeClickListener, positiveClickListener;
        /**
         * True by default, so the dialog stays undimmed unless this is set otherwise.
         */
        private boolean transparent = true;
        private int positiveBgResId;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Stored apart from the String message; when both are set, the spannable one is shown.
         */
        public Builder message(SpannableString message) {
            this.ssMessage = message;
            return this;
        }

        public Builder negativeText(String negative) {
            this.negativeText = negative;
            return this;
        }

        public Builder positiveText(String positive) {
            this.positiveText = positive;
            return this;
        }
        
        public Builder negativeClickListener(View.OnClickListener listener) {
        	this.negativeClickListener = listener;
        	return this;
		}
        
        public Builder positiveClickListener(View.OnClickListener listener) {
        	this.positiveClickListener = listener;
        	return this;
		}

		public Builder setBackgroundTransparent(boolean transparent) {
        	this.transparent = transparent;
        	return this;
		}

	    public Builder positiveBackground(int resId) {
		    this.positiveBgResId = resId;
		    return this;
	    }

	    /**
	     * The dialog reads this builder itself rather than a copy, so builder changes made after
	     * create() but before the view is created still take effect.
	     */
	    public LiveCommonDialog create() {
        	LiveCommonDialog dialog = new LiveCommonDialog();
        	dialog.builder = this;
        	return dialog;
		}
    }
}
