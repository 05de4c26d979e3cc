/*
 * Registers named JS bridge handlers on an `XCWebView` so page scripts can start native actions
 * such as toasts, clipboard copies, image saving, sharing, opening screens, picking files and
 * login. Each handler parses its JSON payload through `JsonUtil` into a message type and acts on
 * it. Some handlers answer through the `CallBackFunction` with a JSON string, and
 * `respondWithResult` holds the reply format that `saveImage` uses. Differences between hosts come
 * in as arguments: the `Activity` used for navigation, a `WindowCloseListener` told after each
 * navigation whether to close the current page, a `LoginGuard` asked before gated actions, and a
 * request code for selection screens. A host chooses which handler groups exist by calling the
 * static register methods it needs.
 */
package cn.cc.hi.ui.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.base.util.ClipboardUtil;
import cn.cc.hi.R;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.common.share.ShareHelper;
import cn.cc.hi.data.member.MemberInfoBean;
import cn.cc.hi.feature.account.Account;
import cn.cc.hi.ui.message.manager.ChatNavigator;
import cn.cc.hi.ui.publish.selectimg.ImageSelector;
import cn.cc.hi.ui.user.member.MemberProfileActivity;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.widget.bigImage.ImageLoadListener;
import cn.cc.hi.widget.dialog.BottomSheetView;
import cn.cc.hi.widget.dialog.ShareItem;
import cn.cc.jsbridge.XCWebView;
import cn.cc.jsbridge.message.BrowseImagesMessage;
import cn.cc.jsbridge.message.CopyTextMessage;
import cn.cc.jsbridge.message.JsShareRequest;
import cn.cc.jsbridge.message.OpenChatDialogParams;
import cn.cc.jsbridge.message.OpenMarketMessage;
import cn.cc.jsbridge.message.SaveImageParams;
import cn.cc.jsbridge.message.ToastParams;
import cn.cc.jsbridge.message.OpenWindowParams;
import cn.cc.jsbridge.message.JsApiChecker;
import cn.cc.jsbridge.message.ViewProfileParams;
import cn.cc.jsbridge.message.UploadFileParams;
import cn.cc.jsbridge.WebRequest;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.util.JsonUtil;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * 公共 JS bridge 处理器注册器
 *
 * 各宿主差异通过回调/参数区分:
 * - 登录守卫: {@link LoginGuard}
 * - 上传文件: 传入 requestCode + Activity
 * - 窗口操作: {@link WindowCloseListener} 回调
 */
public class WebBridgeRegistry {

    /** 窗口关闭回调 */
    public interface WindowCloseListener {
        /**
         * Called after a handler has started another screen or been asked to close. `closeCurrent`
         * carries the page's wish to close the current one, and `closeWindow` always passes true.
         */
        void onWindowClose(boolean closeCurrent);
    }

    /**
     * 注册基础 handler
     * 包括: defaultHandler, checkJsApi, toast, getDeviceInfo, copyText, saveImage, shareWithType
     */
    public static void registerBasicHandlers(final XCWebView webView, final Activity activity) {
        // 设置默认 handler
        webView.setDefaultHandler(new DefaultHandler());

        // checkJsApi - 检查 JS API 是否存在
        webView.registerHandler("checkJsApi", JsApiChecker.apiHandler);

        // toast - 弹出提示
        webView.registerHandler("toast", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                // A payload that fails to parse or has empty text shows nothing, and this handler
                // never replies to the page.
                ToastParams params = JsonUtil.fromJson(jsonData, ToastParams.class);
                if (params != null && !TextUtils.isEmpty(params.text)) {
                    ToastUtil.showShort(params.text);
                }
            }
        });

        // getDeviceInfo - 设备信息同步回调 (userstatus: 0=未登录, 1=游客账号, 2=其他账号)
        webView.registerHandler("getDeviceInfo", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                // The reply goes back through the callback in the same call, so without a callback
                // there is no point building it.
                if (jsCallback == null) {
                    return;
                }
                JSONObject info = new JSONObject();
                final Account account = Account.INSTANCE;
                final int userStatus;
                // This is the same mapping as in `DeviceInfoAppender`: an id of 0 gives 0 before
                // the guest check, a guest gives 1, and anyone else gives 2.
                if (account.getUserId() == 0) {
                    userStatus = 0;
                } else if (account.isGuest()) {
                    userStatus = 1;
                } else {
                    userStatus = 2;
                }
                try {
                    info.put("userstatus", userStatus);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply holds only `userstatus` plus whatever `addCommonParams` writes. Unlike
                // the `deviceinfo` URL parameter, it carries no locale, nickname or paddingTop.
                ApiHelper.addCommonParams(info);
                jsCallback.onCallBack(info.toString());
            }
        });

        // copyText - 复制文本到剪贴板
        webView.registerHandler("copyText", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                try {
                    // Any exception while parsing the payload or reaching the clipboard is caught
                    // and printed. No reply is sent on success or on failure.
                    CopyTextMessage params = JsonUtil.fromJson(
                            jsonData, CopyTextMessage.class);
                    ClipboardManager clipboard = (ClipboardManager)
                            BaseApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("link", params.text);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(clip);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // saveImage - 下载图片到相册
        webView.registerHandler("saveImage", new BridgeHandler() {
            @Override
            public void handler(String jsonData, final CallBackFunction jsCallback) {
                SaveImageParams saveImageParams = JsonUtil.fromJson(jsonData, SaveImageParams.class);
                // A payload that fails to parse or has an empty URL is answered at once with ret
                // -1 and the message "download failed:Url empty".
                if (saveImageParams == null || TextUtils.isEmpty(saveImageParams.imgUrl)) {
                    respondWithResult(jsCallback, "download failed:Url empty", false);
                    return;
                }
                // The image is fetched into Fresco's disk cache. The listener runs on the
                // background thread pool passed as executor, and on success it receives the cached
                // file.
                Fresco.getImagePipeline()
                        .prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(saveImageParams.imgUrl)), true)
                        .subscribe(new ImageLoadListener(Uri.parse(saveImageParams.imgUrl)) {
                            @Override
                            protected void onSuccess(final File file) {
                                // Without an activity the cached file is left alone and the page
                                // gets no reply.
                                if (activity == null) {
                                    return;
                                }
                                try {
                                    // The copy goes into the public DCIM directory under a random
                                    // UUID name, so saving the same URL twice makes two files. The
                                    // name always ends in `.jpg`.
                                    final File picture = new File(
                                            Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_DCIM),
                                            UUID.randomUUID().toString() + ".jpg");
                                    // The copy runs on the background thread that delivered the
                                    // file. The broadcast and the reply are then moved to the main
                                    // thread.
                                    FileUtils.copyFile(file, picture);

                                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                        @Override
                                        public void call() {
                                            // The media-scanner broadcast lets the gallery index
                                            // the new file. After it, the page gets `{"ret":"1"}`.
                                            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(picture)));
                                            respondWithResult(jsCallback, "", true);
                                        }
                                    });
                                } catch (IOException e) {
                                    // A failed copy is answered on the main thread with ret -1 and
                                    // the exception message after the "download failed:" prefix.
                                    AndroidSchedulers.mainThread().createWorker().schedule(
                                            () -> respondWithResult(jsCallback, "download failed:" + e.getMessage(), false));
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            protected void onFailure(Throwable throwable) {
                                // A failed fetch is answered the same way as a failed copy, using
                                // the throwable's message.
                                AndroidSchedulers.mainThread().createWorker().schedule(
                                        () -> respondWithResult(jsCallback, "download failed:" + throwable.getMessage(), false));
                            }

                            @Override
                            protected void onProgress(int progress) {

                            }
                        }, AppPrefs.getThreadPool().forBackgroundTasks());
            }
        });

        // shareWithType - H5 分享
        webView.registerHandler("shareWithType", (data, jsCallback) -> {
            try {
                JsShareRequest request = JsonUtil.fromJson(data, JsShareRequest.class);
                // This listener answers `{"ret":1}` and `{"ret":-1}` with a numeric ret.
                // `respondWithResult` instead sends ret as the strings "1" and "-1".
                ShareListener listener = new ShareListener() {
                    @Override
                    public void onShareSuccess(String channel) {
                        if (jsCallback != null) jsCallback.onCallBack("{\"ret\":1}");
                    }
                    @Override
                    public void onShareError(String channel, SocialException e) {
                        if (jsCallback != null) jsCallback.onCallBack("{\"ret\":-1}");
                    }
                };

                // Types 1 to 6 go straight to `ShareHelper.shareFromJs` with the same type. Type 7
                // copies the link. Any other value, such as 0 or 8, opens the channel picker.
                switch (request.type) {
                    case 1: case 2:
                    case 3:
                    case 4: case 5: case 6:
                        ShareHelper.shareFromJs(activity, request.type, request, listener);
                        break;
                    case 7:
                        // Copying the link reports success through the same listener under the
                        // channel "copy_link", so the page gets ret 1 as for a real share.
                        ClipboardUtil.copy(request.link);
                        ToastUtil.showShort(StringResources.getString(R.string.common_str_1066));
                        listener.onShareSuccess("copy_link");
                        break;
                    default: {
                        // 未指定具体渠道时弹渠道选择面板
                        BottomSheetView sheetView = new BottomSheetView(activity);
                        sheetView.addOptions(ShareItem.getShareItems(true, true));
                        sheetView.setOnItemClickListener(selectedType -> {
                            switch (selectedType) {
                                case 1: case 2:
                                case 3:
                                case 4: case 5: case 6:
                                    ShareHelper.shareFromJs(activity, selectedType, request, listener);
                                    break;
                                case 7:
                                    ClipboardUtil.copy(request.link);
                                    ToastUtil.showShort(StringResources.getString(R.string.common_str_1066));
                                    listener.onShareSuccess("copy_link");
                                    break;
                            }
                        });
                        sheetView.show();
                        break;
                    }
                }
            } catch (Exception e) {
                // Exceptions thrown while parsing or dispatching are caught here and printed, and
                // no reply is sent. Errors raised later inside the picker's click listener are not
                // covered by this catch.
                e.printStackTrace();
            }
        });
    }

    /**
     * 注册: closeWindow, openWindow, viewProfile, openMarket, openChatDialog, browseImages
     */
    public static void registerWindowHandlers(final XCWebView webView,
                                               final WindowCloseListener closeListener,
                                               final Activity activity) {
        // closeWindow - 关闭当前 WebView
        webView.registerHandler("closeWindow", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                // The payload is ignored, and the listener is always asked to close the current
                // page.
                closeListener.onWindowClose(true);
            }
        });

        // openWindow - 打开新的 WebActivity
        webView.registerHandler("openWindow", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                // A missing activity or an unparsable payload is ignored, and the listener is not
                // called.
                if (activity == null) {
                    return;
                }
                final OpenWindowParams params = JsonUtil.fromJson(
                        jsonData, OpenWindowParams.class);
                if (params == null) {
                    return;
                }
                final WebRequest request = WebRequest.of(params.title, params.url);
                // The new screen is started before the listener hears `closeCurrent`, so the
                // current page is only closed once the next one has been launched.
                WebActivity.startWebActivity(activity, request);
                closeListener.onWindowClose(params.closeCurrent);
            }
        });

        // viewProfile - 查看用户资料
        webView.registerHandler("viewProfile", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                if (activity == null) {
                    return;
                }
                final ViewProfileParams params = JsonUtil.fromJson(
                        jsonData, ViewProfileParams.class);
                // Only a positive member id opens the profile. An id of 0 or less does nothing,
                // and the listener is not called.
                if (params != null && params.mid > 0) {
                    MemberProfileActivity.start(activity, params.mid);
                    closeListener.onWindowClose(params.closeCurrent);
                }
            }
        });

        // openMarket - 打开应用市场
        webView.registerHandler("openMarket", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                if (activity == null) {
                    return;
                }
                final OpenMarketMessage params = JsonUtil.fromJson(
                        jsonData, OpenMarketMessage.class);
                if (params != null && !TextUtils.isEmpty(params.packageName)) {
                    final Uri uri = Uri.parse("market://details?id=" + params.packageName);
                    final Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(intent, "share"));
                    closeListener.onWindowClose(params.closeCurrent);
                }
            }
        });

        // openChatDialog - 打开聊天
        webView.registerHandler("openChatDialog", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                if (activity == null) {
                    return;
                }
                final OpenChatDialogParams params = JsonUtil.fromJson(
                        jsonData, OpenChatDialogParams.class);
                if (params == null) {
                    return;
                }
                // The chat partner is built only from the payload's id, avatar, gender and name.
                // The listener is called only after the chat has been started.
                final MemberInfoBean friend = new MemberInfoBean();
                friend.id = params.id;
                friend.avatarId = params.avatar;
                friend.gender = params.gender;
                friend.nickName = params.name;
                ChatNavigator.openChat(activity, friend, true);
                closeListener.onWindowClose(params.closeCurrent);
            }
        });

        // browseImages - 仅按 closeCurrent 处理当前窗口
        webView.registerHandler("browseImages", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                if (activity == null) {
                    return;
                }
                // Nothing happens when the message carries no JSON object. Otherwise only
                // `closeCurrent` is read, and `optBoolean` gives false when the key is absent.
                final BrowseImagesMessage params = new BrowseImagesMessage(jsonData);
                if (params.json == null) {
                    return;
                }
                closeListener.onWindowClose(params.json.optBoolean("closeCurrent"));
            }
        });
    }

    /**
     * 登录守卫抽象
     */
    public interface LoginGuard {
        /** 返回 true 表示应当阻止操作，false 表示可继续执行 */
        boolean shouldBlock(CallBackFunction callback);
    }

    /**
     * 注册: bindPhoneNumber
     */
    public static void registerPhoneBindHandler(final XCWebView webView,
                                                  final Activity activity,
                                                  final int requestCode,
                                                  final LoginGuard loginGuard) {
        webView.registerHandler("bindPhoneNumber", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                if (activity == null) {
                    return;
                }
                // The whole action is handed to the guard together with the page callback. The
                // guard's result is not checked.
                loginGuard.shouldBlock(jsCallback);
            }
        });
    }

    /**
     * 注册: uploadFile
     */
    public static void registerUploadHandler(final XCWebView webView,
                                               final Activity activity,
                                               final int requestCode,
                                               final LoginGuard loginGuard) {
        webView.registerHandler("uploadFile", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                if (activity == null) {
                    return;
                }
                // The guard runs before the payload is parsed, and it gets the callback so it can
                // answer the page itself when it blocks.
                if (loginGuard.shouldBlock(jsCallback)) {
                    return;
                }
                final UploadFileParams params = JsonUtil.fromJson(
                        jsonData, UploadFileParams.class);
                if (params == null) {
                    return;
                }
                // `fileType` "img" is matched in any case and opens the image-only selector. Any
                // other value opens the all-media selector. With `multiple` the payload's count is
                // used, otherwise 1, so `{"fileType":"IMG","multiple":true,"count":3}` leads to
                // `startSelection(activity, null, 3, requestCode)`.
                if ("img".equalsIgnoreCase(params.fileType)) {
                    if (params.multiple) {
                        ImageSelector.startSelection(activity, null, params.count, requestCode);
                    } else {
                        ImageSelector.startSelection(activity, null, 1, requestCode);
                    }
                } else {
                    if (params.multiple) {
                        ImageSelector.startAllMediaSelection(activity, requestCode, params.count);
                    } else {
                        ImageSelector.startAllMediaSelection(activity, requestCode, 1);
                    }
                }
            }
        });
    }

    /**
     * Without a callback nothing is sent. Success sends `{"ret":"1"}` with no msg, and failure
     * sends `{"ret":"-1","msg":...}` with the given message, using string values for ret.
     */
    private static void respondWithResult(CallBackFunction jsCallback, String msg, boolean retSuccess) {
        if (jsCallback == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            if (retSuccess) {
                object.put("ret", "1");
            } else {
                object.put("ret", "-1");
                object.put("msg", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback.onCallBack(object.toString());
    }

    /**
     * 注册: login
     */
    public static void registerLoginHandler(final XCWebView webView,
                                              final int requestCode,
                                              final LoginGuard loginGuard,
                                              final Activity hostActivity) {
        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String jsonData, CallBackFunction jsCallback) {
                // Login needs a `FragmentActivity`, and any other host silently ignores the
                // request.
                if (hostActivity == null || !(hostActivity instanceof FragmentActivity)) {
                    return;
                }
                // After the host's guard allows the call, the separate
                // `cn.cc.hi.ui.login.LoginGuard` class is named in full because the nested
                // `LoginGuard` interface shadows it. It is called with the fixed values "h5" and
                // 1000 and the host's request code.
                if (loginGuard.shouldBlock(jsCallback)) {
                    return;
                }
                cn.cc.hi.ui.login.LoginGuard.checkLoginWithLevel(
                        (FragmentActivity) hostActivity, "h5",
                        1000, requestCode);
            }
        });
    }
}
