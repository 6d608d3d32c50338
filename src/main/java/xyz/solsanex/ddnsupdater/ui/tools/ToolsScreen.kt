/*
 * Builds the Tools tab: a list with one card per saved host. Each card shows that host's A, AAAA
 * and TXT records and, when logging is on, a paged view of its update log. All data comes from
 * MainViewModel. ToolsScreen collects the hosts and the logging switch once. Each card collects
 * the shared DNS record state, loading flag and page size, plus its own log flow. Cards start a
 * DNS lookup when first shown and when refreshed, and the log page size is reset on entering and
 * leaving the screen.
 */
package xyz.solsanex.ddnsupdater.ui.tools

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import xyz.solsanex.ddnsupdater.R
import xyz.solsanex.ddnsupdater.data.model.DnsRecord
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.Providers
import xyz.solsanex.ddnsupdater.ui.home.MainViewModel

@Composable
fun ToolsScreen(model: MainViewModel) {
    // Starts as an empty list, so the first frame shows only the title until the hosts flow emits.
    val hosts by model.getAllHosts.collectAsState(initial = emptyList())
    // It is compared with true below, so any value other than true counts as logging disabled.
    val loggingEnabled by model.loggingEnabled.collectAsState()

    // Every visit starts on the first page of log entries
    DisposableEffect(Unit) {
        model.resetLogPageSize()
        // Resetting on dispose as well means a size raised by Load more never carries over to the
        // next visit.
        onDispose { model.resetLogPageSize() }
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
    ) {
        item {
            Text(
                text = stringResource(R.string.tools),
                modifier = Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleLarge
            )
        }
        // Keyed by id, so each card's remembered log flow and dialog flag stay with their host
        // when hosts are added, removed or reordered.
        items(hosts, key = { it.id }) { host ->
            ToolsHostItem(model, host, loggingEnabled == true)
        }
    }
}

/**
 * One host's DNS records and update log. The log comes newest first from the repository and is
 * shown logPageSize entries at a time.
 */
@Composable
fun ToolsHostItem(model: MainViewModel, host: HostSettings, loggingEnabled: Boolean) {
    // One state is shared by all cards and is indexed by host id further down.
    val dnsRecordState by model.dnsRecordState.collectAsState()
    // One flag serves every card, so while any lookup runs, every card shows the spinner instead
    // of its refresh button.
    val isLoading by model.dnsUpdateState
    val pageSize by model.logPageSize.collectAsState()
    // Keyed on host.id, so the log flow is created once per host rather than on every
    // recomposition.
    val logs by remember(host.id) { model.getHostStatusLogById(host.id) }.collectAsState(initial = emptyList())
    var showClearDialog by remember { mutableStateOf(false) }

    // Runs on first composition and again whenever the id or domain changes, so an edited domain
    // is looked up afresh.
    LaunchedEffect(host.id, host.domain) {
        model.getDnsRecords(host.domain, host.id)
    }

    Card(
        modifier = Modifier
            .padding(8.dp)
            .fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // valueOf throws IllegalArgumentException unless host.name is exactly a
                    // Providers constant name, which is the form ProviderSelectionButton stores.
                    Text(
                        text = Providers.valueOf(host.name).displayName,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Text(
                        text = host.domain,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                if (isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                } else {
                    IconButton(onClick = { model.getDnsRecords(host.domain, host.id) }) {
                        Icon(Icons.Default.Refresh, contentDescription = "Reload DNS records")
                    }
                }
            }

            // This is null until a lookup for this host has been stored; orEmpty then gives empty
            // lists, so each row shows the n/a text.
            val records = dnsRecordState.hostDnsRecords[host.id]
            DnsRecordRows("A", records?.aRecords.orEmpty())
            DnsRecordRows("AAAA", records?.aaaaRecords.orEmpty())
            DnsRecordRows("TXT", records?.txtRecords.orEmpty())

            Spacer(modifier = Modifier.padding(4.dp))

            if (!loggingEnabled) {
                Text(
                    text = stringResource(R.string.logging_disabled_message),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                val hostLogs = logs.orEmpty()
                // Shows only the newest pageSize entries. For example, with 25 entries and a page
                // size of 10, the 10 newest appear and Load more is offered because 25 is greater
                // than 10. With exactly 10 entries, Load more is not offered.
                hostLogs.take(pageSize).forEach { log ->
                    Text(
                        text = "${log.date}  ${log.log}",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (hostLogs.size > pageSize) {
                        TextButton(onClick = { model.loadMoreLogs() }) {
                            Text(stringResource(R.string.load_more))
                        }
                    }
                    // Clear is offered only when this host has at least one entry.
                    if (hostLogs.isNotEmpty()) {
                        TextButton(onClick = { showClearDialog = true }) {
                            Text(stringResource(R.string.clear_logs))
                        }
                    }
                }
            }
        }
    }

    if (showClearDialog) {
        // Confirming clears this host's entries through the view model before closing the dialog;
        // the log flow then emits the shorter list.
        AlertDialog(
            onDismissRequest = { showClearDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    model.clearLogsForHost(host.id)
                    showClearDialog = false
                }) {
                    Text(stringResource(R.string.clear))
                }
            },
            dismissButton = {
                TextButton(onClick = { showClearDialog = false }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = { Text(stringResource(R.string.confirm_clear_logs_title)) },
            text = { Text(stringResource(R.string.confirm_clear_logs_message)) }
        )
    }
}

@Composable
private fun DnsRecordRows(type: String, records: List<DnsRecord>) {
    Row(modifier = Modifier.padding(top = 4.dp)) {
        Text(
            text = type,
            modifier = Modifier.padding(end = 8.dp),
            style = MaterialTheme.typography.bodyMedium
        )
        Column {
            if (records.isEmpty()) {
                Text(
                    text = stringResource(R.string.n_a),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            // On an empty list this draws nothing, so the n/a text above is the only line.
            records.forEach {
                Text(
                    text = it.record,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
