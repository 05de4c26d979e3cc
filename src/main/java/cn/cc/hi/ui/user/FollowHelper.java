/*
 * Follow, unfollow and report actions on another member. Each follow method first passes the login
 * guard and then sends the follow request. On a response it moves the account's follow count by
 * one and posts a Sample event with the member id and new status over EventBus, which
 * UserListActivity listens for. Reporting takes two steps: showReportMenu offers one report entry
 * whose action 10 opens showFollowMenu, and a choice in that sheet sends a reason through report.
 */
package cn.cc.hi.ui.user;

import android.app.Activity;
import android.content.Context;

import cn.cc.hi.R;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.api.member.MemberService;
import cn.cc.hi.common.Constants;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.manager.ReportReasonManager;
import cn.cc.hi.data.ReportReason;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.event.Sample;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.FollowStatusJson;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.ui.login.LoginGuard;
import cn.cc.hi.widget.dialog.BottomSheetView;
import cn.cc.hi.widget.dialog.CheckSheet;
import cn.cc.hi.widget.dialog.ShareItem;

import com.zy.network.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowHelper {
    /**
     * Receives either the parsed follow response or the request error from followUser.
     */
    public interface FollowCallback {
        void onSuccess(FollowStatusJson json);
        void onFailure(Throwable error);
    }

    public static void followUser(final Context context, final long mid, final boolean isFollow, final FollowCallback callback) {
        // A guest is sent to login and no request is made.
        if (LoginGuard.checkLoginContext(context)) {
            MemberApi.setFollow(mid, isFollow).subscribe(new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    callback.onFailure(e);
                }

                @Override
                public void onNext(Object o) {
                    onFollowResult((FollowStatusJson) o);
                }

                public void onFollowResult(FollowStatusJson json) {
                    // The count moves by the followed state in the response, not by the requested
                    // isFollow: a response that reports followed adds one, and any other response
                    // subtracts one.
                    Account.INSTANCE.addFollowCount(json.isFollowed() ? 1 : -1);
                    EventBus.getDefault().post(new Sample(mid, json.followStatus));
                    callback.onSuccess(json);
                }
            });
        }
    }

    /**
     * Same flow without a callback: errors go to ErrorHandler, and success shows only through the
     * count and the event.
     */
    public static void followUserSimple(final Context context, final long mid, final boolean isFollow) {
        if (LoginGuard.checkLoginContext(context)) {
            MemberApi.setFollow(mid, isFollow).subscribe(new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ErrorHandler.handleError(e);
                }

                @Override
                public void onNext(Object o) {
                    onFollowResult((FollowStatusJson) o);
                }

                public void onFollowResult(FollowStatusJson json) {
                    Account.INSTANCE.addFollowCount(json.isFollowed() ? 1 : -1);
                    EventBus.getDefault().post(new Sample(mid, json.followStatus));
                }
            });
        }
    }

    public static void showFollowMenu(final Activity activity, final long mid) {
        // Entries map numeric id strings to labels, and the LinkedHashMap keeps their insertion
        // order in the sheet.
        LinkedHashMap<String, String> followMenus = AppPrefs.getDataRepository().getCustomHeaders();
        // Without menus from the config, the member report reasons are offered.
        if (followMenus == null) {
            followMenus = new LinkedHashMap<>();
            for (ReportReason reason : ReportReasonManager.INSTANCE.getUserReportReasons()) {
                followMenus.put(String.valueOf(reason.reasonId), reason.reasonDesc);
            }
        }

        // Keys are copied into a list so each row can be reached by position and the last one
        // marked.
        List<String> actions = new ArrayList<>(followMenus.keySet());
        CheckSheet sheet = new CheckSheet(activity, new CheckSheet.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The value the sheet reports on click is sent by report as the reason.
                report(mid, index);
            }
        });
        for (int i = 0; i<actions.size(); i++) {
            String string = followMenus.get(actions.get(i));

            // An entry whose label equals the app name is added with the fixed value -123 in place
            // of its key. Its key is still parsed, so in both branches a non-numeric key throws
            // NumberFormatException.
            if (string.equals(Constants.APP_NAME)) {
                sheet.addItem(string, -123, i == actions.size()-1);
                Integer.parseInt(actions.get(i));
            } else {
                int key = Integer.parseInt(actions.get(i));
                sheet.addItem(string, key, i == actions.size()-1);
            }
        }

        sheet.show();
    }

    /** Sends the chosen reason (its id) for the member to /user/disgust. */
    private static void report(long mid, int reason) {
        // A JSONException is only printed, and the request still goes out with whatever fields
        // were set.
        JSONObject body = new JSONObject();
        try {
            body.put("mid", mid);
            body.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on the IO scheduler, while the toast or error handling runs on the main
        // thread.
        ApiClient.create(MemberService.class).report(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> ToastUtil.showShort(StringResources.getString(R.string.report_sent)),
                        ErrorHandler::handleError);
    }

    private static void onReportItemSelected(final Activity activity, long mid, int action) {
        // Only action 10, the id given to the single report item, opens the reason menu; any other
        // action is ignored.
        if (action == 10) {
            showFollowMenu(activity, mid);
        }
    }
    public static void showReportMenu(final Activity activity, long mid){
        // A null activity or a member id of 0 shows nothing.
        if (activity!=null&&mid!=0){
            ArrayList<ShareItem> options = new ArrayList<>();
            ShareItem item = new ShareItem(R.mipmap.toast_report, StringResources.getString3(R.string.common_str_1026), 10);
            options.add(item);
            BottomSheetView sheetView = new BottomSheetView(activity);
            sheetView.addOptions(options);
            sheetView.setOnItemClickListener(action -> onReportItemSelected(activity, mid, action));
            sheetView.show();
        }
    }
}
