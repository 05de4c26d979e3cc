/*
 * Binds the three views of SessionFragment from an inflated layout and clears them again on
 * unbind. Each lookup throws with the field name if the id is missing or has another type, and
 * unbind may run only once.
 */
package cn.cc.hi.ui.message.sessionpager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.cc.hi.R;
import cn.cc.hi.widget.CustomEmptyView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SessionFragment_ViewBinding implements Unbinder {
  private SessionFragment target;

  public SessionFragment_ViewBinding(SessionFragment target, View source) {
    this.target = target;

    target.srl_chat_refresh = Utils.findRequiredViewAsType(source, R.id.srl_chat_refresh, "field 'srl_chat_refresh'", SmartRefreshLayout.class);
    target.cev_chat_empty = Utils.findRequiredViewAsType(source, R.id.cev_chat_empty, "field 'cev_chat_empty'", CustomEmptyView.class);
    target.rv_chat_session_list = Utils.findRequiredViewAsType(source, R.id.rv_chat_session_list, "field 'rv_chat_session_list'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SessionFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.srl_chat_refresh = null;
    target.cev_chat_empty = null;
    target.rv_chat_session_list = null;
  }
}
