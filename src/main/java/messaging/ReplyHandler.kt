package messaging

/** Receives the answer to a message; the library's caller supplies it. */
fun interface ReplyHandler<T> {
    /**
     * Called with the answer; T decides whether null can arrive.
     */
    fun reply(value: T)
}
