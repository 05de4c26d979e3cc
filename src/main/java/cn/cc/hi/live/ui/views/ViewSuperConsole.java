/*
 * A console view with two text buttons that forward clicks to a `SquareListener`: the warning
 * button calls `onRelease` and the shutdown button calls `onPrepare`. Nothing is inflated until
 * `setup` is called.
 */
package cn.cc.hi.live.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cc.hi.R;
import cn.cc.hi.live.ui.viewmodel.SquareListener;

public class ViewSuperConsole extends FrameLayout {


    private SquareListener operator;

    public ViewSuperConsole(Context context) {
        this(context, null);
    }

    public ViewSuperConsole(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewSuperConsole(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before the buttons exist. The listener is stored before `initView` so the
     * click lambdas find it, and each call inflates the layout into this view again.
     */
    public void setup(SquareListener operator) {
        this.operator = operator;
        initView(getContext());
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_super_console, this);
        TextView warning = view.findViewById(R.id.tv_warning);
        TextView shutdown = view.findViewById(R.id.tv_shutdown);
        warning.setOnClickListener(v-> operator.onRelease());
        shutdown.setOnClickListener(v-> operator.onPrepare());
    }
}
