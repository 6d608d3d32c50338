/*
 * Runs the background paths against the app's real DI graph under Robolectric: scheduling through
 * scheduleIpUpdateWorker, one UpdateWorker run built by the app's worker factory, and the Quick
 * Settings tile. Each test first switches the worker off and waits for its unique work to finish,
 * so no scheduled run touches the host the test adds. Waits go through poll, which advances the
 * main looper, where the view model's saves and the tile's work complete.
 */
package xyz.solsanex.ddnsupdater

import android.os.Looper
import android.service.quicksettings.Tile
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.HostStatus
import xyz.solsanex.ddnsupdater.data.repository.HostDatabase
import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository
import xyz.solsanex.ddnsupdater.data.repository.dataStore
import xyz.solsanex.ddnsupdater.ui.home.MainViewModel
import xyz.solsanex.ddnsupdater.util.UpdateTileService
import xyz.solsanex.ddnsupdater.util.UpdateWorker
import xyz.solsanex.ddnsupdater.util.scheduleIpUpdateWorker

/** Job 11 (scheduling, the worker) and job 12 (the Quick Settings tile), from the app's own start. */
@RunWith(AndroidJUnit4::class)
class BackgroundTest {
    private val app = ApplicationProvider.getApplicationContext<DdnsApp>()
    private val repository = app.di.direct.instance<HostRepository>()
    private val viewModel = app.di.direct.instance<MainViewModel>()

    @After
    fun close() {
        // The view model's saves finish on the main looper; a no-op DataStore update queues behind
        // them, so waiting for it lets them land before a later test blocks that thread.
        val saved = CoroutineScope(Dispatchers.IO).async { app.dataStore.updateData { it } }
        poll { saved.takeIf { it.isCompleted } }
        app.di.direct.instance<HostDatabase>().close()
    }

    /** Idles the main looper (advancing its clock) until [value] gives non-null. */
    private fun <T : Any> poll(value: () -> T?): T {
        // Up to 300 rounds: the looper clock advances 30 s in all and the thread sleeps at most 15
        // s, giving background IO time to finish before the timeout.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /**
     * Blocks on the returned future; the list may hold finished entries, which is why the checks
     * below filter on state.
     */
    private fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ip_update_worker").get()

    /** What the Settings screen runs: store the setting, then reschedule. */
    private fun switchWorker(on: Boolean) {
        viewModel.toggleWorker(on)
        app.scheduleIpUpdateWorker()
    }

    /** Switched off, the scheduled UpdateWorker is cancelled, so no run of it touches the test's host. */
    private fun switchWorkerOff() {
        switchWorker(false)
        // Needs at least one entry, so an empty list does not count as switched off.
        poll { work().takeIf { it.isNotEmpty() && it.all { info -> info.state.isFinished } } }
    }

    /** The one live periodic UpdateWorker runs every [minutes]. */
    private fun awaitScheduled(minutes: Long) = poll {
        // The one unfinished entry must repeat at the wanted period; e.g. 60 minutes is 3,600,000
        // ms.
        work().singleOrNull { !it.state.isFinished }
            ?.takeIf { it.periodicityInfo?.repeatIntervalMillis == TimeUnit.MINUTES.toMillis(minutes) }
    }

    private fun addDuckHost(): Long = runBlocking {
        // Id 0 lets the database assign one, and useIpv6 false limits the update to IPv4.
        repository.addHost(HostSettings(0, "DUCKDNS", "home", "duck-token-0001", 0, useIpv6 = false))
        // single() fails if any other host exists, so this relies on an empty database.
        repository.getAllHosts().first().single().id
    }

    private fun statusOf(id: Long): HostStatus? = runBlocking { repository.getHostStatusById(id).first() }

    private fun assertUpdated(status: HostStatus?) {
        // The provider's OK reply and the loopback address are what the test's endpoints return.
        assertEquals("OK", status?.lastResponse)
        assertEquals("127.0.0.1", status?.currentIP)
    }

    @Test
    fun settingsSwitchWorkerOffOnAndChangeItsInterval() {
        switchWorkerOff()
        switchWorker(true)
        val stored = runBlocking { app.di.direct.instance<UserPreferencesRepository>().updateWorkerInterval.first() }
        awaitScheduled(stored)

        // Picks an interval that differs from the stored one, so the second wait can pass only
        // after rescheduling: a stored 240 gives 60, anything else gives 240.
        val next = if (stored == 240L) 60L else 240L
        viewModel.setUpdateWorkerInterval(next)
        app.scheduleIpUpdateWorker()
        awaitScheduled(next)
        // Left off, as the test classes after this one (pom: runOrder) expect.
        switchWorkerOff()
    }

    @Test
    fun workerBuiltByTheAppsFactoryUpdatesTheHosts() {
        switchWorkerOff()
        val id = addDuckHost()
        val worker = TestListenableWorkerBuilder<UpdateWorker>(app)
            .setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .build()
        // doWork is called directly, outside WorkManager, so success here means a single pass over
        // the hosts.
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        assertUpdated(statusOf(id))
    }

    @Test
    fun tileShowsInactiveThenUpdatesHostsWhileActive() {
        switchWorkerOff()
        val id = addDuckHost()
        val service = Robolectric.buildService(UpdateTileService::class.java).create().get()
        service.onTileAdded()
        assertEquals(Tile.STATE_INACTIVE, service.qsTile.state)
        assertEquals(app.getString(R.string.qs_subtitle), service.qsTile.subtitle)

        service.onClick()
        assertEquals(Tile.STATE_ACTIVE, service.qsTile.state)
        assertEquals(app.getString(R.string.updating_ips), service.qsTile.subtitle)
        // The tile drops back to inactive once its update finishes; only after that is the host's
        // status expected to be written.
        poll { service.qsTile.takeIf { it.state == Tile.STATE_INACTIVE } }
        assertEquals(app.getString(R.string.qs_subtitle), service.qsTile.subtitle)
        assertUpdated(statusOf(id))
    }
}
