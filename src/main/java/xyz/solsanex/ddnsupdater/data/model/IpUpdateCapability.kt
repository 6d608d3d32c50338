/*
 * Which IP versions a provider can update, and whether it updates them separately or together.
 */
package xyz.solsanex.ddnsupdater.data.model

enum class IpUpdateCapability {
    IPV4_ONLY,
    IPV6_ONLY,
    IPV4_AND_IPV6_SEPARATE,
    IPV4_AND_IPV6_COMBINED
}
