package xyz.solsanex.ddnsupdater.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared composable lambdas used by the settings screen's battery optimization dialog
object ComposableSingletonsSettingsScreenKt {
    /**
     * Title text of the battery optimization dialog; the two RowScope lambdas below are the
     * contents of its confirm and dismiss buttons.
     */
    internal val `lambda$1334594457`: @Composable () -> Unit = {
        Text("Battery Optimization")
    }

    internal val `lambda$933625733`: @Composable RowScope.() -> Unit = {
        Text("Go to Settings")
    }

    internal val `lambda$_1975920364`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }
}
