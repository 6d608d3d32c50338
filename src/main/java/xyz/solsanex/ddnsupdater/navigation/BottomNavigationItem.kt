/*
 * Describes one bottom navigation bar entry: a label, a filled and an outlined icon, and the
 * Screens route it leads to. bottomNavigationItems ignores the receiver's own fields and returns a
 * new list of the Home, Tools and Settings entries. Because every constructor parameter has a
 * default, it can be called on a plain BottomNavigationItem().
 */
package xyz.solsanex.ddnsupdater.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Build
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The defaults give a Home-icon entry with an empty label and an empty route, which matches no
 * route in Screens.
 */
data class BottomNavigationItem(
    val label: String = "",
    val filledIcon: ImageVector = Icons.Default.Home,
    val outlinedIcon: ImageVector = Icons.Outlined.Home,
    val route: String = ""
) {
  /**
   * Each route comes from the matching Screens object, and the list order is Home, Tools,
   * Settings.
   */
  fun bottomNavigationItems(): List<BottomNavigationItem> {
    return listOf(
        BottomNavigationItem(
            label = "Home",
            filledIcon = Icons.Default.Home,
            outlinedIcon = Icons.Outlined.Home,
            route = Screens.Home.route
        ),
        BottomNavigationItem(
            label = "Tools",
            filledIcon = Icons.Default.Build,
            outlinedIcon = Icons.Outlined.Build,
            route = Screens.Tools.route
        ),
        BottomNavigationItem(
            label = "Settings",
            filledIcon = Icons.Default.Settings,
            outlinedIcon = Icons.Outlined.Settings,
            route = Screens.Settings.route
        )
    )
  }
}
