/*
 * Permission requests run as a chain: request keeps only the item's permissions not yet held and
 * picks an activity to ask from. It may show the rationale dialog and then calls startRequest,
 * which attaches a new RequestFragment holding the permissions, item and callback. That fragment
 * asks the system and passes the answer to onResult, which reports granted or denied and may offer
 * the settings page. Nothing is shared between requests except the fragment tag and request code,
 * since each request gets its own requester and fragment.
 */
package cn.cc.aop.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. The request runs on the activity of the given context, or, for an
 * application context, on the activity resumed last; a headless fragment receives the result.
 * Flow: all granted -> granted at once; else, if the user refused before and the item has a
 * rationale, the rationale is shown first; after the system dialog, a refusal with "don't ask
 * again" shows the denied text with a way to the app's settings.
 */
public class PermissionRequester {

    /**
     * Every RequestFragment is added under this one tag; the shown code never looks a fragment up
     * by it.
     */
    private static final String FRAGMENT_TAG = "cn.cc.aop.permission.request";

    /**
     * The fragment passes this code to requestPermissions and ignores results that arrive with any
     * other code.
     */
    private static final int REQUEST_CODE = 0x5a1;

    private final Context context;

    private PermissionRequester(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new requester around the given context; nothing is cached.
     */
    public static PermissionRequester with(Context context) {
        return new PermissionRequester(context);
    }

    /**
     * Same as with(context).
     */
    public static PermissionRequester getInstance(Context context) {
        return with(context);
    }

    public void request(final PermissionItem item, final PermissionCallback callback) {
        // A null context falls back to the application context only for the grant check; the
        // activity lookup below still gets the raw context.
        Context base = context != null ? context : BaseApplication.getAppContext();
        // Only missing permissions are asked for: with CAMERA granted, an item of CAMERA and
        // RECORD_AUDIO asks for RECORD_AUDIO alone. An item with no permissions gives an empty
        // list and is granted at once.
        final List<String> missing = missingPermissions(base, item.permissions);
        if (missing.isEmpty()) {
            callback.permissionGranted();
            return;
        }
        // An application or service context has no activity, so the activity resumed last is used
        // instead.
        Activity activity = ActivityUtil.getActivity(context);
        if (activity == null) {
            activity = BaseApplication.getTopActivity();
        }
        if (activity == null || activity.isFinishing()) {
            callback.permissionDenied();
            return;
        }
        final String[] asked = missing.toArray(new String[0]);

        // The rationale comes first only when the item has a text and at least one missing
        // permission has the system's rationale flag set.
        if (!TextUtils.isEmpty(item.rationalMessage) && shouldShowRationale(activity, asked)) {
            final Activity host = activity;
            // Not cancelable, so the dialog closes only through a button and each path reaches the
            // callback.
            new AlertDialog.Builder(activity)
                    .setMessage(item.rationalMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startRequest(host, asked, item, callback);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.permissionDenied();
                        }
                    })
                    .show();
            return;
        }
        startRequest(activity, asked, item, callback);
    }

    private static List<String> missingPermissions(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    /**
     * True as soon as any one permission wants a rationale.
     */
    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    private static void startRequest(Activity activity, String[] permissions, PermissionItem item,
                                     PermissionCallback callback) {
        // Checked again because the activity may have finished while the rationale dialog was
        // open.
        if (activity.isFinishing()) {
            callback.permissionDenied();
            return;
        }
        // The request cannot be made below API 23, so a missing permission is reported as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before API 23 permissions are granted at install; a missing one cannot be asked for.
            callback.permissionDenied();
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.item = item;
        fragment.callback = callback;
        // commitAllowingStateLoss lets the add go through even after the activity saved its state.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add at once, so the fragment's onCreate, and with it the system request,
        // happens before this returns.
        fm.executePendingTransactions();
    }

    /**
     * Handles the system's answer for one request.
     */
    static void onResult(Activity activity, String[] permissions, int[] grantResults,
                         PermissionItem item, final PermissionCallback callback) {
        // An empty result array, as when the request is interrupted, counts as not granted.
        boolean allGranted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // A refused permission whose rationale flag is now false is treated as refused
                // with "don't ask again".
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        if (allGranted) {
            callback.permissionGranted();
            return;
        }
        // The denied dialog is shown only for a "don't ask again" refusal, and only when the item
        // has a denied text.
        if (neverAskAgain && !TextUtils.isEmpty(item.deniedMessage) && !activity.isFinishing()) {
            // The application context is used, so the settings launch needs no activity; this is
            // why openAppSettings adds FLAG_ACTIVITY_NEW_TASK.
            final Context appContext = activity.getApplicationContext();
            new AlertDialog.Builder(activity)
                    .setMessage(item.deniedMessage)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openAppSettings(appContext);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
        // Denial is reported right away, without waiting for the user's choice in the dialog
        // above.
        callback.permissionDenied();
    }

    private static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the settings page cannot be started, the failure is dropped.
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Headless fragment that asks once and removes itself when the answer arrives. Recreated
     * without its request (after the process was killed), it just removes itself.
     */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        PermissionItem item;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // These fields are not saved in the bundle, so a recreated fragment has them null and
            // removes itself without asking.
            if (permissions == null || callback == null) {
                remove();
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // The callback is cleared before it is used, so a second delivery to this fragment
            // reports nothing.
            PermissionCallback cb = callback;
            callback = null;
            // The activity is read before the fragment is removed, since onResult needs it for the
            // rationale check and the dialog.
            Activity activity = getActivity();
            remove();
            if (cb != null && activity != null) {
                onResult(activity, perms, grantResults, item, cb);
            }
        }

        private void remove() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
