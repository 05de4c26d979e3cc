/*
 * Shows the page after a live stream ends, with the cover image and the room's income figures.
 * start passes the cover URL and room id as extras. onCreate reads them, subscribes to the
 * RoomInfoViewModel's income and failure-count streams, requests income, and then binds the views.
 * Income hides the loading overlay and fills the end view, while a failure count of 3 or less
 * schedules another request a second later.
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
import cn.cc.hi.live.net.data.RoomIncomeInfo;
import cn.cc.hi.live.ui.views.LiveRoomPlayEndPageView;
import cn.cc.hi.live.ui.viewmodel.RoomInfoViewModel;
import cn.cc.hi.live.util.ImageLoader;

import com.facebook.drawee.view.SimpleDraweeView;

public class ActivityLivePlayEnd extends AppCompatActivity {
    private RoomInfoViewModel viewModel;
    private LiveRoomPlayEndPageView endView;
    private long sid;
    private String coverUrl;
    private SimpleDraweeView coverView;
    private RelativeLayout loadingLayout;
    /**
     * Held as one instance so onDestroy can cancel a pending retry with removeCallbacks.
     */
    private final Runnable retryTask = () -> refresh();


    public static void start(final Context context, String cover, long sid){
        final Intent intent = new Intent(context, ActivityLivePlayEnd.class);
        intent.putExtra("coverUrl", cover);
        intent.putExtra("sid", sid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play_end);
        loadData();
        initViews();
    }

    private void loadData(){
        sid = getIntent().getLongExtra("sid",0);
        coverUrl = getIntent().getStringExtra("coverUrl");
        viewModel = ViewModelProviders.of(this).get(RoomInfoViewModel.class);
        // LiveData delivers to a lifecycle observer only once the activity is started, so these
        // callbacks run after initViews has set loadingLayout, even though loadData runs first.
        viewModel.failCountLive.observe(this, countdown ->
                onCountdownChanged(countdown));
        viewModel.incomeLive.observe(this, roomIncomeInfo ->
                showIncome(roomIncomeInfo));
        viewModel.loadIncome(sid);

    }

    private void onCountdownChanged(Integer countdown){
        // Each count of 3 or less posts one reload after 1000 ms, and a count of 4 or more posts
        // none.
        if(countdown <= 3){
            loadingLayout.postDelayed(retryTask, 1000);
        }

    }

    private void refresh(){
        viewModel.loadIncome(sid);
    }

    @Override
    protected void onDestroy() {
        // Drops a retry still queued on the view so refresh does not reach the view model after
        // the activity is gone.
        loadingLayout.removeCallbacks(retryTask);
        super.onDestroy();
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
