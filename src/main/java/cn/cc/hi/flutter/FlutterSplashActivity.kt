/*
 * Flutter activity on a cached engine that shows a centred LoadingView while loading. It tells
 * FlutterManager when a detail page appears and disappears. The launcher puts route and arguments
 * into the intent, onCreate reads them back, and onSaveInstanceState keeps them for recreation.
 * Both events carry the same JSON of URL-encoded values.
 */
package cn.cc.hi.flutter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.cc.hi.live.ui.views.LoadingView
import com.zy.util.JsonUtil
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.android.SplashScreen
import java.net.URLEncoder

class FlutterSplashActivity : FlutterActivity() {

    private var router: String? = null

    private var arguments: String? = null

    override fun provideSplashScreen(): SplashScreen? = object : SplashScreen {
        override fun createSplashView(context: Context, bundle: Bundle?): View {
            return FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }

                val loadingView = LoadingView(context)
                addView(loadingView, params)
            }
        }

        // Completes immediately, so the LoadingView is removed without animation once Flutter is
        // ready.
        override fun transitionToFlutter(onTransitionComplete: Runnable) {
             onTransitionComplete.run()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the saved bundle takes precedence. On first launch it is null, so the
        // intent extra is used, and a missing extra leaves null.
        router = savedInstanceState?.getString("router") ?: intent?.getStringExtra("router")
        arguments = savedInstanceState?.getString("arguments") ?: intent?.getStringExtra("arguments")
        // Values are URL-encoded in UTF-8, so a route of a b/c becomes a+b%2Fc. A null value stays
        // null in the map.
        FlutterManager.notifyPageEvent("detailAppear",  JsonUtil.toJson( mapOf("route" to router?.let { URLEncoder.encode(it, "UTF-8") },
            "arguments" to arguments?.let { URLEncoder.encode(it, "UTF-8") })))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Storing both fields lets onCreate restore them after recreation, so the disappear event
        // still matches the appear event.
        super.onSaveInstanceState(outState)
        outState.putString("router", router)
        outState.putString("arguments", arguments)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sends the same payload as detailAppear so listeners can pair the two events for one
        // page.
        FlutterManager.notifyPageEvent("detailDisappear", JsonUtil.toJson( mapOf("route" to router?.let { URLEncoder.encode(it, "UTF-8") },
            "arguments" to arguments?.let { URLEncoder.encode(it, "UTF-8") })))
    }

    companion object Launcher {

        fun start(context: Context, route: String?, arguments: String?) {
            val intent = withEngine("flutter://detail").build(context)
            intent.putExtra("router", route)
            intent.putExtra("arguments", arguments)
            context.startActivity(intent)
        }

        fun startForResult(
            context: Activity,
            route: String?,
            arguments: String?,
            requestCode: Int
        ) {
            val intent = withEngine("flutter://detail").build(context)
            intent.putExtra("router", route)
            intent.putExtra("arguments", arguments)
            context.startActivityForResult(intent, requestCode)
        }

        fun withEngine(engineId: String): IntentBuilder {
            return IntentBuilder(engineId)
        }
    }

    /**
     * Binding this activity class makes built intents open FlutterSplashActivity rather than
     * FlutterActivity.
     */
    class IntentBuilder(engineId: String) :
        CachedEngineIntentBuilder(FlutterSplashActivity::class.java, engineId)
}
