// Stand-in for Flutter's io.flutter.embedding.engine.loader.FlutterLoader (Flutter embedding, not
// served by any registry): names where the app's Dart bundle lives.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {

    /** The assets folder in which a Flutter app ships its compiled Dart bundle. */
    private static final String FLUTTER_ASSETS_DIR = "flutter_assets";

    public String findAppBundlePath() {
        return FLUTTER_ASSETS_DIR;
    }
}
