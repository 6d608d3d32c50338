/*
 * One record as carried in a reply, with its id; comment and tags are non-null.
 */
package xyz.solsanex.ddnsupdater.data.model

data class CloudflareResult(
    val id: String,
    val name: String,
    val content: String,
    val type: String,
    val ttl: Int,
    val proxied: Boolean,
    val comment: String, // 备注
    val tags: List<String> // 标签
)
