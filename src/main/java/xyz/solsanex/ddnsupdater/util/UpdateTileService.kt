/*
 * Puts a Quick Settings tile in front of the host IP update: tapping it marks the tile active with
 * an "updating" subtitle, then runs the update on a coroutine and resets the tile afterwards. The
 * repository and update service come lazily from the closest Kodein container, so they are
 * resolved on first use. A click reads the current host list once and passes it to the update
 * service. The tile always returns to the inactive state with its default subtitle, whether the
 * list is empty, the update finishes or an exception is thrown. All work runs in one scope that
 * lives until onDestroy.
 */
package xyz.solsanex.ddnsupdater.util

import android.service.quicksettings.Tile
import android.service.quicksettings.TileService
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import xyz.solsanex.ddnsupdater.R
import xyz.solsanex.ddnsupdater.data.repository.HostRepository

class UpdateTileService : TileService(), DIAware {
    override val di: DI by closestDI()
    private val hostRepository: HostRepository by instance()
    private val updateService: UpdateService by instance()

    /**
     * SupervisorJob keeps one failed click coroutine from cancelling the scope for later clicks,
     * and Main keeps every tile change on the main thread.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops any update or pending delay still running, so no coroutine touches
        // the tile after the service is gone.
        serviceScope.cancel()
    }

    override fun onTileAdded() {
        super.onTileAdded()
        // Update tile state when added
        qsTile.apply {
            subtitle = getString(R.string.qs_subtitle)
            state = Tile.STATE_INACTIVE
            updateTile()
        }
    }

    override fun onClick() {
        super.onClick()
        // The tile is captured once, and the coroutine below keeps updating this same object.
        val tile = qsTile
        tile.state = Tile.STATE_ACTIVE
        tile.subtitle = getString(R.string.updating_ips)
        tile.updateTile()

        serviceScope.launch {
            try {
                // first() takes only the list's current value and stops collecting, so the
                // coroutine does not keep watching for changes.
                val hosts = hostRepository.getAllHosts().first()
                if (hosts.isEmpty()) {
                    tile.state = Tile.STATE_INACTIVE
                    tile.subtitle = getString(R.string.qs_subtitle)
                    tile.updateTile()
                    // With no hosts there is nothing to update, so the tile is reset at once,
                    // without the pause.
                    return@launch
                }

                // The callback only logs each host's outcome, so a failed host does not change
                // what the tile shows.
                updateService.updateIp(hosts) { hostId, result ->
                    Log.d("UpdateTileService", "Updated host $hostId: ${result.isSuccess}")
                }

                // Pause before resetting the tile
                delay(1000)

                tile.state = Tile.STATE_INACTIVE
                tile.subtitle = getString(R.string.qs_subtitle)
                tile.updateTile()
            } catch (e: Exception) {
                Log.e("UpdateTileService", "Failed to update IPs", e)
                // The error path ends with the same idle tile as a normal run, so failures show
                // only in the log.
                tile.state = Tile.STATE_INACTIVE
                tile.subtitle = getString(R.string.qs_subtitle)
                tile.updateTile()
            }
        }
    }
}
