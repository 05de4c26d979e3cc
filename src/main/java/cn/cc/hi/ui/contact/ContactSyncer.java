/*
 * Sends contact data to the account API in two ways. uploadAndMatch encodes the phone numbers of
 * one block of contacts and reports the member map returned for them. uploadContactsIfDue posts
 * the whole contact list at most once per day, for a logged-in user who has not turned sync off.
 * The start and end of a block travel unchanged to the listener, so the caller can tell which rows
 * the returned map belongs to.
 */
package cn.cc.hi.ui.contact;

import android.text.TextUtils;

import cn.cc.hi.api.account.AccountApi;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.data.relation.RelationMapBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.util.CollectionUtils;
import cn.cc.hi.util.XorUtils;

import com.zy.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

public class ContactSyncer {

    /**
     * Contacts per matching block; the activity divides list positions by it, so positions 0-19
     * form block 0 and 20-39 block 1.
     */
    static final int UPLOAD_SIZE = 20;

    /**
     * The request is built from contacts alone; start and end are only passed back with the
     * result.
     */
    void uploadAndMatch(List<ContactInfo> contacts, int start, int end, OnMembersMatchedListener listener) {
        AccountApi.getPhoneRelation(encodePhones(contacts))
                .subscribe(new Observer<RelationMapBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RelationMapBean relationMapBean) {
                        deliverResult(relationMapBean);
                    }

                    public void deliverResult(RelationMapBean result) {
                        // Checked here because the caller may pass a null listener.
                        if (listener != null) {
                            listener.onMembersMatched(result.relationMap, start, end);
                        }
                    }
                });
    }

    /**
     * Contacts with a null or empty phone are skipped, so the result can be shorter than the
     * input. Each remaining number's bytes go to XorUtils.xorToHex together with the key bytes.
     */
    private List<String> encodePhones(List<ContactInfo> contacts) {
        List<String> phones = new ArrayList<>();
        for (ContactInfo contact : contacts) {
            if (!TextUtils.isEmpty(contact.phone)) {
                String encoded = XorUtils.xorToHex(contact.phone.getBytes(), "YOUR_CONTACT_XOR_KEY".getBytes());
                phones.add(encoded);
            }
        }
        return phones;
    }

    void uploadContactsIfDue(List<ContactInfo> contacts) {
        if (Account.INSTANCE.getUserId() <= 0) {
            // Not logged in
            return;
        }
        if (!AppPrefs.getCommonPrefs().getBoolean("pref_sync_contact", true)) {
            // Has been turned off
            return;
        }
        long lastUploadTime = AppPrefs.getCommonPrefs().getLong("pref_last_upload_time", 0);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms. On the first run the stored time is 0, so the
        // difference is the whole clock value and the upload goes ahead.
        if (System.currentTimeMillis() - lastUploadTime < 24 * 60 * 60 * 1000) {
            // Already uploaded within the last day
            return;
        }
        // Save timestamp first
        AppPrefs.getCommonPrefs().edit()
                .putLong("pref_last_upload_time", System.currentTimeMillis())
                .apply();

        // The time was stored before this check, so even an empty list blocks uploads for the next
        // day.
        if (CollectionUtils.isEmpty(contacts)) {
            // Empty, give up!
            return;
        }

        JSONObject params = new JSONObject();
        try {
            // The contacts are serialized to a JSON string and parsed back into an array; if put
            // throws, the error is printed and params is sent without contacts.
            params.put("contacts", JsonUtil.parseArray(JsonUtil.toJson(contacts)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer is not used; a failed upload waits for the next day.
        AccountApi.uploadContacts(params).subscribe(result -> {
        }, Throwable::printStackTrace);
    }

    public interface OnMembersMatchedListener {
        void onMembersMatched(HashMap<String, MemberInfoBean> members, int start, int end);
    }
}
