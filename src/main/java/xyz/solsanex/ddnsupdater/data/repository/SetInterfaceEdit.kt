package xyz.solsanex.ddnsupdater.data.repository

import androidx.datastore.preferences.core.MutablePreferences
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository.Keys

/**
 * A transform applies preference modifications to an existing set of [MutablePreferences].
 * This transform sets a new interface name in the preferences.
 *
 * @constructor Create Set interface edit
 */
class SetInterfaceEdit(private val newValue: String) :
    suspend (MutablePreferences) -> Unit {
    /**
     * Operator invoke performs the change on the existing [MutablePreferences].
     *
     * @param preferences The existing [MutablePreferences] object supplied by the underlying DataStore.
     */
    override suspend operator fun invoke(preferences: MutablePreferences) {
        // Replaces any previous name without checks. An empty string is stored as given, so
        // readers see an empty name rather than null.
        preferences[Keys.interfaceName] = newValue
    }
}
