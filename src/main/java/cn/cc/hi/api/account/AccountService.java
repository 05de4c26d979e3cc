/*
 * Retrofit interface for the account endpoints. Each method is a POST, mostly with a JSONObject
 * body, and its declared return type decides what the reply is converted to. Several paths are
 * declared more than once under different names or result types. The same request can therefore be
 * read as a String, a LoginResult or another model, depending on which method is called.
 */
package cn.cc.hi.api.account;

import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.data.relation.RelationMapBean;
import cn.cc.hi.feature.account.session.AuthResult;
import cn.cc.hi.json.account.GuestRegisterJson;
import cn.cc.hi.json.account.LoginResult;

import java.util.HashMap;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface AccountService {

    /**
     * Shares its path with checkOpenLogin, which reads the reply as LoginResult instead.
     */
    @POST("/account/user_login")
    Observable<GuestRegisterJson> guestRegister(@Body JSONObject params);

    /**
     * The reply body is the nonce string that AccountApi hashes into the auth key.
     */
    @POST("/account/user_nonce")
    Observable<String> nonce(@Body JSONObject nonce);

    @POST("/account/user_auth")
    Observable<AuthResult> auth(@Body JSONObject json);

    /**
     * getLoginVerifyCode posts to this same path with the same body and result type.
     */
    @POST("/account/user_send_code")
    Observable<String> getVerifyCode(@Body JSONObject params);

    @POST("/account/user_code_login")
    Observable<LoginResult> checkVerifyCode(@Body JSONObject params);

    @POST("/account/pwd_signup")
    Observable<LoginResult> checkPWD(@Body JSONObject params);

    /**
     * pwdLogin, openLogin, verifyCodeLogin and modifyInfo all post to this profile-update path.
     */
    @POST("/account/user_profile_update")
    Observable<LoginResult> pwdLogin(@Body JSONObject params);

    @POST("/account/user_login")
    Observable<LoginResult> checkOpenLogin(@Body JSONObject ob);

    @POST("/account/user_profile_update")
    Observable<LoginResult> openLogin(@Body JSONObject ob);

    @POST("/account/user_send_code")
    Observable<String> getLoginVerifyCode(@Body JSONObject ob);

    @POST("/account/user_code_login")
    Observable<String> checkVrifyIsRight(@Body JSONObject ob);

    @POST("/verifycode/user_send_code")
    Observable<LoginResult> checkAccountState(@Body JSONObject ob);

    @POST("/account/user_profile_update")
    Observable<LoginResult> verifyCodeLogin(@Body JSONObject ob);

    @POST("/verifycode/register")
    Observable<String> getRegisterVerifyCode(@Body JSONObject params);

    @POST("/account/user_check_phone")
    Observable<LoginResult> checkPhoneNumber(@Body JSONObject params);

    @POST("/account/register")
    Observable<LoginResult> userRegister(@Body JSONObject params);

    @POST("/account/user_profile_update")
    Observable<LoginResult> modifyInfo(@Body JSONObject params);

    @POST("/account/age_days")
    Observable<JSONObject> ageDays(@Body JSONObject params);

    @POST("/my/profile")
    Observable<Object> getMyProfile(@Body JSONObject params);

    /**
     * Overload with no request body for the same profile path.
     */
    @POST("/my/profile")
    Observable<Object> getMyProfile();

    @POST("/account/check_users_info")
    Observable<RelationMapBean> getPhoneRelation(@Body JSONObject params);

    /**
     * Same path as getPhoneRelation, with the reply keyed by user id.
     */
    @POST("/account/check_users_info")
    Observable<HashMap<Long, MemberInfoBean>> getSessionMemberList(@Body JSONObject params);

    @POST("/misc/troy_upload_image")
    Observable<String> uploadImage(@Body JSONObject params);

    @POST("/account/reset_password")
    Observable<LoginResult> resetPassword(@Body JSONObject params);

    /**
     * Sends two parts: a file part that carries its own name, and a part named json holding the
     * params string.
     */
    @Multipart
    @POST("/account/update_help_info")
    Observable<JSONObject> uploadContacts(@Part MultipartBody.Part part, @Part("json") RequestBody json);

    @POST("/verifycode/password")
    Observable<String> getPasswordVerifyCode(@Body JSONObject params);

    @POST("/account/avatar_upload")
    Observable<String> uploadAvatar(@Body JSONObject params);

    /**
     * Here the json part comes first and the image part second.
     */
    @Multipart
    @POST("/account/set_avatar")
    Observable<MemberInfoBean> setAvatar(@Part("json") RequestBody json, @Part MultipartBody.Part image);

    @POST("/account/avatar_list")
    Observable<JSONObject> requestDefaultIcons(@Body JSONObject params);
}
