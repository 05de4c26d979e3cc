/*
 * Builds the registration licence text so that the terms-of-use and privacy-policy phrases inside
 * it are underlined and tappable, each tap opening a web page in WebActivity. applyLinks reads
 * three string resources and finds each phrase in the body. It covers each phrase with an
 * UnderlineSpan and a ClickableSpan over the same range, then gives the view the text and a
 * LinkMovementMethod so taps reach the spans.
 */
package cn.cc.hi.feature.account.agreement;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.hi.R;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.jsbridge.WebRequest;

public class AgreementText {

    public static void applyLinks(final Context context, AppCompatTextView licenceView) {
        String body = context.getString(R.string.register_licence);
        final String termsOfUse = context.getString(R.string.terms_of_use);
        final String privacyPolicy = context.getString(R.string.privacy_policy);

        SpannableString spannableString = new SpannableString(body);

        // Only the first occurrence of each phrase is linked, and each phrase must appear in the
        // body: indexOf gives -1 otherwise, and setSpan rejects a negative start.
        int termsOfUseStart = body.indexOf(termsOfUse);
        int termsOfUseEnd = termsOfUseStart + termsOfUse.length();
        int privacyPolicyStart = body.indexOf(privacyPolicy);
        int privacyPolicyEnd = privacyPolicyStart + privacyPolicy.length();
        spannableString.setSpan(new UnderlineSpan(), termsOfUseStart, termsOfUseEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tapped phrase becomes the page title; the URL's "$$" part goes through
                // ApiHelper.replaceWebDomain before the page opens.
                WebActivity.startWebActivity(context, WebRequest.of(termsOfUse, ApiHelper.replaceWebDomain("https://$$/help/services")));
            }

            // Leaves the text style untouched; the underline comes from the UnderlineSpan
            @Override
            public void updateDrawState(TextPaint ds) {}
        }, termsOfUseStart, termsOfUseEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.startWebActivity(context, WebRequest.of(privacyPolicy, ApiHelper.replaceWebDomain("https://$$/help/privacy")));
            }

            // The same empty override as the terms span, so the phrase keeps the view's normal
            // colour instead of the default link style.
            @Override
            public void updateDrawState(TextPaint ds) {}
        }, privacyPolicyStart, privacyPolicyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        licenceView.setText(spannableString);
        // Without this movement method the TextView never passes touches to the ClickableSpans,
        // and the links would not respond.
        licenceView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
