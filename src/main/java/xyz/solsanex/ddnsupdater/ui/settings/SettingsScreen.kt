/*
 * Builds the settings screen as Compose UI over MainViewModel. Each setting is read from the view
 * model with collectAsState and written back through a view model setter, so the screen keeps no
 * setting values of its own. Only short-lived UI flags live in remember: the about screen, the
 * battery dialog and each dropdown's open state. All dropdown rows share SettingSelectionInput,
 * which picks the button label by matching each option's value against the current one. Switching
 * the worker on can open BatteryOptimizationDialog, and its "do not show again" choice goes back
 * to the view model to suppress later prompts.
 */
package xyz.solsanex.ddnsupdater.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import xyz.solsanex.ddnsupdater.R
import xyz.solsanex.ddnsupdater.data.model.Theme
import xyz.solsanex.ddnsupdater.ui.home.MainViewModel
import xyz.solsanex.ddnsupdater.util.scheduleIpUpdateWorker

/**
 * Every setting is collected as Compose state, so a change in the view model recomposes this
 * screen. The two flags held with remember belong to this screen only and are reset when it leaves
 * composition.
 */
@Composable
fun SettingsScreen(mainViewModel: MainViewModel) {
    val theme by mainViewModel.theme.collectAsState()
    val dynamicColor by mainViewModel.dynamicColor.collectAsState()
    var showAbout by remember { mutableStateOf(false) }
    val loggingEnabled by mainViewModel.loggingEnabled.collectAsState()
    val workerEnabled by mainViewModel.workerEnabled.collectAsState()
    val workerInterval by mainViewModel.workerInterval.collectAsState()
    val context = LocalContext.current
    var showBatteryDialog by remember { mutableStateOf(false) }
    val ignoreBatteryOptimizationDialog by mainViewModel.ignoreBatteryOptimizationDialog.collectAsState()

    val ipV4Api by mainViewModel.ipv4Api.collectAsState()
    val ipV6Api by mainViewModel.ipv6Api.collectAsState()
    val dnsApi by mainViewModel.dnsApi.collectAsState()
    val interfaceName by mainViewModel.interfaceName.collectAsState()
    // remember without keys reads the list once. If the interfaces later change, the screen keeps
    // the old list.
    val networkInterfaceOptions = remember { mainViewModel.getNetworkInterfaceOptions() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.Start,
    ) {

        SettingSubheader(stringResource(R.string.theme))
        ThemeSettingItem(stringResource(id = R.string.dark_mode), theme) { newTheme ->
            mainViewModel.changeTheme(newTheme)
        }
        ToggleItem(
            text = stringResource(id = R.string.use_dynamic_colors_material_you),
            isChecked = dynamicColor,
            onCheckedChange = { mainViewModel.toggleDynamicColor(it) }
        )

        Spacer(Modifier.padding(8.dp))
        SettingSubheader(stringResource(id = R.string.ip_and_dns))
        // Each of the three API pickers wraps its enum's entries as IntervalOption pairs of
        // display name and id. The id is what gets stored, and the row label is found by matching
        // the stored id against these ids.
        SettingSelectionInput(
            onOptionSelected = { mainViewModel.setIpV4Api(it.value) },
            currentValue = ipV4Api,
            label = R.string.ipv4_api,
            options = IpLookup.entries.map {
                IntervalOption(displayName = it.displayName, value = it.id)
            },
            valueSelector = { it.value }
        )
        SettingSelectionInput(
            onOptionSelected = { mainViewModel.setIpV6Api(it.value) },
            currentValue = ipV6Api,
            label = R.string.ipv6_api,
            options = Ipv6Lookup.entries.map {
                IntervalOption(displayName = it.displayName, value = it.id)
            },
            valueSelector = { it.value }
        )
        SettingSelectionInput(
            onOptionSelected = { mainViewModel.setDnsApi(it.value) },
            currentValue = dnsApi,
            label = R.string.dns_api,
            options = DnsLookup.entries.map {
                IntervalOption(displayName = it.displayName, value = it.id)
            },
            valueSelector = { it.value }
        )
        // A null interface name is passed as "auto", so the label shows an option whose value is
        // "auto" if getNetworkInterfaceOptions supplies one. Otherwise the please_choose text
        // appears.
        SettingSelectionInput(
            onOptionSelected = { mainViewModel.setInterface(it.value) },
            currentValue = interfaceName ?: "auto",
            label = R.string.setting_network_interface,
            options = networkInterfaceOptions,
            valueSelector = { it.value }
        )

        Spacer(Modifier.padding(8.dp))
        SettingSubheader(stringResource(id = R.string.other))

        ToggleItem(
            text = stringResource(id = R.string.enable_logging),
            isChecked = loggingEnabled,
            onCheckedChange = { mainViewModel.toggleLogging(it) }
        )

        ToggleItem(
            text = stringResource(id = R.string.enable_worker),
            isChecked = workerEnabled,
            onCheckedChange = {
                if (it && !isIgnoringBatteryOptimizations(context) && ignoreBatteryOptimizationDialog != true) {
                    showBatteryDialog = true
                }
                mainViewModel.toggleWorker(it)
                context.scheduleIpUpdateWorker()
            }
        )

        // The picker is hidden while the worker is off.
        if (workerEnabled == true) {
            // Picking an interval stores the option's minute value and then calls
            // scheduleIpUpdateWorker again, the same call the worker toggle makes.
            SettingSelectionInput(
                onOptionSelected = {
                    mainViewModel.setUpdateWorkerInterval(it.value)
                    context.scheduleIpUpdateWorker()
                },
                currentValue = workerInterval,
                label = R.string.worker_interval,
                options = Intervals.entries.map {
                    IntervalOption(displayName = it.displayName, value = it.minutes)
                },
                valueSelector = { it.value }
            )
        }

        Spacer(Modifier.weight(1f))

        // AboutItem gets isChecked = false, so a tap on its icon calls the callback with true. The
        // callback ignores that value and just opens AboutScreen, which clears the flag itself
        // through its lambda.
        AboutItem(stringResource(id = R.string.about_app), false) { showAbout = true }
        if (showAbout) AboutScreen { showAbout = false }

        if (showBatteryDialog) {
            BatteryOptimizationDialog(
                onDismiss = { showBatteryDialog = false },
                onGoToSettings = {
                    val intent =
                        Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                            // The request-ignore action reads its target from a "package:" data
                            // URI, here this app's own package name. The dialog flag is cleared
                            // right after the activity is started.
                            data = Uri.parse("package:${context.packageName}")
                        }
                    context.startActivity(intent)
                    showBatteryDialog = false
                },
                onDoNotShowAgain = { doNotShowAgain ->
                    mainViewModel.toggleIgnoreBatteryOptimizationDialog(doNotShowAgain)
                }
            )
        }
    }
}

/**
 * Section heading drawn in titleLarge with 16dp padding on every side.
 */
@Composable
fun SettingSubheader(text: String) {
    Text(
        text,
        modifier = Modifier.padding(16.dp),
        style = MaterialTheme.typography.titleLarge
    )
}

/**
 * The label takes weight 1f, which pushes the switch to the right edge. The switch is controlled:
 * it shows isChecked and only moves when the caller feeds back a new value.
 */
@Composable
fun ToggleItem(text: String, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge
        )
        Switch(
            checked = isChecked,
            onCheckedChange = onCheckedChange
        )
    }
}

/**
 * The button shows the displayName of the first option whose valueSelector result equals
 * currentValue by equals(), so both values must have the same type. An Int option value never
 * equals a Long current value. Example: options with values 5, 15 and 60 and currentValue 15 show
 * the second option's name; with currentValue 30 nothing matches and please_choose is shown.
 */
@Composable
fun <T: DropdownOption> SettingSelectionInput(
    onOptionSelected: (T) -> Unit,
    currentValue: Any,
    label: Int,
    options: List<T>,
    valueSelector: (T) -> Any
) {
    // Each row keeps its own open state; choosing an item or dismissing the menu sets it back to
    // false.
    var expanded by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 2.dp)
            .height(36.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(label),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge
        )
        OutlinedButton(
            onClick = { expanded = true },
            shape = RoundedCornerShape(4.dp),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.surface)
        ) {
            Text(
                text = options
                    .find { valueSelector(it) == currentValue }?.displayName ?: stringResource(R.string.please_choose),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyLarge
            )
            Icon(Icons.Filled.ArrowDropDown, "Select")
            // The menu is declared inside the button's content, so it is positioned relative to
            // the button.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                options.forEach { option ->
                    DropdownMenuItem(
                        text = { Text(text = option.displayName) },
                        onClick = {
                            onOptionSelected(option)
                            expanded = false
                        }
                    )
                }
            }
        }
    }
}

/**
 * A row showing the app version with an info icon. The isChecked and onCheckedChange pair serves
 * only as a click callback, which is handed the negation of isChecked.
 */
@Composable
fun AboutItem(text: String, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit) {

    val context = LocalContext.current
    // The version is read from PackageManager with flags 0 on every composition of this row.
    val versionName =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge
        )
        Text(
            text = "Version $versionName",
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodySmall
        )
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = "Info",
            modifier = Modifier.clickable {
                onCheckedChange(!isChecked)
            }
        )
    }
}

/**
 * Puts a text label above the radio group; selection state stays with the caller through
 * selectedTheme and onThemeChange.
 */
@Composable
fun ThemeSettingItem(
    text: String,
    selectedTheme: Theme,
    onThemeChange: (Theme) -> Unit
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp)
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge
        )
        ThemeRadioGroup(selectedTheme, onThemeChange)
    }
}

@Composable
fun ThemeRadioGroup(
    selectedTheme: Theme,
    onThemeChange: (Theme) -> Unit
) {
    Row(
        verticalAlignment = Alignment.Top
    ) {
        // Three fixed entries with hard-coded English labels. Each one is shown selected when its
        // Theme equals selectedTheme.
        ThemeRadioButton("Light", Theme.DARK_NO, selectedTheme, onThemeChange)
        ThemeRadioButton("Dark", Theme.DARK_YES, selectedTheme, onThemeChange)
        ThemeRadioButton("Follow System", Theme.FOLLOW_SYSTEM, selectedTheme, onThemeChange)
    }
}

@Composable
fun ThemeRadioButton(
    text: String,
    theme: Theme,
    selectedTheme: Theme,
    onThemeChange: (Theme) -> Unit
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // A click reports this button's Theme and changes nothing locally; the dot moves only when
        // selectedTheme comes back changed.
        RadioButton(
            selected = theme == selectedTheme,
            onClick = { onThemeChange(theme) }
        )
        Text(text)
    }
}

/**
 * The dialog shown after switching the worker on. doNotShowAgain is remembered inside the dialog,
 * so it starts as false each time the dialog enters composition.
 */
@Composable
fun BatteryOptimizationDialog(
    onDismiss: () -> Unit,
    onGoToSettings: () -> Unit,
    onDoNotShowAgain: (Boolean) -> Unit
) {
    var doNotShowAgain by remember { mutableStateOf(false) }

    // Dismissing by tapping outside or pressing back calls only onDismiss, so the checkbox state
    // is not reported in that case.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = {
                onGoToSettings()
                onDoNotShowAgain(doNotShowAgain)
            }) {
                ComposableSingletonsSettingsScreen.goToSettingsTextLambda(this)
            }
        },
        dismissButton = {
            TextButton(onClick = {
                onDismiss()
                onDoNotShowAgain(doNotShowAgain)
            }) {
                ComposableSingletonsSettingsScreen.cancelTextLambda(this)
            }
        },
        title = ComposableSingletonsSettingsScreen.batteryOptimizationTitleLambda,
        text = {
            Column {
                Text(stringResource(R.string.battery_optimization_prompt))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(
                        checked = doNotShowAgain,
                        onCheckedChange = { doNotShowAgain = it }
                    )
                    Text("Do not show again")
                }
            }
        }
    )
}

/**
 * Returns true when PowerManager reports this app's package as exempt from battery optimizations.
 * The worker toggle uses it to decide whether to prompt.
 */
fun isIgnoringBatteryOptimizations(context: Context): Boolean {
    val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
    return powerManager.isIgnoringBatteryOptimizations(context.packageName)
}
