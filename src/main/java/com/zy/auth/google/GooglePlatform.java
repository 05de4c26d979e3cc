/*
 * Signs a user in with Google. login builds sign-in options that ask for an ID token for the given
 * server client id, plus email, profile and id, then starts the sign-in activity under request
 * code 2135. The host must forward its onActivityResult here. A matching code turns the returned
 * intent into an account, and handleAccount packs the account's fields into a JSON object for the
 * listener. The listener saved in login is the only state shared between the two calls, and
 * handleAccount clears it after reporting.
 */
package com.zy.auth.google;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.zy.auth.AuthListener;
import com.zy.auth.SocialException;
import com.zy.auth.SocialPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlatform extends SocialPlatform {

    private AuthListener loginListener;
    private String serverClientId;
    public GooglePlatform(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    @Override
    public boolean isInstalled(Context context) {
        // Installed means Play services are available on the device. Any other ConnectionResult
        // code, such as a missing or outdated service, counts as not installed.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext()) == ConnectionResult.SUCCESS;
    }
    @Override
    public boolean isSupported(Context context) {
        return false;
    }
    @Override
    public void login(Activity activity, AuthListener listener) {
        this.loginListener = listener;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .requestProfile()
                .requestId()
                .build();

        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        // Whatever the cached account holds, control still falls through to launching the sign-in
        // intent below.
        GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if(lastAccount != null && !lastAccount.isExpired()) {
            String id = lastAccount.getId();
            if(!TextUtils.isEmpty(id)) {
            }
        }

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Request code 2135 must match the check in onActivityResult, or the result is ignored
        // there.
        activity.startActivityForResult(signInIntent, 2135);
    }
    @Override
    public void init(Application application) {

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(2135 == requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // getResult rethrows a failed sign-in as ApiException, which is reported to the
                // listener under the name "google".
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleAccount(account);
            } catch (ApiException e) {
                e.printStackTrace();
                if(loginListener != null) {
                    loginListener.onError("google",new SocialException(e));
                }

            }
        }

    }

    private void handleAccount(GoogleSignInAccount account) {
        if(loginListener != null) {
            if(account != null) {
                String userId = account.getId();
                String accessToken = account.getIdToken();
                String email = account.getEmail();
                String nickName = account.getDisplayName();
                try {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("openid",userId);
                    jsonObject.put("access_token",accessToken);
                    // The ID token is sent under the access_token key. opentype 6 and login_type 2
                    // are fixed numbers added to every Google result.
                    jsonObject.put("opentype",6);
                    jsonObject.put("nickname",nickName);
                    jsonObject.put("email",email);
                    jsonObject.put("login_type",2);

                    loginListener.onSuccess("google",jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginListener.onError("google",new SocialException(e));
                }
            }else {
                loginListener.onError("google",new SocialException("GoogleSignInAccount is null"));
            }

            // Clearing the listener means a later result that arrives without a new login reports
            // nothing.
            loginListener = null;
        }


    }
}
