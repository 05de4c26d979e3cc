/*
 * Bottom dialog that lets the user view, add and remove blocked words stored on the server through
 * the room API. initContentView wires the views and starts the first load. Each successful add or
 * remove reloads the whole list from the server instead of editing it locally. After each load,
 * the list shared with the adapter starts with an empty placeholder model, drawn as the title row,
 * followed by the server's words. Network results arrive on the main thread and are dropped once
 * the fragment is no longer added.
 */
package cn.cc.hi.live.ui.views.panel;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.base.util.ScreenUtil;
import cn.cc.base.util.ToastUtil;
import cn.cc.hi.R;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.ErrorInfo;
import cn.cc.hi.live.net.data.EmptyResponse;
import cn.cc.hi.live.net.data.SensitiveListModel;
import cn.cc.hi.live.net.data.SensitiveTextModel;
import cn.cc.hi.live.util.SoftKeyboardManager;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;
import cn.cc.hi.live.ui.widgets.ByteLengthFilter;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 屏蔽词功能弹框
 */
public class BlockWordDialog extends BaseDialogFragment {
    public static final String TAG = "BlockWordDialog";

    //根布局
    private View rootView;
    //返回按钮
    private ImageView ivBack;
    //设置屏蔽词输入框
    private EditText etBlock;
    //清空输入框
    private ImageView ivEditDelete;
    //添加屏蔽词按钮
    private ImageView ivAdd;
    //屏蔽词列表
    private RecyclerView rvWords;
    //当前屏蔽词列表
    private List<SensitiveTextModel> sensitiveTextList = new ArrayList<>();
    /**
     * Reads sensitiveTextList directly, so every change to that list must be followed by a notify
     * call on this adapter.
     */
    private BlockWordsAdapter blockWordsAdapter;
    /**
     * Watches the root view for the keyboard opening and closing so the background image height
     * can follow it.
     */
    private SoftKeyboardManager softKeyboardManager;

    /**
     * Creates the dialog, gives it the host activity before showing, and shows it anchored at the
     * bottom of the screen.
     */
    public static void show(FragmentActivity activity) {
        BlockWordDialog blockWordDialog = new BlockWordDialog();
        blockWordDialog.activity = activity;
        showImp(blockWordDialog, Gravity.BOTTOM, true, true);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initContentView() {
        rootView = findViewById(R.id.root_view);
        softKeyboardManager = new SoftKeyboardManager(rootView);
        softKeyboardManager.setSoftKeyboardListener(new SoftKeyboardManager.SoftKeyboardListener() {
            @Override
            public void onSoftKeyboardOpened(int i) {//键盘弹起的时候将背景高度调正确
                // Sets the background to 460 dp while the keyboard is up; the closed handler below
                // puts it back to 360 dp.
                ImageView ivBlockBg = findViewById(R.id.iv_block_bg);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivBlockBg.getLayoutParams();
                params.height = ScreenUtil.dpToPx(460f);
                ivBlockBg.setLayoutParams(params);

            }

            @Override
            public void onSoftKeyboardClosed() {//键盘收起的时候将背景高度调正确
                ImageView ivBlockBg = findViewById(R.id.iv_block_bg);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivBlockBg.getLayoutParams();
                params.height = ScreenUtil.dpToPx(360f);
                ivBlockBg.setLayoutParams(params);
            }
        });


        //后退按钮
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        etBlock = findViewById(R.id.et_block);
        // Limits the input with ByteLengthFilter at 20 while the user types, not when the word is
        // submitted.
        etBlock.setFilters(new InputFilter[]{new ByteLengthFilter(20)});
        etBlock.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent event) {
                // Only the Done action is handled: it hides the keyboard and consumes the event.
                // Any other action returns false, so the default handling still runs.
                if (i != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                KeyboardUtil.hideKeyboard(etBlock);

                return true;
            }
        });
        etBlock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the box holds text. This needs ivEditDelete,
                // which is assigned a few lines below in the same setup, before any typing can
                // happen.
                if (TextUtils.isEmpty(s)) {
                    ivEditDelete.setVisibility(View.GONE);
                } else {
                    ivEditDelete.setVisibility(View.VISIBLE);
                }
            }
        });


        ivEditDelete = findViewById(R.id.iv_edit_delete);
        ivEditDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the watcher, which hides the button as well; hiding
                // it here gives the same result either way.
                etBlock.setText("");
                ivEditDelete.setVisibility(View.GONE);
            }
        });


        ivAdd = findViewById(R.id.iv_block_add);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etBlock.getText().toString();
                // Only a completely empty box shows the toast. Text made only of spaces passes
                // this check and is dropped silently by onAddWord after trimming, e.g. "  "
                // becomes "" and nothing is sent.
                if (!TextUtils.isEmpty(text)) {
                    onAddWord(text);
                } else {
                    ToastUtil.showLong(getString(R.string.live_block_world_add_empty));
                }
            }
        });

        rvWords = findViewById(R.id.rv_words);
        // Shows the words one per row in a vertical list.
        rvWords.setLayoutManager(new LinearLayoutManager(activity));
        blockWordsAdapter = new BlockWordsAdapter();
        rvWords.setAdapter(blockWordsAdapter);

        //获取当前列表
        getSensitiveTexts();
    }

    //添加标题
    private void addTitle() {
        // Resets the list to just the placeholder title row. It is used when loading fails or the
        // server returns no words, so the title stays visible above an empty list.
        sensitiveTextList.clear();
        SensitiveTextModel sensitiveTextModel = new SensitiveTextModel();
        sensitiveTextList.add(sensitiveTextModel);
        blockWordsAdapter.notifyDataSetChanged();
    }

    //获取屏蔽词列表
    private void getSensitiveTexts() {
        // Loads the server list on an IO thread and delivers the result on the main thread. Each
        // call rebuilds sensitiveTextList from scratch, which is also how adds and removes get
        // shown.
        LiveConfigManager.createRoomApi()
                .getSensitiveTexts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<SensitiveListModel>() {
                    @Override
                    protected void onError(ErrorInfo error) {
                        // On failure only the title row remains, and any words shown earlier are
                        // removed.
                        addTitle();
                    }

                    @Override
                    protected void onResult(SensitiveListModel response) {
                        // The response may arrive after the dialog is gone; in that case the views
                        // and adapter are left alone.
                        if (!isAdded()) {
                            return;
                        }
                        if (response != null && response.list != null && !response.list.isEmpty()) {
                            List<SensitiveTextModel> sensitiveTextModelList = response.list;
                            sensitiveTextList.clear();
                            // Index 0 gets an empty model as the title placeholder, so server
                            // words start at index 1; e.g. three words from the server give four
                            // rows.
                            sensitiveTextList.add(new SensitiveTextModel());
                            sensitiveTextList.addAll(sensitiveTextModelList);
                            blockWordsAdapter.notifyDataSetChanged();
                        } else {
                            addTitle();
                        }
                    }
                });
    }

    /*添加屏蔽词*/
    private void addSensitiveWord(String text) {
        // Sends the trimmed word. Only on success is the input cleared, a toast shown and the list
        // reloaded, so the new word appears as the server stores it.
        LiveConfigManager.createRoomApi().addSensitiveText(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<EmptyResponse>() {
                    @Override
                    protected void onResult(EmptyResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        ToastUtil.showLong(getString(R.string.live_block_world_add_succeed));
                        etBlock.setText("");
                        getSensitiveTexts();
                    }
                });
    }

    private void removeSensitiveWord(long sensitiveId) {
        // Removes a word by its server id and reloads the whole list on success, instead of
        // dropping the row locally.
        LiveConfigManager.createRoomApi()
                .removeSensitiveText(sensitiveId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<EmptyResponse>() {
                    @Override
                    protected void onResult(EmptyResponse response) {
                        if (!isAdded()) {
                            return;
                        }
                        getSensitiveTexts();
                    }
                });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

    }

    //添加屏蔽词
    private void onAddWord(String text) {
        String words = text.trim();
        if (TextUtils.isEmpty(words)) {
            return;
        }
        // The text is trimmed before the emptiness check, so leading and trailing spaces are
        // removed from what is sent.
        addSensitiveWord(words);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_block_word;
    }

    private class BlockWordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row types: the title placeholder at position 0 and word rows at every other position.
         */
        public static final int ITEM_TYPE_TIP = 1;
        public static final int ITEM_TYPE_CONTENT = 2;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Picks the layout from the type given by getItemViewType. Only the two types declared
            // above are ever produced, so each case that is reached sets holder.
            View view;
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case ITEM_TYPE_TIP:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_title, null);
                    holder = new SensitiveTitleViewHolder(view);
                    break;

                case ITEM_TYPE_CONTENT:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_word, null);
                    holder = new SensitiveWordViewHolder(view);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Binds each row from the same index in sensitiveTextList; the cast matches the holder
            // created for that position's type.
            int type = getItemViewType(position);

            switch (type) {
                case ITEM_TYPE_TIP:
                    ((SensitiveTitleViewHolder) holder).setData(sensitiveTextList.get(position));
                    break;

                case ITEM_TYPE_CONTENT:
                    ((SensitiveWordViewHolder) holder).setData(sensitiveTextList.get(position));
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return sensitiveTextList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on position, so the title row relies on index 0 holding the
            // placeholder model.
            if (position == 0) {
                return ITEM_TYPE_TIP;
            } else {
                return ITEM_TYPE_CONTENT;
            }
        }
    }


    //列表上方提示标题
    private class SensitiveTitleViewHolder extends RecyclerView.ViewHolder {

        public SensitiveTitleViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The title row's content comes from its layout, so the placeholder model is ignored.
         */
        public void setData(SensitiveTextModel sensitiveTextModel) {

        }
    }

    //屏蔽词item
    private class SensitiveWordViewHolder extends RecyclerView.ViewHolder {

        private TextView tvWord;
        private ImageView ivDelete;
        private SensitiveTextModel textModel;

        public SensitiveWordViewHolder(@NonNull View itemView) {
            super(itemView);
            tvWord = itemView.findViewById(R.id.tv_word);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }

        //设置数据
        public void setData(final SensitiveTextModel textModel) {
            // A null model is skipped, and the row keeps its previous text and listener.
            if (textModel == null) {
                return;
            }
            this.textModel = textModel;
            tvWord.setText(textModel.sensitive_text);
            // The listener is replaced on every bind, so it captures the model of the row shown
            // now. Deletion waits for the user to confirm in a dialog that back and outside
            // touches cannot cancel; confirming removes the word by the sensitive_id of the
            // captured model.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //生成弹框
                    LiveCommonDialog dialog = new LiveCommonDialog.Builder()
                            .message(getString(R.string.live_block_world_remove_tip))
                            .positiveText(getString(R.string.live_block_world_remove_tip_ok))
                            .negativeText(getString(R.string.live_block_world_remove_tip_cancel))
                            .setBackgroundTransparent(false)
                            .positiveClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //移除当前屏蔽词
                                    removeSensitiveWord(textModel.sensitive_id);
                                }
                            })
                            .create();
                    dialog.setCancelable(false);
                    dialog.show(activity.getSupportFragmentManager(), "");
                }
            });
        }
    }
}
