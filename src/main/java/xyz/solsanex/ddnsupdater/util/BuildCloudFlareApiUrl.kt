package xyz.solsanex.ddnsupdater.util

import xyz.solsanex.ddnsupdater.data.model.HostSettings

/**
 * Lists the zone's records named like the host's domain, from which the A and AAAA record ids are
 * taken.
 */
fun buildCloudFlareApiUrl(host: HostSettings): String =
    "https://api.cloudflare.com/client/v4/zones/${host.zoneId}/dns_records?name=${host.domain}"
