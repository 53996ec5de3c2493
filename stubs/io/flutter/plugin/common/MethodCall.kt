// Stand-in for Flutter's method call: the arguments sent from Dart.
package io.flutter.plugin.common

/**
 * Unlike Flutter's MethodCall, this stub has no method name, only the arguments.
 */
class MethodCall(val arguments: Any?)
