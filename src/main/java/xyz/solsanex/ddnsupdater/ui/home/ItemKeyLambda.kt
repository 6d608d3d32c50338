/*
 * Turns a per-item key function into a lookup by list index.
 */
package xyz.solsanex.ddnsupdater.ui.home

class ItemKeyLambda<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {

    override fun invoke(index: Int) = key(items[index])
}
