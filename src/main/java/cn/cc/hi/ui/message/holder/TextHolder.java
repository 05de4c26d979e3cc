/*
 * Shows a plain text chat message with its avatar, note and body from the NotifyData. Tapping the
 * avatar opens a profile, and a long press on the body opens a message menu.
 */
package cn.cc.hi.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.ui.message.widget.MsgNoteView;
import cn.cc.hi.widget.AvatarView;

public class TextHolder extends BaseChatHolder{
  @BindView(R.id.avatar_view) AvatarView avatarView;
  @BindView(R.id.msg_note_view) MsgNoteView msgNoteView;
  @BindView(R.id.content) TextView content;

  public TextHolder(ViewGroup parent, int holder_layout_id){
    super(parent, holder_layout_id);
  }

  @Override
  public void bind(NotifyData data, int position){
    bindAvatar(data, position, avatarView);
    bindNote(data, msgNoteView);
    // String.valueOf turns a null title into the text "null" instead of throwing.
    content.setText(String.valueOf(data.title));

    String nickname = data.nickname;
    bindClick(avatarView, new ProfileAction(session.session_type, data.id, data.url, nickname));
    bindLongPress(content, new MessageMenu(data, content.getContext()));
  }
}
