/*
 * Supplies the repository layer as Kodein singletons. HostRepository is assembled from the three
 * DAO bindings declared in DatabaseModule, and UserPreferencesRepository is built from the
 * container's Context.
 */
package xyz.solsanex.ddnsupdater.di

import android.content.Context
import org.kodein.di.DI
import org.kodein.di.bindSingleton
import org.kodein.di.instance
import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.HostSettingsDao
import xyz.solsanex.ddnsupdater.data.repository.HostStatusDao
import xyz.solsanex.ddnsupdater.data.repository.HostStatusLogDao
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository

object RepositoryModule {
    val module = DI.Module(name = "RepositoryModule") {
        // DatabaseModule must be imported into the same container. Otherwise retrieving
        // HostRepository fails, because no DAO bindings can be found.
        bindSingleton<HostRepository> {
            HostRepository(
                instance<HostSettingsDao>(),
                instance<HostStatusDao>(),
                instance<HostStatusLogDao>()
            )
        }
        
        bindSingleton<UserPreferencesRepository> {
            val context: Context = instance()
            UserPreferencesRepository(context)
        }
    }
}
