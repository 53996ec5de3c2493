package pigeon

/** The answer to a platform call; the library's caller supplies it. */
interface ResultReply<T> {
    /**
     * Success and error are separate paths for one answer.
     */
    fun success(value: T)

    fun error(error: Throwable)
}
