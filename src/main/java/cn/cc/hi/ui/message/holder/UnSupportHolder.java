/*
 * Fills a minimal chat row with the avatar loaded from the data url and the message brief. Tapping
 * the avatar opens a profile for that id and url.
 */
package cn.cc.hi.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.hi.R;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.widget.AvatarView;

public class UnSupportHolder extends BaseChatHolder{
  @BindView(R.id.avatar_view) AvatarView avatar;
  @BindView(R.id.content) TextView content;

  public UnSupportHolder(ViewGroup parent, int holder_layout_id){
    super(parent, holder_layout_id);

    ButterKnife.bind(itemView);
  }


  @Override
  public void bind(NotifyData data, int position){
    avatar.setAvatarByUrl(data.url);
    // A null brief is shown as the text "null" by String.valueOf.
    content.setText(String.valueOf(data.brief));

    String nickname = data.nickname;
    bindClick(avatar, new ProfileAction(session.session_type, data.id, data.url, nickname));
  }
}
