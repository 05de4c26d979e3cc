/*
 * Builds JSON request bodies for account operations and sends them through one shared
 * AccountService proxy, returning the Retrofit observables. Optional values are put only when set,
 * so an empty argument leaves its key out rather than sending a blank. A JSONException while
 * building is printed, and the request still goes out with whatever keys were already added. Most
 * calls subscribe on the IO scheduler and deliver on the Android main thread. authenticate
 * delivers on IO, and guestRegister, requestDefaultIcons and getVerifyCode apply no schedulers,
 * leaving the threads to the caller.
 */
package cn.cc.hi.api.account;

import android.text.TextUtils;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.StringUtils;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.uudid.DeviceId;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.data.relation.RelationMapBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.feature.account.session.AuthResult;
import cn.cc.hi.json.account.GuestRegisterJson;
import cn.cc.hi.json.account.LoginResult;

import com.zy.network.ApiClient;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountApi {

    /**
     * Created once when the class loads and shared by every method here.
     */
    private static AccountService service = ApiClient.create(AccountService.class);

    public static Observable<String> uploadAvatar(String image) {
        JSONObject params = new JSONObject();
        try {
            // With an empty image the body is an empty object, but the request is still sent.
            if (!TextUtils.isEmpty(image)) {
                params.put("image", image);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.uploadAvatar(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 上传图片更改封面
     */
    public static Observable<String> uploadCover(String image) {
        // Same upload path tagged with biz "cover". uploadReport differs only in using "report".
        return uploadImage(image, "cover");
    }

    /**
     * 上传图片进行举报
     */
    public static Observable<String> uploadReport(String image) {
        return uploadImage(image, "report");
    }

    /**
     * 在线图片上传
     */
    public static Observable<String> uploadImage(String image, String biz) {
        JSONObject params = new JSONObject();
        try {
            // biz is put only together with image, so an empty image sends neither key.
            if (!TextUtils.isEmpty(image)) {
                params.put("image", image);
                params.put("biz", biz);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.uploadImage(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 在线更改用户资料
     *
     * @param nickname  昵称，若为空则不更新
     * @param avatarURL 头像URL，若为空则不更新
     * @param gender    性别，若小于等于0则不更新性别
     */
    public static Observable<LoginResult> modifyProfile(String nickname,
                                                        String avatarURL,
                                                        int gender,
                                                        String signature, long birthday) {
        // signature is skipped when empty and birthday when 0, in line with the rules above for
        // the other fields. With nothing set, the body is an empty object.
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(nickname)) {
                params.put("nickname", nickname);
            }

            if (avatarURL != null && !avatarURL.isEmpty()) {
                params.put("avatar", avatarURL);
            }

            if (gender > 0) {
                params.put("gender", gender);
            }


            if (!TextUtils.isEmpty(signature)) {
                params.put("signature", signature);
            }

            if (birthday != 0) {
                params.put("birthday", birthday);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.modifyInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 授权接口
     *
     * @return 授权结果
     */
    public static Observable<AuthResult> authenticate() {
        // Read once, so the nonce request and the digest in buildAuthRequest use the same id.
        long uid = Account.INSTANCE.getUserId();
        JSONObject noncePro = new JSONObject();
        try {
            noncePro.put("mid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Two requests run in sequence: the nonce reply for this mid feeds buildAuthRequest, whose
        // auth call supplies the final result. Delivery stays on IO, so UI work needs its own
        // switch to the main thread.
        return AccountApi.service.nonce(noncePro).flatMap(responseBody -> {
            return buildAuthRequest(uid, responseBody);
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
    }

    private static Observable buildAuthRequest(long uid, String nonce) {
        // The digest input is plain string concatenation of password, then nonce, then id. For
        // example, nonce "ab" with uid 42 gives password + "ab42".
        String key = StringUtils.digest(Account.INSTANCE.getPassword() + nonce + uid);
        JSONObject authPro = new JSONObject();
        try {
            authPro.put("key", key);
            authPro.put("nonce", nonce);
            // The device id is sent only while AppController reports it as not yet updated.
            if (!AppController.instance().deviceIDUpdated()) {
                authPro.put("uuid", DeviceId.getDid(BaseApplication.getAppContext()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.auth(authPro);
    }

    /**
     * 游客登录接口
     *
     * @return GuestRegisterJson
     */
    public static Observable<GuestRegisterJson> guestRegister(String did) {
        JSONObject params = new JSONObject();
        try {
            params.put("login_type", 99);
            params.put("h_did", did);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.guestRegister(params);
    }

    /**
     * 获取默认头像
     */
    public static Observable<JSONObject> requestDefaultIcons() {
        JSONObject params = new JSONObject();
        return service.requestDefaultIcons(params);
    }

    /**
     * 获取验证码
     */
    public static Observable<String> getVerifyCode(String phone, int zone, String isRegister) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            // The zone number travels as a string, so 86 becomes "86".
            params.put("area_code", String.valueOf(zone));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Matching ignores case, so "REG" also selects the register endpoint. These three
        // dedicated endpoints get no type key.
        if ("reg".equalsIgnoreCase(isRegister)) {
            return service.getRegisterVerifyCode(params);
        }

        if ("pwd".equalsIgnoreCase(isRegister)) {
            return service.getPasswordVerifyCode(params);
        }

        if ("login".equalsIgnoreCase(isRegister)) {
            return service.getLoginVerifyCode(params);
        }

        // Any other value, such as "bind", is sent as type to the generic endpoint. A null value
        // leaves type out, since JSONObject.put with a null value removes the key.
        try {
            params.put("type", isRegister);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return service.getVerifyCode(params);
    }

    /**
     * 根据手机号码查询关系
     */
    public static Observable<RelationMapBean> getPhoneRelation(List<String> phoneList) {
        JSONObject params = new JSONObject();
        try {
            // The list is wrapped as a JSON array under phone_list, keeping its order.
            params.put("phone_list", new JSONArray(phoneList));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.getPhoneRelation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads the address book: the contacts travel as the file part, the base params (with the
     * token) in the json part, as the other uploads send them.
     */
    public static Observable<JSONObject> uploadContacts(JSONObject contacts) {
        RequestBody json = RequestBody.create(MediaType.parse("multipart/form-data"), ApiHelper.buildBaseParamsString());
        // contacts must be non-null, because its string form becomes the content of the file named
        // contacts.json.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "contacts.json",
                RequestBody.create(MediaType.parse("application/json"), contacts.toString()));
        return service.uploadContacts(part, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 根据用户ID获取用户列表
     */
    public static Observable<HashMap<Long, MemberInfoBean>> getSessionMemberList(List<Long> midList) {
        JSONObject params = new JSONObject();
        try {
            params.put("mids", new JSONArray(midList));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is converted straight into a map from user id to member info.
        return service.getSessionMemberList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<LoginResult> resetPassword(String phone, int prefix, String verifyCode, String password) {
        // Starts from ApiHelper's common params, whereas the other JSON-body calls here build from
        // an empty object.
        JSONObject params = ApiHelper.buildCommonParams();
        try {
            params.put("phone", phone);
            // The prefix is sent as a number under region_code, whereas getVerifyCode sends its
            // zone as a string under area_code.
            params.put("region_code", prefix);
            params.put("code", verifyCode);
            // The password is sent encoded by StringUtils.encodePassword rather than as given.
            params.put("pw", StringUtils.encodePassword(password));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return service.resetPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
