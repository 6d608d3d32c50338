package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository.Keys

/**
 * A transform applies preference modifications to an existing set of [MutablePreferences].
 * This transform sets a new interval for the DDNS update worker.
 *
 * @constructor Create Set update worker interval edit
 */
class SetUpdateWorkerIntervalEdit(private val newInterval: Long) :
    suspend (MutablePreferences) -> Unit {
    /**
     * Operator invoke performs the change on the existing [MutablePreferences].
     *
     * @param preferences The existing [MutablePreferences] object supplied by the underlying DataStore.
     */
    override suspend operator fun invoke(preferences: MutablePreferences) {
        // Written exactly as passed, with no unit conversion or lower bound. Callers must supply
        // the interval in the unit that readers of this key expect.
        preferences[Keys.workerInterval] = newInterval
    }
}
