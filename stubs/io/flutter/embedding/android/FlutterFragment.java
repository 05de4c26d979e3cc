// Stand-in for Flutter's io.flutter.embedding.android.FlutterFragment (Flutter embedding, not served
// by any registry). No engine renders here: the fragment shows an empty FrameLayout holding the
// splash view, which stays since no Flutter frame ever comes.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {

    static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout flutterView = new FrameLayout(inflater.getContext());
        SplashScreen splashScreen = provideSplashScreen();
        if (splashScreen != null) {
            flutterView.addView(splashScreen.createSplashView(inflater.getContext(), savedInstanceState),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return flutterView;
    }

    public SplashScreen provideSplashScreen() {
        return null;
    }

    /** Builds a FlutterFragment subclass attached to an engine from the cache. */
    public static class CachedEngineFragmentBuilder {

        private final Class<? extends FlutterFragment> fragmentClass;
        private final String engineId;

        protected CachedEngineFragmentBuilder(Class<? extends FlutterFragment> subclass, String engineId) {
            this.fragmentClass = subclass;
            this.engineId = engineId;
        }

        @SuppressWarnings("unchecked")
        public <T extends Fragment> T build() {
            try {
                FlutterFragment fragment = fragmentClass.getDeclaredConstructor().newInstance();
                Bundle args = new Bundle();
                args.putString(ARG_CACHED_ENGINE_ID, engineId);
                fragment.setArguments(args);
                return (T) fragment;
            } catch (Exception e) {
                throw new RuntimeException("Could not instantiate FlutterFragment subclass (" + fragmentClass.getName() + ")", e);
            }
        }
    }
}
