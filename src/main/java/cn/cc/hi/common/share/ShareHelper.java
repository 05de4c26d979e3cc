/*
 * Starts shares of live rooms and of picture, video or link content to social platforms and to the
 * system chooser. Platform paths map an integer share type to a key, check the platform through
 * SocialManager, build ShareMedia items and pass them to SocialPlatform.share with a listener.
 * Live-room paths first fetch LiveShareContent on an io thread and finish on the main thread;
 * media paths first take a cached or downloaded file and share a copy by Uri. Progress dialogs
 * close through hideLoading, and several paths post a TextHolder event naming the share target.
 */
package cn.cc.hi.common.share;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ClipboardUtil;
import cn.cc.base.util.FileUtil;
import cn.cc.base.util.StringUtils;
import cn.cc.base.util.ToastUtil;
import cn.cc.base.util.UriUtils;
import cn.cc.hi.R;
import cn.cc.hi.app.AppController;
import cn.cc.hi.common.image.ImageCacheUtils;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.LiveShareContent;
import cn.cc.hi.live.ui.event.TextHolder;
import cn.cc.hi.resource.StringResources;
import cn.cc.hi.widget.bigImage.BigImageListener;
import cn.cc.hi.widget.bigImage.BigImageLoader;
import cn.cc.hi.widget.dialog.PercentProgressHub;
import cn.cc.hi.widget.dialog.ProgressHub2;
import cn.cc.jsbridge.message.JsShareRequest;

import com.facebook.imagepipeline.request.ImageRequest;
import com.zy.auth.ShareListener;
import com.zy.auth.SocialException;
import com.zy.auth.SocialManager;
import com.zy.auth.SocialPlatform;
import com.zy.auth.model.ImageMedia;
import com.zy.auth.model.ShareMedia;
import com.zy.auth.model.TextContent;
import com.zy.auth.model.VideoMedia;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ShareHelper {

    /**
     * Shares a live room: unknown share types return before any dialog appears; otherwise the
     * progress dialog is shown and shareToPlatform fetches the room's share content and finishes
     * the share, closing the dialog itself.
     */
    public static void shareLiveRoom(int share_type, Activity activity, long roomId, String pfrom) {
        String key = getPlatformKey(share_type);
        if (key == null) return;
        ProgressHub2.show(activity);
        // Only the first two types, the "whatsapp" and "line" keys, update the static shareMode;
        // other types leave its previous value.
        if (share_type == 1 || share_type == 2) {
            shareMode = share_type;
        }
        shareToPlatform(activity, key, roomId, pfrom);
    }


    /**
     * Shares already-fetched LiveShareContent as a single text item, and reports an unavailable
     * platform to the caller's listener rather than to the default toast listener.
     */
    public static void shareContent(int share_type, Activity activity, LiveShareContent content,
                                    String pfrom, ShareListener share_listener) {
        String key = getPlatformKey(share_type);
        if (key == null) return;
        ProgressHub2.show(activity);
        if (share_type == 1 || share_type == 2) {
            shareMode = share_type;
        }
        SocialPlatform fb = SocialManager.getInstance().getPlatform(key);
        // A missing or unsupported platform closes both dialogs and reports an error built from
        // the platform's display name, then stops before any media is built.
        if ((fb == null || !fb.isSupported(activity))) {
            String name = getPlatformName(activity, key);
            String message = TextUtils.isEmpty(key) ? activity.getString(R.string.no_app_found_to_handle) : activity.getString(R.string.app_not_installed, name);
            ProgressHub2.dismiss(activity);
            PercentProgressHub.dismiss(activity);
            share_listener.onShareError(key, new SocialException(message));
            return;
        }
        // A null content just closes the dialogs; the listener is not called in this case.
        if (content == null) {
            hideLoading(activity);
            return;
        }
        ArrayList<ShareMedia> media = new ArrayList<>();
        // With an empty share_url the media list stays empty and is still passed to share.
        if (!TextUtils.isEmpty(content.share_url)) {
            TextContent text1 = new TextContent.TextContentBuilder()
                    .setText(content.share_url)
                    .setTitle(content.title).build();
            media.add(text1);
        }
        if (fb != null) {
            fb.share(key, activity, media, share_listener);
        }
        // The dialogs close right after share is called, without waiting for the listener's
        // result.
        hideLoading(activity);
    }

    /**
     * Static and shared across all calls; it starts at 1 and is overwritten only with 1 or 2, by
     * shareLiveRoom and shareContent.
     */
    public static int shareMode = 1;

    /**
     * Used by the live-room paths that take no listener of their own: success and failure are
     * shown as short toasts, the error toast showing the exception message.
     */
    private static ShareListener mDefaultShareListener = new ShareListener() {

        // Taken from the application context when the class initialises, so it holds no Activity.
        private Context context = BaseApplication.getAppContext();

        @Override
        public void onShareSuccess(String platform) {
            ToastUtil.showShort(context.getString(R.string.share_success));
        }

        @Override
        public void onShareError(String platform, SocialException ex) {
            ToastUtil.showShort(ex.getMessage());
        }
    };


    /**
     * Closes both the percent dialog and the plain progress dialog, so callers need not track
     * which one is showing.
     */
    private static void hideLoading(Activity activity) {
        PercentProgressHub.dismiss(activity);
        ProgressHub2.dismiss(activity);
    }


    /**
     * Only updates a percent dialog that is already visible; it never opens one, so download
     * progress is not shown otherwise.
     */
    private static void showProgress(Activity activity, int progress) {
        if (PercentProgressHub.isShowing(activity)) {
            PercentProgressHub.setPercent(activity, progress);
        }
    }



    //-----------------------------分享直播间房间号及链接---------------------------------

    private static void shareToPlatform(Activity activity, String key, long roomId, String pfrom) {
        // Same availability check as shareContent, but errors go to the default toast listener; on
        // success the room's share content is fetched before anything is shared.
        SocialPlatform fb = SocialManager.getInstance().getPlatform(key);
        if ((fb == null || !fb.isSupported(activity))) {
            String name = getPlatformName(activity, key);
            String message = TextUtils.isEmpty(key) ? activity.getString(R.string.no_app_found_to_handle) : activity.getString(R.string.app_not_installed, name);
            ProgressHub2.dismiss(activity);
            PercentProgressHub.dismiss(activity);
            mDefaultShareListener.onShareError(key, new SocialException(message));
            return;
        }
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the dialogs and the share call can touch the Activity.
        LiveConfigManager.createRoomApi().fetchShareContent(roomId, pfrom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<LiveShareContent>() {
                    @Override
                    protected void onResult(LiveShareContent liveShareContent) {
                        onContentLoaded(liveShareContent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base handling, the throwable is wrapped in a SocialException
                        // carrying the original stack trace, so the listener always gets a
                        // SocialException.
                        super.onError(e);
                        hideLoading(activity);
                        SocialException socialException = new SocialException(e.getMessage());
                        socialException.setStackTrace(e.getStackTrace());
                        mDefaultShareListener.onShareError(key, socialException);
                    }

                    protected void onContentLoaded(LiveShareContent content) {
                        if (content == null) {
                            hideLoading(activity);
                            return;
                        }
                        // The platform is looked up again here rather than reusing the one checked
                        // before the request.
                        SocialPlatform fb = SocialManager.getInstance().getPlatform(key);
                        ArrayList<ShareMedia> media = new ArrayList<>();
                        if (!TextUtils.isEmpty(content.share_url)) {
                            TextContent text1 = new TextContent
                                    .TextContentBuilder()
                                    .setText(StringUtils.asString((Object) content.share_url))
                                    .setTitle(content.title).build();
                            media.add(text1);
                        }
                        if (fb != null) {
                            fb.share(key, activity, media, mDefaultShareListener);
                        }
                        // The event names the platform key and is posted after share is called,
                        // whether or not any media was built.
                        EventBus.getDefault().post(new TextHolder(key));
                        hideLoading(activity);
                    }
                });
    }


    /**
     * Maps a platform key to its display name for error messages; both "ins_" keys share one name
     * and any other key yields null.
     */
    private static String getPlatformName(Activity activity, String key) {
        switch (key) {
            case "whatsapp":
                return activity.getString(R.string.social_whatsapp);
            case "facebook":
                return activity.getString(R.string.social_facebook);
            case "line":
                return activity.getString(R.string.social_line);
            case "messenger":
                return activity.getString(R.string.social_messenger);
            case "ins_link":
                return activity.getString(R.string.social_instagram);
            case "ins_media":
                return activity.getString(R.string.social_instagram);
            default:
                return null;
        }
    }

    /**
     * Fetches the room's share content, copies its share_url to the clipboard, shows a
     * confirmation toast and posts a TextHolder tagged "copy_link"; a null response does nothing,
     * and no error handling is added beyond ApiSubscriber's own.
     */
    public static void copyLiveLink(long roomId, String pfrom) {
        LiveConfigManager.createRoomApi().fetchShareContent(roomId, pfrom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<LiveShareContent>() {


                    @Override
                    protected void onResult(LiveShareContent liveShareContent) {
                        onContentLoaded(liveShareContent);
                    }

                    protected void onContentLoaded(LiveShareContent content) {
                        if (content == null) return;
                        ClipboardUtil.copyToClipboard(content.share_url);
                        ToastUtil.showShort(StringResources.getString3(R.string.common_str_1066));
                        EventBus.getDefault().post(new TextHolder("copy_link"));
                    }
                });
    }


    /**
     * Opens the system chooser with the room's desc as plain text and its title as the chooser
     * title.
     */
    public static void shareViaSystem(Context context, long roomId, String pfrom) {
        LiveConfigManager.createRoomApi().fetchShareContent(roomId, pfrom)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<LiveShareContent>() {


                    @Override
                    protected void onResult(LiveShareContent liveShareContent) {
                        onContentLoaded(liveShareContent);
                    }

                    protected void onContentLoaded(LiveShareContent content) {
                        if (content == null) return;
                        Intent call = new Intent(context, SystemShareReceiver.class);
                        // The broadcast to SystemShareReceiver uses request code 0 with
                        // FLAG_UPDATE_CURRENT, so repeated calls reuse one PendingIntent instead
                        // of creating new ones.
                        PendingIntent pi = PendingIntent.getBroadcast(context, 0, call, PendingIntent.FLAG_UPDATE_CURRENT);

                        Intent textIntent = new Intent(Intent.ACTION_SEND);
                        textIntent.setType("text/plain");
                        textIntent.putExtra(Intent.EXTRA_TEXT, content.desc);
                        // The createChooser overload taking an IntentSender exists from API 22 on;
                        // there the receiver is told when a target is chosen, while older devices
                        // get a chooser with no callback.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            context.startActivity(Intent.createChooser(textIntent, content.title, pi.getIntentSender()));
                        } else {
                            context.startActivity(Intent.createChooser(textIntent, content.title));
                        }

                    }
                });
    }
    //-----------------------------分享直播间房间号及链接------------------------------------


    //-----------------------------用来分享图片和视频---------------------------------

    private static Observable<ShareContent> buildShareObservable(final Activity activity, final ShareParams params) {
        // Picture and video types resolve to a copied local file; any other shareType, including
        // null, yields link-only content at once. For example, shareType "VIDEO" matches
        // case-insensitively and loads videoUrl.
        if ("pic".equalsIgnoreCase(params.shareType) || "video".equalsIgnoreCase(params.shareType)) {
            final boolean isPic = "pic".equalsIgnoreCase(params.shareType);
            final String loadUrl = isPic ? params.imgUrl : params.videoUrl;
            // A hit in the image cache skips the download entirely.
            File file = ImageCacheUtils.getCachedFile(ImageRequest.fromUri(loadUrl));
            if (file != null && file.exists()) {
                // Observable.just takes an already-built value, so the file copy here runs on the
                // calling thread while the observable is built, not on the io scheduler used at
                // subscription.
                return Observable.just(isPic ? buildImageContent(file, params) : buildVideoContent(file, params));
            }
            // On a cache miss nothing is loaded until subscription; shareFromObservable subscribes
            // on the io scheduler, so the load starts from there.
            return Observable.create(new Observable.OnSubscribe<ShareContent>() {
                @Override
                public void call(final Subscriber<? super ShareContent> subscriber) {
                    // The URL's hashCode serves as the load id passed to BigImageLoader.
                    BigImageLoader.with(AppController.getAppContext()).load(loadUrl.hashCode(), Uri.parse(loadUrl), new BigImageListener.SimpleListener() {
                        @Override
                        public void onProgress(int percent) {
                            super.onProgress(percent);
                            // Once the activity is finishing, progress, success and failure are
                            // all dropped, so the subscriber receives neither an item nor an
                            // error.
                            if (activity.isFinishing()) {
                                return;
                            }
                            showProgress(activity, percent);
                        }

                        @Override
                        public void onSuccess(File file) {
                            super.onSuccess(file);
                            if (activity.isFinishing()) {
                                return;
                            }
                            subscriber.onNext(isPic ? buildImageContent(file, params) : buildVideoContent(file, params));
                            subscriber.onCompleted();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            if (activity.isFinishing()) {
                                return;
                            }
                            subscriber.onError(t);
                        }
                    });
                }
            });
        } else {
            // Non-media content: title, content and the optional share and apk URLs are copied,
            // and null URLs leave their Uris null.
            ShareContent shareContent = new ShareContent();
            shareContent.title = params.title;
            if (params.shareUrl != null) {
                shareContent.shareUri = Uri.parse(params.shareUrl);
            }
            if (params.apkUrl != null) {
                shareContent.apkUri = Uri.parse(params.apkUrl);
            }
            shareContent.content = params.content;
            return Observable.just(shareContent);
        }
    }

    /**
     * Copies the file into the app's data repository with ".jpg" appended, e.g. a cached file
     * "a1b2" becomes "a1b2.jpg", then builds content pointing at the copy. Unlike the non-media
     * branch, empty as well as null URL strings leave apkUri and shareUri unset.
     */
    private static ShareContent buildImageContent(File src, ShareParams params) {
        File dest = new File(AppPrefs.getCacheHelper().getDataRepository(), src.getName() + ".jpg");
        FileUtil.copyFile(src, dest);
        ShareContent shareContent = new ShareContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //setting uri
            Uri uri2 = FileProvider.getUriForFile(BaseApplication.getAppContext(), "com.efgiuhgef.fileprovider", dest);
            shareContent.imageUri = uri2;
        } else
            shareContent.imageUri = UriUtils.fromFile(dest);
        shareContent.title = params.title;
        shareContent.content = params.content;
        if (!TextUtils.isEmpty(params.apkUrl)) {
            shareContent.apkUri = Uri.parse(params.apkUrl);
        }
        if (!TextUtils.isEmpty(params.shareUrl)) {
            shareContent.shareUri = Uri.parse(params.shareUrl);
        }
        return shareContent;
    }

    /**
     * Same steps as buildImageContent, but appends ".mp4" and fills videoUri instead of imageUri.
     */
    private static ShareContent buildVideoContent(File src, ShareParams params) {
        File dest = new File(AppPrefs.getCacheHelper().getDataRepository(), src.getName() + ".mp4");
        FileUtil.copyFile(src, dest);
        ShareContent shareContent = new ShareContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //setting uri
            Uri uri2 = FileProvider.getUriForFile(BaseApplication.getAppContext(), "com.efgiuhgef.fileprovider", dest);
            shareContent.videoUri = uri2;
        } else
            shareContent.videoUri = UriUtils.fromFile(dest);
        shareContent.title = params.title;
        shareContent.content = params.content;
        if (!TextUtils.isEmpty(params.apkUrl)) {
            shareContent.apkUri = Uri.parse(params.apkUrl);
        }
        if (!TextUtils.isEmpty(params.shareUrl)) {
            shareContent.shareUri = Uri.parse(params.shareUrl);
        }
        return shareContent;
    }

    /**
     * Shares a request from the JS bridge; no title is copied, so the shared items carry a null
     * title.
     */
    public static void shareFromJs(final Activity activity, int share_type, JsShareRequest request, final ShareListener share_listener) {
        ShareParams params = new ShareParams();
        params.content = request.content;
        params.shareUrl = request.shareUrl;
        // A non-empty image URL makes this a picture share; otherwise shareType stays null and
        // only the share URL is sent, as text.
        if (!TextUtils.isEmpty(request.imgUrl)) {
            params.imgUrl = request.imgUrl;
            params.shareType = "pic";
        }
        Observable observable = buildShareObservable(activity, params);
        // The video flag is passed as true, so in handleContent image media is added only for the
        // "whatsapp" key; a null key from an unknown share type is passed on as is.
        shareFromObservable(activity, observable, getPlatformKey(share_type), true, share_listener);
    }

    /**
     * Maps share types 1 to 6 to platform keys; any other value gives null, on which shareLiveRoom
     * and shareContent return without doing anything.
     */
    private static String getPlatformKey(int share_type) {
        String key;
        switch (share_type) {
            case 1:
                key = "whatsapp";
                break;
            case 2:
                key = "line";
                break;
            case 3:
                key = "ins_link";
                break;
            case 4:
                key = "ins_media";
                break;
            case 5:
                key = "messenger";
                break;
            case 6:
                key = "facebook";
                break;
            default:
                key = null;
                break;
        }
        return key;
    }

    /**
     * Subscribes on io and observes on the main thread, then turns the single ShareContent into
     * platform media; onCompleted needs no work because handleContent closes the dialogs itself.
     */
    private static void shareFromObservable(final Activity activity, Observable<ShareContent> observable,
                                            final String key, final boolean video, final ShareListener share_listener) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShareContent>() {


                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(ShareContent shareContent) {
                        handleContent(shareContent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        hideLoading(activity);
                        SocialException socialException = new SocialException(e.getMessage());
                        socialException.setStackTrace(e.getStackTrace());
                        share_listener.onShareError(key, socialException);
                    }

                    // Media order is image, video, then text. Example: video true, key "line",
                    // content with imageUri and shareUri gives only the text item; with key
                    // "whatsapp" it gives the image, then the text.
                    public void handleContent(ShareContent content) {
                        if (content == null) {
                            hideLoading(activity);
                            return;
                        }
                        SocialPlatform fb = SocialManager.getInstance().getPlatform(key);
                        ArrayList<ShareMedia> media = new ArrayList<>();
                        // When video is false every key gets the image; when it is true only
                        // "whatsapp" does. The same rule gates the video item below.
                        if (!video || "whatsapp".equals(key)) {
                            if (content.imageUri != null) {
                                ImageMedia imgMedia = new ImageMedia(content.imageUri);
                                imgMedia.setSummary(content.content);
                                imgMedia.setLinkUri(content.apkUri);
                                imgMedia.setTitle(content.title);
                                // The image item also carries the share URL as its content, the
                                // apk Uri as its link and the text as its summary.
                                imgMedia.setContent(StringUtils.asString(content.shareUri));
                                media.add(imgMedia);
                            }
                        }
                        if (!video || "whatsapp".equals(key)) {
                            if (content.videoUri != null) {
                                VideoMedia videoMedia = new VideoMedia(content.videoUri);
                                videoMedia.setSummary(content.content);
                                videoMedia.setLinkUri(content.apkUri);
                                videoMedia.setTitle(content.title);
                                videoMedia.setContent(StringUtils.asString(content.shareUri));
                                media.add(videoMedia);
                            }
                        }
                        // A share URL is added as a separate text item for every platform,
                        // whatever the video flag.
                        if (content.shareUri != null) {
                            TextContent text1 = new TextContent.TextContentBuilder()
                                    .setText(StringUtils.asString(content.shareUri))
                                    .setTitle(content.title).build();
                            media.add(text1);
                        }
                        if (fb != null) {
                            fb.share(key, activity, media, share_listener);
                        }
                        // Dialogs close as soon as share has been called; the outcome is reported
                        // through share_listener.
                        hideLoading(activity);
                    }
                });
    }

    public static void shareRoom(int share_type, Activity activity, long roomId, int from) {
    }

}
