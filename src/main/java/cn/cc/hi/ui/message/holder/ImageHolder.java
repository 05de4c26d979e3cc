/*
 * Shows an image message row. The constructor applies theme colors to the image and its stroke
 * frame once. bind fills the avatar, the note, the GIF badge and the image from the item's title,
 * which holds JSON: bind reads it through parseContent, and setMessageSource reads it a second
 * time directly as a JSONObject. bind also wires a profile action to the avatar and a message menu
 * to a long press on the image.
 */
package cn.cc.hi.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.ScreenUtil;
import cn.cc.hi.R;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.CornerRelativeLayout;
import cn.cc.hi.widget.image.WebImageView;

import com.facebook.drawee.generic.RoundingParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageHolder extends BaseChatHolder {
    @BindView(R.id.msg_note_view)
    MsgNoteView msgNoteView;
    @BindView(R.id.avatar_view)
    AvatarView avatarView;
    @BindView(R.id.image)
    WebImageView image;
    @BindView(R.id.image_stroke)
    CornerRelativeLayout cornerRelativeLayout;
    @BindView(R.id.image_item_gif)
    ImageView image_item_gif;

    public ImageHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);

        // Runs once per holder, not per bind, so the placeholder, color filter and stroke color
        // stay fixed for every item this holder later shows.
        applyColors();
    }

    /** 设置主题色 **/
    private void applyColors() {
        // 图片占位背景
        image.getHierarchy().setPlaceholderImage(ColorUtil.getDrawable(R.color.image_placeholder));
        image.setColorFilter(ColorUtil.getColor(R.color.layer_cover_skin_model));
        cornerRelativeLayout.setStrokeColor(ColorUtil.getColor(R.color.stroke_chat_image));
    }

    @Override
    public void bind(final NotifyData item, int position) {
        bindAvatar(item, position, avatarView);
        bindNote(item, msgNoteView);
        setMessageSource(item);

        // Only a JSONObject result loads an image and sets rounding; any other result leaves the
        // image and its rounding as they already were.
        Object object = parseContent(item.title);
        if (object instanceof JSONObject) {
            JSONObject json = (JSONObject) object;
            // Missing keys fall back to defaults: optLong and optInt return 0 and optString
            // returns an empty string, so an item without "w" and "h" reaches bindImage with a
            // size of 0 by 0.
            long id = json.optLong("id");
            int w = json.optInt("w");
            int h = json.optInt("h");
            String formatString = json.optString("fmt");
            String domain = json.optString("domains_thumbnail");
            bindImage(image, formatString, id,null, w, h, domain);
            // Fresco takes the radii in the order top-left, top-right, bottom-right, bottom-left,
            // so only the top-left corner gets the smaller 2dp radius and the other three get
            // 10dp.
            RoundingParams roundingParams = new RoundingParams()
                    .setCornersRadii(ScreenUtil.dpToPx(2.0F),
                            ScreenUtil.dpToPx(10.0F),
                            ScreenUtil.dpToPx(10.0F),
                            ScreenUtil.dpToPx(10.0F));
            image.getHierarchy().setRoundingParams(roundingParams);
        }
        bindClick(avatarView,
                new ProfileAction(session.session_type, item.id, item.url, item.nickname));
        // The long press is bound to the image itself, not to the whole row.
        bindLongPress(image, new MessageMenu(item,image.getContext()));
    }

    /**
     * Hides the GIF badge first on every bind, then shows it only when "fmt" is exactly "gif". An
     * empty title skips parsing. A title that is not JSON, or has no "fmt" key, makes JSONObject
     * or getString throw; the exception is only logged and the badge stays hidden.
     */
    private void setMessageSource(NotifyData item) {
        try {
            image_item_gif.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.title)) {
                JSONObject json = new JSONObject(item.title);
                String formatString = json.getString("fmt");
                // The comparison is case-sensitive, so "GIF" leaves the badge hidden.
                if (!TextUtils.isEmpty(formatString) && formatString.equals("gif")) {
                    image_item_gif.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
