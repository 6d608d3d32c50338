/*
 * Builds UpdateWorker with the repository and update service this factory holds, since
 * WorkManager's default reflection-based creation cannot supply those constructor arguments.
 */
package xyz.solsanex.ddnsupdater.util

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import xyz.solsanex.ddnsupdater.data.repository.HostRepository

class UpdateWorkerFactory(
    private val hostRepository: HostRepository,
    private val updateService: UpdateService
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        return when (workerClassName) {
            // The match uses the fully qualified class name, which is how WorkManager identifies
            // the worker to create.
            UpdateWorker::class.java.name -> {
                UpdateWorker(
                    appContext,
                    workerParameters,
                    hostRepository,
                    updateService
                )
            }
            else -> null
        }
    }
}
