/*
 * Privacy settings screen that inflates its layout and routes clicks. The back button acts like
 * the system back key, and the block list row opens BlockListActivity.
 */
package cn.cc.hi.ui.setting;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import cn.cc.hi.R;
import cn.cc.hi.ui.base.BaseActivity;
import cn.cc.hi.ui.setting.blocklist.BlockListActivity;

/**
 * Privacy settings: a back button and the entry to the block list.
 */
public class SettingPrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_privacy);
    }

    /**
     * ButterKnife sends clicks on both ids to this method, and the switch picks the action by view
     * id.
     */
    @OnClick({R.id.block_list, R.id.back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.block_list:
                BlockListActivity.start(this);
                break;
        }
    }
}
