/*
 * Inflates a layout holding two SoundWaveView variants and a downloading view into this
 * LinearLayout, binds them with ButterKnife, and lets callers switch which wave view is shown.
 * Every constructor ends in the three-argument one, which inflates and binds before calling
 * setSoundWaveViewType, so the bound fields are filled before the large variant is picked as the
 * default.
 */
package cn.cc.hi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cc.hi.R;

public class SoundWavePlayerView extends LinearLayout {

    @BindView(R.id.soundWaveView_s)
    SoundWaveView soundWaveViewS;
    @BindView(R.id.soundWaveView)
    SoundWaveView soundWaveViewB;
    @BindView(R.id.vDownloading)
    View vDownloading;


    OnSoundWavePlayerViewListener listener;

    /**
     * The wave view that is currently visible; it is reassigned on every call to
     * setSoundWaveViewType.
     */
    private SoundWaveView selectedView;

    public SoundWavePlayerView(Context context) {
        this(context,null);
    }

    public SoundWavePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SoundWavePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListeners();
    }


    private void initView(){
         LayoutInflater.from(getContext())
                .inflate(R.layout.view_soundwaveplayer, this);
        // Binding has to come after the inflate, because the bound ids exist only in the inflated
        // layout.
        ButterKnife.bind(this);
        setSoundWaveViewType(false);
    }

    private void initListeners(){


    }

    /**
     * Afterward exactly one variant is VISIBLE and the other is GONE, so the hidden one takes no
     * layout space.
     */
    public void setSoundWaveViewType(boolean isSmall){
        if(isSmall){
            soundWaveViewS.setVisibility(View.VISIBLE);
            soundWaveViewB.setVisibility(View.GONE);
            selectedView = soundWaveViewS;
        }else{
            soundWaveViewB.setVisibility(View.VISIBLE);
            soundWaveViewS.setVisibility(View.GONE);
            selectedView = soundWaveViewB;
        }
    }

    public void setOnSoundWavePlayerViewListener(OnSoundWavePlayerViewListener listener){
        this.listener = listener;
    }


    public interface OnSoundWavePlayerViewListener{

    }
}
