/*
 * Hosts the Flutter message page inside a lazily loaded fragment and keeps its status bar
 * immersive. Lifecycle and visibility callbacks are forwarded to SimpleImmersionProxy, which calls
 * initImmersionBar to set dark status-bar text and size a placeholder view to the status bar
 * height. The Flutter child fragment is added once, in onActivityCreated. The companion keeps a
 * static visible flag that other code sets and reads.
 */
package cn.cc.hi.ui.message

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.cc.hi.R
import cn.cc.hi.flutter.FlutterHostFragment
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.zhihu.matisse.internal.ui.widget.LazyFragment

/**
 * 消息Fragment
 */
class MessageFragment : LazyFragment(), SimpleImmersionOwner {
    companion object {
        fun setVisibleFlag(visibleFlag: Boolean) {
            MessageFragment.visibleFlag = visibleFlag
        }

        /**
         * Shared by every instance, false until setVisibleFlag changes it.
         */
        private var visibleFlag = false
        val isVisibleFlag:Boolean
            get() = visibleFlag

    }

    private val immersionProxy: SimpleImmersionProxy = SimpleImmersionProxy(this)
    private lateinit var statusBar: View

    override fun initViews(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val inflate =layoutInflater.inflate(R.layout.fragment_flutter, container)
        // initImmersionBar reads this lateinit view, so it has to run after initViews; the !!
        // throws if the layout lacks v_status_bar.
        statusBar = inflate.findViewById<View>(R.id.v_status_bar)!!
        return inflate
    }

    override fun setDefaultFragmentTitle(title: String?) {
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        immersionProxy.setUserVisibleHint(isVisibleToUser)
    }

    override fun initData() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        immersionProxy.onActivityCreated(savedInstanceState)
        // Checking the container first keeps a restored child fragment from being joined by a
        // second Flutter fragment when the fragment is recreated.
        if (childFragmentManager.findFragmentById(R.id.flutter_container) == null) {
          val flutterFragment =FlutterHostFragment.createBuilder("flutter://message").build<Fragment>()
            childFragmentManager.beginTransaction()
                .add(R.id.flutter_container, flutterFragment)
                .commitAllowingStateLoss()
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        immersionProxy.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        immersionProxy.onConfigurationChanged(newConfig)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (activity != null) {
            // The height is set only while attached to an activity, so that ImmersionBar can
            // measure the status bar.
            statusBar.layoutParams.height = ImmersionBar.getStatusBarHeight(this)
        }
    }

    /**
     * 是否在Fragment使用沉浸式
     *
     * @return the boolean
     */
    override fun immersionBarEnabled(): Boolean {
        // Returning true lets the proxy call initImmersionBar.
        return true
    }


}
