// Stand-in for Flutter's io.flutter.embedding.engine.systemchannels.NavigationChannel (Flutter
// embedding, not served by any registry). No Dart side runs here: the route is only kept.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {

    private String initialRoute;

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }
}
