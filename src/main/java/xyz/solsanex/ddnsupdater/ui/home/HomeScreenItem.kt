/*
 * Connects one saved host to HostListItem: update and delete pass the whole host to MainViewModel,
 * and edit opens the update screen for that host's id.
 */
package xyz.solsanex.ddnsupdater.ui.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.navigation.Screens

/**
 * One host of the Home list; the edit route carries the host's id, e.g. id 5 gives "/5".
 */
@Composable
fun HomeScreenItem(host: HostSettings, mainViewModel: MainViewModel, navController: NavController) {
    HostListItem(
        mainViewModel = mainViewModel,
        host = host,
        onUpdateClick = { mainViewModel.updateIp(host) },
        onEditClick = { navController.navigate(Screens.UpdateHost.route + "/" + host.id) },
        onDeleteClick = { mainViewModel.deleteHost(host) }
    )
}
