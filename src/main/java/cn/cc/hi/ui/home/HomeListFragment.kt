/*
 * Hosts a Flutter home-list page inside a lazily loaded fragment and keeps the status bar in step
 * with it. initViews inflates the layout. The Flutter child is attached once the activity exists.
 * Status-bar setup goes through an immersion proxy that calls back into initImmersionBar. Resume
 * and visibility callbacks share one timestamp, so the Flutter side hears of the page appearing at
 * most once every three seconds.
 */
package cn.cc.hi.ui.home

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.cc.hi.R
import cn.cc.hi.flutter.FlutterHostFragment
import cn.cc.hi.flutter.FlutterManager
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionOwner
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.zhihu.matisse.internal.ui.widget.LazyFragment

class HomeListFragment:LazyFragment(),SimpleImmersionOwner {
    /**
     * Takes this fragment as its owner; the callbacks forwarded below let it decide when to use
     * immersionBarEnabled and initImmersionBar.
     */
    private val immersionDelegate = SimpleImmersionProxy(this)
    private var lastHomeAppearTime = 0L//主页出现的时间
    /**
     * Set in initViews and read in initImmersionBar, so bar setup must not run before the view
     * exists.
     */
    private lateinit var statusBar:View
    private var cache: HashMap<String, Any>? = null
    override fun initViews(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        val view=layoutInflater.inflate(R.layout.fragment_flutter, container)
        statusBar = view.findViewById<View>(R.id.v_status_bar)!!
        return view
    }

    override fun initData() {
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        immersionDelegate.setUserVisibleHint(isVisibleToUser)

    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        immersionDelegate.onActivityCreated(savedInstanceState)

        // After recreation the restored manager already holds the Flutter child, so adding only
        // when the container is empty avoids a second host. commitAllowingStateLoss lets the add
        // go through even after state has been saved.
        if (childFragmentManager.findFragmentById(R.id.flutter_container) == null) {
            childFragmentManager.beginTransaction().add(R.id.flutter_container,FlutterHostFragment.createBuilder("flutter://home_list").build()).commitAllowingStateLoss()
        }

    }
    override fun onResume() {
        super.onResume()
        // This throttle is shared with onVisible. With the mark at 10000, a call at 11500 is
        // skipped (1500 ms), while one at 13500 sends the event and moves the mark. The initial 0
        // lets the first call through.
        if (isVisible && System.currentTimeMillis() - lastHomeAppearTime > 3000) {
            FlutterManager.notifyPageEvent("homeAppear", null)
            lastHomeAppearTime = System.currentTimeMillis()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // This is the same check as onResume, so whichever callback comes first in a three-second
        // window sends the event and the other is dropped.
        if (isVisible && System.currentTimeMillis() - lastHomeAppearTime > 3000) {
            FlutterManager.notifyPageEvent("homeAppear", null)
            lastHomeAppearTime = System.currentTimeMillis()
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        immersionDelegate.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        immersionDelegate.onConfigurationChanged(newConfig)
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
    fun clearCache(){
        if (cache != null) {
            cache!!.clear()
        }
    }
    override fun setDefaultFragmentTitle(title: String) {

    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
        // The placeholder view is sized to the device's status bar height, only while attached to
        // an activity.
        if (activity != null) {
            val result: Int = ImmersionBar.getStatusBarHeight(this)
            statusBar.layoutParams.height = result
        }
    }



}
