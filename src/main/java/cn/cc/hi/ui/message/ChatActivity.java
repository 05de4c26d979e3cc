package cn.cc.hi.ui.message;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.data.media.AudioBean;
import cn.cc.hi.data.media.LocalMedia;
import cn.cc.hi.draft.AudioUploader;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.api.ChatSyncService;
import cn.cc.hi.push.callback.PushListener;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.push.data.XMessage;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.model.PushPlaceholder;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.media2.MediaPicker;
import cn.cc.hi.ui.message.adapter.ChatMessageAdapter;
import cn.cc.hi.ui.message.emoji.fragment.EmojiPeopleFragment;
import cn.cc.hi.ui.message.manager.ChatInputPresenter;
import cn.cc.hi.ui.postdetail.voice.RecordCallback;
import cn.cc.hi.ui.postdetail.voice.VoiceRecordManager;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zy.network.ApiClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One chat with another user (started by ChatNavigator with the extras "session",
 * "_show_keyboard", "from_where" and "is_from_login"): the conversation (loaded from the server
 * when the chat opens, earlier pages on pull, new messages whenever the chat sync has run), and
 * the input: text and emoji, an image from the picker, a voice clip held to record. Sent messages
 * show as sending until the server answers.
 */
public class ChatActivity extends BaseActivity implements RecordCallback {

    private static final int REQUEST_IMAGE = 1;
    private static final int PAGE = 20;

    private XSession session;
    private ChatMessageAdapter adapter;
    private ChatInputPresenter voiceProxy;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private EditText input;
    private View emojiPanel;
    /** Whether the conversation's first page is in. */
    private boolean loaded;
    /** The newest message id this chat has had: the chat sync brings those after it. */
    private long newest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = getIntent().getParcelableExtra("session");
        if (session == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);

        TextView title = findViewById(R.id.title);
        if (session.x_other != null) {
            title.setText(session.x_other.name);
        }
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        adapter = new ChatMessageAdapter();
        adapter.setSession(session);
        voiceProxy = new ChatInputPresenter();
        adapter.setManager(voiceProxy);
        adapter.setHolderFactory(() -> !isFinishing());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener((OnRefreshListener) layout -> loadMessages(0, firstMessageId()));

        input = findViewById(R.id.input);
        findViewById(R.id.send).setOnClickListener(this::onSendClick);
        if (getIntent().getBooleanExtra("_show_keyboard", false)) {
            input.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        setupEmoji();
        findViewById(R.id.chat_image).setOnClickListener(v -> MediaPicker.openPicker(this, REQUEST_IMAGE));
        findViewById(R.id.chat_voice).setOnTouchListener(this::onVoiceTouch);

        PushSessionHelper.markSessionRead(session);
        loadMessages(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (voiceProxy != null) {
            voiceProxy.release();
        }
    }

    private void setupEmoji() {
        emojiPanel = findViewById(R.id.chat_emoji_panel);
        EmojiPeopleFragment emojis = (EmojiPeopleFragment) getSupportFragmentManager().findFragmentById(R.id.chat_emoji_panel);
        if (emojis == null) {
            emojis = new EmojiPeopleFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.chat_emoji_panel, emojis).commit();
        }
        emojis.setListener(emoji -> input.getText().insert(input.getSelectionStart(), emoji.getText()));
        findViewById(R.id.chat_emoji).setOnClickListener(v -> {
            emojiPanel.setVisibility(emojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // the panel's delete key takes back what was typed, as the keyboard's does
            emojiPanel.findViewById(R.id.emoji_delete).setOnClickListener(
                    key -> input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        });
    }

    // ---- the conversation ----

    /**
     * Asks the server for a page of the conversation: the latest messages (begin and end 0), the
     * earlier ones before end (pull), or the ones after begin (the chat sync ran).
     */
    private void loadMessages(final long begin, final long end) {
        JSONObject body = new JSONObject();
        try {
            body.put("session_id", session.session_id);
            body.put("session_type", session.session_type);
            body.put("sid", session.x_sid);
            body.put("room_id", session.x_room_id);
            body.put("begin", begin);
            body.put("end", end);
            body.put("count", PAGE);
        } catch (JSONException ignored) {
        }
        ApiClient.create(ChatSyncService.class).message(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> showMessages(result, end != 0), throwable -> {
                    throwable.printStackTrace();
                    refreshLayout.finishRefresh();
                });
    }

    private void showMessages(JSONObject result, boolean earlier) {
        refreshLayout.finishRefresh();
        JSONArray list = result.optJSONArray("list");
        List<NotifyData> page = new ArrayList<>();
        Gson gson = new Gson();
        long last = 0;
        boolean received = false;
        for (int i = 0; list != null && i < list.length(); i++) {
            XMessage message = gson.fromJson(list.optJSONObject(i).toString(), XMessage.class);
            newest = Math.max(newest, message.msg_id);
            if (!XMessage.isSupport(message.msg_type) || adapter.hasMessage(message.msg_id)) {
                continue;
            }
            NotifyData row = toRow(message);
            received |= row.id != selfId();
            if (loaded && !earlier) {
                // arrived while the chat is open: after the rows shown, with their time rows
                adapter.appendMessage(row);
                continue;
            }
            NotifyData timeline = PushSessionStore.buildTimeline(last, row.owner);
            if (timeline != null) {
                page.add(timeline);
            }
            page.add(row);
            last = row.owner;
        }
        if (earlier) {
            adapter.prependMessages(page);
        } else if (!loaded) {
            // messages sent before the first page came in are newer than it
            page.addAll(adapter.getMessages());
            adapter.setMessages(page);
            loaded = true;
            // a page short of full leaves nothing earlier to pull
            refreshLayout.setEnableRefresh(result.optInt("more") == 1);
        }
        if (earlier) {
            refreshLayout.setEnableRefresh(result.optInt("more") == 1);
        } else if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        if (received && loaded && !earlier) {
            PushSessionHelper.markSessionRead(session);
        }
    }

    /** The id of the oldest message shown, for the page before it. */
    private long firstMessageId() {
        NotifyData first = adapter.getFirstContentMessage();
        return first == null ? 0 : first.thumbnail;
    }

    /** The member as he writes in this chat (his mask in a room chat). */
    private long selfId() {
        return session.x_mask != null && session.x_mask.id != 0 ? session.x_mask.id : Account.INSTANCE.getUserId();
    }

    /** A message of the server as a chat row (the fields as XMessage.update reads them back). */
    private NotifyData toRow(XMessage message) {
        NotifyData row = new NotifyData();
        boolean self = message.from == selfId();
        row.id = message.from;
        row.thumbnail = message.msg_id;
        row.owner = message.time;
        row.title = message.content;
        row.vote = message.msg_type;
        row.like = layoutOf(message.msg_type, self);
        if (self) {
            row.nickname = Account.INSTANCE.getMemberInfo().nickName;
        } else if (session.x_other != null) {
            row.nickname = session.x_other.name;
            row.url = session.x_other.avatar;
        }
        return row;
    }

    /** The row layout (and view type) of a message type: 1 text, 2 image, 3 voice, 4 link, 5 user card. */
    private static int layoutOf(int type, boolean self) {
        switch (type) {
            case 2:
                return self ? R.layout.view_item_chat_self_image : R.layout.view_item_chat_image;
            case 3:
                return self ? R.layout.view_item_chat_self_voice : R.layout.view_item_chat_voice;
            case 4:
                return self ? R.layout.view_item_chat_self_link : R.layout.view_item_chat_link;
            case 5:
                return R.layout.view_item_chat_user;
            default:
                return self ? R.layout.view_item_chat_self_txt : R.layout.view_item_chat_txt;
        }
    }

    /**
     * The chat sync ran (PushSessionStore): the messages that came since are fetched. (BaseActivity
     * keeps the chat on EventBus while it lives.)
     */
    @Subscribe
    public void onSessionsSynced(PushPlaceholder placeholder) {
        // On the posting thread: the request goes out on its own, its answer comes to the main
        // thread. (Before the first page came in, this fetches it.)
        loadMessages(newest, 0);
    }

    // ---- sending ----

    private void onSendClick(View view) {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        input.setText("");
        send(show(1, R.layout.view_item_chat_self_txt, text));
    }

    /**
     * A message of this member shown at the end of the chat as sending (review 1): vote is its
     * type, like its row layout, the local id (thumbnail) the time it was made, owner that time in
     * seconds.
     */
    private NotifyData show(int type, int layout, String content) {
        final NotifyData message = new NotifyData();
        message.id = Account.INSTANCE.getUserId();
        message.nickname = Account.INSTANCE.getMemberInfo().nickName;
        message.title = content;
        message.vote = type;
        message.like = layout;
        message.review = 1;
        message.thumbnail = System.currentTimeMillis();
        message.owner = message.thumbnail / 1000;
        adapter.appendMessage(message);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        return message;
    }

    /** Sends the message; its row shows the server's answer (sent, or failed with a resend mark). */
    private void send(final NotifyData message) {
        PushSessionStore.getInstance().register(session, message, new PushListener() {
            @Override
            public void onRead(long ack, NotifyData data) {
            }

            @Override
            public void onAck(long ack, NotifyData data) {
                runOnUiThread(() -> {
                    newest = Math.max(newest, data.thumbnail);
                    adapter.notifyDataSetChanged();
                });
            }
        });
        PushSessionHelper.sendMessage(session, message, message.thumbnail);
    }

    /** The upload of an image or voice clip failed: its row offers to send it again. */
    private void failed(NotifyData message, Throwable throwable) {
        throwable.printStackTrace();
        message.review = 2;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            for (LocalMedia media : MediaPicker.parseResult(data)) {
                sendImage(media);
            }
        }
    }

    /**
     * Shows the picked image at once from its file, uploads it, and sends its description (id,
     * w, h, fmt and the uploaded address as domains_thumbnail and domains_uri) as an image message.
     */
    private void sendImage(LocalMedia media) {
        final JSONObject image = new JSONObject();
        final String fmt = media.path.endsWith(".gif") ? "gif" : media.path.endsWith(".png") ? "png" : "jpg";
        try {
            image.put("w", media.width);
            image.put("h", media.height);
            image.put("fmt", fmt);
            image.put("path", media.path);
        } catch (JSONException ignored) {
        }
        final NotifyData message = show(2, R.layout.view_item_chat_self_image, image.toString());
        String data;
        try (BufferedSource source = Okio.buffer(Okio.source(new File(media.path)))) {
            data = Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            failed(message, e);
            return;
        }
        AccountApi.uploadImage(data, "chat").subscribe(url -> {
            try {
                image.remove("path");
                image.put("id", message.thumbnail);
                image.put("domains_thumbnail", url);
                image.put("domains_uri", url);
            } catch (JSONException ignored) {
            }
            message.title = image.toString();
            send(message);
        }, throwable -> failed(message, throwable));
    }

    /** Held, the voice button records; let go, the clip is sent. */
    private boolean onVoiceTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                return false;
            }
            view.setPressed(VoiceRecordManager.getInstance().startRecording(this));
        } else if (view.isPressed()
                && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            view.setPressed(false);
            VoiceRecordManager.getInstance().stopRecording();
        }
        return true;
    }

    @Override
    public void onRecordProgress(int elapsed, float fraction) {
    }

    @Override
    public void onRecordError(Throwable e) {
        ToastUtil.showShort(e.getMessage());
    }

    /** A clip of a second or more is uploaded and sent as a voice message ({"uri", "dur"}). */
    @Override
    public void onRecordFinished(AudioBean audio) {
        if (isFinishing() || audio == null || TextUtils.isEmpty(audio.path)) {
            return;
        }
        if (audio.dur < 1) {
            ToastUtil.showShort(StringResources.getString(R.string.common_str_1030));
            return;
        }
        final JSONObject voice = new JSONObject();
        try {
            voice.put("dur", audio.dur);
        } catch (JSONException ignored) {
        }
        final NotifyData message = show(3, R.layout.view_item_chat_self_voice, voice.toString());
        new AudioUploader(audio.path, "wav", (success, uri, error) -> {
            if (!success) {
                failed(message, new Throwable(error));
                return;
            }
            try {
                voice.put("uri", uri);
            } catch (JSONException ignored) {
            }
            message.title = voice.toString();
            send(message);
        }).upload();
    }
}
