/*
 * Turns a per-item content-type function into a lookup by list index.
 */
package xyz.solsanex.ddnsupdater.ui.home

class ItemContentTypeLambda<T>(
    private val contentType: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {

    override fun invoke(index: Int) = contentType(items[index])
}
