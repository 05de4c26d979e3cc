/*
 * Shows one of the user's own image messages, covering the avatar, the image, a GIF badge and a
 * sending indicator driven by data.review. The image fields (id, path, w, h, fmt,
 * domains_thumbnail) are parsed from the JSON in data.title. The resend button sets the message
 * back to sending, sends it again and registers a listener with PushSessionStore. That listener's
 * read and ack callbacks copy the new review state into the NotifyData. They touch the views only
 * while boundData is still that same object, because the holder may have been rebound to another
 * message in the meantime.
 */
package cn.cc.hi.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.callback.PushListener;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.CornerRelativeLayout;
import cn.cc.hi.widget.image.WebImageView;

import com.facebook.drawee.generic.RoundingParams;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class SelfImageHolder extends BaseChatHolder {

    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.image)
    WebImageView image;
    @BindView(R.id.resend)
    View resend;
    @BindView(R.id.image_stroke)
    CornerRelativeLayout cornerRelativeLayout;
    @BindView(R.id.progres)
    ProgressBar progress;
    @BindView(R.id.image_item_gif)
    ImageView image_item_gif;
    /**
     * The NotifyData most recently passed to bind; callbacks compare against it by identity before
     * updating views.
     */
    private NotifyData boundData;

    /**
     * Colours are applied once per holder here rather than on every bind.
     */
    public SelfImageHolder(ViewGroup container, int resource) {
        super(container, resource);
        applyColors();
    }

    /**
     * Sets the image's stroke colour, its placeholder drawable and a colour filter over it.
     */
    private void applyColors() {
        cornerRelativeLayout.setStrokeColor(ColorUtil.getColor(R.color.CO_L1));
        image.getHierarchy().setPlaceholderImage(ColorUtil.getColorDrawable(R.color.image_placeholder));
        image.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model));
    }

    @Override
    public void bind(final NotifyData data, int bconds) {
        // Recorded first, so that callbacks from a resend registered during an earlier bind can
        // tell this row now shows a different message.
        boundData = data;
        bindAvatar(data, bconds, avatarView);
        updateSendState(data.review);
        // Resets the GIF badge to hidden before the check below can show it again, so a reused row
        // does not keep a stale badge.
        setMessageSource(data);
        //解析为JSON
        String title = data.title;
        Object json = parseContent(title);
        if (json instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) json;
            long id = jsonObject.optLong("id");
            String path = jsonObject.optString("path");
            int width = jsonObject.optInt("w");
            int height = jsonObject.optInt("h");
            String fmt = jsonObject.optString("fmt");
            String domains_thumbnail = jsonObject.optString("domains_thumbnail");
            bindImage(image, fmt, id, path, width, height, domains_thumbnail);
            // This check is looser than setMessageSource's: fmt "GIF", or a path such as "a.gif"
            // with any fmt, shows the badge here even though the exact "gif" test there would not.
            if ("gif".equalsIgnoreCase(fmt) || !TextUtils.isEmpty(path) && path.endsWith(".gif")) {
                image_item_gif.setVisibility(View.VISIBLE);
            }
            // Fresco's radii run top-left, top-right, bottom-right, bottom-left, so every corner
            // is 10dp except a 2dp bottom-right corner.
            RoundingParams roundingParams = new RoundingParams().setCornersRadii(ScreenUtil.dpToPx(10F), ScreenUtil.dpToPx(10F), ScreenUtil.dpToPx(2F), ScreenUtil.dpToPx(10F));
            image.getHierarchy().setRoundingParams(roundingParams);

        }

        bindAvatarClick(avatarView, new ProfileAction(session.session_type, data.id, data.url, data.nickname));

        bindClick(resend, new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onResend(aVoid);

            }

            // Setting review to 1 shows the spinner at once, before the send and before the
            // listener can report a state.
            public void onResend(Void aVoid) {
                data.review = 1;
                updateSendState(data.review);
                PushSessionHelper.sendMessage(session, data, data.thumbnail);
                PushSessionStore.getInstance().register(session, data, new PushListener() {
                    @Override
                    public void onRead(long ack, NotifyData message) {
                        // The listener may receive other messages, so only a message equal to this
                        // one is applied.
                        if (message.equals(data)) {
                            // 解析为JSON
                            Object json = parseContent(data.title);
                            // After a read, the title JSON is parsed again and the image rebound,
                            // but only while this holder still shows the same data object.
                            if (json instanceof JSONObject && data == boundData) {
                                JSONObject jsonObject = (JSONObject) json;
                                long id = jsonObject.optLong("id");
                                String path = jsonObject.optString("path");
                                int width = jsonObject.optInt("w");
                                int height = jsonObject.optInt("h");
                                String fmt = jsonObject.optString("fmt");
                                String domains_thumbnail = jsonObject.optString("domains_thumbnail");
                                bindImage(image, fmt, id, path, width, height, domains_thumbnail);

                            }
                            // The review state is stored on the data even when the row was
                            // rebound, so the next bind of this message shows the current state.
                            data.review = message.review;
                            if (data == boundData) updateSendState(message.review);

                        }

                    }

                    @Override
                    public void onAck(long ack, NotifyData message) {
                        if (message.equals(data)) {
                            data.review = message.review;
                            if (data == boundData) updateSendState(message.review);
                        }
                    }
                });
            }
        });
        bindLongPress(image, new MessageMenu(data, image.getContext()));


    }

    /**
     * The badge is hidden first and stays hidden when the title is not valid JSON or has no "fmt"
     * key, since getString then throws JSONException and the exception is only printed.
     */
    private void setMessageSource(NotifyData data) {
        try {
            image_item_gif.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(data.title)) {
                JSONObject json = new JSONObject(data.title);
                String fmt = json.getString("fmt");
                if (!TextUtils.isEmpty(fmt) && fmt.equals("gif")) {
                    image_item_gif.setVisibility(View.VISIBLE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 0: sent, 1: sending, 2: failed
    public void updateSendState(int review) {
        // Review values other than 0, 1 or 2 leave both indicators as they were.
        if (review == 0) {
            resend.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
        } else if (review == 1) {
            resend.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else if (review == 2) {
            progress.setVisibility(View.GONE);
            resend.setVisibility(View.VISIBLE);
        }
    }
}
