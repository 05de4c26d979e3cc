/*
 * Shows a dialog where the user picks a camera filter and its strength, tunes seven face-beauty
 * levels, or chooses a sticker effect, and sends each change straight to the shared ZGManager
 * instance. When the dialog is about to show, willShow builds the item lists from the engine's
 * defaults, overlays any values saved in preferences, applies them to the engine, then builds the
 * adapters. beautyType decides which of three adapters the single RecyclerView shows and what the
 * seek bar edits; the seek bar's 0–100 position maps to the engine's 0–1 values. Leaving reports
 * the chosen settings, and onDismiss stores the beauty levels plus the filter level as one
 * comma-separated preference string.
 */
package cn.cc.hi.live.ui.views.panel;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.BaseApplication;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.common.instance.AppPrefs;
import cn.cc.hi.live.report.LiveReporter;
import cn.cc.hi.live.ui.views.IndicatorSeekBar;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.live.ui.widgets.RoundProgressBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zego.common.ZGManager;
import com.zego.videofilter.faceunity.entity.Effect;
import com.zego.videofilter.faceunity.entity.EffectEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BeautySettingDialog extends BaseDialogFragment {

    /**
     * Preference key for a positional string: the seven beauty values in beautyItems order, then
     * the filter level, written by onDismiss and read back by initData.
     */
    private static final String BEAUTY_PARAM = "BEAUTY_PARAM";

    /**
     * Written only by the tab listener; it picks the adapter in refreshAdapter and the branch the
     * seek bar writes to.
     */
    private int beautyType = 0;//美颜索引 //0:滤镜,1:美颜,2:贴纸
    /**
     * Index into beautyItems whose value the seek bar edits; each new dialog starts on the first
     * entry.
     */
    private int beautyCheckedPos = 0;
    private static int filterCheckedPos = 0;//kept across dialog instances, matching the filter the engine still applies
    private int stickerCheckedPos = 0;//选中的贴纸
    private FilterAdapter filterAdapter;
    private StickerAdapter stickerAdapter;
    private BeautyAdapter beautyAdapter;
    private IndicatorSeekBar indicatorSeekBar;
    private TextView tvRestore;
    private RecyclerView rvBeauty;
    private LinearLayoutManager beautyLayoutManager;
    private ArrayList<BeautyItem> beautyItems;
    private ArrayList<FilterItem> filterItems;
    private List<Effect> stickerItems;
    private int checkedColor;
    /**
     * Created on first use in tryDownloadStickerFiles.
     */
    private FileDownloader fileDownloader;
    /**
     * Set only in show(); initData reads it without a null check, so dialogs must be created
     * through show().
     */
    private SharedPreferences sharedPreferences;


    /**
     * Builds the dialog, attaches the host activity and the common preferences, and hands it to
     * the base class to display.
     */
    public static void show(FragmentActivity activity) {
        BeautySettingDialog dialog = new BeautySettingDialog();
        dialog.activity = activity;
        dialog.sharedPreferences = AppPrefs.getCommonPrefs();
        showImp(dialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_beauty_setting;
    }

    @Override
    protected void initContentView() {
        // Binds views once; initData later relies on tvRestore being set here, because
        // refreshRestoreState draws on it.
        initView(contentView);
    }


    @Override
    protected void willShow() {
        // Data must be built before adapters, because initAdapter passes beautyItems, filterItems
        // and stickerItems to them and would otherwise pass null lists.
        super.willShow();
        //初始化数据
        initData();
        //初始化适配器
        initAdapter();
    }

    /**
     * Seven items in a fixed order; the saved preference string is positional, so reordering or
     * inserting here shifts every restored value onto a different parameter.
     */
    private void initBeautyData() {
        beautyItems = new ArrayList<>();
        beautyItems.add(new BeautyItem("color_level", getString(R.string.live_beauty_item_white), R.mipmap.icon_live_anchor_beauty_white_selected, R.mipmap.icon_live_anchor_beauty_white_unselected, ZGManager.sharedInstance().getDefaultBeautyParamScaleValue("color_level"), true));//美白默认选中
        beautyItems.add(new BeautyItem("red_level", getString(R.string.live_beauty_item_rosy), R.mipmap.icon_live_anchor_beauty_rosy_selected, R.mipmap.icon_live_anchor_beauty_rosy_unselected, ZGManager.sharedInstance().getDefaultBeautyParamScaleValue("red_level"), false));
        beautyItems.add(new BeautyItem("blur_level", getString(R.string.live_beauty_item_skin), R.mipmap.icon_live_anchor_beauty_skin_selected, R.mipmap.icon_live_anchor_beauty_skin_unselected, ZGManager.sharedInstance().getDefaultBeautyParamScaleValue("blur_level"), false));
        beautyItems.add(new BeautyItem("eye_enlarging", getString(R.string.live_beauty_item_eye), R.mipmap.icon_live_anchor_beauty_eye_selected, R.mipmap.icon_live_anchor_beauty_eye_unselected, ZGManager.sharedInstance().getDefaultBeautyParamScaleValue("eye_enlarging"), false));
        beautyItems.add(new BeautyItem("cheek_thinning", getString(R.string.live_beauty_item_slim), R.mipmap.icon_live_anchor_beauty_slim_selected, R.mipmap.icon_live_anchor_beauty_slim_unselected, ZGManager.sharedInstance().getDefaultBeautyParamScaleValue("cheek_thinning"), false));
        beautyItems.add(new BeautyItem("cheek_narrow", getString(R.string.live_beauty_item_narrow), R.mipmap.icon_live_anchor_beauty_narrow_selected, R.mipmap.icon_live_anchor_beauty_narrow_unselected, ZGManager.sharedInstance().getDefaultBeautyParamScaleValue("cheek_narrow"), false));
        beautyItems.add(new BeautyItem("cheek_small", getString(R.string.live_beauty_item_small), R.mipmap.icon_live_anchor_beauty_small_selected, R.mipmap.icon_live_anchor_beauty_small_unselected, ZGManager.sharedInstance().getDefaultBeautyParamScaleValue("cheek_small"), false));
    }

    /**
     * Eleven filters share the engine's one default level; entry 0, "origin", is the one whose
     * selection hides the seek bar, and filterName is what setFilterName receives on click.
     */
    private void initFilterData() {
        float defaultFilterLevel = ZGManager.sharedInstance().getDefaultFilterLevel();

        filterItems = new ArrayList<>();
        filterItems.add(new FilterItem("origin", getString(R.string.live_filter_item_origin), R.drawable.filter_style_cancel, defaultFilterLevel, false));
        filterItems.add(new FilterItem("fennen1", getString(R.string.live_filter_item_fennen), R.drawable.filter_style_fennen, defaultFilterLevel, false));
        filterItems.add(new FilterItem("xiaoqingxin1", getString(R.string.live_filter_item_xiaoqingxin), R.drawable.filter_style_xiaoqingxin, defaultFilterLevel, false));
        filterItems.add(new FilterItem("bailiang1", getString(R.string.live_filter_item_bailiang), R.drawable.filter_style_bailiang, defaultFilterLevel, false));
        filterItems.add(new FilterItem("lengsediao1", getString(R.string.live_filter_item_lengsediao), R.drawable.filter_style_lengsediao, defaultFilterLevel, false));
        filterItems.add(new FilterItem("nuansediao1", getString(R.string.live_filter_item_nuansediao), R.drawable.filter_style_nuansediao, defaultFilterLevel, false));
        filterItems.add(new FilterItem("heibai1", getString(R.string.live_filter_item_heibai), R.drawable.filter_style_heibai, defaultFilterLevel, false));
        filterItems.add(new FilterItem("gexing1", getString(R.string.live_filter_item_gexing), R.drawable.filter_style_gexing, defaultFilterLevel, false));
        filterItems.add(new FilterItem("ziran1", getString(R.string.live_filter_item_ziran), R.drawable.filter_style_natural, defaultFilterLevel, false));
        filterItems.add(new FilterItem("zhiganhui1", getString(R.string.live_filter_item_zhiganhui), R.drawable.filter_style_texture_gray, defaultFilterLevel, false));
        filterItems.add(new FilterItem("mitao1", getString(R.string.live_filter_item_mitao), R.drawable.filter_style_peach, defaultFilterLevel, false));
    }

    private void initStickerData() {
        // StickerAdapter treats index 0 of this list as the "no sticker" entry.
        stickerItems = EffectEnum.getEffects();
    }

    private void initData() {
        // init beauty filter and sticker resources
        initBeautyData();
        initFilterData();
        initStickerData();

        // An empty string means nothing has been saved yet, so the engine defaults from the init
        // methods stay in place.
        String string = sharedPreferences.getString(BEAUTY_PARAM, "");
        if (!TextUtils.isEmpty(string)) {
            String[] split = string.split(",");

            int i = 0;
            for (BeautyItem beautyItem : beautyItems) {
                // i follows the list order; for a saved "0.2,0.5,0.7,0.4,0.4,0.1,0.1,0.6" the
                // seven items take the first seven fields and the loop leaves i at 7.
                beautyItem.progress = Float.valueOf(split[i]);
                ZGManager.sharedInstance().setBeautyParamScaleValue(beautyItem.beautyParamName, beautyItem.progress);
                i++;
            }

            // The field after the beauty values, split[7] = 0.6 in the example above, is the
            // filter level; it goes to the engine only, while each filter item keeps its default
            // level.
            ZGManager.sharedInstance().setFilterLevel(Float.valueOf(split[i]));
        }

        // Saved values can differ from the defaults, so the restore button's highlight is computed
        // once the data is loaded.
        refreshRestoreState();
    }

    private void initView(View view) {
        indicatorSeekBar = (IndicatorSeekBar) findViewById(R.id.seekbar);
        indicatorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setSeekBarValue moves the bar with fromUser false; returning here stops those
                // programmatic moves from being written back to the engine.
                if (!fromUser){
                    return;
                }
                if (!checkModelFileExist()) {
                    showToastForModelFileNoExits();
                    return;
                }

                switch (beautyType) {
                    case 0:
                        FilterItem filterItem = filterItems.get(filterCheckedPos);
                        // Progress 65 becomes level 0.65; the engine keeps one filter level, so it
                        // still applies after switching to another filter.
                        ZGManager.sharedInstance().setFilterLevel(progress / 100f);
                        filterItem.progress = progress / 100f;
                        break;
                    case 1:
                        BeautyItem beautyItem = beautyItems.get(beautyCheckedPos);
                        ZGManager.sharedInstance().setBeautyParamScaleValue(beautyItem.beautyParamName, progress / 100f);
                        beautyItem.progress = progress / 100f;
                        // A drag can move the value onto or off its default, so the restore
                        // highlight is checked again.
                        refreshRestoreState();
                        break;
                    case 2:
                        break;
                }

                // Only user drags reach here; programmatic moves update the label inside
                // setSeekBarValue.
                indicatorSeekBar.updateTextview(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        initTab((CommonTabLayout) view.findViewById(R.id.tabLayout));

        tvRestore = (TextView) view.findViewById(R.id.tv_restore);
        tvRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreBeauty();

                // After a restore every value equals its default, so the button is dimmed directly
                // instead of calling refreshRestoreState.
                tvRestore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_live_anchor_beauty_restore_unselected, 0, 0, 0);
                tvRestore.setTextColor(Color.parseColor("#66ffffff"));
            }
        });

        rvBeauty = (RecyclerView) view.findViewById(R.id.rv_beauty);
    }

    private void initAdapter() {
        // One horizontal RecyclerView serves all three modes; the adapters are built up front and
        // swapped by refreshAdapter.
        beautyLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvBeauty.setLayoutManager(beautyLayoutManager);

        beautyAdapter = new BeautyAdapter();
        beautyAdapter.setNewData(beautyItems);

        filterAdapter = new FilterAdapter();
        filterAdapter.setNewData(filterItems);

        stickerAdapter = new StickerAdapter();
        stickerAdapter.setNewData(stickerItems);

        // Attaches the adapter for the current beautyType, the filter adapter on first show since
        // beautyType starts at 0.
        refreshAdapter();
    }

    private void refreshAdapter() {
        // Swapping the adapter rebinds every row, so the selection highlight is redrawn from the
        // current checked positions.
        switch (beautyType) {
            case 0:
                rvBeauty.setAdapter(filterAdapter);
                break;
            case 1:
                rvBeauty.setAdapter(beautyAdapter);
                break;
            case 2:
                rvBeauty.setAdapter(stickerAdapter);
                break;
            default:
                break;
        }
    }

    private void initTab(CommonTabLayout tabLayout) {
        // Two tabs, filter then beauty; their positions 0 and 1 become beautyType in the listener
        // below.
        String[] tabNames = new String[]{getString(R.string.live_beauty_filter), getString(R.string.live_beauty_beauty)};
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        for (int i = 0; i < tabNames.length; i++) {
            String title = tabNames[i];
            tabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    // title is declared inside the loop, so each anonymous entry captures its own
                    // tab name.
                    return title;
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                beautyType = position;

                switch (beautyType) {
                    case 0:
                        FilterItem filterItem = filterItems.get(filterCheckedPos);
                        // The bar shows the engine's current filter level, the value the seek bar
                        // last sent, not the item's stored progress.
                        setSeekBarValue(ZGManager.sharedInstance().getFilterLevel());
                        // The "origin" filter has no strength to adjust; INVISIBLE hides the bar
                        // but keeps its space in the layout.
                        if (filterCheckedPos == 0) {
                            indicatorSeekBar.setVisibility(View.INVISIBLE);
                        } else {
                            indicatorSeekBar.setVisibility(View.VISIBLE);
                        }
                        // Restore resets only beauty values, so the button is hidden outside the
                        // beauty tab.
                        tvRestore.setVisibility(View.GONE);
                        break;
                    case 1:
                        BeautyItem beautyItem = beautyItems.get(beautyCheckedPos);
                        // Each beauty parameter keeps its own level, so the bar jumps to the
                        // selected item's stored value.
                        setSeekBarValue(beautyItem.progress);
                        indicatorSeekBar.setVisibility(View.VISIBLE);
                        tvRestore.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        indicatorSeekBar.setVisibility(View.INVISIBLE);
                        tvRestore.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }

                // The seek bar is set up first, then the list is switched to the matching adapter.
                refreshAdapter();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    private void restoreBeauty() {
        //还原数值
        for (int i = 0; i < beautyItems.size(); i++) {
            BeautyItem beautyItem = beautyItems.get(i);
            beautyItem.progress = ZGManager.sharedInstance().getDefaultBeautyParamScaleValue(beautyItem.beautyParamName);
            ZGManager.sharedInstance().setBeautyParamScaleValue(beautyItem.beautyParamName, beautyItem.progress);
        }

        // The bar moves to the selected item's new default; setSeekBarValue does not trigger a
        // write because the change is not from the user.
        BeautyItem beautyItem = beautyItems.get(beautyCheckedPos);
        setSeekBarValue(beautyItem.progress);

        // Rows are redrawn, although their icons depend only on beautyCheckedPos.
        beautyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        // With seven items this builds "v1,...,v7," and then appends the filter level with no
        // trailing comma, giving the eight fields initData splits back apart.
        StringBuilder stringBuilder = new StringBuilder();
        for (BeautyItem beautyItem : beautyItems) {
            stringBuilder.append(beautyItem.progress + "");
            stringBuilder.append(",");
        }
        stringBuilder.append(ZGManager.sharedInstance().getFilterLevel() + "");
        // apply() writes asynchronously, so the dismiss path does not wait on disk.
        AppPrefs.getCommonPrefs().edit().putString(BEAUTY_PARAM, stringBuilder.toString()).apply();
    }

    private void setSeekBarValue(float value) {
        // The cast truncates, so 0.657 becomes 65, not 66.
        int progress = (int) (value * 100);
        indicatorSeekBar.getSeekBar().setProgress(progress);
        indicatorSeekBar.updateTextview(progress);
    }

    private void refreshRestoreState() {
        // highlight the restore button when any beauty value differs from its default
        boolean changed = false;
        // Values are compared with exact float equality, so the button lights as soon as any one
        // value differs from its engine default by any amount; the loop checks every item.
        for (int i = 0; i < beautyItems.size(); i++) {
            BeautyItem beautyItem = beautyItems.get(i);
            if (beautyItem.progress != ZGManager.sharedInstance().getDefaultBeautyParamScaleValue(beautyItem.beautyParamName)) {
                changed = true;
            }
        }

        if (changed) {
            tvRestore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_live_anchor_beauty_restore_selected, 0, 0, 0);
            tvRestore.setTextColor(Color.parseColor("#ffffff"));
        } else {
            tvRestore.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_live_anchor_beauty_restore_unselected, 0, 0, 0);
            tvRestore.setTextColor(Color.parseColor("#66ffffff"));
        }
    }

    /**
     * A beauty parameter's row: engine key, label, the two icons, and its current level.
     */
    public class BeautyItem {
        public String beautyParamName;//zego bean param name
        public String name;
        public int selectRes;
        public int unSelectRes;
        /**
         * Holds the 0–1 level last sent to the engine for this parameter, which is also what gets
         * saved.
         */
        public float progress = 5f;
        public boolean selected;

        public BeautyItem(String beautyParamName, String name, int selectRes, int unSelectRes, float progress, boolean selected) {
            this.beautyParamName = beautyParamName;
            this.name = name;
            this.selectRes = selectRes;
            this.unSelectRes = unSelectRes;
            this.progress = progress;
            this.selected = selected;
        }
    }

    /**
     * Row highlighting comes from comparing each position with beautyCheckedPos, not from the
     * item's selected flag.
     */
    class BeautyAdapter extends BaseQuickAdapter<BeautyItem, BaseViewHolder> {

        public BeautyAdapter() {
            super(R.layout.rv_item_beauty_setting);
        }

        @Override
        protected void convert(BaseViewHolder helper, BeautyItem beautyItem) {
            // The bind-time position is captured for the click listener below.
            final int pos = helper.getAdapterPosition();

            TextView tvName = helper.getView(R.id.tv_beauty_name);
            tvName.setText(beautyItem.name);

            ImageView ivIcon = helper.getView(R.id.iv_beauty_icon);

            if (pos == beautyCheckedPos) {
                ivIcon.setImageResource(beautyItem.selectRes);
                tvName.setTextColor(Color.parseColor("#ffffff"));
            } else {
                ivIcon.setImageResource(beautyItem.unSelectRes);
                tvName.setTextColor(Color.parseColor("#66ffffff"));
            }

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seek bar shows the new item's stored level, and a full refresh
                    // un-highlights the previously selected row.
                    beautyCheckedPos = pos;

                    setSeekBarValue(beautyItem.progress);

                    notifyDataSetChanged();
                }
            });
        }

    }

    public class StickerItem {
        public String path;
        public String name;
        public int selectRes;
        public String img;
        public String url;
        public boolean selected;
        public boolean downloading;

        public StickerItem(String path, String name, int selectRes, String img, String url, boolean selected) {
            this.path = path;
            this.name = name;
            this.selectRes = selectRes;
            this.img = img;
            this.url = url;
            this.selected = selected;
        }
    }

    /**
     * A filter row: engine filter name, label, thumbnail drawable and the level the seek bar last
     * wrote for it.
     */
    public class FilterItem {
        public String filterName;//zego bean param name
        public String name;
        public int selectRes;
        /**
         * The seek bar writes the dragged level here while this filter is selected.
         */
        public float progress = 5f;
        public boolean selected;

        public FilterItem(String filterName, String name, int selectRes, float progress, boolean selected) {
            this.filterName = filterName;
            this.name = name;
            this.selectRes = selectRes;
            this.progress = progress;
            this.selected = selected;
        }
    }

    class FilterAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
        private int checkedIndex = 0;

        public FilterAdapter() {
            super(R.layout.rv_item_filter_setting);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterItem filterItem) {
            final int pos = helper.getAdapterPosition();

            SimpleDraweeView sdvIcon = helper.getView(R.id.sdv_icon);
            TextView tvName = helper.getView(R.id.tv_name);
            tvName.setText(filterItem.name);

            // The model check runs before anything changes, so a refused click leaves both the
            // selection and the engine untouched.
            helper.itemView.setOnClickListener(v -> {
                if (!checkModelFileExist()) {
                    showToastForModelFileNoExits();
                    return;
                }

                // Position 0 is "origin"; for any other filter the bar shows the shared engine
                // level, which carries over unchanged to the new filter.
                if (pos == 0) {
                    indicatorSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    indicatorSeekBar.setVisibility(View.VISIBLE);
                    setSeekBarValue(ZGManager.sharedInstance().getFilterLevel());
                }

                // Set before notifyDataSetChanged so that the redraw highlights the new row.
                filterCheckedPos = pos;

                notifyDataSetChanged();

                // The engine switches filter after the UI has been updated; the level is not sent
                // again here.
                ZGManager.sharedInstance().setFilterName(filterItem.filterName);
            });

            // The thumbnail is the same whether or not the row is selected; selection shows only
            // through the mask and the text color.
            sdvIcon.setActualImageResource(filterItem.selectRes);
            ImageView ivMask = helper.getView(R.id.iv_mask);
            if (pos == filterCheckedPos) {
                ivMask.setVisibility(View.VISIBLE);
                tvName.setTextColor(Color.parseColor("#ffffff"));
            } else {
                ivMask.setVisibility(View.GONE);
                tvName.setTextColor(Color.parseColor("#66ffffff"));
            }
        }

        public int getCheckedIndex() {
            return checkedIndex;
        }

        public void setCheckIndex(int checkIndex) {
            this.checkedIndex = checkIndex;
        }
    }

    /**
     * Binds Effect entries: position 0 is drawn as a cancel icon with no image, and the rest show
     * the effect's icon, with the download widgets hidden in every row.
     */
    class StickerAdapter extends BaseQuickAdapter<Effect, BaseViewHolder> {

        public StickerAdapter() {
            super(R.layout.rv_item_sticker_setting);
        }

        @Override
        protected void convert(BaseViewHolder helper, Effect effect) {

            final int pos = helper.getAdapterPosition();
            ImageView ivFrame = helper.getView(R.id.iv_frame);
            SimpleDraweeView sdvIcon = helper.getView(R.id.sdv_icon);
            ImageView ivDownload = helper.getView(R.id.iv_download);
            RoundProgressBar rpbDownload = helper.getView(R.id.rpb_download);
            ImageView ivCancel = helper.getView(R.id.iv_cancel);

            // Only stickerCheckedPos gets the frame; INVISIBLE keeps every row the same size.
            if (pos == stickerCheckedPos) {
                ivFrame.setVisibility(View.VISIBLE);
            } else {
                ivFrame.setVisibility(View.INVISIBLE);
            }

            if (pos == 0) {
                ivCancel.setVisibility(View.VISIBLE);
                sdvIcon.setImageURI("");
                ivDownload.setVisibility(View.GONE);
                rpbDownload.setVisibility(View.GONE);
            } else {
                ivCancel.setVisibility(View.GONE);
                sdvIcon.setImageResource((effect).getIconId());
                ivDownload.setVisibility(View.GONE);
                rpbDownload.setVisibility(View.GONE);
            }

            helper.itemView.setOnClickListener(v -> {
                // Position 0 is applied without the model check, so choosing "none" is never
                // refused.
                if (pos == 0 || (checkModelFileExist())) {
                    ZGManager.sharedInstance().setEffect(effect);

                    stickerCheckedPos = pos;

                    notifyDataSetChanged();
                } else {
                    showToastForModelFileNoExits();
                }
            });
        }
    }

    public interface OnDismissListener {
        void onDismiss(ArrayList<BeautyItem> beautyItems, ArrayList<BeautyItem> filterItems);
    }

    private void showToastForModelFileNoExits() {
        // Uses the application context, so the toast does not depend on the dialog's own context.
        ToastUtil.showShort(BaseApplication.getAppContext().getString(R.string.live_beauty_model_file_non_exits));
    }

    private void tryDownloadStickerFiles(String url, String path, FileDownloadListener fileDownloadListener) {
        // Nothing happens without both a source url and a target path.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // When FileDownloader reports status -3 for this url/path pair and the file is already on
        // disk, no task is started.
        int status = FileDownloader.getImpl()
                .getStatus(url, path);
        if (status == -3 && file.exists()) {
            return;
        }

        // The downloader instance is fetched once and kept in the field for later calls.
        if (fileDownloader == null) {
            fileDownloader = FileDownloader.getImpl();
        }
        BaseDownloadTask baseDownloadTask = fileDownloader.create(url);
        baseDownloadTask.setPath(path);
        // Up to three automatic retries, callbacks not synchronous, and a forced re-download of
        // whatever is at the path, with progress reported to the caller's listener.
        baseDownloadTask.setAutoRetryTimes(3).setSyncCallback(false).setForceReDownload(true).setListener(fileDownloadListener).start();
    }

    @Override
    public void dismiss() {
        // 上报详细美颜参数
        LiveReporter.reportBeautySettings(beautyItems, filterItems.get(filterCheckedPos).name, getString(stickerItems.get(stickerCheckedPos).getDescId()));
        super.dismiss();
    }

    /**
     * The model files needed by the beauty features are always treated as present.
     *
     * @return always true
     */
    private boolean checkModelFileExist() {
        return true;
    }
}
