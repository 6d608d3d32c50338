/*
 * Resolves a hostname on the IO dispatcher; the list holds one address, or is empty when
 * resolution fails.
 */
package xyz.solsanex.ddnsupdater.util

import java.net.InetAddress
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun resolveIpAddress(hostname: String): List<String> = withContext(Dispatchers.IO) {
    val ipAddresses = mutableListOf<String>()
    try {
        val address = InetAddress.getByName(hostname)
        ipAddresses.add(address.hostAddress!!)
    } catch (e: UnknownHostException) {
        e.printStackTrace()
    }
    ipAddresses
}
