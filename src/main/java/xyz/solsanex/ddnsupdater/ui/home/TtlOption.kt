/*
 * Pairs a display label with the integer TTL value it stands for.
 */
package xyz.solsanex.ddnsupdater.ui.home

internal data class TtlOption(val label: String, val value: Int)
