/*
 * Immutable snapshot of an update: a loading flag, nullable error, response and address strings,
 * and an id that defaults to zero.
 */
package xyz.solsanex.ddnsupdater.ui.home

data class UpdateState(
    val loading: Boolean = false,
    val error: String? = null,
    val response: String? = null,
    val ip: String? = null,
    val ipv6: String? = null,
    val id: Long = 0
);
