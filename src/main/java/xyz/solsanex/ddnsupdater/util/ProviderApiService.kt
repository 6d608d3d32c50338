/*
 * Retrofit interface for the provider calls: the Cloudflare record lookup and record update, and
 * the plain GET update the other providers use.
 */
package xyz.solsanex.ddnsupdater.util

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Url
import xyz.solsanex.ddnsupdater.data.model.CloudflareDnsRecord
import xyz.solsanex.ddnsupdater.data.model.CloudflareListResponse
import xyz.solsanex.ddnsupdater.data.model.CloudflareResponse

/**
 * A provider's update API; the credentials are added by the client RetrofitClient.create(host)
 * builds.
 */
interface ProviderApiService {
    /**
     * Called with the URL buildCloudFlareApiUrl gives; the reply is parsed as JSON into the list
     * response.
     */
    @GET
    suspend fun getCloudFlareDnsRecordId(@Url url: String): CloudflareListResponse

    /**
     * Returns the provider's reply text, e.g. "good 1.2.3.4" or "OK".
     */
    @GET
    suspend fun updateIp(@Url url: String): String

    @PUT
    suspend fun updateIpCloudflare(@Url url: String, @Body record: CloudflareDnsRecord): CloudflareResponse
}
