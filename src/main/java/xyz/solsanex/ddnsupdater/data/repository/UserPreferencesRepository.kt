/*
 * Persists the app's settings in a single Preferences DataStore and exposes each setting as a Flow
 * with a default value. Every read flow starts from the same DataStore data stream, replaces read
 * IOExceptions with empty preferences so the default applies, pulls out one key, and drops
 * repeats. Each suspend setter writes one key through an edit transaction, after which every flow
 * re-emits and the distinctUntilChanged step passes on only the values that actually changed. The
 * Keys object ties the Kotlin names to the stored key names, so the readers and writers of one
 * setting must use the same key.
 */
package xyz.solsanex.ddnsupdater.data.repository

import android.content.Context
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import xyz.solsanex.ddnsupdater.data.model.Theme

/**
 * The delegate gives one DataStore per process for the "settings" file, so every repository
 * instance built from any Context shares the same store.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

class UserPreferencesRepository(context: Context) {
    private val dataStore: DataStore<Preferences> = context.dataStore

    // A read IOException is logged and replaced by emptyPreferences, so collectors get the
    // FOLLOW_SYSTEM default instead of an error; any other exception is rethrown to the collector.
    // A stored name that matches no Theme constant makes valueOf throw inside map, which sits
    // after catch and is not covered by it.
    val theme = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading theme preferences.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        Theme.valueOf(it[Keys.theme] ?: Theme.FOLLOW_SYSTEM.name)
    }.distinctUntilChanged()

    val dynamicColor = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading dynamic color preferences.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        // Defaults to true when the key was never written or the read failed.
        it[Keys.dynamicColor] ?: true
    }.distinctUntilChanged()

    val loggingEnabled = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading logging_enabled setting.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        // Defaults to false, so logging stays off until toggleLogging(true) has been stored.
        it[Keys.loggingEnabled] ?: false
    }.distinctUntilChanged()

    val workerEnabled: Flow<Boolean> = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading worker_enabled setting.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        // Defaults to true when the key is absent.
        it[Keys.workerEnabled] ?: true
    }.distinctUntilChanged()

    val updateWorkerInterval: Flow<Long> = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading worker_interval setting.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        // The default 30 is inferred as Long from the Flow<Long> type.
        it[Keys.workerInterval] ?: 30
    }.distinctUntilChanged()

    val ignoreBatteryOptimizationDialog: Flow<Boolean> = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading show_battery_optimization_dialog setting.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        // Reads the show_battery_optimization_dialog key, which
        // toggleIgnoreBatteryOptimizationDialog writes, and defaults to false.
        it[Keys.showBatteryOptimizationDialog] ?: false
    }.distinctUntilChanged()

    val ipV4Api: Flow<Long> = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading ip_v4_api setting.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        // Defaults to 1, while ipV6Api and dnsApi both default to 2.
        it[Keys.ipV4Api] ?: 1
    }.distinctUntilChanged()

    val ipV6Api: Flow<Long> = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading ip_v6_api setting.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        it[Keys.ipV6Api] ?: 2
    }.distinctUntilChanged()

    val dnsApi: Flow<Long> = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading dns_api setting.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        it[Keys.dnsApi] ?: 2
    }.distinctUntilChanged()

    val interfaceName: Flow<String> = dataStore.data.catch {
        if (it is IOException) {
            Log.e("UserPreferencesRepo", "Error reading interface_name setting.", it)
            emit(emptyPreferences())
        } else {
            throw it
        }
    }.map {
        // The default is the literal "auto" when no interface name has been stored.
        it[Keys.interfaceName] ?: "auto"
    }.distinctUntilChanged()

    // edit runs as one atomic read-modify-write and suspends until the new value is persisted, so
    // the log line runs only after a successful write; if the write fails, edit throws and nothing
    // is logged.
    suspend fun changeTheme(newTheme: Theme) {
        dataStore.edit {
            it[Keys.theme] = newTheme.name
        }
        Log.d("UserPreferencesRepo", "changeTheme ${newTheme.name}")
    }

    suspend fun toggleDynamicColor(newValue: Boolean) {
        dataStore.edit {
            it[Keys.dynamicColor] = newValue
        }
        Log.d("UserPreferencesRepo", "toggleDynamicColor $newValue")
    }

    suspend fun toggleLogging(newValue: Boolean) {
        dataStore.edit {
            it[Keys.loggingEnabled] = newValue
        }
        Log.d("UserPreferencesRepo", "toggleLogging $newValue")
    }

    // Writing true or false here makes workerEnabled emit only if the stored value differs from
    // what it last emitted.
    suspend fun toggleWorker(newValue: Boolean) {
        dataStore.edit {
            it[Keys.workerEnabled] = newValue
        }
        Log.d("UserPreferencesRepo", "toggleLogging $newValue")
    }

    // Stores the value as given, with no range check.
    suspend fun setUpdateWorkerInterval(newInterval: Long) {
        dataStore.edit {
            it[Keys.workerInterval] = newInterval
        }
        Log.d("UserPreferencesRepo", "updateWorkerInterval $newInterval")
    }

    suspend fun toggleIgnoreBatteryOptimizationDialog(newValue: Boolean) {
        dataStore.edit {
            it[Keys.showBatteryOptimizationDialog] = newValue
        }
        Log.d("UserPreferencesRepo", "toggleLogging $newValue")
    }

    suspend fun setIpV4Api(newValue: Long) {
        dataStore.edit {
            it[Keys.ipV4Api] = newValue
        }
        Log.d("UserPreferencesRepo", "toggleLogging $newValue")
    }

    suspend fun setIpV6Api(newValue: Long) {
        dataStore.edit {
            it[Keys.ipV6Api] = newValue
        }
        Log.d("UserPreferencesRepo", "toggleLogging $newValue")
    }

    suspend fun setDnsApi(newValue: Long) {
        dataStore.edit {
            it[Keys.dnsApi] = newValue
        }
        Log.d("UserPreferencesRepo", "toggleLogging $newValue")
    }

    // Any string is stored as is; the reader returns "auto" only when the key is missing.
    suspend fun setInterface(newValue: String) {
        dataStore.edit {
            it[Keys.interfaceName] = newValue
        }
        Log.d("UserPreferencesRepo", "setInterface $newValue")
    }

    // These string names are the keys on disk, so renaming one orphans existing stored values;
    // dynamicColor is stored under "color_scheme".
    internal object Keys {
        val theme = stringPreferencesKey("theme")
        val dynamicColor = booleanPreferencesKey("color_scheme")
        val loggingEnabled = booleanPreferencesKey("logging_enabled")
        val workerEnabled = booleanPreferencesKey("worker_enabled")
        val workerInterval = longPreferencesKey("worker_interval")
        val showBatteryOptimizationDialog = booleanPreferencesKey("show_battery_optimization_dialog")
        val ipV4Api = longPreferencesKey("ip_v4_api")
        val ipV6Api = longPreferencesKey("ip_v6_api")
        val dnsApi = longPreferencesKey("dns_api")
        val interfaceName = stringPreferencesKey("interface")
    }
}
