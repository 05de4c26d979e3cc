/*
 * Shows a centered dialog announcing a new level: the title reads a prefix string followed by the
 * level number, with only the number colored. The message sits underneath, and the OK text and the
 * close icon both dismiss the dialog.
 */
package cn.cc.hi.live.ui.views.panel;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

/**
 *直播间升级弹窗.
 */
public class LiveUpgradeDialog extends BaseDialogFragment {

    private TextView tvOk;
    private TextView tvLevel;
    private String message;
    private int level;
    private TextView tvMsg;
    private ImageView ivClose;

    /**
     * Sets the fields that willShow reads before handing the dialog to showImp, so the level and
     * message are in place before any view is filled.
     */
    public static void show(FragmentActivity activity, int level, String message) {
        LiveUpgradeDialog dialog = new LiveUpgradeDialog();
        dialog.activity = activity;
        dialog.level = level;
        dialog.message = message;
        showImp(dialog, Gravity.CENTER, true, false);
    }

    @Override
    protected void initContentView() {
        tvLevel = (TextView) findViewById(R.id.tv_title);
        tvMsg = (TextView) findViewById(R.id.tv_content);
        tvOk = (TextView) findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(v -> dismiss());
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setOnClickListener(view -> dismiss());
    }

    /**
     * Builds the title as prefix, space, number. tvLevel must already be bound by initContentView.
     */
    @Override
    protected void willShow() {
        super.willShow();
        String prefix = getString(R.string.live_upgrade_title_prefix);
        String levelNum = level + "";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(prefix);
        stringBuilder.append(" ").append(levelNum);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff5858"));
        // The span starts after the prefix and the space. For example, a 5-character prefix and
        // level 12 gives "prefix 12", so the span covers indices 6 to 8 and colors only "12".
        stringBuilder.setSpan(colorSpan, prefix.length() + 1,
                prefix.length() + 1 + levelNum.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvLevel.setText(stringBuilder);
        tvMsg.setText(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_upgrade;
    }
}
