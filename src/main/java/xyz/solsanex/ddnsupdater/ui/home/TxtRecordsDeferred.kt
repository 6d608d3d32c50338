/*
 * Fetches a hostname's TXT records from the DNS API, keeps only answers of the matching type,
 * converts them via toDnsRecord, and returns an empty list when the answer is null.
 */
package xyz.solsanex.ddnsupdater.ui.home

import xyz.solsanex.ddnsupdater.data.model.DnsRecord
import xyz.solsanex.ddnsupdater.util.RetrofitClient

internal suspend fun txtRecordsDeferred(
    dnsApiUrl: String,
    hostname: String,
    model: MainViewModel,
): List<DnsRecord> = RetrofitClient.createDnsRecordApiService()
    .getDnsRecords(dnsApiUrl, hostname, TXT)
    .answer
    // DNS record type 16 is TXT
    ?.filter { it.type == 16 }
    ?.map { model.toDnsRecord(it) }
    ?: emptyList()
