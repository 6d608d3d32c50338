/*
 * Dropdown entry whose value narrows the interface's Any to a Long.
 */
package xyz.solsanex.ddnsupdater.ui.settings

data class IntervalOption(
    override val displayName: String,
    override val value: Long
) : DropdownOption
