/*
 * Mutable status of one host, holding its last response, current addresses and update time.
 */
package xyz.solsanex.ddnsupdater.data.model

data class HostStatus(
    var id: Long = 0,
    var lastResponse: String? = null,
    var currentIP: String? = null,
    var lastUpdate: String? = null,
    var currentIPv6: String? = null,
)
