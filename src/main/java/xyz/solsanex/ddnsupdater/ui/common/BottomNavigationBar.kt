/*
 * Draws the bottom bar with one item for each entry from BottomNavigationItem. It marks the item
 * whose route is the current destination or one of its parents, and navigates to an item's route
 * when it is tapped.
 */
package xyz.solsanex.ddnsupdater.ui.common

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import xyz.solsanex.ddnsupdater.navigation.BottomNavigationItem

@Composable
fun BottomNavigationBar(navController: NavController) {
  // This is null before the first destination is set, and then no item is selected.
  val currentDestination = navController.currentBackStackEntryAsState().value?.destination

  NavigationBar {
    BottomNavigationItem().bottomNavigationItems().forEach { item ->
      val selected = currentDestination?.hierarchy?.any { it.route == item.route } == true
      NavigationBarItem(
        selected = selected,
        onClick = {
          navController.navigate(item.route) {
            // Keep one copy of each tab on the back stack and bring back its saved state
            popUpTo(navController.graph.findStartDestination().id) {
              saveState = true
            }
            launchSingleTop = true
            restoreState = true
          }
        },
        icon = {
          Icon(
            imageVector = if (selected) item.filledIcon else item.outlinedIcon,
            contentDescription = null
          )
        },
        label = { Text(item.label) }
      )
    }
  }
}
