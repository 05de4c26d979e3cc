/*
 * Shows the end-of-stream page with the cover image and the room's income figures, and checks
 * whether a streaming ban is still running. onCreate reads the cover URL and room id extras,
 * subscribes to the RoomInfoViewModel's failure-count, income and ban streams, requests income and
 * ban info, and then binds the views. Income hides the loading overlay and fills the end view. A
 * failure count of 3 or less posts another income request one second later, and ban info whose end
 * lies in the future opens LiveBanDialogActivity.
 */
package cn.cc.hi.live.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import cn.cc.hi.R;
import cn.cc.hi.live.net.data.BanLiveInfo;
import cn.cc.hi.live.net.data.RoomIncomeInfo;
import cn.cc.hi.live.ui.views.LiveRoomEndPageView;
import cn.cc.hi.live.ui.viewmodel.RoomInfoViewModel;
import cn.cc.hi.live.util.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

public class ActivityLivingEnd extends AppCompatActivity {
    private RoomInfoViewModel viewModel;
    private LiveRoomEndPageView endView;
    private long sid;
    private BanLiveInfo banInfo;
    private String coverUrl;
    private SimpleDraweeView coverView;
    private RelativeLayout loadingLayout;

    public static void start(final Context context, String cover, long sid){
        final Intent intent = new Intent(context, ActivityLivingEnd.class);
        intent.putExtra("coverUrl", cover);
        intent.putExtra("sid", sid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_end);
        loadData();
        initViews();
    }

    private void loadData(){
        // A missing extra leaves the room id at 0, which is still passed to loadIncome and to the
        // end view.
        sid = getIntent().getLongExtra("sid",0);
        coverUrl = getIntent().getStringExtra("coverUrl");
        viewModel = ViewModelProviders.of(this).get(RoomInfoViewModel.class);
        viewModel.failCountLive.observe(this, countdown ->
                onCountdownChanged(countdown));
        viewModel.incomeLive.observe(this, roomIncomeInfo ->
                showIncome(roomIncomeInfo));
        viewModel.loadIncome(sid);
        viewModel.banLive.observe(this, banLiveInfo ->
                showBanDialogIfBanned(banLiveInfo));
        viewModel.loadBanInfo();

    }

    private void onCountdownChanged(Integer countdown){
        if(countdown <= 3){
            // Each count of 3 or less posts one more reload on the loading view after 1000 ms, and
            // a count of 4 or more posts none.
            loadingLayout.postDelayed(() -> refresh(), 1000);
        }

    }

    private void refresh(){
        viewModel.loadIncome(sid);
    }

    private void showBanDialogIfBanned(BanLiveInfo banLiveInfo){
        this.banInfo = banLiveInfo;
        // 剩余禁播秒数，优先使用服务器时间
        long remainingSeconds = banLiveInfo.startBanTime + banLiveInfo.totalBanHours * 3600 -
                (banLiveInfo.systemTime > 0 ? banLiveInfo.systemTime :
                        System.currentTimeMillis() / 1000);
        // Example: startBanTime 1000 and totalBanHours 2 give an end of 8200. A server time of
        // 5000 leaves 3200 seconds and opens the dialog, while 9000 gives -800 and nothing is
        // shown; a result of exactly 0 also shows nothing.
        if(remainingSeconds > 0){
            LiveBanDialogActivity.Launcher.start(this,
                    banLiveInfo.startBanTime, banLiveInfo.systemTime, banLiveInfo.totalBanHours,
                    banLiveInfo.reason, 1);
        }
    }

    private void initViews(){
        coverView = findViewById(R.id.cover_view);
        endView = findViewById(R.id.end_view);
        endView.setSid(sid);
        loadingLayout = findViewById(R.id.rl_loading);
        if(coverUrl != null){
            ImageLoader.loadImage(coverUrl,coverView);
        }
    }

    private void showIncome(RoomIncomeInfo income){
        loadingLayout.setVisibility(View.GONE);
        endView.setRoomIncomeInfo(income);
    }
}
