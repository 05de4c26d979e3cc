/*
 * Renders a time separator row showing the message's owner value formatted as a date and time.
 */
package cn.cc.hi.ui.message.holder;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.cc.hi.R;
import cn.cc.hi.push.data.NotifyData;
import cn.cc.hi.util.TimeUtils;

public class TimeHolder extends BaseChatHolder{
  @BindView(R.id.content) TextView content;

  public TimeHolder(ViewGroup parent, int holder_layout_id){
    super(parent, holder_layout_id);
  }

  @Override
  public void bind(NotifyData data, int position){
    // Multiplying by 1000L works in long, so 2,000,000,000 becomes 2,000,000,000,000 without int
    // overflow.
    content.setText(TimeUtils.formatDateTime(data.owner*1000L));
  }
}
