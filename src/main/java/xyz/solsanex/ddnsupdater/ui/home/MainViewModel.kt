package xyz.solsanex.ddnsupdater.ui.home

/**
 * Same type names the record fetchers send as the query type.
 */
private const val A = "A"

private const val AAAA = "AAAA"

private const val TXT = "TXT"
