/*
 * Dropdown entry whose value narrows Any to a String.
 */
package xyz.solsanex.ddnsupdater.ui.settings

data class NetworkInterfaceOption(
    override val displayName: String,
    override val value: String
) : DropdownOption
