/*
 * Renders one form that either edits a stored host or adds a new one, depending on whether id is
 * nonzero. All field values and error flags live in MainViewModel's inputState and validationState
 * flows. Each composable here reads those flows and writes back through the view model's setters,
 * running validateInput after each text edit. The screen first loads a stored host or resets the
 * inputs to defaults. It then shows only the fields the selected provider's flags require.
 * AddHostButton builds a HostSettings from the view model's current input, passes it to updateHost
 * or addHost, and navigates back; TtlDropdown maps TTL seconds to readable labels.
 */
package xyz.solsanex.ddnsupdater.ui.home

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import xyz.solsanex.ddnsupdater.R
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.IpUpdateCapability
import xyz.solsanex.ddnsupdater.data.model.Providers
import xyz.solsanex.ddnsupdater.ui.common.ProviderSelectionButton

/**
 * An id of 0L selects add mode; any other id loads that host through getHostById and switches the
 * button to update. The screen keeps no field values of its own: every field shows inputState, so
 * the view model must be filled before the fields are meaningful.
 */
@Composable
fun AddEditHostScreen(id: Long, viewModel: MainViewModel, navController: NavController) {
    val focusManager = LocalFocusManager.current
    // Handed to AddHostButton, which launches navigateUp in it after saving.
    val scope = rememberCoroutineScope()
    // Observe the input state
    val inputState by viewModel.inputState.collectAsState(InputState("CUSTOM"))

    // Observe the validation state
    val validationState by viewModel.validationState.collectAsState(ValidationState())

    // Any nonzero id, including a negative one, takes the edit path.
    if(id != 0L) {
        // Edit Host

        val host: HostSettings by viewModel.getHostById(id).collectAsState(HostSettings(0, Providers.CUSTOM.toString(), "", "", 0))
        // Until getHostById emits, host is the placeholder given to collectAsState. The effect
        // below therefore runs first with the placeholder's values and again with the stored host
        // once it arrives, because host is its key.
        Log.d("AddEditHostScreen", "Host: $host")

        // Loaded when the stored host changes, not on every recomposition, so edits on screen stay.
        LaunchedEffect(host) {
            // Use default values if any of the values are null
            viewModel.onHostNameChanged(host.name)
            viewModel.onHostDomainChanged(host.domain)
            viewModel.onHostSecretChanged(host.secret)
            viewModel.onHostUsernameChanged(host.username ?: "")
            viewModel.onHostUrlChanged(host.url ?: "")
            viewModel.onHostZoneIdChanged(host.zoneId ?: "")

            // Booleans and ttl are copied as stored, with no default, so the checkboxes and TTL
            // dropdown show the host's saved choices.
            viewModel.setProxied(host.proxied)
            viewModel.setTtl(host.ttl)
            viewModel.setUseIPv4(host.useIpv4)
            viewModel.setUseIPv6(host.useIpv6)

            // Validating right after loading makes the error flags match the stored host instead
            // of whatever the previous screen left in validationState.
            viewModel.validateInput()
        }
    } else {
        // Add Host
        // Reset once when the screen opens, so typed text and the chosen provider stay.
        LaunchedEffect(Unit) {
            // The name field holds the provider's name, which provider below turns back into an
            // enum constant. Setting it to CUSTOM therefore selects the custom provider for a new
            // host.
            viewModel.onHostNameChanged(Providers.CUSTOM.toString())
            viewModel.onHostDomainChanged("")
            viewModel.onHostSecretChanged("")
            viewModel.onHostUsernameChanged("")
            viewModel.onHostUrlChanged("")
            viewModel.onHostZoneIdChanged("")

            // New-host defaults are proxied on, ttl 1 (labelled "auto" in TtlDropdown), IPv4 on
            // and IPv6 off.
            viewModel.setProxied(true)
            viewModel.setTtl(1)
            viewModel.setUseIPv4(true)
            viewModel.setUseIPv6(false)

            // Unlike the edit branch, validation is reset here rather than run, so a fresh form
            // does not start from validateInput's result on empty fields.
            viewModel.resetValidationState()
        }
    }

    // derivedStateOf reads the delegated inputState, so provider is recomputed whenever the name
    // changes. Providers.valueOf accepts only an exact constant name and throws
    // IllegalArgumentException for anything else.
    val provider by remember {
        derivedStateOf {
            Providers.valueOf(inputState.name)
        }
    }

    Surface(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
        color = MaterialTheme.colorScheme.background
    ) {
        // A tap on empty form space also runs validateInput, so fields the user never typed into
        // get their error flags once focus leaves them.
        Column(
            modifier = Modifier
                .padding(8.dp)
                .wrapContentSize()
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
                .pointerInput(Unit) {
                    // Tapping outside a field clears the focus
                    detectTapGestures(onTap = {
                        focusManager.clearFocus()
                        viewModel.validateInput()
                    })
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // Provider Selection
            ProviderSelectionButton(viewModel, provider)

            // Domain and Secret
            if (provider.domainRequired && provider.secretRequired) {
                // StandardFields starts with its own 10dp spacer, so this branch totals 20dp, the
                // same gap as the domain-only branch below.
                Spacer(modifier = Modifier.height(10.dp))

                StandardFields(viewModel)
            } else if (provider.domainRequired) {
                // Domain-only providers get a lone domain field and no secret field.
                Spacer(modifier = Modifier.height(20.dp))

                val domainLabel = stringResource(R.string.domain)
                HostTextField(
                    label = domainLabel,
                    value = inputState.domain,
                    onValueChanged = {
                        viewModel.onHostDomainChanged(it)
                        viewModel.validateInput()
                    },
                    isError = !validationState.domain)

                // The error line appears directly under the field only while
                // validationState.domain is false.
                if (!validationState.domain) {
                    Text(text = "Domain is required", style = TextStyle(color = MaterialTheme.colorScheme.error))
                }
            }

            // Username
            if (provider.usernameRequired) {
                Spacer(modifier = Modifier.height(10.dp))

                val usernameLabel = stringResource(R.string.username)
                HostTextField(
                    label = usernameLabel,
                    value = inputState.username,
                    onValueChanged = {
                        viewModel.onHostUsernameChanged(it)
                        viewModel.validateInput()
                    },
                    isError = !validationState.username)

                if (!validationState.username) {
                    // This message is built from the localized label, while the other error texts
                    // here are fixed English strings.
                    Text(text = "$usernameLabel is required", style = TextStyle(color = MaterialTheme.colorScheme.error))
                }
            }


            // URL
            if (provider.urlRequired) {
                Spacer(modifier = Modifier.height(10.dp))

                val urlLabel = stringResource(R.string.url)
                HostTextField(
                    label = urlLabel,
                    value = inputState.url,
                    onValueChanged = {
                        viewModel.onHostUrlChanged(it)
                        viewModel.validateInput()
                    },
                    isError = !validationState.url)

                // The error text replaces the placeholder help line, so only one of the two shows
                // at a time.
                if (!validationState.url) {
                    Text(text = "URL is required", style = TextStyle(color = MaterialTheme.colorScheme.error))
                } else {
                    // URL Placeholder
                    Text(
                        text = stringResource(R.string.custom_url_placeholders),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Zone-Id
            if (provider.zoneIdRequired) {
                Spacer(modifier = Modifier.height(10.dp))

                val zoneIdLabel = stringResource(R.string.zone_id)
                HostTextField(
                    label = zoneIdLabel,
                    value = inputState.zoneId,
                    onValueChanged = {
                        viewModel.onHostZoneIdChanged(it)
                        viewModel.validateInput()
                    },
                    isError = !validationState.zoneId)

                if (!validationState.zoneId) {
                    Text(text = "Zone ID is required", style = TextStyle(color = MaterialTheme.colorScheme.error))
                }
            }

            // Proxied
            if(provider == Providers.CLOUDFLARE) {
                // Proxied and TTL controls are shown only for CLOUDFLARE.
                Spacer(modifier = Modifier.height(10.dp))

                // While proxied is checked, the dropdown is disabled and shows 1 ("auto") whatever
                // inputState.ttl holds. Toggling proxied does not change ttl, so unchecking it
                // shows the previously chosen TTL again. ttl is a Long in input state and is
                // narrowed to Int for the dropdown.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(text = "Proxied")

                        Checkbox(
                            checked = inputState.proxied,
                            onCheckedChange = {
                                viewModel.setProxied(it)
                            }
                        )
                    }

                    // TTL
                    TtlDropdown(
                        ttl = if(inputState.proxied) 1 else inputState.ttl.toInt(),
                        onTtlChanged = { viewModel.setTtl(it.toLong()) },
                        enabled = !inputState.proxied
                    )
                }
            }

            // Use IPv4 and IPv6 Checkboxes
            if(provider.capability != IpUpdateCapability.IPV4_ONLY && provider.capability != IpUpdateCapability.IPV6_ONLY) {
                // The row is skipped for IPV4_ONLY and IPV6_ONLY capabilities. Inside it, each
                // checkbox needs IPV4_AND_IPV6_COMBINED or IPV4_AND_IPV6_SEPARATE, and both use
                // that same test.
                Spacer(modifier = Modifier.height(10.dp))

                Row(
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // IPv4
                    if(provider.capability == IpUpdateCapability.IPV4_AND_IPV6_COMBINED || provider.capability == IpUpdateCapability.IPV4_AND_IPV6_SEPARATE){
                        Text(text = "Use IPv4")
                        Checkbox(
                            checked = inputState.ipv4,
                            onCheckedChange = { viewModel.setUseIPv4(it) }
                        )
                    }

                    // IPv6
                    if (provider.capability == IpUpdateCapability.IPV4_AND_IPV6_COMBINED || provider.capability == IpUpdateCapability.IPV4_AND_IPV6_SEPARATE) {
                        // The spacer only separates the IPv4 pair from the IPv6 pair in the row.
                        Spacer(modifier = Modifier.width(10.dp))

                        Text(text = "Use IPv6")
                        Checkbox(
                            checked = inputState.ipv6,
                            onCheckedChange = { viewModel.setUseIPv6(it) }
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // Receives the same id as the screen, so its save path and label follow the add or
            // edit mode chosen above.
            AddHostButton(viewModel, id, navController, scope)
        }
    }
}

/**
 * Collects the view model flows itself rather than taking values from the caller. Its initial
 * InputState() is used only until the flow's current value is read.
 */
@Composable
fun StandardFields(viewModel: MainViewModel) {
    val inputState by viewModel.inputState.collectAsState(InputState())
    val validationState by viewModel.validationState.collectAsState(ValidationState())

    // This spacer adds to the 10dp one the caller places before calling, giving 20dp above the
    // domain field.
    Spacer(modifier = Modifier.height(10.dp))

    // Domain
    val domainLabel = stringResource(R.string.domain)
    HostTextField(
        label = domainLabel,
        value = inputState.domain,
        onValueChanged = {
            viewModel.onHostDomainChanged(it)
            viewModel.validateInput()
        },
        isError = !validationState.domain)

    if (!validationState.domain) {
        Text(text = "Domain is required", style = TextStyle(color = MaterialTheme.colorScheme.error))
    }

    Spacer(modifier = Modifier.height(10.dp))

    // Token
    val tokenLabel = stringResource(R.string.token)
    // The field is labelled as a token but writes to secret, and its error flag is
    // validationState.secret.
    HostTextField(
        label = tokenLabel,
        value = inputState.secret,
        onValueChanged = {
            viewModel.onHostSecretChanged(it)
            viewModel.validateInput()
        },
        isError = !validationState.secret)

    if (!validationState.secret) {
        Text(text = "Secret is required", style = TextStyle(color = MaterialTheme.colorScheme.error))
    }
}

/**
 * context defaults to LocalContext read during composition and is used only for the Toast when
 * input is incomplete.
 */
@Composable
fun AddHostButton(viewModel: MainViewModel, id: Long, navController: NavController, scope: CoroutineScope, context: Context = LocalContext.current) {
    // Observe the validation state
    val validationState by viewModel.validationState.collectAsState(ValidationState())

    // Add Host Button
    Button(
        onClick = {
            viewModel.validateInput()

            // The view model's value, which validateInput just set; the collected state above only
            // catches up on the next recomposition.
            if (viewModel.validationState.value.allRequired) {
                // A nonzero id updates the existing host; id 0 is passed to addHost as is. Both
                // paths store status as 0.
                if(id != 0L){
                    // The host keeps its id and its status is written as 0. For a DUCKDNS name,
                    // the Providers.DUCKDNS.domain suffix is appended unless the typed domain
                    // already contains it. For example, typing "home " with suffix D stores
                    // "home.D", while "home.D" is stored trimmed and unchanged. The check compares
                    // name to the literal "DUCKDNS" and runs contains on the untrimmed text.
                    viewModel.updateHost(
                        HostSettings(
                            id = id,
                            name = viewModel.inputState.value.name.trim(),
                            domain = if(viewModel.inputState.value.name == "DUCKDNS" && !viewModel.inputState.value.domain.contains(Providers.DUCKDNS.domain))
                                "${viewModel.inputState.value.domain.trim()}.${Providers.DUCKDNS.domain}"
                            else
                                viewModel.inputState.value.domain.trim(),
                            secret = viewModel.inputState.value.secret.trim(),
                            status = 0,
                            username = viewModel.inputState.value.username.trim(),
                            url = viewModel.inputState.value.url.trim(),
                            useIpv4 = viewModel.inputState.value.ipv4,
                            useIpv6 = viewModel.inputState.value.ipv6,
                            zoneId = viewModel.inputState.value.zoneId.trim(),
                            proxied = viewModel.inputState.value.proxied,
                            ttl = viewModel.inputState.value.ttl
                        )
                    )
                } else {
                    // Built exactly like the update case, so the DUCKDNS suffix and trimming rules
                    // match. Here id is always 0, and addHost receives it as is.
                    viewModel.addHost(
                        HostSettings(
                            id = id,
                            name = viewModel.inputState.value.name.trim(),
                            domain = if (viewModel.inputState.value.name == "DUCKDNS" && !viewModel.inputState.value.domain.contains(
                                    Providers.DUCKDNS.domain
                                )
                            )
                                "${viewModel.inputState.value.domain.trim()}.${Providers.DUCKDNS.domain}"
                            else
                                viewModel.inputState.value.domain.trim(),
                            secret = viewModel.inputState.value.secret.trim(),
                            status = 0,
                            username = viewModel.inputState.value.username.trim(),
                            url = viewModel.inputState.value.url.trim(),
                            useIpv4 = viewModel.inputState.value.ipv4,
                            useIpv6 = viewModel.inputState.value.ipv6,
                            zoneId = viewModel.inputState.value.zoneId.trim(),
                            proxied = viewModel.inputState.value.proxied,
                            ttl = viewModel.inputState.value.ttl
                        )
                    )
                }

                // Navigate back
                scope.launch {
                    // Runs only after updateHost or addHost has been called. It leaves the screen
                    // whether or not that call has finished its work.
                    navController.navigateUp()
                }
            } else {
                // Failed validation keeps the user on the form; the error flags set by
                // validateInput mark which fields are missing.
                Toast.makeText(context, "Please enter all necessary fields", Toast.LENGTH_SHORT).show()
            }
        }
    ) {
        // The label follows the same id test as the save path: nonzero reads update, zero reads
        // add.
        Text(
            text = if(id != 0L) stringResource(R.string.update_host) else stringResource(R.string.add_host),
            style = TextStyle(fontSize = 18.sp)
        )
    }
}

/**
 * Stateless: it shows the value it is given and reports edits through onValueChanged. The caller
 * must store the text and pass it back, or typing has no visible effect.
 */
@Composable
fun HostTextField(
    label: String,
    value: String,
    onValueChanged: (String) -> Unit,
    isError: Boolean
) {
    // The label turns to the error color together with the field's own error styling, so the
    // field's label also marks the error.
    val labelColor = if (isError) {
        MaterialTheme.colorScheme.error
    } else {
        MaterialTheme.colorScheme.onSurface
    }

    // The text field itself always uses the default outlined colors; only the label color varies.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChanged,
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        label = { Text(label, color = labelColor) },
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
        colors = OutlinedTextFieldDefaults.colors()
    )
}

/**
 * ttl is in seconds and must equal one of the listed option values to show its own label. The
 * choice is reported through onTtlChanged, and the selection shows only after the caller passes
 * the new ttl back.
 */
@Composable
fun TtlDropdown(
    ttl: Int,
    onTtlChanged: (Int) -> Unit,
    enabled: Boolean = true
) {
    // Values are seconds, for example "5 min" is 60 * 5 = 300. 0 is "unchanged" and 1 is "auto".
    // The list is remembered, so it is built once per composition.
    val ttlOptions = remember { listOf(
        TtlOption("unchanged", 0),
        TtlOption("auto", 1),
        TtlOption("1 min", 60),
        TtlOption("2 min", 60 * 2),
        TtlOption("5 min", 60 * 5),
        TtlOption("10 min", 60 * 10),
        TtlOption("15 min", 60 * 15),
        TtlOption("30 min", 60 * 30),
        TtlOption("1 hr", 60 * 60),
        TtlOption("2 hr", 60 * 60 * 2),
        TtlOption("5 hr", 60 * 60 * 5),
        TtlOption("12 hr", 60 * 60 * 12),
        TtlOption("1 day", 60 * 60 * 24)
    ) }

    var expanded by remember { mutableStateOf(false) }
    // A ttl not in the list falls back to the first option. For example, a stored 90 shows
    // "unchanged" while the stored value stays 90 until the user picks another option.
    val selected = ttlOptions.firstOrNull { it.value == ttl } ?: ttlOptions.first()

    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = "TTL")

        Spacer(modifier = Modifier.width(8.dp))


        Box(contentAlignment = Alignment.TopStart) {
            // When disabled, the button ignores taps and expanded is never set to true, so the
            // menu cannot open.
            OutlinedButton(
                onClick = { if (enabled) expanded = true },
                modifier = Modifier.width(120.dp),
                enabled = enabled,
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = selected.label,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Icon(
                        imageVector = Icons.Default.ArrowDropDown,
                        contentDescription = "Select TTL",
                        modifier = Modifier.size(18.dp)
                    )
                }
            }

            // Placed in the same Box as the button so the menu opens anchored to it; dismissing it
            // just collapses it without changing ttl.
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false }
            ) {
                // The check mark is compared with the resolved selection, so with a fallback ttl
                // the "unchanged" entry is the one marked.
                ttlOptions.forEach { option ->
                    val isSelected = option.value == selected.value
                    // Picking an option reports its seconds value and closes the menu. The label
                    // changes only after the caller recomposes with the new ttl.
                    DropdownMenuItem(
                        text = {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = option.label,
                                    style = MaterialTheme.typography.bodyMedium
                                )

                                if (isSelected) {
                                    Spacer(modifier = Modifier.width(16.dp))
                                    Icon(
                                        imageVector = Icons.Default.Check,
                                        contentDescription = "Selected",
                                        modifier = Modifier.size(16.dp)
                                    )
                                }
                            }
                        },
                        onClick = {
                            onTtlChanged(option.value)
                            expanded = false
                        }
                    )
                }
            }
        }
    }
}

/**
 * Forwards its arguments unchanged to TtlDropdown, so both names render the same control.
 */
@Composable
fun ttlDropdown(
    ttl: Int,
    onTtlChanged: (Int) -> Unit,
    enabled: Boolean = true
) {
    TtlDropdown(ttl, onTtlChanged, enabled)
}
