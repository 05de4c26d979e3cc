/*
 * Base view holder for chat message rows in a RecyclerView. A factory picks the concrete holder
 * from the row's layout id and hands it the session, the input presenter and the message adapter,
 * and subclasses then fill their views through bind using the shared helpers here. The helpers
 * size and load image thumbnails, open a gallery preview built from every image message in the
 * adapter, size and play voice bubbles through the presenter, wire clicks and long presses, and
 * parse message JSON. A long press opens a menu only when the popup condition allows it, and the
 * "chat_popup_dismiss" bus is told when that popup opens and closes.
 */
package cn.cc.hi.ui.message.holder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.cc.base.util.DimenUtils;
import cn.cc.hi.R;
import cn.cc.hi.app.OpenActivityUtils;
import cn.cc.hi.common.Constants;
import cn.cc.hi.data.media.ImageData;
import cn.cc.hi.data.media.ImageDataList;
import cn.cc.hi.data.media.ServerImageBean;
import cn.cc.hi.event.Visible;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.adapter.ChatMessageAdapter;
import cn.cc.hi.ui.message.manager.ChatInputPresenter;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.ui.preview.GPreviewBuilder;
import cn.cc.hi.ui.preview.enitity.ImageViewInfo;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.ui.webview.WebActivity;
import cn.cc.hi.voice.VoiceItem;
import cn.cc.hi.widget.ActionSheetDialog;
import cn.cc.hi.widget.AvatarView;
import cn.cc.hi.widget.image.ImageSources;
import cn.cc.hi.widget.image.WebImageView;
import cn.cc.jsbridge.WebRequest;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zy.util.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseChatHolder extends RecyclerView.ViewHolder {

    /**
     * Adapter whose message list feeds the image preview and from which the menu's delete removes
     * a message; createHolder sets it after construction, so it is null inside constructors.
     */
    protected ChatMessageAdapter messageSource;
    /**
     * Gate for long-press menus; while it is null, no long press opens a menu.
     */
    private PopupCondition popupCondition;
    /**
     * Last touch position, in the view's own coordinates, recorded on every touch event reaching a
     * view wired by bindLongPress; created lazily on the first event.
     */
    private PointF touchPoint;
    protected XSession session;
    /**
     * Voice playback presenter; bindVoice taps do nothing while it is null.
     */
    ChatInputPresenter manager;

    public BaseChatHolder(ViewGroup parent, @LayoutRes int layoutId) {
        // Inflates without attaching to the parent, because RecyclerView attaches row views
        // itself.
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public BaseChatHolder(View view) {
        super(view);
        // Fills the subclass's annotated view fields from the inflated row, so subclass
        // constructors can use them once super returns.
        ButterKnife.bind(this, itemView);
    }

    public static BaseChatHolder createHolder(ViewGroup parent, @LayoutRes int layoutId, XSession message,
                                              ChatInputPresenter inputManager, ChatMessageAdapter messageSource) {

        BaseChatHolder holder;
        // The incoming and own link layouts both map to LinkHolder, and any layout not listed
        // falls back to UnSupportHolder, so every id yields a holder.
        switch (layoutId) {
            case R.layout.view_item_chat_image:
                holder = new ImageHolder(parent, layoutId);
                break;
            case R.layout.view_item_chat_self_image:
                holder = new SelfImageHolder(parent, layoutId);
                break;
            case R.layout.view_item_chat_txt:
                holder = new TextHolder(parent, layoutId);
                break;
            case R.layout.view_item_chat_self_txt:
                holder = new SelfTextHolder(parent, layoutId);
                break;
            case R.layout.view_item_chat_link:
                holder = new LinkHolder(parent, layoutId);
                break;
            case R.layout.view_item_chat_user:
                holder = new PostHolder(parent, layoutId);
                break;
            case R.layout.view_item_chat_timeline:
                holder = new TimeHolder(parent, layoutId);
                break;
            case R.layout.view_item_chat_self_link:
                holder = new LinkHolder(parent, layoutId);
                break;
            case R.layout.view_item_chat_voice:
                holder = new VoiceHolder(parent, layoutId);
                break;
            case R.layout.view_item_chat_self_voice:
                holder = new SelfVoiceHolder(parent, layoutId);
                break;
            default:
                holder = new UnSupportHolder(parent, layoutId);
        }
        // Dependencies are assigned after construction, so subclass constructors cannot rely on
        // the session, presenter or adapter.
        holder.setSession(message);
        holder.setManager(inputManager);
        holder.setMessageSource(messageSource);
        return holder;
    }

    private void setManager(ChatInputPresenter inputManager) {
        this.manager = inputManager;
    }

    private void setMessageSource(ChatMessageAdapter messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Called with the row's message and its adapter position to fill the subclass's views.
     */
    public abstract void bind(NotifyData message, int pos);

    protected void bindAvatar(NotifyData message, int pos, AvatarView avatarView) {
        avatarView.setVisibility(View.VISIBLE);
        // For the signed-in user's own messages, the message's url is overwritten with the
        // account's avatar id, which changes the message object itself and not just this row.
        if (message.id == Account.INSTANCE.getUserId()) {
            message.url = Account.INSTANCE.getMemberInfo().avatarId;
        }
        avatarView.setAvatarByUrl(message.url);
        // Each bind replaces the listener, so a recycled row opens the profile of the message it
        // shows now.
        avatarView.setOnClickListener(view -> onAvatarClick(message, view));
    }

    private void onAvatarClick(NotifyData message, View view) {
        MemberProfileActivity.start(itemView.getContext(), message.id);
    }

    protected void bindNote(final NotifyData message, MsgNoteView noteView) {
        if (noteView == null) {
            return;
        }
        // A null message or an empty imagePath hides the note; otherwise imagePath, content and id
        // are passed to the note view.
        if (null != message && !TextUtils.isEmpty(message.imagePath)) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setNoteText(message.imagePath, message.content, message.id);
        } else {
            noteView.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes imageView from the media's width and height. A uid above zero loads the server image
     * with a gallery click; otherwise a non-empty local path loads without a click. With neither,
     * the view keeps whatever image and listener it had.
     */
    protected void bindImage(WebImageView imageView, String fmt, final long uid, String path, float width, float height, String uri) {
        Resources resources = imageView.getResources();
        boolean gif = "gif".equalsIgnoreCase(fmt);
        RectF bounds = ImageSources.computeThumbnailSize(width, height);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The computed bounds are treated as dp and converted to pixels for the layout params.
        params.width = (int) DimenUtils.dpToPx(resources, bounds.width());
        params.height = (int) DimenUtils.dpToPx(resources, bounds.height());
        imageView.setLayoutParams(params);

        if (uid > 0L) {
            if (!TextUtils.isEmpty(uri)) {
                imageView.setImageURI(uri);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<ServerImageBean> imageBeans = new ArrayList<>();
                    int currIndex = 0;
                    // The preview list is rebuilt on every tap from the adapter's whole message
                    // list, so it includes messages added after this row was bound.
                    LinkedList<NotifyData> messages = messageSource.getMessages();
                    for (int i = 0; i < messages.size(); i++) {
                        NotifyData msg = messages.get(i);
                        // image messages only
                        if (msg.vote == 2) {
                            // title holds the image's JSON; an entry whose title does not parse to
                            // a JSON object is skipped.
                            Object o = parseContent(msg.title);
                            if (o instanceof JSONObject) {
                                JSONObject json = (JSONObject) o;
                                long mediaId = json.optLong("id");
                                int mediaW = json.optInt("w");
                                int mediaH = json.optInt("h");
                                String fmt = json.optString("fmt");
                                String thumbnail = json.optString("domains_thumbnail");
                                String domainsUri = json.optString("domains_uri");
                                String filePath = json.optString("path");
                                // local media process
                                if (!TextUtils.isEmpty(filePath)) {
                                    if (TextUtils.isEmpty(thumbnail)) {
                                        thumbnail = "file://" + filePath;
                                    }
                                    if (TextUtils.isEmpty(domainsUri)) {
                                        domainsUri = "file://" + filePath;
                                    }
                                }
                                ServerImageBean media = new ServerImageBean();
                                media.fmt = fmt;
                                // the preview shows the bean's id as the picture's address
                                media.id = domainsUri;
                                media.width = mediaW;
                                media.height = mediaH;
                                // Without both URLs the bean has no imageDataList and carries only
                                // id, fmt and size.
                                if (!TextUtils.isEmpty(domainsUri) && !TextUtils.isEmpty(thumbnail)) {
                                    media.imageDataList = new ImageDataList();
                                    media.imageDataList.aspect360 = new ImageData();
                                    media.imageDataList.aspect360.urls = new ArrayList<>();
                                    media.imageDataList.aspect360.urls.add(thumbnail);
                                    media.imageDataList.origin = new ImageData();
                                    media.imageDataList.origin.urls = new ArrayList<>();
                                    media.imageDataList.origin.urls.add(domainsUri);
                                }
                                // The tapped image is found by matching the JSON id with uid. With
                                // no match, currIndex stays 0 and the preview starts at the first
                                // image; with duplicate ids, the last match wins.
                                if (mediaId == uid) {
                                    currIndex = imageBeans.size();
                                }
                                imageBeans.add(media);
                            }
                        }
                    }
                    // The preview needs an AppCompatActivity; from any other context the tap ends
                    // after the list is built.
                    if (itemView.getContext() instanceof AppCompatActivity) {
                        Rect rect = new Rect();
                        // Every entry shares the tapped view's global visible rectangle.
                        imageView.getGlobalVisibleRect(rect);
                        List<ImageViewInfo> infos = new ArrayList<>();
                        // At most 20 images on each side of the tapped one are passed. With 50
                        // images and currIndex 30, offset is 10, end is 49 and pos becomes 20, the
                        // tapped image's index within the window. An empty list gives end -1, so
                        // infos stays empty.
                        int offset = Math.max(0, currIndex - 20);
                        int end = Math.min(currIndex + 20, imageBeans.size() - 1);
                        int pos = currIndex;
                        for (int i = offset; i <= end; i++) {
                            if(i == currIndex) {
                                pos = currIndex - offset;
                            }
                            infos.add(new ImageViewInfo(imageBeans.get(i), rect, "chat"));
                        }
                        GPreviewBuilder builder = GPreviewBuilder.from((AppCompatActivity) itemView.getContext())
                                .setData(infos)
                                .setCurrentIndex(pos)
                                .setSingleFling(true)
                                .setDrag(true)
                                .setFullscreen(false)
                                .setType(GPreviewBuilder.IndicatorType.Number);
                        builder.start();
                    }
                }
            });
        } else if (!TextUtils.isEmpty(path)) {
            imageView.setImagePath(path);
            imageView.setOnClickListener(null);
        }
    }

    /**
     * The action is always called with null, which LinkAction and ProfileAction accept as their
     * Void argument.
     */
    protected void bindClick(final View view, final rx.functions.Action1<Void> action) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action.call(null);
            }
        });
    }

    protected void bindAvatarClick(AvatarView view, final rx.functions.Action1<Void> action) {
        view.setOnClickListener(v -> {
            action.call(null);
        });
    }

    /**
     * Routes every touch on view through a GestureDetector, so one view gets both tap and
     * long-press handling.
     */
    protected void bindLongPress(final View view, final rx.functions.Action1<View> action) {
        final GestureDetector detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                handleLongPress(e, action, view);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (view != null) {
                    // Because the touch listener consumes the events, a plain tap is turned back
                    // into performClick so the view's own click listener still fires.
                    view.performClick();
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector receive the rest of the gesture and
                // detect taps and long presses.
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchPoint == null) {
                    touchPoint = new PointF();
                }
                touchPoint.set(event.getX(), event.getY());
                // The detector's result becomes the touch listener's result, consuming each event
                // the detector handles.
                return detector.onTouchEvent(event);
            }
        });
    }

    private void handleLongPress(MotionEvent e, rx.functions.Action1<View> action, View view) {
        // Visible(false) is posted before the action so bus listeners know a popup is opening;
        // MessageMenu posts Visible(true) when its sheet is dismissed.
        if (action != null && popupCondition != null && popupCondition.isPopupAllowed()) {
            LiveEventBus.get("chat_popup_dismiss").post(new Visible(false));
            action.call(view);
        }
    }

    /**
     * Returns whatever JsonUtil.parse yields, or the unchanged string when parsing throws, so
     * callers check the result's type.
     */
    protected Object parseContent(String content) {
        Object o = content;
        try {
            o = JsonUtil.parse(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;
    }

    private void setSession(XSession session) {
        this.session = session;
    }

    protected void bindDuration(long duration, View container) {
        // 80dp base width plus 89dp per minute of duration
        Resources resources = container.getResources();
        // Duration is in milliseconds: 30000 ms gives 30000 / 60000 * 89 + 80 = 124.5 dp, and the
        // cast truncates the converted pixels.
        int length = (int) DimenUtils.dpToPx(resources, duration / 60000f * 89f + 80f);
        // The container must sit in a LinearLayout, because its params are cast to
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.width = length;
        container.setLayoutParams(params);
    }

    /**
     * A tap on the voice bubble plays the clip ("uri" of the audio JSON) through the chat's voice
     * proxy, and a tap while it plays stops it; the status icon shows play or pause, the buffering
     * view shows until it starts.
     */
    protected void bindVoice(final String uri, View bubble, final ImageView status, final View buffering) {
        final VoiceItem voice = new VoiceItem();
        voice.url = uri;
        status.setImageResource(R.mipmap.icon_voice_play);
        buffering.setVisibility(View.GONE);
        // A one-element array lets the click lambda and the listener share a mutable playing flag
        // for this bubble.
        final boolean[] playing = {false};
        final ChatInputPresenter.ItemListener listener = new ChatInputPresenter.ItemListener() {
            @Override
            public void onItemChanged(VoiceItem item) {
                // Playing is true only when the reported item is this exact VoiceItem object; any
                // other item, or the null sent by onReset, shows the play icon.
                playing[0] = item == voice;
                buffering.setVisibility(View.GONE);
                status.setImageResource(playing[0] ? R.mipmap.icon_voice_pause : R.mipmap.icon_voice_play);
            }

            @Override
            public void onReset() {
                onItemChanged(null);
            }
        };
        bubble.setOnClickListener(v -> {
            // Taps are ignored without a presenter or with an empty uri.
            if (manager == null || TextUtils.isEmpty(uri)) {
                return;
            }
            if (playing[0]) {
                manager.reset();
                return;
            }
            // The listener is registered before the item is set, so a change reported for this
            // item reaches this bubble's listener; buffering stays visible until that callback
            // hides it.
            manager.setListener(listener);
            manager.setItem(voice);
            buffering.setVisibility(View.VISIBLE);
        });
    }

    public void setPopupCondition(PopupCondition manager) {
        this.popupCondition = manager;
    }

    /**
     * Long-press action showing a delete and report sheet for one message; the Object it receives
     * is the pressed view passed by handleLongPress.
     */
    protected class MessageMenu implements rx.functions.Action1 {
        private NotifyData message;
        private Context context;

        public MessageMenu(NotifyData message, Context context) {
            this.message = message;
            this.context = context;
        }

        @Override
        public void call(Object o) {
            showMenu((View) o);
        }

        public void showMenu(View view) {
            ActionSheetDialog.ActionSheetBuilder builder = new ActionSheetDialog.ActionSheetBuilder(itemView.getContext())
                    .setDismissListener(this::notifyPopupDismiss);
            builder.addItem(R.drawable.ic_post_operation_delete, StringResources.getString(R.string.common_str_1074), this::onDeleteClick);
            // Report is offered only when the message's id differs from the signed-in user's id;
            // delete is always offered.
            if (message.id != Account.INSTANCE.getUserId()) {
                builder.addItem(R.drawable.ic_post_operation_report, StringResources.getString(R.string.common_str_1026), this::onReportClick);
            }
            builder.build().showAt(view);
        }

        private void notifyPopupDismiss() {
            LiveEventBus.get("chat_popup_dismiss").post(new Visible(true));
        }

        private void onReportClick(View view) {
        }

        /**
         * Delete removes the message through the adapter; with no adapter set it does nothing.
         */
        private void onDeleteClick(View view) {
            if(messageSource != null) {
                messageSource.removeMessage(message);
            }
        }
    }

    /**
     * Click action opening a message's link; bindClick passes it null, which the cast to Void
     * accepts.
     */
    protected class LinkAction implements rx.functions.Action1 {

        private String title;
        private String url;

        public LinkAction(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public void call(Object o) {
            openLink((Void) o);
        }

        public void openLink(Void v) {
            // Returns without action for an empty url or a missing item view context.
            if (TextUtils.isEmpty(url) || itemView == null || itemView.getContext() == null) {
                return;
            }
            // Web URLs open in the in-app WebActivity with title as the page title.
            if (url.startsWith("http") || url.startsWith("https")) {
                WebActivity.startWebActivity(itemView.getContext(), WebRequest.of(title, url));
                return;
            }
            Uri uri = Uri.parse(url);
            if (uri != null) {
                // String.valueOf turns a missing scheme into "null", so compareTo never receives
                // null; only a scheme equal to Constants.APP_ID goes to in-app routing.
                if (Constants.APP_ID.compareTo(String.valueOf(uri.getScheme())) == 0) {
                    // App Link
                    OpenActivityUtils.openUri(itemView.getContext(), uri, "chat");
                } else {
                    // System Link
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    // NEW_TASK lets the intent start even when the item view's context is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // startActivity throws when nothing handles the URI; the catch leaves the tap
                    // with no effect.
                    try {
                        itemView.getContext().startActivity(intent);
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Click action opening a member profile only when type is 1; with any other type the click
     * does nothing.
     */
    protected class ProfileAction implements rx.functions.Action1 {

        private long userId;
        private String nickname;
        private String avatarUrl;
        private int type;

        public ProfileAction(int type, long userId, String nickname, String avatarUrl) {
            this.userId = userId;
            this.nickname = nickname;
            this.avatarUrl = avatarUrl;
            this.type = type;
        }

        @Override
        public void call(Object o) {
            openProfile((Void) o);
        }

        public void openProfile(Void v) {
            if (type != 1) {
                return;
            }
            MemberProfileActivity.start(itemView.getContext(), userId);
        }
    }
}
