/*
 * Retrofit interface for a JSON DNS-over-HTTPS resolver, whose full URL the caller passes on each
 * call.
 */
package xyz.solsanex.ddnsupdater.util

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * DNS-over-HTTPS lookups in the JSON form, e.g. url?name=example.com&type=A.
 */
interface DnsRecordApiService {
    /**
     * Asks for the JSON answer format.
     */
    @Headers("accept: application/dns-json")
    @GET
    suspend fun getDnsRecords(
        @Url url: String,
        @Query("name") name: String,
        @Query("type") type: String
    ): DnsRecordResponse
}
