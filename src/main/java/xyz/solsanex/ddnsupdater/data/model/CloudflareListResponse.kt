/*
 * A reply with a success flag, untyped errors and messages, and a result list.
 */
package xyz.solsanex.ddnsupdater.data.model

data class CloudflareListResponse(
    val success: Boolean,
    val errors: List<Any>,
    val messages: List<Any>,
    val result: List<CloudflareResult>,
    val resultInfo: Any? = null
)
