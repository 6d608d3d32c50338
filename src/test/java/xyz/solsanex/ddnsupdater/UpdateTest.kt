/*
 * Drives the app's real DI graph from the test Application: hosts are stored through
 * HostRepository, updated through UpdateService or MainViewModel, and checked by reading back
 * their stored status and log rows. add() returns the stored copy, so later calls use the
 * generated id. update() gathers per-host results by id. waitFor() pumps the main looper while
 * polling. Preference changes go through the same DataStore, so tests that change a lookup API set
 * it back.
 */
package xyz.solsanex.ddnsupdater

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Shadows.shadowOf
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.repository.HostDatabase
import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository
import xyz.solsanex.ddnsupdater.ui.home.MainViewModel
import xyz.solsanex.ddnsupdater.ui.settings.DnsLookup
import xyz.solsanex.ddnsupdater.ui.settings.IpLookup
import xyz.solsanex.ddnsupdater.util.RetrofitClient
import xyz.solsanex.ddnsupdater.util.UpdateService
import xyz.solsanex.ddnsupdater.util.buildUpdateUrls

/**
 * Updates against the stub server (stubs/, seed credentials from its README), through the app's
 * own DI. The stub's records are shared, so replies are matched as "changed or no change".
 */
@RunWith(AndroidJUnit4::class)
class UpdateTest {
    private val di = ApplicationProvider.getApplicationContext<DdnsApp>().di
    private val hosts = di.direct.instance<HostRepository>()
    private val prefs = di.direct.instance<UserPreferencesRepository>()

    /**
     * An id of 0 lets the database assign one. Tests pass these templates through add() before
     * using them.
     */
    private val nsupdate = HostSettings(0, "NSUPDATE", "home.nsupdate.info", "nsupdate-secret", 0, useIpv6 = false)
    private val cloudflare = HostSettings(0, "CLOUDFLARE", "home.example.com", "cf-token-0001", 0,
        zoneId = "023e105f4ecef8ad9ca31a8372d0c353", useIpv6 = false, proxied = false, ttl = 300)
    private val duck = HostSettings(0, "DUCKDNS", "home", "duck-token-0001", 0, useIpv6 = false)

    /**
     * Closes the database held by the DI once each test ends.
     */
    @After
    fun close() = di.direct.instance<HostDatabase>().close()

    /**
     * Takes the last row of the first emission as the new host. This relies on getAllHosts listing
     * the newest host last.
     */
    private fun add(host: HostSettings) = runBlocking { hosts.addHost(host); hosts.getAllHosts().first().last() }

    /**
     * Gives null for a host that has no status row yet.
     */
    private fun status(host: HostSettings) = runBlocking { hosts.getHostStatusById(host.id).first() }

    /**
     * updateIp reports each host through the callback. A host that never gets a callback has no
     * entry, so the callers' !! throws.
     */
    private fun update(vararg list: HostSettings) = runBlocking {
        val results = mutableMapOf<Long, Result<List<String>>>()
        di.direct.instance<UpdateService>().updateIp(list.toList()) { id, result -> results[id] = result }
        results
    }

    private fun waitFor(condition: () -> Boolean) {
        // The condition is polled for up to 20 seconds. Each round drains the main looper so that
        // posted state changes land.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Adds the host, updates it with logging on, and checks its stored status and log row. */
    private fun assertUpdates(settings: HostSettings, reply: String) {
        // Logging must be on for the update to write the log row checked at the end.
        runBlocking { prefs.toggleLogging(true) }
        val host = add(settings)
        assertTrue(update(host)[host.id]!!.isSuccess)
        val status = status(host)!!
        // The stored reply is passed as the assertion message, so a mismatch shows what came back.
        assertTrue(status.lastResponse, Regex(reply).matches(status.lastResponse!!))
        // This is the same address the reply patterns expect.
        assertEquals("127.0.0.1", status.currentIP)
        // The timestamp must have the form yyyy-MM-dd HH:mm:ss, for example 2000-01-31 13:05:09.
        assertTrue(status.lastUpdate, Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d").matches(status.lastUpdate!!))
        val logs = runBlocking { hosts.getHostStatusLogByHostId(host.id).first() }
        // Exactly one log row is expected, and its text must equal the stored reply.
        assertEquals(listOf(status.lastResponse), logs.map { it.log })
    }

    /**
     * dyndns2 replies "good" when the record changed and "nochg" when it already held the address.
     */
    @Test
    fun dyndns2HostUpdates() = assertUpdates(nsupdate, "(good|nochg) 127\\.0\\.0\\.1")

    @Test
    fun duckDnsHostUpdates() = assertUpdates(duck, "OK")

    @Test
    fun cloudflareHostListsThenUpdatesItsRecord() = assertUpdates(cloudflare, "(Success|nochg) \\(A\\): 127\\.0\\.0\\.1")

    /** A wrong {domain}, {token} or {ipv4} in the sent URL gets "KO" from DuckDNS. */
    @Test
    fun customUrlHasItsPlaceholdersReplaced() = assertUpdates(
        HostSettings(0, "CUSTOM", "home.duckdns.org", "duck-token-0001", 0, useIpv6 = false,
            url = "https://www.duckdns.org/update?domains={domain}&token={token}&ip={ipv4}&ipv6={ipv6}"),
        "OK"
    )

    @Test
    fun wrongTokenEndsInErrorStatus() {
        // Both bad hosts go through a single updateIp call, so one failure must not stop the other
        // host's update.
        val dyndns = add(nsupdate.copy(secret = "wrong"))
        val cf = add(cloudflare.copy(secret = "wrong"))
        val results = update(dyndns, cf)
        // The dyndns2 reply is stored as-is. Only the Cloudflare result is checked for failure.
        assertEquals("badauth", status(dyndns)!!.lastResponse)
        assertTrue(results[cf.id]!!.isFailure)
        val cfStatus = status(cf)!!
        assertTrue(cfStatus.lastResponse, cfStatus.lastResponse!!.matches(Regex("Error: .*403.*")))
        // A failed Cloudflare update stores no address.
        assertNull(cfStatus.currentIP)
    }

    /** A lookup API that can't be reached gives an address error, and nothing is sent to the provider. */
    @Test
    fun failedIpLookupIsReportedNotSent() {
        // IPIP is used only here, so the broken proxy below affects only this lookup.
        runBlocking { prefs.setIpV4Api(IpLookup.IPIP.id) }
        val host = add(nsupdate)
        // No connectivity: new HTTPS connections go to a closed proxy port (no other test uses this API).
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "9")
        // finally clears the proxy and sets IPIFYv4 again even if the update throws, so later
        // tests are not affected.
        val results = try { update(host) } finally {
            System.clearProperty("https.proxyHost")
            System.clearProperty("https.proxyPort")
            runBlocking { prefs.setIpV4Api(IpLookup.IPIFYv4.id) }
        }
        assertTrue(results[host.id]!!.isFailure)
        // The lookup error is stored as the host's reply, and nothing is sent to the provider.
        assertEquals("IPv4 error: Could not detect local IPv4 address", status(host)!!.lastResponse)
    }

    @Test
    fun updateAllHostsUpdatesEveryHost() {
        val all = listOf(add(nsupdate), add(duck), add(HostSettings(0, "HE_DNS", "home.example.net", "he-key", 0, useIpv6 = false)))
        val model = di.direct.instance<MainViewModel>()
        // The update runs asynchronously. Progress shows up in updateState, keyed by host id.
        model.updateAllHosts()
        // A host with no entry yet gives null, which is not false, so the wait continues until
        // every host has finished.
        waitFor { all.all { model.updateState.value[it.id]?.loading == false } }
        all.forEach { host ->
            assertNull(model.updateState.value[host.id]!!.error)
            // One pattern covers all three providers: "OK" for DuckDNS and the dyndns2 replies for
            // the others.
            assertTrue(status(host)!!.lastResponse!!.matches(Regex("OK|(good|nochg) 127\\.0\\.0\\.1")))
        }
    }

    /** Job 13: the view model looks its hosts up at start when a network is up, and waits while none is. */
    @Test
    fun hostLookupsWaitForANetwork() {
        val host = add(HostSettings(0, "HE_DNS", "home.example.net", "he-key", 0, useIpv6 = false))
        val manager = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)!!
        // The network is captured while it is active, so it can be handed to the callbacks later.
        val network = manager.activeNetwork!!
        val online = di.direct.instance<MainViewModel>()
        waitFor { online.dnsRecordState.value.hostDnsRecords[host.id] != null }

        // A view model is requested again after the default network is marked inactive.
        shadowOf(manager).setDefaultNetworkActive(false)
        val model = di.direct.instance<MainViewModel>()
        // An absence can't be polled for, so a fixed 20 rounds (about 400 ms) of looper draining
        // stands in.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(false, model.isNetworkAvailable.value)
        assertNull(model.dnsRecordState.value.hostDnsRecords[host.id])

        shadowOf(manager).setDefaultNetworkActive(true)
        // The registered callbacks are invoked by hand to signal that the network is back.
        shadowOf(manager).networkCallbacks.forEach { it.onAvailable(network) }
        waitFor { model.dnsRecordState.value.hostDnsRecords[host.id] != null }
    }

    /** The card's addresses are the stub's A/AAAA answers, fetched through the DNS API chosen. */
    @Test
    fun hostAddressComesFromDohLookup() {
        runBlocking { prefs.setDnsApi(DnsLookup.NEXTDNS.id) }
        val host = add(HostSettings(0, "HE_DNS", "home.example.net", "he-key", 0, useIpv6 = false))
        // The stub holds only an A record (203.0.113.1) for example.com, and no update changes it.
        val aOnly = add(HostSettings(0, "OPENDNS", "example.com", "opendns-pass", 0, username = "opendns-user", useIpv6 = false))
        // The same DNS API is queried directly to get the expected answers. single() fails unless
        // each query returns exactly one record.
        val dns = RetrofitClient.createDnsRecordApiService()
        val (a, aaaa, homeA) = listOf(host.domain to "A", host.domain to "AAAA", aOnly.domain to "A").map { (name, type) ->
            runBlocking { dns.getDnsRecords(DnsLookup.NEXTDNS.url, name, type).answer!!.single().record }
        }
        val model = di.direct.instance<MainViewModel>()
        // The lookups below need the model to see a network first.
        waitFor { model.isNetworkAvailable.value }
        // Hosts that were never updated have no status yet; the lookup still gives their cards the records.
        model.getCurrentIp(host)
        model.getCurrentIp(aOnly)
        waitFor { status(host)?.currentIP == a && status(aOnly)?.currentIP == homeA }
        assertEquals(aaaa, status(host)!!.currentIPv6)
        // example.com has only an A record, so no IPv6 address is stored.
        assertNull(status(aOnly)!!.currentIPv6)
    }

    /** Rules the stub can't reach here (no IPv6 is detected): which families get which requests. */
    @Test
    fun updateUrlsFollowEachProvidersFamilies() {
        fun urls(name: String, ipv6: String?, useIpv6: Boolean = true, url: String? = null) =
            buildUpdateUrls(HostSettings(1, name, "h.x", "t", 0, url = url), "1.2.3.4", ipv6, "a", "b", true, useIpv6)
        val nic = "nic/update?hostname=h.x&myip="
        // NSUPDATE sends one request per family, each to its own host name.
        assertEquals(listOf("https://ipv4.nsupdate.info/${nic}1.2.3.4", "https://ipv6.nsupdate.info/$nic::1"), urls("NSUPDATE", "::1"))
        assertEquals(listOf("https://dynupdate.no-ip.com/${nic}1.2.3.4"), urls("NOIP", null))
        // OPENDNS gets only the IPv4 request, even when an IPv6 address is given.
        assertEquals(listOf("https://updates.opendns.com/${nic}1.2.3.4"), urls("OPENDNS", "::1"))
        assertEquals(listOf("https://www.duckdns.org/update?domains=h.x&token=t&ip=1.2.3.4&ipv6=::1"), urls("DUCKDNS", "::1"))
        // With useIpv6 false, the ipv6 parameter is dropped from the URL.
        assertEquals(listOf("https://www.duckdns.org/update?domains=h.x&token=t&ip=1.2.3.4"), urls("DUCKDNS", "::1", false))
        // The template host has no zone id, so "null" appears in the path. The "a" and "b"
        // arguments end the two record URLs.
        val zone = "https://api.cloudflare.com/client/v4/zones/null/dns_records/"
        assertEquals(listOf(zone + "a", zone + "b"), urls("CLOUDFLARE", "::1"))
        // With useIpv6 false, {ipv6} is replaced by an empty string rather than left in place.
        assertEquals(listOf("https://e/?4=1.2.3.4&6=&d=h.x&t=t"), urls("CUSTOM", "::1", false, "https://e/?4={ipv4}&6={ipv6}&d={domain}&t={token}"))
    }
}
