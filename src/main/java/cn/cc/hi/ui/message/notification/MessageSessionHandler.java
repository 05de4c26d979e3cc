/*
 * Opens the chat with the official account and routes incoming push sessions. openOfficialChat
 * uses the cached OfficialMessageConfig.officialMember when it is set. Otherwise it fetches member
 * id 1 from AccountApi, caches the result in memory and in IM prefs, and then navigates. With no
 * network, or when the request fails, it builds a local bean instead. handleSession does local
 * bookkeeping only while SessionFragment is not alive, and it posts a SessionRef event in every
 * case except a null session.
 */
package cn.cc.hi.ui.message.notification;

import android.content.Context;

import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.instance.NotifyCountManager;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.event.SessionRef;
import cn.cc.hi.push.data.XSession;
import cn.cc.hi.push.model.PushPlaceholder;
import cn.cc.hi.push.notify.PushSessionHelper;
import cn.cc.hi.push.PushSessionStore;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.message.manager.ChatNavigator;
import cn.cc.hi.ui.message.official.OfficialMessageConfig;
import cn.cc.hi.ui.message.sessionpager.SessionFragment;

import com.zy.util.JsonUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * 会话处理器
 */
public class MessageSessionHandler {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MessageSessionHandler instance;

    private MessageSessionHandler() {
    }

    public static MessageSessionHandler getInstance() {

        if (instance == null) {
            synchronized (MessageSessionHandler.class) {
                if (instance == null) {
                    instance = new MessageSessionHandler();
                }
            }
        }
        return instance;

    }

    /**
     * Navigation happens right away on the cached and offline paths, but only later in a
     * subscriber callback on the network path.
     */
    public void openOfficialChat(final Context context) {

        if (OfficialMessageConfig.officialMember != null) {

            ChatNavigator.openChatFromLogin(context, OfficialMessageConfig.officialMember, false);

        } else {

            boolean networkAvailable = NetworkUtil.isNetworkAvailable(AppController.getAppContext());
            if (!networkAvailable) {
                showDefaultOfficialChat(context);
            } else {

                List<Long> memberIds = new ArrayList<>();
                memberIds.add(1L);
                AccountApi.getSessionMemberList(memberIds).subscribe(new Action1<HashMap<Long, MemberInfoBean>>() {
                    @Override
                    public void call(HashMap<Long, MemberInfoBean> memberMap) {

                        handleMembers(memberMap);
                    }

                    public void handleMembers(HashMap<Long, MemberInfoBean> memberMap) {

                        // A successful response without an entry for id 1 opens nothing and uses
                        // no fallback; only the error callback falls back to the local bean.
                        if (memberMap != null && memberMap.get(1L) != null) {

                            OfficialMessageConfig.officialMember = memberMap.get(1L);

                            // The static field and the prefs are both written before navigating,
                            // so any later call in this process takes the cached branch and skips
                            // the request.
                            AppPrefs.getImPrefs().edit().putString("member_official", JsonUtil.toJson(memberMap.get(1L))).apply();

                            ChatNavigator.openChatFromLogin(context, OfficialMessageConfig.officialMember, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        showDefaultOfficialChat(context);
                    }
                });
            }
        }

        // Posted on every call whatever the branch, and before any network result arrives.
        EventBus.getDefault().post(new PushPlaceholder());

    }

    /**
     * Uses only local data: id 1, gender 0 and the localized official name. Storing it in the
     * shared static field means later calls also skip the network.
     */
    private void showDefaultOfficialChat(Context context) {

        OfficialMessageConfig.officialMember = new MemberInfoBean();
        OfficialMessageConfig.officialMember.id = 1L;
        OfficialMessageConfig.officialMember.gender = 0;
        OfficialMessageConfig.officialMember.nickName = StringResources.getString(R.string.official_chat_name);

        ChatNavigator.openChatFromLogin(context, OfficialMessageConfig.officialMember, false);
    }

    public void handleSession(int type, XSession session) {
        if (session == null) {
            return;
        }

        // While SessionFragment is alive, marking read, refreshing counts and saving are all
        // skipped, and only the event below is posted.
        if (!SessionFragment.isAlive) {
            PushSessionHelper.markRead(session);
            NotifyCountManager.getInstance().refreshCountsAsync();
            PushSessionStore.save(session);
        }

        EventBus.getDefault().post(new SessionRef(type, session));
    }

}
