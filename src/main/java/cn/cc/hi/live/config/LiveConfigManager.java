/*
 * Holds the live-streaming configuration in static fields and keeps it filled from the server,
 * with a saved copy in user preferences as a fallback. fetchConfig requests it on a background
 * thread and, back on the main thread, stores the model's parts, starts model and sticker zip
 * downloads into the cache directory, prefetches images and saves the JSON; on error it reloads
 * the saved JSON instead. Most getters first call ensureConfigLoaded, which reads the saved copy
 * and starts a fetch while nothing is loaded, and they return fixed defaults while config is still
 * null. It also keeps "already shown" flags for lucky gift banners and bubbles in live
 * preferences, and defines the abstract loading view that createLiveSquare returns.
 */
package cn.cc.hi.live.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.UriUtils;
import cn.cc.hi.api.ApiHelper;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.live.controller.gift2.RoomSocketController;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.api.LiveRoomApi;
import cn.cc.hi.live.net.data.LiveConfigModel;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.net.data.LiveVideoConfig;
import cn.cc.hi.live.net.data.StickerModel;
import cn.cc.hi.live.ui.views.ViewLiveSquare;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class LiveConfigManager {
    public static boolean enabled = true;

    /**
     * Created lazily by the two download methods; their status checks call
     * FileDownloader.getImpl() directly instead.
     */
    private static FileDownloader downloader;

    /**
     * config and the fields below it are copied from one LiveConfigModel by applyConfig, and all
     * but preloadSources by loadConfigFromCache; until then they stay null or 0.
     */
    private static LiveVideoConfig videoConfig;
    private static LiveConfigModel config;
    public static LiveUserSimpleInfo currentUser;
    public static int sessionState = 1;

    public static String lastUrl;
    private static Map<String, String> userLevelImages;
    private static Map<String, String> preloadSources;
    private static Map<String, Integer> beautifyLevels;
    private static List<StickerModel> stickers;
    private static long frozenPeriod;

    public static boolean liveEnabled;
    public static boolean bannerEnabled = true;
    public static boolean chatEnabled = true;
    private static boolean loaded;

    /**
     * 60 dp converted to pixels once, when the class is first loaded; maxHeight starts from this
     * value.
     */
    public static final int DEFAULT_HEIGHT_PX= ScreenUtil.dpToPx(60.0F);
    public static int maxHeight = DEFAULT_HEIGHT_PX;

    /**
     * Notifies the room socket controller and broadcasts a LiveStateEvent before anything else;
     * the config is refetched only when enabled is true.
     */
    public static void setLiveState(boolean enabled) {
        RoomSocketController.onAccountChanged();
        EventBus.getDefault().post(new LiveStateEvent(enabled));
        if (enabled) {
            fetchConfig();
        }
    }

    /**
     * Asynchronous: it returns at once and the result or the cache fallback arrives later on the
     * main thread, so the fresh config can't be read right after calling it.
     */
    public static void fetchConfig() {
        createRoomApi().getLiveConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onResult(Object result) {
                        applyConfig((LiveConfigModel) result);
                    }

                    @Override
                    protected void onError(ErrorInfo extra) {
                        // A failed request falls back to the last config that applyConfig saved.
                        loadConfigFromCache();
                    }

                    // A null result changes nothing. Otherwise every field is replaced, downloads
                    // and image prefetches start, and the model is saved as JSON under
                    // live_config, the key that loadConfigFromCache reads back.
                    protected void applyConfig(final LiveConfigModel liveConfig) {
                        if (liveConfig != null) {
                            config = liveConfig;
                            videoConfig = liveConfig.android_video_config;
                            frozenPeriod = liveConfig.frozen_period;
                            if (videoConfig != null) {
                                downloadModels(videoConfig.model_url);
                            }
                            userLevelImages = liveConfig.user_level_imgs;
                            preloadSources = liveConfig.preload_source;
                            beautifyLevels = liveConfig.beautify;
                            stickers = liveConfig.sticker;
                            if (stickers != null && !stickers.isEmpty()) {
                                for (StickerModel sticker : stickers) {
                                    downloadSticker(sticker);
                                }
                            }

                            // Must run after the maps above are assigned, because both preload
                            // methods read the static fields rather than liveConfig.
                            preloadUserLevelImages();
                            preloadSourceImages();

                            String json = JSON.toJSONString(liveConfig);
                            Log.d("htdebug", "config=" + json);
                            // apply() writes in the background, but the in-memory fields are
                            // already set, so the getters don't wait on it.
                            AppPrefs.getUserPrefs().edit().putString("live_config", json).apply();
                        }
                    }
                });
    }

    /**
     * Like the other checked getters, it returns a fixed default (false here) while no config
     * could be loaded.
     */
    public static boolean isAudience() {
        ensureConfigLoaded();
        if (config == null) return false;
        return config.is_audience;
    }


    /**
     * Returns 3 when no config is loaded; a loaded config's value is returned as is, including 0.
     */
    public static int getLivepoolRetryTime(){
        ensureConfigLoaded();
        if(config == null) return 3;
        return config.livepool_retry_time;
    }
    public static LiveRoomApi createRoomApi() {
        return new LiveRoomApi();
    }
    public static boolean supportsSquare() {
        return true;
    }

    /**
     * ViewLiveSquare is returned as the abstract LoadingView2, so callers drive it only through
     * the visibility, refresh, paging and listener methods declared there.
     */
    public static LoadingView2 createLiveSquare(Context ctx, LifecycleOwner lifecycleOwner, RelativeLayout parent) {
        ViewLiveSquare key = new ViewLiveSquare(ctx);
        key.setup(lifecycleOwner, parent);
        return key;
    }

    public static LiveVideoConfig getVideoConfig() {
        ensureConfigLoaded();
        return videoConfig;
    }

    public static Map<String, String> getUserLevelImages() {
        ensureConfigLoaded();
        return userLevelImages;
    }

    /**
     * A stored 0, which is also the value before any config loads, is treated as unset:
     * frozen_period 0 gives 500, while 1200 gives 1200.
     */
    public static long getFrozenPeriod() {
        ensureConfigLoaded();
        return frozenPeriod == 0 ? 500 : frozenPeriod;
    }

    /**
     * Downloads models.zip into the cache directory and unpacks it there once complete; an empty
     * or null url does nothing.
     */
    public static void downloadModels(String url) {
        if (TextUtils.isEmpty(url)) return;

        File file = getModelsFile();
        final String path = file.getAbsolutePath();

        // Check if we already have matched models (-3 is the completed status).
        int status = FileDownloader.getImpl().getStatus(url, path);
        // Both conditions are needed: the downloader can report a completed task whose file has
        // since been deleted, and in that case the zip is downloaded again.
        if (status == -3 && file.exists()) {
            return;
        }

        if (downloader == null) {
            downloader = FileDownloader.getImpl();
        }

        BaseDownloadTask task = downloader.create(url);
        task.setPath(path);
        // Retries up to three times; callbacks are not synchronous, and only completed does any
        // work.
        task.setAutoRetryTimes(3)
                .setSyncCallback(false)
                .setForceReDownload(false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        try {
                            // Unpacks into the same cache directory that holds the zip.
                            UriUtils.unzip(path, AppPrefs.getCacheHelper().getCacheDir());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Deleting the broken zip makes the file.exists() check fail on the
                            // next call, so that call downloads it again.
                            new File(path).delete();
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }

    public static File getModelsFile() {
        return new File(AppPrefs.getCacheHelper().getCacheDir(), "models.zip");
    }

    public static File getStickerFile(String name) {
        return new File(AppPrefs.getCacheHelper().getCacheDir(), name + ".zip");
    }

    /**
     * Canonicalises both paths, resolving ".." and links, then walks up from the file's parent and
     * returns true only if the cache directory is an ancestor. For example, name "a" gives
     * cache/a.zip, whose parent is the cache directory, so true; name "../x" resolves outside it,
     * so false. An IOException also gives false.
     */
    private static boolean isInCacheDir(File file) {
        try {
            File base = getModelsFile().getCanonicalFile().getParentFile();
            for (File f = file.getCanonicalFile().getParentFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False when no image map is loaded; for example, 10 entries with expected 12 gives false.
     */
    public static boolean hasEnoughUserLevelImages(int expected) {
        ensureConfigLoaded();
        return userLevelImages != null && userLevelImages.size() >= expected;
    }

    /**
     * Same download flow as downloadModels, but the zip is named after the sticker and is not
     * unpacked. A null sticker, one with no model URL, or one whose file would lie outside the
     * cache directory is skipped.
     */
    public static void downloadSticker(StickerModel sticker) {
        if (sticker == null) return;
        if (TextUtils.isEmpty(sticker.model)) return;

        File file = getStickerFile(sticker.name);
        if (!isInCacheDir(file)) return;
        final String path = file.getAbsolutePath();

        // Check if we already have matched models (-3 is the completed status).
        int status = FileDownloader.getImpl().getStatus(sticker.model, path);
        if (status == -3 && file.exists()) {
            return;
        }

        if (downloader == null) {
            downloader = FileDownloader.getImpl();
        }

        BaseDownloadTask task = downloader.create(sticker.model);
        task.setPath(path);
        task.setAutoRetryTimes(3)
                .setSyncCallback(false)
                .setForceReDownload(false)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }

    public static boolean isWalletOn() {
        ensureConfigLoaded();
        return config != null ? config.wallet_on : false;
    }

    public static boolean isPkOn() {
        ensureConfigLoaded();
        return config != null ? config.pk_on : false;
    }

    public static String getLuckyGiftUrl() {
        ensureConfigLoaded();
        return config != null ? config.lucky_gift_url : "";
    }

    public static String getIndexEmptyText() {
        ensureConfigLoaded();
        return config != null ? config.index_empty_text : "";
    }

    /**
     * Unlike most getters, this doesn't call ensureConfigLoaded, so it returns 0 until something
     * else has loaded the config.
     */
    public static long getDiamondWithdrawMin() {
        return config != null ? config.diamond_withdraw_min : 0;
    }

    public static long getDiamondWithdrawMax() {
        return config != null ? config.diamond_withdraw_max : 0;
    }

    /**
     * Synchronously reads the JSON that applyConfig saved; an empty string or a null parse result
     * leaves the fields as they were. Unlike applyConfig it neither sets preloadSources nor
     * prefetches images, but it does start the model and sticker downloads again.
     */
    public static void loadConfigFromCache() {
        String json = AppPrefs.getUserPrefs().getString("live_config", "");
        if (TextUtils.isEmpty(json)) return;

        config = JSON.parseObject(json, LiveConfigModel.class);
        if (config == null) return;

        videoConfig = config.android_video_config;
        frozenPeriod = config.frozen_period;
        if (videoConfig != null) {
            downloadModels(videoConfig.model_url);
        }

        userLevelImages = config.user_level_imgs;
        beautifyLevels = config.beautify;

        stickers = config.sticker;
        if (stickers != null && !stickers.isEmpty()) {
            for (StickerModel sticker : stickers) {
                downloadSticker(sticker);
            }
        }
    }

    /**
     * Acts only while config is null: it fills the fields from the saved copy at once, then starts
     * a fetch whose result lands later. Every call made while config stays null starts another
     * fetch.
     */
    public static void ensureConfigLoaded() {
        if (config == null) {
            loadConfigFromCache();
            fetchConfig();
        }
    }

    /**
     * Builds an https address on the H5 host from ApiHelper, with a fixed fans ranking path and a
     * width-to-height ratio of 1.5.
     */
    public static String getFansRankingUrl() {
        final String host = ApiHelper.h5Host();
        return "https://" + host + "/live/#/fans/ranking?wh_ratio=1.5";
    }

    /**
     * 预加载图片
     */
    public static void preloadImage(String imgUrl) {
        if (imgUrl == null || imgUrl.length() == 0) {
            return;
        }

        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imgUrl))
                .setProgressiveRenderingEnabled(true)
                .build();
        // Fetches into Fresco's decoded bitmap cache, passing the application context as the
        // caller context.
        Fresco.getImagePipeline().prefetchToBitmapCache(imageRequest, BaseApplication.getAppContext());
    }

    /**
     * Prefetches each value in the map and ignores the keys; a null or empty map does nothing.
     */
    public static void preloadUserLevelImages() {
        if (userLevelImages != null && !userLevelImages.isEmpty()) {
            for (Map.Entry<String, String> item : userLevelImages.entrySet()) {
                preloadImage(item.getValue());
            }
        }
    }

    public static void preloadSourceImages() {
        if (preloadSources != null && !preloadSources.isEmpty()) {
            for (Map.Entry<String, String> item : preloadSources.entrySet()) {
                preloadImage(item.getValue());
            }
        }
    }

    /**
     * IDs are kept in one string, each prefixed with ";". Appending ";" lets a whole ID be
     * matched: stored ";7;12" becomes ";7;12;", which contains ";12;" but not ";1;".
     */
    public static boolean isLuckyGiftBannerShown(String id) {
        String urlsString = AppPrefs.getLivePrefs().getString("LUCKY_GIFT_SHOWN_BANNER_URLS", "");
        if (TextUtils.isEmpty(urlsString)) {
            return false;
        }
        return (urlsString + ";").contains(";" + id + ";");
    }

    /**
     * Appends without checking for duplicates, so marking the same ID twice stores it twice;
     * isLuckyGiftBannerShown still matches it.
     */
    public static void markLuckyGiftBannerShown(String id) {
        String urlsString = AppPrefs.getLivePrefs().getString("LUCKY_GIFT_SHOWN_BANNER_URLS", "");
        urlsString += ";" + id;
        AppPrefs.getLivePrefs().edit().putString("LUCKY_GIFT_SHOWN_BANNER_URLS", urlsString).apply();
    }

    public static boolean isLuckyGiftBubbleShown() {
        return AppPrefs.getLivePrefs().getBoolean("LUCKY_GIFT_BUBBLE_SHOWN", false);
    }

    public static void markLuckyGiftBubbleShown() {
        AppPrefs.getLivePrefs().edit().putBoolean("LUCKY_GIFT_BUBBLE_SHOWN", true).apply();
    }

    /**
     * Base type for views returned by createLiveSquare: callers forward visibility changes,
     * refresh, paging and scroll-to-top, and the protected listener lets subclasses report loading
     * results.
     */
    public abstract static class LoadingView2 extends FrameLayout {
        public interface OnLoadingFinishListener {
            void onLoadingFinished(boolean ok, String extra, int size, boolean refresh);

            void onLoadingDone(boolean isEmpty, String key, boolean visible);
        }

        protected OnLoadingFinishListener onLoadingFinishListener;

        public LoadingView2(Context context) {
            super(context);
        }

        public void setOnLoadingFinishListener(OnLoadingFinishListener listener) {
            onLoadingFinishListener = listener;
        }

        public abstract void onVisible();

        public abstract void onInvisible();

        public abstract void refresh(boolean visible);

        public abstract void loadMore();

        public abstract void scrollToTop();
    }
}
