/*
 * Shows a link message in one of two layouts chosen per item: a compact row with a thumbnail,
 * title and description, or a big-image card. bind reads the item's title as JSON. It switches
 * which container is visible, sizes the big image through applyUiStyle, and hands the description
 * with its optional hyperlink segments to setTextWithLinks. That method colors each valid segment
 * and makes it open in a web page. Content that is not JSON is shown as plain text in the compact
 * layout with a click action that does nothing.
 */
package cn.cc.hi.ui.message.holder;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.image.WebImageView;
import cn.cc.jsbridge.WebRequest;

import com.zy.util.JsonUtil;

import java.util.List;

import org.json.JSONObject;

import rx.functions.Action1;

public class LinkHolder extends BaseChatHolder {

    @BindView(R.id.chat_link_container)
    View linkContainer;
    @BindView(R.id.msg_note_view)
    MsgNoteView msgNoteView;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.thumb)
    WebImageView thumb;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.click_area)
    View click_area;

    @BindView(R.id.bigmode_container)
    View bigModeImageConmtainer;
    @BindView(R.id.bigmode_title)
    TextView bigModetitle;
    @BindView(R.id.bigmode_desc)
    TextView bigModeDesc;
    @BindView(R.id.bigmode_image)
    WebImageView bigModeImage;

    public LinkHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);
    }

    @Override
    public void bind(final NotifyData item, int position) {
        bindAvatar(item, position, avatarView);
        bindNote(item, msgNoteView);

        // parseContent decides the branch: a JSONObject builds a link card, null hides the content
        // text, and any other object is shown through String.valueOf.
        Object object = parseContent(item.title);
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            final String titleTxt = json.optString("title");
            final String url = json.optString("link");
            String thumbUrl = json.optString("img");
            String descTxt = json.optString("msg");
            // "hyperlinks" holds a JSON list of segments; when it is absent or empty, segments
            // stays null and the description is set as plain text.
            String hyperlinks = json.optString("hyperlinks");
            List<NotifyData.Segment> segments = null;
            if (!TextUtils.isEmpty(hyperlinks)) {
                segments = JsonUtil.parseList(hyperlinks, NotifyData.Segment.class);
            }
            int uiStyle = json.optInt("link_ui_style");
            String bigModeImageUrl = json.optString("link_big_img");
            // The big layout needs both a style of 1 or 2 and a non-empty "link_big_img". For
            // example, style 1 with no big image URL, or style 0 with one, both fall through to
            // the compact row.
            if ((uiStyle == 2 || uiStyle == 1) && !TextUtils.isEmpty(bigModeImageUrl)) {
                // Both containers have their visibility set on every bind, so whichever layout a
                // previous item used is replaced rather than shown alongside.
                linkContainer.setVisibility(View.GONE);
                bigModeImageConmtainer.setVisibility(View.VISIBLE);

                // The image size is set before the URL is loaded, so the image is laid out at the
                // size for this style.
                applyUiStyle(uiStyle);

                bigModeImage.setImageURI(bigModeImageUrl);
                bigModetitle.setText(titleTxt);
                setTextWithLinks(bigModeDesc, descTxt, segments);
                // In big mode the whole card container is the click target, while the compact
                // layout uses only click_area.
                bindClick(bigModeImageConmtainer, new LinkAction(titleTxt, url));
            } else {
                linkContainer.setVisibility(View.VISIBLE);
                bigModeImageConmtainer.setVisibility(View.GONE);

                thumb.setImageURI(thumbUrl);
                title.setText(titleTxt);
                setTextWithLinks(content, descTxt, segments);
                bindClick(click_area,
                        new LinkAction(titleTxt, url));
            }
        } else {
            linkContainer.setVisibility(View.VISIBLE);
            bigModeImageConmtainer.setVisibility(View.GONE);
            // A null parse result hides the content view; title and thumb are not changed in this
            // branch.
            if(object == null) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(String.valueOf(object));
            }
            bindClick(click_area, new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    // plain content has no link target
                }
            });
        }
    }

    /**
     * Sets the view's visibility from whether content is empty, then sets either spanned text,
     * when at least one segment is given, or plain text. A null view returns without doing
     * anything.
     */
    public void setTextWithLinks(TextView view, String content, List<NotifyData.Segment> segments) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        if (CollectionUtils.isNotEmpty(segments)) {
            SpannableString attributedString = new SpannableString(content);
            // Segment bounds are checked against this length, which counts UTF-16 characters of
            // content.
            int length = attributedString.length();
            for (final NotifyData.Segment segment : segments) {
                // Segments that fail the bounds check below are skipped one by one; the valid ones
                // before and after them still get their spans.
                final int location = segment.index;
                final int end = location + segment.length;
                // A segment must lie inside the text, and end must not exceed length. With
                // 10 characters, index 2 and length 3 give 2..5 and are kept. Index 7 and length 3
                // give end 10 and are kept too.
                if (location >= 0 && end > location && length > location && length >= end) {
                    attributedString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF23AE5E"))
                            , location, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Overriding updateDrawState with only a color change drops the underline that
                    // a ClickableSpan draws by default.
                    attributedString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(ds.linkColor);
                        }

                        @Override
                        public void onClick(View widget) {
                            // Each span captures its own segment, so a tap opens that segment's
                            // link in WebActivity with an empty title.
                            WebActivity.startWebActivity(widget.getContext(), WebRequest.of("", segment.link));
                        }
                    }, location, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            view.setText(attributedString);
            // The ClickableSpan only receives taps once LinkMovementMethod is set on the TextView.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            view.setText(content);
        }
    }


    /**
     * Style 2 gives the big image a full-width banner 71dp tall, and style 1 a fixed 162dp by
     * 215dp box. Any other style leaves the size unchanged. The existing layout params are edited
     * in place and set again so that the view is laid out again.
     */
    public void applyUiStyle(int style) {
        if (bigModeImage != null) {
            if (style == 2) {
                ViewGroup.LayoutParams layoutParams = bigModeImage.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = ScreenUtil.dpToPx(71.0F);
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    bigModeImage.setLayoutParams(layoutParams);
                }
            } else if (style == 1) {
                ViewGroup.LayoutParams layoutParams = bigModeImage.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = ScreenUtil.dpToPx(215.0F);
                    layoutParams.width = ScreenUtil.dpToPx(162.0F);
                    bigModeImage.setLayoutParams(layoutParams);
                }
            }
            // Runs for every style, including ones that changed nothing.
            bigModeImage.invalidate();
        }
    }
}
