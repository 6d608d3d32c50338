/*
 * Retrofit interface that fetches the caller's public address from a full URL.
 */
package xyz.solsanex.ddnsupdater.util

import retrofit2.http.GET
import retrofit2.http.Url

/**
 * A "what is my IP" API; the reply body is returned as plain text.
 */
interface IpApiService {
    @GET
    suspend fun getIp(@Url url: String): String
}
