/*
 * Declares a settings view model with no body; its Context parameter isn't kept as a property.
 */
package xyz.solsanex.ddnsupdater.ui.settings

import android.content.Context
import androidx.lifecycle.ViewModel

class SettingsViewModel(context: Context) : ViewModel()
