package cn.cc.hi.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.push.callback.PushListener;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.message.adapter.ChatMessageAdapter;
import cn.cc.hi.ui.message.manager.ChatInputPresenter;

/**
 * One chat with another user (started by ChatNavigator with the extras "session",
 * "_show_keyboard", "from_where" and "is_from_login"): the messages of this visit and a text
 * input. Sent texts show as sending until the server answers.
 */
public class ChatActivity extends BaseActivity {

    private XSession session;
    private ChatMessageAdapter adapter;
    private RecyclerView recyclerView;
    private EditText input;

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
        adapter.setManager(new ChatInputPresenter());
        adapter.setHolderFactory(() -> !isFinishing());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        input = findViewById(R.id.input);
        findViewById(R.id.send).setOnClickListener(this::onSendClick);
        if (getIntent().getBooleanExtra("_show_keyboard", false)) {
            input.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        PushSessionHelper.markSessionRead(session);
    }

    private void onSendClick(View view) {
        String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        input.setText("");

        final NotifyData message = new NotifyData();
        message.id = Account.INSTANCE.getUserId();
        message.nickname = Account.INSTANCE.getMemberInfo().nickName;
        message.title = text;
        // vote is the message type (1 = text), like the row layout.
        message.vote = 1;
        message.like = R.layout.view_item_chat_self_txt;
        // 1 = sending; the local id is the send time, and owner holds the time in seconds.
        message.review = 1;
        message.thumbnail = System.currentTimeMillis();
        message.owner = message.thumbnail / 1000;
        adapter.appendMessage(message);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);

        PushSessionStore.getInstance().register(session, message, new PushListener() {
            @Override
            public void onRead(long ack, NotifyData data) {
            }

            @Override
            public void onAck(long ack, NotifyData data) {
                runOnUiThread(() -> adapter.notifyDataSetChanged());
            }
        });
        PushSessionHelper.sendMessage(session, message, message.thumbnail);
    }
}
