/*
 * Builds an entry banner that shows a user's level badge, the user's name in the main text color,
 * two animated APNG images loaded from file paths, and a horizontal gradient background. The
 * static show method creates the view, fills it through updateByJson, and then hands it to the
 * base class's show with the container. init runs in the constructor because updateByJson writes
 * to the child views that init looks up.
 */
package cn.cc.hi.live.ui.views.user_enter;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.cc.hi.R;
import cn.cc.hi.live.net.data.EffectOfActivity;
import cn.cc.hi.live.net.data.LiveUserSimpleInfo;
import cn.cc.hi.live.ui.widgets.UserLevelSpan;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.FileLoader;

public class UserEnterViewForActivity extends UserEnterViewBase{
    private ImageView headView;
    private ImageView textBgView;
    private View contentBg;
    private TextView lvText;
    private TextView labelUser;

    public UserEnterViewForActivity(Context context) {
        this(context, null);
    }

    public UserEnterViewForActivity(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserEnterViewForActivity(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true adds the layout's views as children of this view, so
        // the findViewById calls below search the inflated layout.
        View view = inflater.inflate(R.layout.layout_live_user_enter_for_activity, this, true);

        headView = (ImageView) findViewById(R.id.webp_head);
        textBgView = (ImageView) findViewById(R.id.image_content_bg);
        contentBg = findViewById(R.id.view_content_bg);
        lvText = (TextView) findViewById(R.id.label_user_live_rank);
        labelUser = (TextView) findViewById(R.id.label_user_name_and_text);
    }

    /**
     * Returns the new view so the caller keeps a handle to the banner it just showed.
     */
    public static UserEnterViewBase show(ConstraintLayout liveContentContainer, EffectOfActivity info,
               LiveUserSimpleInfo liveUserSimpleInfo, boolean immediate) {
        UserEnterViewForActivity operationEnterView = new UserEnterViewForActivity(liveContentContainer.getContext());
        operationEnterView.updateByJson(info, liveUserSimpleInfo);
        operationEnterView.show(liveContentContainer, immediate);

        return operationEnterView;
    }

    public void updateByJson(EffectOfActivity info, LiveUserSimpleInfo liveUserSimpleInfo) {
        UserLevelSpan.setLevelText(lvText, liveUserSimpleInfo.rank);

        int mainTextColor = getResources().getColor(R.color.live_bullet_main_text_color);
        // name.length() is read here, so a null name throws a NullPointerException; an empty name
        // gives an empty span from 0 to 0.
        SpannableString userNameSpanStr = new SpannableString(liveUserSimpleInfo.name);
        userNameSpanStr.setSpan(new ForegroundColorSpan(mainTextColor),
                0, liveUserSimpleInfo.name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        labelUser.setText(userNameSpanStr);

        // Each APNG drawable decodes from a local file path; the head keeps its aspect ratio with
        // FIT_CENTER while the footer is stretched with FIT_XY to fill its view.
        FileLoader apngDecoder = new FileLoader(info.headApngPath);
        APNGDrawable headDrawable = new APNGDrawable(apngDecoder);
        headView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        headView.setImageDrawable(headDrawable);

        FileLoader apngDecoder2 = new FileLoader(info.footerApngPath);
        APNGDrawable contentBgDrawable = new APNGDrawable(apngDecoder2);
        textBgView.setScaleType(ImageView.ScaleType.FIT_XY);
        textBgView.setImageDrawable(contentBgDrawable);

        // ShapeDrawable calls the factory's resize with its current size whenever its bounds
        // change, so the gradient always spans the full width of contentBg.
        ShapeDrawable backgroundDrawable = new ShapeDrawable(new RectShape());
        ShapeDrawable.ShaderFactory shaderFactory = new MyShaderFactor(info.colors, info.colorsPositions);
        backgroundDrawable.setShaderFactory(shaderFactory);
        contentBg.setBackground(backgroundDrawable);
    }

    /**
     * Keeps the colors and positions arrays it is given and builds a left-to-right gradient from
     * them each time the drawable is resized.
     */
    private static class MyShaderFactor extends ShapeDrawable.ShaderFactory {
        private int[] colors;
        private float[] positions;

        MyShaderFactor(int[] colors, float[] positions) {
            this.colors = colors;
            this.positions = positions;
        }

        @Override
        public Shader resize(int width, int height) {
            //从前到后的颜色渐变
            LinearGradient linearGradient = new LinearGradient(0, 0, width, 0,
                    colors, positions, Shader.TileMode.CLAMP);
            return linearGradient;
        }
    }
}
