/*
 * Builds the app's Retrofit services on one shared OkHttpClient; each provider service gets a
 * derived client that adds that host's Authorization header.
 */
package xyz.solsanex.ddnsupdater.util

import okhttp3.Credentials
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.ui.settings.DnsLookup
import xyz.solsanex.ddnsupdater.ui.settings.IpLookup

/**
 * Every call passes a full URL, so the base URL is only used for an empty one.
 */
object RetrofitClient {
    /**
     * Shared so connections and threads are reused; create(host) derives from it with newBuilder
     * instead of building a new client.
     */
    private val client = OkHttpClient()

    private fun retrofit(baseUrl: String, client: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        // Scalars first, so String replies and bodies stay plain text; the rest is JSON.
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    fun create(): IpApiService =
        retrofit("${IpLookup.IPIFYv4.url}/", client).create(IpApiService::class.java)

    /**
     * Cloudflare takes the secret as a bearer token, the dyndns2-style providers as basic auth
     * with the user name (or the domain when there is none); DuckDNS and Custom carry it in the
     * URL.
     */
    fun create(host: HostSettings): ProviderApiService {
        // Matched on the raw provider name; any other name, DuckDNS and Custom included, gets null
        // and so no header. With a blank or null username, the domain becomes the basic-auth user.
        val authorization = when (host.name) {
            "CLOUDFLARE" -> "Bearer ${host.secret}"
            "NSUPDATE", "OPENDNS", "NOIP", "HE_DNS" ->
                Credentials.basic(host.username?.takeIf { it.isNotBlank() } ?: host.domain, host.secret)
            else -> null
        }
        // A new client on each call to create(host), so the header belongs only to that host's
        // service.
        val hostClient = client.newBuilder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // header replaces any Authorization value already set on the request.
            authorization?.let { request.header("Authorization", it) }
            chain.proceed(request.build())
        }.build()
        return retrofit("https://api.cloudflare.com/", hostClient).create(ProviderApiService::class.java)
    }

    fun createDnsRecordApiService(): DnsRecordApiService =
        retrofit("${DnsLookup.CLOUDFLARE.url}/", client).create(DnsRecordApiService::class.java)
}
