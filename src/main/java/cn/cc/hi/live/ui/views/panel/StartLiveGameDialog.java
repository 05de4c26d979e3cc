/*
 * Shows a bottom sheet list of games for a game broadcast and reports the chosen one to the
 * caller. The list comes from the caller through show, or from a room API request made as the
 * dialog is about to appear when no list was passed. The adapter reads the dialog's data field
 * directly, so the list refreshes by replacing that field and calling notifyDataSetChanged.
 * Tapping a row hands its GameInfo to the listener and dismisses the dialog.
 */
package cn.cc.hi.live.ui.views.panel;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cc.hi.R;
import cn.cc.hi.live.config.LiveConfigManager;
import cn.cc.hi.live.net.ApiSubscriber;
import cn.cc.hi.live.net.data.GameInfo;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StartLiveGameDialog extends BaseDialogFragment {

    public static final String TAG = "StartLiveGameDialog";
    /**
     * Rows read by GameAdapter. Null means not loaded yet and gives an empty list rather than an
     * error.
     */
    private List<GameInfo> data;
    private GameAdapter gameAdapter;
    private RecyclerView rvGame;

    public static void show(FragmentActivity activity, OnGameClickListener onGameClickListener, List<GameInfo> data) {

        StartLiveGameDialog dialog = new StartLiveGameDialog();
        dialog.activity = activity;
        dialog.onGameClickListener = onGameClickListener;
        dialog.data = data;
        showImp(dialog, Gravity.BOTTOM, true, false);
    }

    /**
     * May be null, and then a row tap only dismisses the dialog.
     */
    private OnGameClickListener onGameClickListener;

    public interface OnGameClickListener {

        void onGameClick(GameInfo gameInfo);
    }

    @Override
    protected void initContentView() {

        gameAdapter = new GameAdapter();
        rvGame = (RecyclerView) findViewById(R.id.rv_game);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        rvGame.setLayoutManager(linearLayoutManager);
        rvGame.setAdapter(gameAdapter);
    }

    @Override
    protected void release() {
        activity = null;
    }

    @Override
    protected void willShow() {
        super.willShow();
        // A list passed by the caller, even an empty one, skips the request; only null triggers a
        // fetch. The request runs on the io scheduler and delivers onResult on the main thread,
        // where the adapter may be touched.
        if (data == null) {

            LiveConfigManager.createRoomApi().getGameInfoList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<JSONObject>() {
                        @Override
                        protected void onResult(JSONObject data) {

                            // Reads games from the response's "activity" array, turning each
                            // element into a GameInfo with fastjson. A response without that key
                            // leaves data unchanged, while a present but null array gives an empty
                            // list. For example, an array of three objects becomes three rows.
                            if (data != null && data.containsKey("activity")) {
                                JSONArray activityArray = data.getJSONArray("activity");
                                List<GameInfo> gameInfos = new ArrayList<>();
                                if (activityArray != null) {
                                    for (int i = 0; i < activityArray.size(); i++) {
                                        JSONObject jsonObject = activityArray.getJSONObject(i);
                                        GameInfo gameInfo = jsonObject.toJavaObject(GameInfo.class);
                                        gameInfos.add(gameInfo);
                                    }
                                }
                                StartLiveGameDialog.this.data = gameInfos;
                                gameAdapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_start_live_game;
    }

    private class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(activity).inflate(R.layout.item_start_live_game, parent, false);
            return new GameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Each bind attaches a new click listener that captures this position's GameInfo, so a
            // recycled holder reports the game it now shows.
            GameInfo gameInfo = data.get(position);
            GameViewHolder gameHolder = (GameViewHolder) holder;
            if (!TextUtils.isEmpty(gameInfo.icon)) {
                Glide.with(activity).load(gameInfo.icon).centerCrop().into(gameHolder.ivIcon);
            }
            gameHolder.tvName.setText(gameInfo.name);
            gameHolder.itemView.setOnClickListener(v -> {
                if (onGameClickListener != null) {
                    onGameClickListener.onGameClick(gameInfo);
                }
                dismiss();
            });
        }

        @Override
        public int getItemCount() {

            // Returning 0 while data is null keeps onBindViewHolder from reading the list before
            // the fetch fills it.
            return data == null ? 0 : data.size();
        }

    }

    private static class GameViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivIcon;
        private final TextView tvName;

        public GameViewHolder(@NonNull View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
