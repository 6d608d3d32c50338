/*
 * Supported providers, each fixing a display name, which host fields must be filled in, an
 * optional fixed domain and its IP update capability.
 */
package xyz.solsanex.ddnsupdater.data.model

enum class Providers(
    val displayName: String,
    val usernameRequired: Boolean,
    val domainRequired: Boolean,
    val secretRequired: Boolean,
    val urlRequired: Boolean,
    val domain: String = "",
    val capability: IpUpdateCapability,
    val zoneIdRequired: Boolean = false
) {
    /**
     * Flags follow constructor order (username, domain, secret, url required); Duck DNS is the
     * only entry with a fixed domain.
     */
    DUCKDNS("Duck DNS", false, true, true, false, "duckdns.org", IpUpdateCapability.IPV4_AND_IPV6_COMBINED),
    NSUPDATE("nsupdate.info", false, true, true, false, "", IpUpdateCapability.IPV4_AND_IPV6_SEPARATE),
    OPENDNS("OpenDNS", true, true, true, false, "", IpUpdateCapability.IPV4_ONLY),
    /**
     * Only Cloudflare passes the trailing true, so it alone requires a zone id.
     */
    CLOUDFLARE("Cloudflare", false, true, true, false, "", IpUpdateCapability.IPV4_AND_IPV6_SEPARATE, true),
    NOIP("No-IP", true, true, true, false, "", IpUpdateCapability.IPV4_AND_IPV6_SEPARATE),
    /**
     * Custom is the only entry that requires a url and does not require a secret.
     */
    CUSTOM("Custom", false, true, false, true, "", IpUpdateCapability.IPV4_AND_IPV6_COMBINED),
    HE_DNS("HE-DNS", false, true, true, false, "", IpUpdateCapability.IPV4_AND_IPV6_SEPARATE),
}
