/*
 * Identifies a bundle by its id, which is its key when the local cache saves it.
 */
package bundles

class BundleInfo(val id: String)
