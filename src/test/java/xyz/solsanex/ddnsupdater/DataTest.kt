/*
 * Exercises HostRepository's Room tables and UserPreferencesRepository's DataStore through the
 * app's DI, closing the database after each test. Reads go through the repository flows with
 * first(), which returns the current query result. The last test writes a version-7 database file
 * by hand, lets the app open it, and checks that the host survives and that the file ends at
 * version 13.
 */
package xyz.solsanex.ddnsupdater

import android.database.sqlite.SQLiteDatabase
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
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.HostStatus
import xyz.solsanex.ddnsupdater.data.model.HostStatusLog
import xyz.solsanex.ddnsupdater.data.model.Providers
import xyz.solsanex.ddnsupdater.data.repository.HostDatabase
import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository

/** Jobs 3-6, 9, 10 and 14: hosts, statuses and logs in Room, settings in DataStore, the upgrade from version 7. */
@RunWith(AndroidJUnit4::class)
class DataTest {
    private val app = ApplicationProvider.getApplicationContext<DdnsApp>()
    /**
     * lazy, so the repository is not resolved until a test uses it; the version-7 test writes its
     * raw file before that.
     */
    private val repo by lazy { app.di.direct.instance<HostRepository>() }
    /**
     * Id 0 on insert lets the database assign one, which is why the tests compare with
     * duck.copy(id = host.id).
     */
    private val duck = HostSettings(0, Providers.DUCKDNS.name, "one.duckdns.org", "token", 0, useIpv6 = false)

    @After
    fun closeDatabase() = app.di.direct.instance<HostDatabase>().close()

    private suspend fun addedHost(): HostSettings {
        repo.addHost(duck)
        // Picks by domain because some tests add another host first.
        return repo.getAllHosts().first().single { it.domain == duck.domain }
    }

    @Test
    fun addedHostIsReadBackWithAnId() = runBlocking {
        val host = addedHost()
        assertTrue(host.id > 0)
        assertEquals(duck.copy(id = host.id), host)
        assertEquals(host, repo.getHostById(host.id).first())
    }

    @Test
    fun editedHostIsStored() = runBlocking {
        // Changes nearly every field, so any column updateHost fails to write shows up in the
        // comparison.
        val edited = addedHost().copy(domain = "two.duckdns.org", secret = "new", useIpv6 = true, zoneId = "z", proxied = false, ttl = 60)
        repo.updateHost(edited)
        assertEquals(listOf(edited), repo.getAllHosts().first())
    }

    @Test
    fun deletedHostIsGoneAndOthersStay() = runBlocking {
        repo.addHost(duck.copy(domain = "keep.duckdns.org"))
        val deleted = addedHost()
        repo.deleteHost(deleted)
        assertEquals(listOf("keep.duckdns.org"), repo.getAllHosts().first().map { it.domain })
        // A screen still observing the deleted host gets null, not a crash.
        assertNull(repo.getHostById(deleted.id).first())
    }

    @Test
    fun statusIsStoredUnderTheHostIdAndNullWithoutOne() = runBlocking {
        // Status rows are keyed by the id alone; no host 7 has to exist for its row to be stored
        // and read.
        assertNull(repo.getHostStatusById(7).first())
        val status = HostStatus(7, "good 127.0.0.1", "127.0.0.1", "2024-05-01 10:00:00", null)
        repo.addHostStatus(status)
        assertEquals(status, repo.getHostStatusById(7).first())
        // updateHostStatus replaces the whole row, so both the new response and the added IPv6
        // value are read back.
        val changed = status.copy(lastResponse = "nochg 127.0.0.1", currentIPv6 = "2001:db8::1")
        repo.updateHostStatus(changed)
        assertEquals(changed, repo.getHostStatusById(7).first())
        assertNull(repo.getHostStatusById(8).first())
    }

    @Test
    fun logRowsAreTheHostsOnlyNewestFirst() = runBlocking {
        repo.addHostStatusLog(HostStatusLog(0, 1, "first", "2024-05-01"))
        repo.addHostStatusLog(HostStatusLog(0, 2, "other host", "2024-05-01"))
        repo.addHostStatusLog(HostStatusLog(0, 1, "second", "2024-05-02"))
        // Only host 1's rows come back, the later one first, with host 2's row left out.
        assertEquals(listOf("second", "first"), repo.getHostStatusLogByHostId(1).first().map { it.log })
        // A host with no rows gives an empty list, not null.
        assertEquals(emptyList<HostStatusLog>(), repo.getHostStatusLogByHostId(3).first())
    }

    @Test
    fun settingIsWrittenAndReadBack() = runBlocking {
        val prefs = app.di.direct.instance<UserPreferencesRepository>()
        // Each read follows the suspending set, so first() sees the value just written.
        prefs.setInterface("wlan0")
        assertEquals("wlan0", prefs.interfaceName.first())
        prefs.setInterface("auto")
        assertEquals("auto", prefs.interfaceName.first())
    }

    @Test
    fun version7DatabaseOpensAt13KeepingItsHost() = runBlocking {
        // mkdirs because opening a database file does not create missing directories.
        val path = app.getDatabasePath("ddns.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(path, null).use {
            it.execSQL("CREATE TABLE host_settings (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT NOT NULL, domain TEXT NOT NULL, secret TEXT NOT NULL, status INTEGER NOT NULL, username TEXT, url TEXT)")
            it.execSQL("CREATE TABLE host_status (id INTEGER NOT NULL PRIMARY KEY, status TEXT, ip TEXT, last_update TEXT)")
            it.execSQL("CREATE TABLE host_status_log (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, hostId INTEGER NOT NULL, log TEXT NOT NULL, date TEXT NOT NULL)")
            // A Room master table next to the old schema, so the file looks like a version-7 Room
            // database.
            it.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            it.execSQL("INSERT INTO room_master_table VALUES (42, 'version7')")
            it.execSQL("INSERT INTO host_settings (name, domain, secret, status, username) VALUES ('NOIP', 'old.ddns.net', 'pw', 0, 'me')")
            // Sets SQLite's user_version, which Room compares with its own version to decide on
            // the upgrade.
            it.version = 7
        }
        // use_ipv6 came at version 8 with default false, so the old host keeps IPv4 only.
        assertEquals(
            listOf(HostSettings(1, "NOIP", "old.ddns.net", "pw", 0, "me", null, true, false, null, true, 3600)),
            repo.getAllHosts().first()
        )
        // Closed first so the read-only open sees the version Room wrote.
        app.di.direct.instance<HostDatabase>().close()
        SQLiteDatabase.openDatabase(path.path, null, SQLiteDatabase.OPEN_READONLY).use { assertEquals(13, it.version) }
    }
}
