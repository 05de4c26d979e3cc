/*
 * Shows text that may hold RemoteImageSpan images and keeps those images redrawing and animating
 * with the view. setText collects the spans of the new text into medalSpans and registers this
 * view as each drawable's callback, and verifyDrawable accepts those drawables so their
 * invalidations redraw the view. The attach, detach and temporary-detach hooks call onAttach or
 * onDetach on every tracked span and keep the attached flag in step.
 */
package cn.cc.hi.live.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.LinkedList;

public class TextViewForDraweeSpan extends AppCompatTextView {

	private LinkedList<RemoteImageSpan> medalSpans = null;
	/**
	 * Tells addMedalSpan whether a span added while the view is already in a window must be
	 * started at once.
	 */
	private boolean attached = false;

	public TextViewForDraweeSpan(Context context) {
		super(context);
	}

	public TextViewForDraweeSpan(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextViewForDraweeSpan(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void addMedalSpan(RemoteImageSpan span) {
		if (this.medalSpans == null) {
			this.medalSpans = new LinkedList<>();
		}
		this.medalSpans.addLast(span);
		// The callback lets the drawable's invalidations reach this view, which verifyDrawable
		// then accepts.
		span.getDrawable().setCallback(this);
		if (attached) {
			span.onAttach();
		}
	}

	public void setMedal(String url) {
    	RemoteImageSpan imageSpan = RemoteImageSpan.create(this.getContext(), url);
        // One placeholder character carries the image span, so the visible text is only the medal
        // image.
        SpannableString spannable = new SpannableString("0");
        spannable.setSpan(imageSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.setText(spannable, TextView.BufferType.SPANNABLE);
	}

	public void setNobilityMedal(String url) {
		RemoteImageSpan imageSpan = RemoteImageSpan.createLarge(this.getContext(), url);
		SpannableString spannable = new SpannableString("0");
		spannable.setSpan(imageSpan, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		this.setText(spannable, TextView.BufferType.SPANNABLE);
	}

    @Override
    public void setText(CharSequence text, BufferType type) {
		if (null != this.medalSpans) {
			this.medalSpans.clear();
		}
        // Clearing first keeps only the spans of the current text. Only SpannableString and
        // SpannableStringBuilder are scanned; spans inside other CharSequence types are not
        // tracked.
        RemoteImageSpan[] spans = null;
		if (text instanceof SpannableString) {
			spans = ((SpannableString) text).getSpans(0, text.length(), RemoteImageSpan.class);
		} else if (text instanceof SpannableStringBuilder) {
			spans = ((SpannableStringBuilder) text).getSpans(0, text.length(), RemoteImageSpan.class);
		}

        if (null != spans) {
			for (RemoteImageSpan span : spans) {
				addMedalSpan(span);
			}
		}
        super.setText(text, type);
    }

	@Override
	protected boolean verifyDrawable(Drawable who) {
		if (null == this.medalSpans) {
			return super.verifyDrawable(who);
		} else {
			for(RemoteImageSpan span : this.medalSpans) {
				if (who == span.getDrawable()) {
					return true;
				}
			}
			return super.verifyDrawable(who);
		}
	}

	private void startMedalAnimations() {
		if (null == this.medalSpans) {
			return;
		}
		for (RemoteImageSpan span : this.medalSpans) {
			span.onAttach();
		}
	}

	private void stopMedalAnimations() {
		if (null == this.medalSpans) {
			return;
		}
		for (RemoteImageSpan span : this.medalSpans) {
			span.onDetach();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopMedalAnimations();
		attached = false;
	}

	@Override
	public void onStartTemporaryDetach() {
		super.onStartTemporaryDetach();
		attached = false;
		stopMedalAnimations();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		startMedalAnimations();
	}

	@Override
	public void onFinishTemporaryDetach() {
		super.onFinishTemporaryDetach();
		attached = true;
		startMedalAnimations();
	}
}
