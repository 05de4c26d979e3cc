/*
 * Placeholder shown when a screen has nothing to display: an image and message, two alternative
 * action areas and an optional login button, all inflated from one layout. Callers first choose
 * the image and message with setDesc, setNormalEmptyView or setEmptyDefaultValue, and each of
 * these also shows the full-size area. show then applies that content only when the network is
 * available, and otherwise shows the no-network image and text. The image is tinted with a skin
 * cover colour when the view is created.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cc.base.util.ColorUtil;
import cn.cc.base.util.NetworkUtil;
import cn.cc.hi.R;

public class CustomEmptyView extends RelativeLayout {
    private View rootView;
    private ImageView emptyImage;
    private TextView emptyInfo;
    private View matchView;
    private View halfView;
    private View loginView;

    private static final int NO_NET_IMAGE = R.mipmap.image_net_error;
    private static final int NO_DATA_IMAGE = R.mipmap.image_no_data;
    /**
     * These strings load during field initialisation, which runs after the super constructor and
     * before initEmptyView, so initEmptyView can already use them.
     */
    private String NORMAL_INFO=getResources().getString(R.string.customemptyview_1002);

    private String NO_NET_INFO = getResources().getString(R.string.customemptyview_1001);

    /**
     * Content stored by the setters and applied only when show finds the network available.
     */
    private String info;
    private int image;


    public CustomEmptyView(Context context) {
        super(context);
        initEmptyView();
        initCover();
    }

    public CustomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmptyView();
        initCover();
    }

    public CustomEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEmptyView();
        initCover();
    }


    private void initCover() {
        int color = ColorUtil.getColor(R.color.layer_cover_skin_model_empty);
        emptyImage.setColorFilter(color);
    }

    /**
     * Starts with the no-data image and the normal message, so show works without calling any
     * setter.
     */
    private void initEmptyView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_empty_view,this);


        emptyImage = (ImageView) findViewById(R.id.empty_view_image);
        emptyInfo = (TextView) findViewById(R.id.empty_view_info);
        matchView = findViewById(R.id.empty_view_match_fun);
        halfView = findViewById(R.id.empty_view_half_fun);
        loginView = findViewById(R.id.empty_view_login);
        rootView = findViewById(R.id.empty_root_view);

        image = NO_DATA_IMAGE;
        info = NORMAL_INFO;

    }

    /**
     * 设置成什么类型,这个是什么?这个是展示默认没数据 希望用什么方式显示出来
     **/
    public void setEmptyViewType(int type){
        // Both areas are hidden first, so type 0 shows only the half area, 1 only the match area,
        // and any other value leaves both hidden.
        matchView.setVisibility(View.GONE);
        halfView.setVisibility(View.GONE);
        switch (type){
            case 0:
                halfView.setVisibility(View.VISIBLE);
                break;
            case 1:
                matchView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置默认显示文案
     */
    public void setEmptyDefaultValue(String info, int image, int bgColor) {

        // The image and text appear only at the next show, while the background colour changes at
        // once.
        this.image = image;
        this.info = info;
        rootView.setBackgroundColor(bgColor);
        setEmptyViewType(1);
    }

    /**
     * 设置默认显示文案
     */
    public void setEmptyDefaultValue(String info, int image) {
        this.image = image;
        this.info = info;
        setEmptyViewType(1);
    }

    /**
     * Uses the no-data image and replaces only the message.
     */
    public void setDesc(String info) {
        this.image = NO_DATA_IMAGE;
        this.info = info;
        setEmptyViewType(1);
    }

    public void setNormalEmptyView() {
        this.image = NO_DATA_IMAGE;
        this.info = NORMAL_INFO;
        setEmptyViewType(1);
    }

    public void setEmptyBackColor(int color) {
        if (rootView != null) {
            rootView.setBackgroundColor(color);
        }
    }

    /**
     * 是否显示登录按钮
     */

    public void showLoginButton(boolean isShow,OnClickListener listener){
        // The listener is attached only when showing; hiding leaves any earlier listener on the
        // hidden view.
        if(isShow){
            loginView.setVisibility(View.VISIBLE);
            loginView.setOnClickListener(listener);
        }else{
            loginView.setVisibility(View.GONE);
        }
    }



    /**
     * The network is checked on each call, and the no-network case does not overwrite the stored
     * image and text. Content set while offline therefore appears when show is called again once
     * the network is back.
     */
    public void show() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            showEmptyView();
        } else {
            showNoNetView();
        }
        setVisibility(View.VISIBLE);
    }

    private void showNoNetView() {
        emptyImage.setImageResource(NO_NET_IMAGE);
        emptyInfo.setText(NO_NET_INFO);
    }

    private void showEmptyView(){
        emptyImage.setImageResource(image);
        emptyInfo.setText(info);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
    /**
     * 需要去掉图片时使用
     */
    public void dismissImg() {
        // Hides the image view without changing the stored image, so showImg brings it back.
        if(emptyImage!=null){
            if (emptyImage.getVisibility() != View.GONE) {
                emptyImage.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 显示图片
     */
    public void showImg() {
        if(emptyImage!=null){
            if (emptyImage.getVisibility() != View.VISIBLE) {
                emptyImage.setVisibility(View.VISIBLE);
            }
        }
    }


}
