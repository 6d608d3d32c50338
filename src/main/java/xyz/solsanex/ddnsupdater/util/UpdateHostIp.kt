/*
 * Pushes the device's current IPv4 and/or IPv6 address to one host's DDNS provider and reports
 * what happened. The extension reads the chosen detection services and interface from preference
 * flows and detects the addresses. For Cloudflare hosts it first fetches the existing A/AAAA
 * records to get their ids, contents and TTLs. It then builds the update URLs and sends one
 * request per URL, collecting one message per URL. Those messages and the IPs believed set are
 * written to the host's status, and the callback gets success with the messages or failure with
 * the last exception recorded.
 */
package xyz.solsanex.ddnsupdater.util

import android.util.Log
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import xyz.solsanex.ddnsupdater.data.model.CloudflareDnsRecord
import xyz.solsanex.ddnsupdater.data.model.CloudflareResult
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.HostStatusLog

/**
 * The callback receives host.id with either the collected result messages or a failure; both the
 * normal path and the outer catch end by calling it.
 */
suspend fun UpdateService.updateHostIp(host: HostSettings, callback: (hostId: Long, result: Result<List<String>>) -> Unit) {
    var updatedIpV4: String? = null
    var updatedIpV6: String? = null
    val resultMessages = mutableListOf<String>()
    var anyFailure = false
    var firstExceptionDetail: Exception? = null

    try {
        // An unset preference falls back to detection service id 1.
        val currentIpV4UpdateServiceId = ipV4ApiPref.first() ?: 1L
        val currentIpV6UpdateServiceId = ipV6ApiPref.first() ?: 1L
        val currentIpV4: String?
        val currentIpV6: String?

        if (interfaceName.first() == "auto") {
            // A blank detection result counts as undetected, and a disabled address family is
            // never queried, so both become null.
            currentIpV4 = (if (host.useIpv4) getCurrentDeviceIp(currentIpV4UpdateServiceId).takeIf { !it.isNullOrBlank() } else null)
            currentIpV6 = (if (host.useIpv6) getCurrentDeviceIpv6(currentIpV6UpdateServiceId).takeIf { !it.isNullOrBlank() } else null)
        } else {
            // With a named interface, both families are read from it whatever useIpv4/useIpv6 say;
            // the flags are applied again below and in buildUpdateUrls.
            currentIpV4 = interfaceName.first()?.let { getIpForInterface(it) }
            currentIpV6 = interfaceName.first()?.let { getIpV6ForInterface(it) }
        }

        // A missing address does not abort: it is recorded as a failure, and the non-empty
        // resultMessages keeps the "no URLs" check below from firing as well.
        if (host.useIpv4 && currentIpV4 == null) {
            val message = "IPv4 error: Could not detect local IPv4 address"
            resultMessages.add(message)
            anyFailure = true
            firstExceptionDetail = IllegalStateException(message)
        }
        if (host.useIpv6 && currentIpV6 == null) {
            val message = "IPv6 error: Could not detect local IPv6 address"
            resultMessages.add(message)
            anyFailure = true
            firstExceptionDetail = IllegalStateException(message)
        }

        // Ids stay empty for non-Cloudflare hosts or disabled families; the AAAA test in the loop
        // depends on that empty value not matching.
        var aRecordId: String = ""
        var aRecordCloudflare: CloudflareResult? = null
        var aRecordTTL = 0

        var aaaaRecordId: String = ""
        var aaaaRecordCloudflare: CloudflareResult? = null
        var aaaaRecordTTL = 0

        // Records are matched by exact type and name; a missing one throws to the outer catch, so
        // no update request is sent for the host at all.
        if (host.name == "CLOUDFLARE") {
            val apiService = RetrofitClient.create(host)
            val recordsResponse = apiService.getCloudFlareDnsRecordId(buildCloudFlareApiUrl(host))

            if (host.useIpv4) {
                val aRecord =
                    recordsResponse.result.firstOrNull { it.type == "A" && it.name == host.domain }
                aRecordCloudflare = aRecord
                aRecordId = aRecord?.id ?: throw Exception("Could not find A record for ${host.domain}")
                aRecordTTL = aRecord.ttl
            }
            if (host.useIpv6) {
                val aaaaRecord =
                    recordsResponse.result.firstOrNull { it.type == "AAAA" && it.name == host.domain }
                aaaaRecordCloudflare = aaaaRecord
                aaaaRecordId = aaaaRecord?.id ?: throw Exception("Could not find AAAA record for ${host.domain}")
                aaaaRecordTTL = aaaaRecord.ttl
            }
        }

        val apiService = RetrofitClient.create(host)

        val updateUrls = buildUpdateUrls(
            host,
            currentIpV4,
            currentIpV6,
            aRecordId,
            aaaaRecordId,
            host.useIpv4,
            host.useIpv6
        )

        // An empty URL list is only flagged when an update was expected and no detection error
        // already explains it.
        if (updateUrls.isEmpty() && (host.useIpv4 || host.useIpv6) && resultMessages.isEmpty()) {
            Log.w("UpdateService", "No URLs generated for host ${host.id} but IP update was expected.")
            firstExceptionDetail = IllegalStateException("No update URLs generated for host ${host.name}")
            anyFailure = true
        }

        for (urlString in updateUrls) {
            try {
                val currentProcessingMessage: String
                // Timestamped note that is only sent in the Cloudflare request body.
                val comment = "DDNS Updater Android - ${LocalDateTime.now().format(DateTimeFormatter.ofPattern(DATETIME_FORMAT))}"
                // Each URL is treated as an A update unless the test below shows it is the AAAA
                // one.
                var ipToSend = currentIpV4
                val recordTypeFromUrl: String
                // Cloudflare's AAAA URL ends in its record id; the non-empty check is needed
                // because an empty id would make every URL look like the AAAA one. Other providers'
                // URLs carry the detected IPv6 address itself.
                if (host.useIpv6 && (urlString.contains(aaaaRecordId) && aaaaRecordId.isNotEmpty() ||
                        host.name != "CLOUDFLARE" && currentIpV6 != null && urlString.contains(currentIpV6))) {
                    ipToSend = currentIpV6
                    recordTypeFromUrl = "AAAA"
                } else {
                    recordTypeFromUrl = "A"
                }

                if (host.name == "CLOUDFLARE") {
                    // TTL priority: proxied forces 1, then a positive host.ttl, then the existing
                    // record's TTL; e.g. not proxied, host.ttl 0, existing A ttl 300 gives 300.
                    val ttl = if (host.proxied) 1 else if (host.ttl > 0) host.ttl.toInt() else if (recordTypeFromUrl != "A") aaaaRecordTTL else aRecordTTL
                    val existingRecord = if (recordTypeFromUrl != "A") aaaaRecordCloudflare else aRecordCloudflare
                    // 0 when the existing record already matches the IP, proxy setting and TTL
                    val ipChangedDetector =
                        if (existingRecord != null && existingRecord.content.equals(ipToSend, ignoreCase = true)
                            && existingRecord.proxied == host.proxied
                            && existingRecord.ttl == ttl
                        ) {
                            0
                        } else {
                            1
                        }
                    // With no detected IP the content is sent as an empty string, and the message
                    // below then reports the error.
                    val cloudflareRequestBody = CloudflareDnsRecord(
                        content = ipToSend ?: "",
                        name = host.domain,
                        proxied = host.proxied,
                        type = recordTypeFromUrl,
                        comment = comment,
                        ttl = ttl
                    )

                    val response = apiService.updateIpCloudflare(urlString, cloudflareRequestBody)
                    val newCloudflareIp = response.result.content

                    currentProcessingMessage = if (ipToSend.isNullOrEmpty()) {
                        anyFailure = true
                        "Error ($recordTypeFromUrl): Local IP not available"
                    } else if (newCloudflareIp.equals(ipToSend, ignoreCase = true)) {

                        if (ipChangedDetector != 1) {
                            "nochg ($recordTypeFromUrl): $newCloudflareIp"
                        } else {
                            "Success ($recordTypeFromUrl): $newCloudflareIp"
                        }
                    } else {
                        anyFailure = true
                        "Warning ($recordTypeFromUrl): Cloudflare record IP ($newCloudflareIp) differs from detected local IP ($ipToSend)"
                    }
                } else {
                    // For other providers the reply text becomes the message as is; its content is
                    // not checked for failure here.
                    currentProcessingMessage = apiService.updateIp(urlString)
                }

                resultMessages.add(currentProcessingMessage)

                // The stored IPv4 prefers the detected address, also from a URL that carries both
                // addresses. Otherwise it takes the first dotted quad found in the provider's reply
                // text.
                if (currentIpV4 != null && (recordTypeFromUrl == "A" || urlString.contains(currentIpV4))) {
                    updatedIpV4 = currentIpV4
                } else if (recordTypeFromUrl == "A") {
                    val ipRegex = Regex("(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})")
                    val matchResult = ipRegex.find(currentProcessingMessage)
                    matchResult?.value?.let { matchResultItem -> updatedIpV4 = matchResultItem }
                }
                if (recordTypeFromUrl == "AAAA" && currentIpV6 != null) {
                    updatedIpV6 = currentIpV6
                } else if (recordTypeFromUrl == "AAAA") {
                    // Same fallback for IPv6: the first colon-separated hex run in the message
                    // that the pattern accepts.
                    val ipRegex = Regex("((([0-9A-Fa-f]{1,4}:){1,6}:)|(([0-9A-Fa-f]{1,4}:){7}))([0-9A-Fa-f]{1,4})")
                    val matchResult = ipRegex.find(currentProcessingMessage)
                    matchResult?.value?.let { matchResultItem -> updatedIpV6 = matchResultItem }
                }

                // The preference is read once per URL, so each URL's message gets its own log
                // entry.
                if (loggingEnabled.first() == true) {
                    logHostStatus(
                        HostStatusLog(
                            0L,
                            host.id,
                            currentProcessingMessage,
                            LocalDateTime.now().format(DateTimeFormatter.ofPattern(DATETIME_FORMAT))
                        )
                    )
                }

            } catch (e: Exception) {
                // A failing URL is recorded and the loop goes on, so later URLs are still sent and
                // the IPs already set are kept.
                Log.e("UpdateService", "Error updating IP for URL $urlString: ${e.message}", e)
                resultMessages.add("Error for $urlString: ${e.message}")
                anyFailure = true
                // Each failure overwrites this, so the callback reports the most recent one.
                firstExceptionDetail = e

                if (loggingEnabled.first() == true) {
                    logHostStatus(
                        HostStatusLog(
                            0L,
                            host.id,
                            "Error for $urlString: ${e.message}",
                            LocalDateTime.now().format(DateTimeFormatter.ofPattern(DATETIME_FORMAT))
                        )
                    )
                }
            }
        }

        // The status is written even after partial failures, holding every message joined by
        // newlines.
        val existingStatus = hostRepository.getHostStatusById(host.id).firstOrNull()
        addOrUpdateStatus(existingStatus, host, resultMessages.joinToString("\n"), updatedIpV4, updatedIpV6)

        // One failure anywhere, including a detection error or an empty URL list, makes the whole
        // call fail.
        if (anyFailure) {
            callback(host.id, Result.failure(firstExceptionDetail ?: Exception("Unknown error during multi-URL update")))
        } else {
            callback(host.id, Result.success(resultMessages))
        }

    } catch (e: Exception) {
        // Reached for errors outside the per-URL handling, such as preference reads, the
        // Cloudflare record lookup or URL building.
        Log.e("UpdateService", "Overall error updating IP for host ${host.id}: ${e.message}", e)
        val existingStatus = hostRepository.getHostStatusById(host.id).firstOrNull()
        // This path replaces the status text with a single error line and passes no updated IPs.
        addOrUpdateStatus(existingStatus, host, "Error: ${e.message}", null, null)

        if (loggingEnabled.first() == true) {
            logHostStatus(
                HostStatusLog(
                    0L,
                    host.id,
                    "Overall error: ${e.message}",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern(DATETIME_FORMAT))
                )
            )
        }

        callback(host.id, Result.failure(e))
    }
}
