/*
 * Builds a home screen in Jetpack Compose: a top card shows the device's current IPv4 and IPv6
 * addresses, and a list of configured hosts sits below it. All data comes from MainViewModel.
 * updateState is read as a map keyed by host id, with key 0 holding the device-wide address, while
 * flows of hosts and of per-host status are collected into Compose state. HostListItem lays out
 * one host card and hands its parts to AnimatedUpdateButton, HostActions and InfoDialog, while
 * parseResponse turns the provider's raw last response into an error, ok or no-change label.
 * MultiFab is a separate floating button that turns raw press interactions into a long-press
 * shortcut or a toggle for two extra actions. User actions leave only through callbacks or
 * view-model calls; the composables keep only small UI flags such as menu, dialog and expansion
 * visibility.
 */
package xyz.solsanex.ddnsupdater.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import xyz.solsanex.ddnsupdater.R
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.HostStatus
import xyz.solsanex.ddnsupdater.data.model.IpUpdateCapability
import xyz.solsanex.ddnsupdater.data.model.Providers

@Composable
fun HomeScreen(
    navController: NavController,
    mainViewModel: MainViewModel
) {
    // updateState is read through .value as a map keyed by host id. The entry at key 0 is the
    // device's own address and is used throughout this screen, while HostListItem reads the entry
    // under each host.id.
    val updateState = mainViewModel.updateState
    // Collected with an empty list as the initial value, so the list renders with no rows until
    // getAllHosts first emits.
    val hosts = mainViewModel.getAllHosts.collectAsState(
        initial = emptyList()
    )

    val modifier = Modifier
        .padding(8.dp)
        .fillMaxSize()

    // Remembered once from the key-0 entry, and the initial value is not recomputed on later
    // recompositions, which is why the LaunchedEffect below refreshes it.
    val ipMissing = remember { mutableStateOf(updateState.value[0]?.ip == null) }

    Column(modifier = modifier) {

        // Read here so the effect inside the card can be keyed on it: each change of the device IP
        // restarts that effect.
        val currentIp = updateState.value[0]?.ip
        // Tapping the card asks the view model for the device IP again, even when one is already
        // shown.
        ElevatedCard(
            onClick = { mainViewModel.getCurrentDeviceIp() },
            modifier = Modifier
                .padding(20.dp)
                .fillMaxWidth()
        ) {

            // Refresh the loading flag whenever the device IP changes
            LaunchedEffect(currentIp) {
                // Trace: on first entry with no IP, the flag is set true and a request fires, so
                // the spinner shows. When the IP arrives, currentIp changes, the effect reruns and
                // clears the flag, and the address rows replace the spinner.
                ipMissing.value = updateState.value[0]?.ip == null
                if (ipMissing.value) {
                    mainViewModel.getCurrentDeviceIp()
                }
            }

            // While the flag is set, only a centred progress indicator is shown in the card.
            if (ipMissing.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else {
                Column {

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        val state = updateState.value[0]
                        Text(
                            text = if (state?.ip != null) {
                                // The label resource and the address are joined directly, so any
                                // separator must be part of the string resource.
                                stringResource(id = R.string.current_ip) + state.ip
                            } else {
                                stringResource(id = R.string.tap_to_get_current_ip)
                            },
                            modifier = if (state?.ipv6 == "") {
                                Modifier.padding(20.dp)
                            } else {
                                Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp)
                            },
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // The IPv6 row needs a key-0 entry whose ipv6 is not the empty string; a long
                    // address is cut to one line with an ellipsis.
                    if (updateState.value.containsKey(0L) && updateState.value[0]?.ipv6 != "") {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = stringResource(id = R.string.current_ipv6) + updateState.value[0]?.ipv6,
                                modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.titleMedium,
                            )
                        }
                    }
                }
            }
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            val hostList = hosts.value
            // Items are keyed by host id, so Compose keeps each row's remembered state, such as an
            // open menu or dialog, tied to its host when the list changes.
            items(hostList, key = { it.id }) { host ->
                HomeScreenItem(
                    host = host,
                    mainViewModel = mainViewModel,
                    navController = navController
                )
            }
        }
    }
}

/**
 * Lays out one host card: the provider name with update and menu buttons, the domain, the parsed
 * status with an info button, the addresses the provider can take and the last update time.
 * Update, edit and delete actions leave only through the three callbacks.
 */
@Composable
fun HostListItem(
    mainViewModel: MainViewModel,
    host: HostSettings,
    onUpdateClick: () -> Unit,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    // Per-host status flow, collected with HostStatus(0) as the value shown until the flow emits;
    // every status field read below comes from this state.
    val hostStatus = mainViewModel.getHostStatusById(host.id).collectAsState(HostStatus(0))
    val updateState = mainViewModel.updateState
    val expanded = remember { mutableStateOf(false) }

    mainViewModel.getCurrentIp(host)
    Card(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(modifier = Modifier.padding(8.dp)) {
                Row(
                    modifier = Modifier.padding(start = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Providers.valueOf maps the stored host name to an enum constant and throws
                    // IllegalArgumentException if no constant has exactly that name. The same
                    // lookup is repeated for the capability checks below.
                    Text(
                        text = Providers.valueOf(host.name).displayName,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(Modifier.weight(1f))
                    // The refresh icon spins only while this host's entry in updateState has
                    // loading set to true; a missing entry counts as not loading.
                    val isUpdating = updateState.value[host.id]?.loading == true
                    AnimatedUpdateButton(isUpdating, onUpdateClick)
                    HostActions(
                        onEditClick = onEditClick,
                        onDeleteClick = onDeleteClick
                    )
                }
                Row(
                    modifier = Modifier.padding(start = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.host_name),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = host.domain,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Row(
                    modifier = Modifier.padding(start = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.status),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = parseResponse(hostStatus.value),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )

                    // The info button, and so the dialog, appear only when a raw response is
                    // stored, so InfoDialog never receives a null lastResponse from here.
                    if (hostStatus.value.lastResponse != null) {
                        IconButton(
                            onClick = { expanded.value = true },
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .size(18.dp)
                        ) {
                            ComposableSingletonsHomeScreen.infoIconLambda()
                        }
                    }

                    // expanded is local to this card; the dialog's OK button and its dismiss
                    // request both clear it, which removes the dialog from composition.
                    if (expanded.value) {
                        InfoDialog(hostStatus.value) { expanded.value = false }
                    }
                }
                // The IPv4 row shows only when the host enables IPv4 and its provider is not
                // IPV6_ONLY; a missing address shows the n_a string.
                if (host.useIpv4 && Providers.valueOf(host.name).capability != IpUpdateCapability.IPV6_ONLY) {
                    Row(
                        modifier = Modifier.padding(start = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = stringResource(id = R.string.current_ip),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyMedium
                        )

                        Text(
                            text = hostStatus.value.currentIP ?: stringResource(id = R.string.n_a),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                // This mirrors the IPv4 rule: the host must enable IPv6 and the provider must not
                // be IPV4_ONLY.
                if (host.useIpv6 && Providers.valueOf(host.name).capability != IpUpdateCapability.IPV4_ONLY) {
                    Row(
                        modifier = Modifier.padding(start = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = stringResource(id = R.string.current_ipv6),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Text(
                            text = hostStatus.value.currentIPv6 ?: stringResource(id = R.string.n_a),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }

                Row(
                    modifier = Modifier.padding(start = 8.dp, bottom = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(id = R.string.host_last_update),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Text(
                        text = hostStatus.value.lastUpdate ?: "n/a",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}

/**
 * Turns the stored raw response into one label by scanning its lowercased, non-blank lines for
 * keywords. Each line is tested against the error list first, so a line matching both lists counts
 * only as an error. Across the whole response, error wins over ok, and ok wins over no change; a
 * null or blank response gives the empty string.
 */
@Composable
private fun parseResponse(hostStatus: HostStatus): String {
    return if (!hostStatus.lastResponse.isNullOrBlank()) {
        val response = hostStatus.lastResponse!!.lowercase()
        val items = response.split("\n").filter { it.isNotBlank() }
        val errorKeywords = listOf("error", "timeout", "refused", "deny", "unauthorized", "unable to resolve host", "badauth", "notfqdn", "nohost", "numhost", "abuse")
        val okKeywords = listOf("ok", "good", "success", "updated")

        var noChange = items.isNotEmpty()
        var hasError = false
        var hasOk = false

        for (item in items) {
            when {
                errorKeywords.any { item.contains(it) } -> {
                    hasError = true
                    noChange = false
                }
                okKeywords.any { item.contains(it) } -> {
                    hasOk = true
                    noChange = false
                }
            }
        }

        when {
            hasError -> stringResource(id = R.string.host_error)
            hasOk -> stringResource(id = R.string.host_ok)
            noChange -> stringResource(id = R.string.host_no_change)
            else -> ""
        }
    } else {
        ""
    }
}


/**
 * An overflow button with an Edit and a Delete menu. A menu tap only records which item was
 * chosen, and the LaunchedEffect below runs the matching callback.
 */
@Composable
fun HostActions(
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    var itemClicked: String? by remember { mutableStateOf(null) }

    Column(modifier = Modifier) {
        IconButton(onClick = { expanded = true }) {
            ComposableSingletonsHomeScreen.moreOptionsIconLambda()
        }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            DropdownMenuItem(
                text = ComposableSingletonsHomeScreen.editTextLambda,
                onClick = {
                    itemClicked = "Edit"
                }
            )
            DropdownMenuItem(
                text = ComposableSingletonsHomeScreen.deleteTextLambda,
                onClick = {
                    itemClicked = "Delete"
                }
            )
        }
    }
    // Keyed on itemClicked, so each selection restarts the effect: after 150 ms the matching
    // callback runs, then itemClicked and expanded are reset, so the menu closes only after the
    // callback returns. Resetting to null lets the same item fire again, since setting an
    // unchanged value would not restart the effect; the restart caused by null exits at once.
    LaunchedEffect(itemClicked) {
        if (itemClicked == null) return@LaunchedEffect

        delay(150)

        when (itemClicked) {
            "Edit" -> onEditClick()
            "Delete" -> onDeleteClick()
        }

        itemClicked = null
        expanded = false
    }
}

/**
 * The infinite transition always runs, sweeping from 0 to 360 degrees every 1000 ms with linear
 * easing and restarting at 0. The angle is applied only while isUpdating, so 250 ms into a cycle
 * the icon sits at 90 degrees; otherwise it rests at 0. A click always calls onUpdateClick, even
 * during an update.
 */
@Composable
fun AnimatedUpdateButton(
    isUpdating: Boolean,
    onUpdateClick: () -> Unit
) {
    val infiniteTransition = rememberInfiniteTransition(label = "AnimatedUpdateButton")
    val progress by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "AnimatedUpdateButton"
    )

    IconButton(onClick = onUpdateClick) {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "Update IP",
            modifier = Modifier.rotate(if (isUpdating) progress else 0f)
        )
    }
}

/**
 * Shows the raw lastResponse text. The OK button and a dismiss request both call onDismiss, so the
 * caller decides when the dialog goes away; a null lastResponse would be shown as the text null
 * through toString.
 */
@Composable
fun InfoDialog(hostStatus: HostStatus, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onDismiss
            ) {
                ComposableSingletonsHomeScreen.okTextLambda(this)
            }
        },
        title = ComposableSingletonsHomeScreen.hostLastResponseTextLambda,
        text = { Text(hostStatus.lastResponse.toString()) }
    )
}

/**
 * The main floating button is driven by raw press interactions, not by onClick. A press held past
 * the platform long-press timeout calls onAddNewHost directly, and a shorter press toggles two
 * labelled small buttons for updating all hosts and adding a host.
 */
@Composable
fun MultiFab(
    onUpdateAllHosts: () -> Unit,
    onAddNewHost: () -> Unit
) {
    val isFabExpanded = remember { mutableStateOf(false) }
    val multiFabInteractionSource = remember { MutableInteractionSource() }
    val viewConfig = LocalViewConfiguration.current
    val haptic = LocalHapticFeedback.current

    // A long press adds a new host, a short tap toggles the menu
    LaunchedEffect(multiFabInteractionSource) {
        // These locals live for the whole effect and carry state from a Press to its matching
        // Release or Cancel.
        var isLongClick = false
        var longPressJob: Job? = null
        multiFabInteractionSource.interactions.collectLatest { interaction ->
            when (interaction) {
                is PressInteraction.Press -> {
                    isLongClick = false
                    // This launch uses the LaunchedEffect scope, not the collectLatest block, so
                    // the timer keeps running when the Release arrives and must be cancelled by
                    // hand below. If the timeout passes while the button is still held,
                    // onAddNewHost fires before release and haptic feedback follows.
                    longPressJob = launch {
                        delay(viewConfig.longPressTimeoutMillis)
                        isLongClick = true
                        onAddNewHost()
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    }
                }
                is PressInteraction.Release -> {
                    longPressJob?.cancel()
                    // After a long press has fired, the release changes nothing, so the expanded
                    // state stays as it was; a short tap flips isFabExpanded.
                    if (!isLongClick) {
                        isFabExpanded.value = !isFabExpanded.value
                    }
                }
                is PressInteraction.Cancel -> {
                    // A cancelled press, such as a pointer dragged off the button, stops the timer
                    // without toggling the menu.
                    longPressJob?.cancel()
                }
            }
        }
    }

    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.End
    ) {
        // Push the buttons to the bottom of the column
        Spacer(Modifier.weight(1f))

        // Both extra rows read the same isFabExpanded flag, so they appear and disappear together
        // above the main button.
        AnimatedVisibility(visible = isFabExpanded.value) {
            Row(
                modifier = Modifier.padding(end = 4.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Card(
                    modifier = Modifier
                        .padding(8.dp)
                        .align(alignment = Alignment.CenterVertically),
                    shape = MaterialTheme.shapes.small,
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.tertiaryContainer
                    )
                ) {
                    ComposableSingletonsHomeScreen.updateAllHostsCardTextLambda(this)
                }
                // Each small button runs its action and then collapses the menu.
                SmallFloatingActionButton(
                    onClick = {
                        onUpdateAllHosts()
                        isFabExpanded.value = false
                    },
                    containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                    contentColor = MaterialTheme.colorScheme.onTertiaryContainer
                ) {
                    ComposableSingletonsHomeScreen.updateAllHostsIconLambda()
                }
            }
        }

        AnimatedVisibility(visible = isFabExpanded.value) {
            Row(
                modifier = Modifier.padding(end = 4.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Card(
                    modifier = Modifier
                        .padding(8.dp)
                        .align(alignment = Alignment.CenterVertically),
                    shape = MaterialTheme.shapes.small,
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.tertiaryContainer
                    )
                ) {
                    ComposableSingletonsHomeScreen.addNewHostCardTextLambda(this)
                }
                SmallFloatingActionButton(
                    onClick = {
                        onAddNewHost()
                        isFabExpanded.value = false
                    },
                    containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                    contentColor = MaterialTheme.colorScheme.onTertiaryContainer
                ) {
                    ComposableSingletonsHomeScreen.addNewHostIconLambda()
                }
            }
        }

        // onClick is empty because taps are handled through multiFabInteractionSource in the
        // effect above. The icon and its description switch between Close and Add with the
        // expanded flag.
        FloatingActionButton(
            onClick = { },
            interactionSource = multiFabInteractionSource
        ) {
            Icon(
                imageVector = if (isFabExpanded.value) Icons.Default.Close else Icons.Default.Add,
                contentDescription = if (isFabExpanded.value) "Close" else "Add new host"
            )
        }
    }
}
