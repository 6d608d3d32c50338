/*
 * Runs the host IP update as a WorkManager coroutine worker on the IO dispatcher. It reads the
 * current host list once and hands it to the update service, which reports each host through a
 * callback that logs either the value or the error message. Its constructor needs the repository
 * and service, so it is built by UpdateWorkerFactory, not by the default factory.
 */
package xyz.solsanex.ddnsupdater.util

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import xyz.solsanex.ddnsupdater.data.repository.HostRepository

class UpdateWorker(
    context: Context,
    workerParams: WorkerParameters,
    private val hostRepository: HostRepository,
    private val updateService: UpdateService
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Log.d("UpdateWorker", "Starting background IP update")
        
        try {
            // An empty list is still passed on; unlike the tile there is no early exit.
            val hosts = hostRepository.getAllHosts().first()
            updateService.updateIp(hosts) { hostId, result ->
                if (result.isSuccess) {
                    Log.d("UpdateWorker", "Successfully updated IP for host $hostId: ${result.getOrNull()}")
                } else {
                    Log.e("UpdateWorker", "Error updating IP for host $hostId: ${result.exceptionOrNull()?.message}")
                }
            }
            
            Log.d("UpdateWorker", "Background IP update completed")
            // Success is returned even when some hosts failed, because per-host failures reach
            // only the logging callback.
            Result.success()
        } catch (e: Exception) {
            Log.e("UpdateWorker", "Error during background IP update: ${e.message}")
            // Only an exception thrown by the read or the update call reaches here, and it ends
            // this run as failed rather than asking for a retry.
            Result.failure()
        }
    }
}
