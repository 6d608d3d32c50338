/*
 * Same reply shape as the list response, but holding a single result.
 */
package xyz.solsanex.ddnsupdater.data.model

data class CloudflareResponse(
    val success: Boolean,
    val errors: List<Any>,
    val messages: List<Any>,
    val result: CloudflareResult
)
