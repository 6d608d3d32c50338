package xyz.solsanex.ddnsupdater.util

import android.util.Log
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Collections
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.HostStatus
import xyz.solsanex.ddnsupdater.data.model.HostStatusLog
import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository
import xyz.solsanex.ddnsupdater.ui.settings.IpLookup
import xyz.solsanex.ddnsupdater.ui.settings.Ipv6Lookup

internal const val DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss"

/**
 * Service for updating IP addresses
 */
class UpdateService(
    internal val hostRepository: HostRepository,
    userPreferencesRepository: UserPreferencesRepository
) {
    internal val loggingEnabled: Flow<Boolean?> = userPreferencesRepository.loggingEnabled
    internal val ipV4ApiPref: Flow<Long?> = userPreferencesRepository.ipV4Api
    internal val ipV6ApiPref: Flow<Long?> = userPreferencesRepository.ipV6Api
    internal val interfaceName: Flow<String?> = userPreferencesRepository.interfaceName

    /**
     * Updates the IP address for the given hosts, each in its own coroutine
     *
     * @param hosts List of hosts to update
     * @param callback Receives the host id and the result of its update
     */
    suspend fun updateIp(
        hosts: List<HostSettings>,
        callback: (Long, Result<List<String>>) -> Unit
    ) = coroutineScope {
        // This returns only after every launched update finishes, and an exception thrown by one
        // cancels the others.
        hosts.forEach { hostSettings ->
            launch {
                updateHostIp(hostSettings, callback)
            }
        }
    }

    /**
     * Adds or updates the stored status of a host
     */
    internal suspend fun addOrUpdateStatus(
        existingStatus: HostStatus?,
        host: HostSettings,
        response: String,
        ip: String?,
        ipv6: String?
    ) {
        val formattedTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern(DATETIME_FORMAT))

        if (existingStatus == null) {
            hostRepository.addHostStatus(
                HostStatus(
                    id = host.id,
                    lastResponse = response,
                    currentIP = ip,
                    lastUpdate = formattedTime,
                    currentIPv6 = ipv6
                )
            )
        } else {
            // A null ip or ipv6 keeps the previously stored address, so a lookup that found
            // nothing does not erase the last known value.
            hostRepository.updateHostStatus(
                existingStatus.copy(
                    lastResponse = response,
                    currentIP = ip ?: existingStatus.currentIP,
                    lastUpdate = formattedTime,
                    currentIPv6 = ipv6 ?: existingStatus.currentIPv6
                )
            )
        }
    }

    /**
     * Queries an API for the current IP
     * @return The current IP as a string, or an empty string if the lookup failed
     */
    suspend fun getCurrentDeviceIp(ipv4Api: Long): String = coroutineScope {
        return@coroutineScope try {
            // A lookup taking over 5 seconds yields null here, which becomes an empty string
            // instead of an exception.
            withTimeoutOrNull(5000.milliseconds) {
                // An unknown API id gives an empty endpoint.
                val apiEndpoint = IpLookup.entries.firstOrNull { it.id == ipv4Api }?.url ?: ""
                // Each part may be any one to three digits, so the first dotted quad in the
                // response is taken even if a part exceeds 255.
                val ipV4Regex = "(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})".toRegex()
                ipV4Regex.find(RetrofitClient.create().getIp(apiEndpoint))?.value ?: ""
            } ?: ""
        } catch (e: Exception) {
            Log.w("UpdateService", "IPv4 lookup failed (likely no connectivity): " + e.message)
            // An empty string, like the IPv6 lookup, so the caller reports that no address was
            // detected instead of sending the error text as one.
            ""
        }
    }

    /**
     * Queries for the current IP via IPv6
     * @return The current IP as a string
     */
    suspend fun getCurrentDeviceIpv6(ipv6Api: Long): String = coroutineScope {
        return@coroutineScope try {
            withTimeoutOrNull(5000.milliseconds) {
                val apiEndpoint = Ipv6Lookup.entries.firstOrNull { it.id == ipv6Api }?.url ?: ""
                // Matches either eight full groups, or one to six groups, "::" and a final group;
                // "2001:db8::1" matches whole.
                val ipV6Regex = "((([0-9A-Fa-f]{1,4}:){1,6}:)|(([0-9A-Fa-f]{1,4}:){7}))([0-9A-Fa-f]{1,4})".toRegex()
                ipV6Regex.find(RetrofitClient.create().getIp(apiEndpoint))?.value ?: ""
            } ?: ""
        } catch (e: Exception) {
            Log.w("UpdateService", "IPv6 lookup failed (likely no connectivity): " + e.message)
            ""
        }
    }

    fun getIpForInterface(interfaceName: String): String? {
        // An unknown interface name yields null.
        return NetworkInterface.getByName(interfaceName)?.let { networkInterface ->
            // Check if the interface is up and has an IPv4 address
            if (networkInterface.isUp) {
                val addresses = Collections.list(networkInterface.inetAddresses)
                addresses.find { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress
            } else {
                null
            }
        }
    }

    fun getIpV6ForInterface(interfaceName: String): String? {
        return NetworkInterface.getByName(interfaceName)?.let { networkInterface ->
            // Check if the interface is up and has an IPv6 address
            if (networkInterface.isUp) {
                val addresses = Collections.list(networkInterface.inetAddresses)
                // Only loopback is excluded, so a link-local address may be returned; scoped
                // addresses carry a "%name" suffix that is stripped.
                addresses.find { !it.isLoopbackAddress && it is Inet6Address }?.hostAddress
                    ?.replace("%$interfaceName", "") // Remove the interface name suffix if present
            } else {
                null
            }
        }
    }

    /**
     * Logs the status of a host
     */
    internal suspend fun logHostStatus(hostStatusLog: HostStatusLog) {
        hostRepository.addHostStatusLog(hostStatusLog)
    }
}
