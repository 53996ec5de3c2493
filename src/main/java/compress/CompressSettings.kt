/*
 * Holds one process-wide debug logging switch, which starts false.
 */
package compress

object CompressSettings {
    var debugLogging = false
}
