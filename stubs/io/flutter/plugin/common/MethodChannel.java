// Stand-in for Flutter's io.flutter.plugin.common.MethodChannel (Flutter embedding, not served by any
// registry). No Dart side runs here: calls to Dart go nowhere and no call arrives from Dart; the
// handler is kept on the Dart executor under the channel name, where a caller standing in for Dart
// finds it.
package io.flutter.plugin.common;

public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (messenger instanceof io.flutter.embedding.engine.dart.DartExecutor) {
            ((io.flutter.embedding.engine.dart.DartExecutor) messenger).handlers.put(name, handler);
        }
    }

    public void invokeMethod(String method, Object arguments) {
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);
    }
}
