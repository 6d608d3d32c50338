/*
 * Hosts the Compose UI: it takes MainViewModel from the application's container and wraps the
 * navigation graph in the app theme. The theme and dynamic-colour settings are collected as state
 * from the view model, so changing either one recomposes the tree with the new colour scheme.
 */
package xyz.solsanex.ddnsupdater

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import xyz.solsanex.ddnsupdater.data.model.Theme
import xyz.solsanex.ddnsupdater.ui.common.MainNavigation
import xyz.solsanex.ddnsupdater.ui.home.MainViewModel
import xyz.solsanex.ddnsupdater.ui.theme.DDNSUpdaterTheme

class MainActivity : ComponentActivity(), DIAware {
    /**
     * closestDI finds the DdnsApp container, so the view model below comes from the bindings
     * imported there.
     */
    override val di by closestDI()

    private val mainViewModel by instance<MainViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        setContent {
            val theme by mainViewModel.theme.collectAsState()
            val dynamicColor by mainViewModel.dynamicColor.collectAsState()

            // The when must cover every Theme value, so a new value needs a branch here;
            // FOLLOW_SYSTEM asks the device on each recomposition.
            val darkTheme = when(theme) {
                Theme.DARK_YES -> true
                Theme.DARK_NO -> false
                Theme.FOLLOW_SYSTEM -> isSystemInDarkTheme()
            }

            DDNSUpdaterTheme(darkTheme, dynamicColor) {
                // A surface container using the 'background' color from the theme
                Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                    MainNavigation(mainViewModel)
                }
            }
        }
    }
}
