/*
 * Gives settings dropdowns a common shape: a shown label plus an untyped value.
 */
package xyz.solsanex.ddnsupdater.ui.settings

interface DropdownOption {
    val displayName: String
    val value: Any
}
