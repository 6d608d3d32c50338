/*
 * Shows the host at the given index as a list row. Update and delete go to the view model, and
 * edit navigates to the update route with "/" and the host's id appended.
 */
package xyz.solsanex.ddnsupdater.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavController
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.navigation.Screens

@Composable
fun LazyItemScope.HostListItemContent(
    items: List<HostSettings>, mainViewModel: MainViewModel, navController: NavController, index: Int

) {
    val item = items[index]
    HostListItem(
        mainViewModel = mainViewModel,
        host = item,
        onUpdateClick = { mainViewModel.updateIp(item) },
        onEditClick = {navController.navigate(Screens.UpdateHost.route + "/" + item.id)},
        onDeleteClick = {mainViewModel.deleteHost(item)}
    )
}
