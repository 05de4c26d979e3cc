// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger (Flutter embedding, not served by
// any registry): the link to the Dart side that a MethodChannel talks through.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
