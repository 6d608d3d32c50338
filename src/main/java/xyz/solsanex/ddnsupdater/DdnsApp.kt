/*
 * Sets up the app-wide dependency container, gives WorkManager a worker factory built from it, and
 * schedules the IP update work when the process starts. The container is built lazily, so the
 * repository and update service are resolved from it only on first use, such as when WorkManager
 * reads its configuration.
 */
package xyz.solsanex.ddnsupdater

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.bindSingleton
import org.kodein.di.instance
import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.di.DatabaseModule
import xyz.solsanex.ddnsupdater.di.NetworkConnectivityModule
import xyz.solsanex.ddnsupdater.di.RepositoryModule
import xyz.solsanex.ddnsupdater.di.UpdateServiceModule
import xyz.solsanex.ddnsupdater.di.ViewModelModule
import xyz.solsanex.ddnsupdater.util.UpdateService
import xyz.solsanex.ddnsupdater.util.UpdateWorkerFactory
import xyz.solsanex.ddnsupdater.util.scheduleIpUpdateWorker

class DdnsApp : Application(), DIAware, Configuration.Provider {
    override val di by DI.lazy {
        // Modules asking for a Context get this Application rather than an activity, so nothing
        // they hold ties them to a screen.
        bindSingleton<Context> { this@DdnsApp }

        import(DatabaseModule.module)
        import(RepositoryModule.module)
        import(NetworkConnectivityModule().module)
        import(ViewModelModule.module)
        import(UpdateServiceModule.module)
    }

    private val hostRepository: HostRepository by instance()
    private val updateService: UpdateService by instance()

    /**
     * The getter builds a new Configuration on each read, each time with the same repository and
     * service instances.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(UpdateWorkerFactory(hostRepository, updateService))
            .build()

    override fun onCreate() {
        super.onCreate()

        scheduleIpUpdateWorker()
    }
}
