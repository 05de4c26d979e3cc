/*
 * Fetches member detail through MemberApi for MemberProfileFragment and reports the outcome
 * through MemberProfileCallback. A loading flag allows only one request at a time. Because it is a
 * ViewModel, the flag lives as long as the ViewModel does, not just one fragment view.
 */
package cn.cc.hi.ui.user.member;

import androidx.lifecycle.ViewModel;

import cn.cc.hi.api.member.MemberApi;
import cn.cc.hi.helper.ErrorHandler;
import cn.cc.hi.json.member.MemberDetailJson;

import javax.annotation.Nonnull;

public class MemberProfileViewModel extends ViewModel {
    private boolean loading = false;

    interface MemberProfileCallback {
        void onLoaded(MemberDetailJson json);

        void onFailed();
    }

    void load(long memberId, @Nonnull MemberProfileCallback callback) {
        // A call made while a request is pending returns without ever invoking its callback.
        if (loading) {
            return;
        }
        loading = true;
        MemberApi.getMemberDetail(memberId).subscribe(
                json -> onSuccess(callback, json),
                throwable -> onError(callback, throwable));
    }

    private void onSuccess(MemberProfileCallback callback, MemberDetailJson json) {
        // A missing body or a missing memberInfoBean counts as failure, so onLoaded on this path
        // always receives a non-null memberInfoBean.
        if (json == null || json.memberInfoBean == null) {
            callback.onFailed();
            loading = false;
        } else {
            callback.onLoaded(json);
            loading = false;
        }
    }

    private void onError(MemberProfileCallback callback, Throwable throwable) {
        // The error goes to ErrorHandler first, then the caller is told through onFailed.
        ErrorHandler.handleError(throwable);
        callback.onFailed();
        loading = false;
    }

}
