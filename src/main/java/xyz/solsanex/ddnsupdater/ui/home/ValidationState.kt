/*
 * Holds a validity flag per field, each true by default, plus allRequired, which defaults to
 * false; copy() changes single flags.
 */
package xyz.solsanex.ddnsupdater.ui.home

data class ValidationState(
    val name: Boolean = true,
    val domain: Boolean = true,
    val secret: Boolean = true,
    val username: Boolean = true,
    val url: Boolean = true,
    val zoneId: Boolean = true,
    val allRequired: Boolean = false,
);
