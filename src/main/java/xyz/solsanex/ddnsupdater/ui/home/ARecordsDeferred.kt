/*
 * Fetches a hostname's A records from the DNS API, keeps only answers of the matching type,
 * converts them via toDnsRecord, and returns an empty list when the answer is null.
 */
package xyz.solsanex.ddnsupdater.ui.home

import xyz.solsanex.ddnsupdater.data.model.DnsRecord
import xyz.solsanex.ddnsupdater.util.RetrofitClient

internal suspend fun aRecordsDeferred(
    dnsApiUrl: String,
    hostname: String,
    model: MainViewModel,
): List<DnsRecord> = RetrofitClient.createDnsRecordApiService()
    .getDnsRecords(dnsApiUrl, hostname, A)
    .answer
    // DNS record type 1 is A
    ?.filter { it.type == 1 }
    ?.map { model.toDnsRecord(it) }
    ?: emptyList()
