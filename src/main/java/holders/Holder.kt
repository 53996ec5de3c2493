package holders

/** A value made by [create] the first time it is needed. */
class Holder(val key: Any?, var value: Any?, val create: () -> Any?) {
    fun ensureReady() {
        // A create that returns null runs again on the next call.
        if (value == null) value = create()
    }
}
