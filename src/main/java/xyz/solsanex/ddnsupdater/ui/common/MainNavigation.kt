/*
 * Hosts the app's navigation inside a Scaffold. The top bar title and back arrow, the bottom bar
 * and the floating action button all react to the current back-stack destination, around a NavHost
 * that maps each route to its screen. The same MainViewModel instance is handed to every screen
 * and to the FAB actions. The add and update routes both take a Long id and open the same add/edit
 * screen. The FAB's add action navigates with id 0.
 */
package xyz.solsanex.ddnsupdater.ui.common

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.navArgument
import xyz.solsanex.ddnsupdater.navigation.Screens
import xyz.solsanex.ddnsupdater.ui.home.AddEditHostScreen
import xyz.solsanex.ddnsupdater.ui.home.HomeScreen
import xyz.solsanex.ddnsupdater.ui.home.MainViewModel
import xyz.solsanex.ddnsupdater.ui.home.MultiFab
import xyz.solsanex.ddnsupdater.ui.settings.SettingsScreen
import xyz.solsanex.ddnsupdater.ui.tools.ToolsScreen

@Composable
fun MainNavigation(mainViewModel: MainViewModel) {
  // Remembered so the same controller and back stack survive recomposition.
  val controller = rememberNavController()
  // Read as state, so each navigation recomposes this function. It is null until the NavHost sets
  // its first entry, which makes the title fall back to the app name.
  val currentRoute = controller.currentBackStackEntryAsState().value?.destination
  // Branches are tried in order and the first match wins. Home, Tools and Settings compare whole
  // routes. Add and update use startsWith because their registered routes carry a "/{id}" suffix.
  val currentScreenTitle: Screens? = when {
    currentRoute?.hierarchy?.any {
      it.route == Screens.Home.route
    } == true -> Screens.Home
    currentRoute?.hierarchy?.any {
      it.route == Screens.Tools.route
    } == true -> Screens.Tools
    currentRoute?.hierarchy?.any {
      it.route == Screens.Settings.route
    } == true -> Screens.Settings
    currentRoute?.hierarchy?.any {
      it.route?.startsWith(Screens.AddHost.route) == true
    } == true -> Screens.AddHost
    currentRoute?.hierarchy?.any {
      it.route?.startsWith(Screens.UpdateHost.route) == true
    } == true -> Screens.UpdateHost
    else -> null
  }

  Scaffold(
    topBar = {
      AppBarView(
        title = if (currentScreenTitle != null) {
          // Smart cast to non-null works because currentScreenTitle is a local val.
          currentScreenTitle.title
        } else {
          "Dynamic DNS Updater"
        },
        onBackNavClicked = { controller.navigateUp() }
      )
    },
    bottomBar = {
      BottomNavigationBar(navController = controller)
    },
    floatingActionButton = {
      if (currentRoute?.route == Screens.Home.route) {
        // Shown only when the exact current route is Home, so the FAB disappears on every other
        // screen.
        MultiFab(
          onUpdateAllHosts = { mainViewModel.updateAllHosts() },
          onAddNewHost = { controller.navigate(Screens.AddHost.route + "/0") },
        )
      }
    },
    content = { innerPadding ->
      NavHost(
        navController = controller,
        startDestination = Screens.Home.route,
        modifier = Modifier
          .padding(innerPadding)
      ) {
        composable(
          route = Screens.Home.route,
        ) {
          HomeScreen(
            navController = controller,
            mainViewModel = mainViewModel,
          )
        }
        composable(
          route = Screens.Tools.route,
        ) {
          ToolsScreen(
            model = mainViewModel,
          )
        }
        composable(
          route = Screens.Settings.route,
        ) {
          SettingsScreen(
            mainViewModel = mainViewModel,
          )
        }
        composable(
          route = Screens.AddHost.route + "/{id}",
          arguments = listOf(
            navArgument("id") {
              // A non-numeric id segment cannot be parsed as a Long, so such a route will not
              // resolve to this destination.
              type = NavType.LongType
              defaultValue = 0L
              nullable = false
            }
          ),
        ) { argument ->
          val hostId = argument.arguments?.getLong("id") ?: 0L
          // Falls back to 0L if the entry has no arguments bundle, matching the declared default.
          AddEditHostScreen(
            id = hostId,
            viewModel = mainViewModel,
            navController = controller,
          )
        }
        // Same argument setup and screen as the add route. Only the route prefix differs, which is
        // what gives this entry the update title.
        composable(
          route = Screens.UpdateHost.route + "/{id}",
          arguments = listOf(
            navArgument("id") {
              type = NavType.LongType
              defaultValue = 0L
              nullable = false
            }
          ),
        ) { argument ->
          val hostId = argument.arguments?.getLong("id") ?: 0L
          AddEditHostScreen(
            id = hostId,
            viewModel = mainViewModel,
            navController = controller,
          )
        }
      }
    }
  )
}

/**
 * Shows the given title and, for suitable titles, a back arrow that calls onBackNavClicked.
 */
@Composable
fun AppBarView(
  title: String,
  onBackNavClicked: () -> Unit = {}
) {
  // The insets are fixed at 56dp from the top rather than taken from the system bars.
  TopAppBar(
    title = {
      Text(
        text = title,
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.headlineMedium,
      )
    },
    navigationIcon = {
      // Back arrow only on the add/update host screens, not on the app title
      if ((
          title.contains("Add") ||
            title.contains("Update")
          ) &&
        !title.contains("Updater")
      ) {
        // The arrow depends purely on the title text. For example, "Dynamic DNS Updater" contains
        // "Update" but is excluded by "Updater", so it gets no arrow.
        IconButton(onClick = { onBackNavClicked() }) {
          Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Localized description"
          )
        }
      }
    },
    windowInsets = WindowInsets(
      left = 0.dp,
      top = 56.dp,
      bottom = 0.dp,
      right = 0.dp
    ),
  )
}
