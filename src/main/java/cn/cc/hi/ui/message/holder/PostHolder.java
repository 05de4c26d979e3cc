/*
 * Fills one chat row from a post-related notification, with the sender's avatar and note, a
 * message line, the post text and a thumbnail. Text and image come from a JSON document stored in
 * data.title and parsed by parseContent. The code reads "msg" first and then the nested "data"
 * object. Under "data", vote 9 diverts to the subject branch; other votes read the "post" object.
 * Fields are updated in place, so any step that returns early leaves the later views showing
 * whatever they held before.
 */
package cn.cc.hi.ui.message.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.image.ImageSources;
import cn.cc.hi.widget.image.WebImageView;

import com.zy.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class PostHolder extends BaseChatHolder {

    @BindView(R.id.thumb)
    WebImageView thumb;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.content)
    TextView content;

    @BindView(R.id.avatar)
    WebImageView avatar;

    @BindView(R.id.avatar_view)
    AvatarView avatarView;

    @BindView(R.id.click_area)
    View click_area;

    @BindView(R.id.message_note_view)
    MsgNoteView msgNoteView;

    @Override
    public void bind(final NotifyData data, int bconds) {
        bindAvatar(data, bconds, avatarView);
        bindNote(data, msgNoteView);
        final String nickname = data.nickname;
        bindAvatarClick(avatarView, new ProfileAction(session.session_type, data.id, data.url, nickname));
        // 解析为JSON
        String title = data.title;
        // Only a JSONObject result is handled; any other result leaves the row with just the
        // avatar and note bound above.
        Object json = parseContent(title);
        if (json instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) json;
            //拿到消息
            String msg = jsonObject.optString("msg");
            // The "msg" text goes into the view named content, and an empty or absent value hides
            // it instead of leaving a blank line.
            if (TextUtils.isEmpty(msg)) {
                this.content.setVisibility(View.GONE);
            } else {
                this.content.setVisibility(View.VISIBLE);
                this.content.setText(msg);
            }

            JSONObject data2 = jsonObject.optJSONObject("data");
            // Without a "data" object the method stops here, so title, thumb and click handling
            // are not touched for this row.
            if (data2 == null) {
                return;
            }
            // Vote 9 rows carry a "subject" object instead of a post, and skip the thumbnail and
            // title handling below.
            if (data.vote == 9) {
                final JSONObject subject = data2.optJSONObject("subject");
                bindSubject(data, subject);
                return;

            }
            final long pid = data2.optLong("pid");
            final long tid = data2.optLong("tid");
            final JSONObject post = data2.optJSONObject("post");
            if (post == null) {
                return;
            }
            // The post body is shown in the view named title (not content), and is hidden when
            // empty.
            String content = post.optString("content");
            if (TextUtils.isEmpty(content)) {
                this.title.setVisibility(View.GONE);
            } else {
                this.title.setVisibility(View.VISIBLE);
                this.title.setText(content);
            }
            JSONArray imgs = post.optJSONArray("imgs");
            // Only the first entry of "imgs" is used. It goes through a JSON round trip into
            // ServerImageBean so that its id can build the image source; any exception is printed
            // and the thumb keeps its previous image.
            if (imgs != null && imgs.length() != 0) {
                JSONObject js = imgs.optJSONObject(0);
                try {
                    ServerImageBean tBean = JsonUtil.fromJson(JsonUtil.toJson(js), ServerImageBean.class);
                    this.thumb.setWebImage(ImageSources.createSource(tBean.id, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Clearing the URI first drops an image left over from an earlier binding, so the
                // placeholder is what shows.
                thumb.setImageURI((String) null);
                thumb.getHierarchy().setPlaceholderImage(R.drawable.chat_image_holder);
            }

            // Vote 8 blanks the post text after it was set, but leaves the visibility chosen above
            // unchanged.
            if (data.vote == 8) {
                this.title.setText("");
            }

            bindClick(click_area, new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    handleClick(aVoid);
                }

                public void handleClick(Void aVoid) {
                    if (click_area != null && click_area.getContext() != null && data.vote != 6) {
                        int vote = data.vote;
                    }
                }
            });
        }
    }

    private void bindSubject(final NotifyData data, final JSONObject subject) {
    }

    /**
     * Passes a null parent to the base constructor.
     */
    protected PostHolder() {
        super(null);
    }

    public PostHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }
}
