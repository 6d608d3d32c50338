package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository.Keys

/**
 * A simple wrapper around the preferences that will return the some specific value and allow easy
 * collection.
 *
 *@param source The Flow containing the underlying Preferences.
 */
class DynamicColorFlow(private val source: Flow<Preferences>): Flow<Boolean?>{
    /**
     * Collect the actual preference that we care about.
     *
     * @param collector a FlowCollector that will receive signals.
     */
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        // Null means the key was never written, which is distinct from false, so collectors choose
        // their own default. This emits on every snapshot.
        source.collect { preferences ->
            collector.emit(preferences[Keys.dynamicColor])
        }
    }
}
