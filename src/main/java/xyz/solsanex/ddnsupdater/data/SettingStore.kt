/*
 * Stores a single dark mode flag in a Preferences DataStore. Reads come out as a Flow that yields
 * false until a value is saved, and writes go through a suspending edit.
 */
package xyz.solsanex.ddnsupdater.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingStore(private val context: Context) {

    companion object {
        /**
         * The delegate ties one DataStore file to the Context, so every SettingStore instance
         * shares it.
         */
        private val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "dark_mode")
        private val DARK_MODE = booleanPreferencesKey("dark_mode")
    }

    val getDarkMode: Flow<Boolean> = context.dataStore.data.map { it[DARK_MODE] ?: false }

    suspend fun setDarkMode(darkMode: Boolean) {
        context.dataStore.edit { it[DARK_MODE] = darkMode }
    }

}
