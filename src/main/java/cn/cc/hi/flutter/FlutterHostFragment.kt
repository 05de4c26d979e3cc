/*
 * Flutter fragment bound to a pre-warmed engine that shows a centred LoadingView until Flutter is
 * ready to show its UI. createBuilder returns an EngineBuilder, which makes the Flutter fragment
 * builder instantiate this subclass, so the splash override takes effect.
 */
package cn.cc.hi.flutter

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.cc.hi.live.ui.views.LoadingView
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.FlutterFragment.CachedEngineFragmentBuilder
import io.flutter.embedding.android.SplashScreen

class FlutterHostFragment : FlutterFragment() {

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

        // Runs the callback straight away, so the splash is dropped with no transition animation.
        override fun transitionToFlutter(onTransitionComplete: Runnable) {
            onTransitionComplete.run()
        }
    }

    companion object Factory {
        fun createBuilder(engineId: String): EngineBuilder {
            return EngineBuilder(engineId)
        }
    }

    class EngineBuilder : CachedEngineFragmentBuilder {
        /**
         * Passing this class to super makes build() create a FlutterHostFragment instead of a
         * plain FlutterFragment. The engine must already be cached under engineId.
         */
        constructor(engineId: String) : super(FlutterHostFragment::class.java, engineId)
    }
}
