/*
 * Reads every phone entry from the device contacts provider on an IO thread and hands the list to
 * a listener on the main thread. loadData wraps queryContacts in an Observable, and queryContacts
 * emits a single list. The subscriber forwards either that list or, on error, an empty list to the
 * same callback. The enum's single INSTANCE keeps no state between calls.
 */
package cn.cc.hi.ui.contact;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import cn.cc.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public enum ContactReader {
    INSTANCE;

    private static final String[] PHONE_PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    public void loadData(OnContactsLoadedListener listener) {
        // A null listener could not receive the result, so no query is started.
        if (listener == null) {
            return;
        }
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> queryContacts(subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures still reach the listener as an empty list, so the screen treats
                        // them like a device with no contacts.
                        deliverContacts(new ArrayList<>());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast is unchecked; queryContacts emits only a List of ContactInfo.
                        deliverContacts((List<ContactInfo>) o);
                    }

                    public void deliverContacts(List<ContactInfo> newData) {
                        listener.onContactsLoaded(newData);
                    }
                });
    }

    /**
     * Builds one ContactInfo per phone row, so a contact with two numbers gives two entries, in
     * sort-key order. It calls onNext once and does not call onCompleted.
     */
    private static void queryContacts(Subscriber subscriber) {
        List<ContactInfo> contacts = new ArrayList<>();

        // 查询全部联系人及其电话号码，不做筛选，按联系人名称（sort_key）排序
        Cursor cursor = BaseApplication.getAppContext().getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION,
                        null, null, ContactsContract.Contacts.SORT_KEY_PRIMARY);
        if (cursor != null) {
            String name, phone;
            while (cursor.moveToNext()) {
                name = cursor.getString(0); //取得联系人姓名
                phone = cursor.getString(1); //取得电话号码
                if (!TextUtils.isEmpty(phone)) {
                    // Removes spaces and plus signs, e.g. "+1 555 0100" becomes "15550100"; null
                    // or empty numbers are stored unchanged.
                    phone = phone.replace(" ", "").replace("+", "");
                }
                contacts.add(new ContactInfo(name, phone));
            }
            // If the cursor is null, the loop is skipped and an empty list is still emitted below.
            cursor.close();
        }
        subscriber.onNext(contacts);
    }

    public interface OnContactsLoadedListener {
        void onContactsLoaded(List<ContactInfo> contacts);
    }
}
