package rpc

/** Response headers as name and value bytes. */
class Headers(vararg pairs: Pair<String, String>) {
    /**
     * Names are stored as ISO-8859-1 and values as UTF-8; get decodes names the same way.
     */
    private val entries = pairs.map { it.first.toByteArray(Charsets.ISO_8859_1) to it.second.toByteArray(Charsets.UTF_8) }

    val size get() = entries.size

    fun nameAt(i: Int) = entries[i].first

    /** The last value under the key's name, parsed by its marshaller; null when there is none. */
    fun get(key: HeaderKey): Any? =
        entries.lastOrNull { String(it.first, Charsets.ISO_8859_1) == key.name }?.let { key.marshaller.parse(it.second) }

    fun interface Marshaller {
        fun parse(value: ByteArray): Any?
    }

    companion object {
        /**
         * Decodes value bytes as UTF-8, matching how values are stored.
         */
        val textMarshaller = Marshaller { String(it, Charsets.UTF_8) }
    }
}

class HeaderKey(val name: String, val marshaller: Headers.Marshaller)

class RpcStatus(val code: Int, val description: String?) {
    /**
     * Code 0 alone means OK.
     */
    fun isOk() = code == 0

    override fun toString() = "Status{code=$code, description=$description}"
}
