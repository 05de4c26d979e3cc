/*
 * A centered dialog shows an avatar and asks the viewer to follow, with agree and disagree
 * buttons. Each button notifies the optional listener and then dismisses. show must assign
 * avatarUrl and listener before showImp, because initContentView reads them when the view is
 * built.
 */
package cn.cc.hi.live.ui.views.panel;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.cc.hi.R;
import cn.cc.hi.live.ui.widgets.BaseDialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;

public class LivePlayFollowDialog extends BaseDialogFragment {
    private SimpleDraweeView sdvAvatar;
    private TextView tvAgree;
    private TextView tvDisagree;

    private String avatarUrl;

    private IPlayFollowGuideListener listener;

    /**
     * The host implements this to act on the viewer's choice, e.g. to send the follow request on
     * agree.
     */
    public interface IPlayFollowGuideListener{
        void onFollowAgree();
        void onFollowDisagree();
    }

    public static void show(FragmentActivity activity,String avatarUrl,IPlayFollowGuideListener listener){
        LivePlayFollowDialog dialog = new LivePlayFollowDialog();
        dialog.activity = activity;
        dialog.avatarUrl = avatarUrl;
        dialog.listener = listener;
        showImp(dialog, Gravity.CENTER, true, false);
    }

    @Override
    protected void initContentView() {
        sdvAvatar = (SimpleDraweeView) findViewById(R.id.sdv_avatar);
        sdvAvatar.setImageURI(avatarUrl);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null; the dialog is dismissed either way.
                if(listener != null){
                    listener.onFollowAgree();
                }
                dismiss();
            }
        });

        tvDisagree = (TextView) findViewById(R.id.tv_disagree);
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onFollowDisagree();
                }

                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_live_play_follow;
    }
}
