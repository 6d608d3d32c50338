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
class InterfaceNameFlow(private val source: Flow<Preferences>): Flow<String?> {
    /**
     * Collect the actual preference that we care about.
     *
     * @param collector a FlowCollector that will receive signals.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        // A missing key emits null, not a default. Every upstream snapshot emits, so the same name
        // repeats whenever other preferences change.
        source.collect { preferences ->
            collector.emit(preferences[Keys.interfaceName])
        }
    }
}
