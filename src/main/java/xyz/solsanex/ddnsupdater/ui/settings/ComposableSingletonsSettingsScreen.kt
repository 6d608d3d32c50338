/*
 * Each text is a lambda stored as a field of a singleton object. It is created once, and the same
 * instance is passed to the dialog on every recomposition. The texts are fixed literals rather
 * than string resources.
 */
package xyz.solsanex.ddnsupdater.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the settings screen's battery optimization dialog
object ComposableSingletonsSettingsScreen {
    /**
     * Title text of the battery optimization dialog; the two RowScope lambdas below are the
     * contents of its confirm and dismiss buttons.
     */
    internal val batteryOptimizationTitleLambda: @Composable () -> Unit = {
        Text("Battery Optimization")
    }

    internal val goToSettingsTextLambda: @Composable RowScope.() -> Unit = {
        Text("Go to Settings")
    }

    internal val cancelTextLambda: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }
}
