/*
 * A key function that returns null for every item given.
 */
package xyz.solsanex.ddnsupdater.ui.home

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
