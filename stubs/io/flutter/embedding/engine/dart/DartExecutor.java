// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor (Flutter embedding, not served
// by any registry). No Dart VM runs here: an entrypoint is accepted and nothing is executed.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {

    private DartEntrypoint entrypoint;

    /** The method call handler set on each channel name: what a call from Dart would reach. */
    public final java.util.Map<String, io.flutter.plugin.common.MethodChannel.MethodCallHandler> handlers =
            new java.util.HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        entrypoint = dartEntrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    /** A Dart function to run: the bundle that holds it and its name. */
    public static class DartEntrypoint {

        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint(io.flutter.FlutterInjector.instance().flutterLoader().findAppBundlePath(), "main");
        }
    }
}
