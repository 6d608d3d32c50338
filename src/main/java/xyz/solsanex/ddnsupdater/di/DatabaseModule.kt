/*
 * Builds the Room database and its three DAOs as Kodein singletons. The Context comes from the
 * container, and the database is created once from it. Each DAO binding resolves that same
 * database singleton, so all DAOs share one Room database object. The container must also bind a
 * Context; otherwise the database binding cannot be resolved.
 */
package xyz.solsanex.ddnsupdater.di

import android.content.Context
import androidx.room.Room
import org.kodein.di.DI
import org.kodein.di.bindSingleton
import org.kodein.di.instance
import xyz.solsanex.ddnsupdater.data.repository.HostDatabase
import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.HostSettingsDao
import xyz.solsanex.ddnsupdater.data.repository.HostStatusDao
import xyz.solsanex.ddnsupdater.data.repository.HostStatusLogDao

object DatabaseModule {
    val module = DI.Module(name = "DatabaseModule") {
        // The builder block runs only on the first retrieval. Later lookups in the same container
        // get the same HostDatabase.
        bindSingleton<HostDatabase> {
            val context: Context = instance()
            provideDatabase(context)
        }

        bindSingleton<HostSettingsDao> {
            val database: HostDatabase = instance()
            provideHostSettingsDao(database)
        }

        bindSingleton<HostStatusDao> {
            val database: HostDatabase = instance()
            provideHostStatusDao(database)
        }

        bindSingleton<HostStatusLogDao> {
            val database: HostDatabase = instance()
            provideHostStatusLogDao(database)
        }
    }

    /**
     * The name "ddns.db" selects the on-disk database file. Changing it makes the app open a
     * different, empty database instead of the existing host data.
     */
    fun provideDatabase(context: Context): HostDatabase {
        return Room.databaseBuilder(
            context,
            HostDatabase::class.java,
            "ddns.db"
        ).build()
    }

    fun provideHostSettingsDao(database: HostDatabase): HostSettingsDao {
        return database.hostSettingsDao()
    }

    fun provideHostStatusDao(database: HostDatabase): HostStatusDao {
        return database.hostStatusDao()
    }

    fun provideHostStatusLogDao(database: HostDatabase): HostStatusLogDao {
        return database.hostStatusLogDao()
    }

    fun provideHostRepository(
        hostSettingsDao: HostSettingsDao,
        hostStatusDao: HostStatusDao,
        hostStatusLogDao: HostStatusLogDao
    ): HostRepository {
        return HostRepository(hostSettingsDao, hostStatusDao, hostStatusLogDao)
    }
}
