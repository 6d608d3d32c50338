package xyz.solsanex.ddnsupdater.ui.home

import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine block for navigating up, launched from the add host button.
 *
 * @param navController The navigation controller.
 * @return A suspending block that navigates up.
 */
fun navigateUpAction(navController: NavController): suspend CoroutineScope.() -> Unit {
    // The Boolean returned by navigateUp is discarded, so the block returns Unit.
    return { navController.navigateUp() }
}
