/*
 * Backs the host screens: it holds the host form's input and validation state, mirrors stored
 * preferences and host statuses as StateFlows, and runs IP lookups and DNS updates in
 * viewModelScope. Preference flows start eagerly with placeholder values, so reading them before
 * the store emits yields the placeholder. At creation the init block starts the device IP lookup,
 * waits for connectivity, then starts getCurrentIp for each stored host. getCurrentIp joins the
 * Job from getDnsRecords, reads that host's A and AAAA records from dnsRecordState, and writes
 * them into the host's status. Update outcomes and the device's own addresses go to updateState,
 * keyed by host id, the device under key 0.
 */
package xyz.solsanex.ddnsupdater.ui.home

import android.util.Log
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.UnknownHostException
import java.util.Collections
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import xyz.solsanex.ddnsupdater.data.model.DnsRecord
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.HostStatus
import xyz.solsanex.ddnsupdater.data.model.HostStatusLog
import xyz.solsanex.ddnsupdater.data.model.Providers
import xyz.solsanex.ddnsupdater.data.model.Theme
import xyz.solsanex.ddnsupdater.data.repository.HostRepository
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository
import xyz.solsanex.ddnsupdater.ui.settings.DnsLookup
import xyz.solsanex.ddnsupdater.ui.settings.NetworkInterfaceOption
import xyz.solsanex.ddnsupdater.util.DnsRecordJson
import xyz.solsanex.ddnsupdater.util.NetworkConnectivityObserver
import xyz.solsanex.ddnsupdater.util.UpdateService

/**
 * Record type names sent as the query type by the A, AAAA and TXT fetch helpers.
 */
internal const val A = "A"

internal const val AAAA = "AAAA"

internal const val TXT = "TXT"

@Suppress("unused", "PropertyName")
class MainViewModel(
    internal val hostRepository: HostRepository,
    internal val userPreferencesRepository: UserPreferencesRepository,
    internal val updateService: UpdateService,
    private val networkConnectivityObserver: NetworkConnectivityObserver
) : ViewModel() {

    /**
     * Update progress and results per host id; every write builds a new map and assigns it,
     * because the State only notices a replaced value, not an in-place change.
     */
    private val _updateState = mutableStateOf<Map<Long, UpdateState>>(emptyMap())
    val updateState: State<Map<Long, UpdateState>> = _updateState

    /**
     * Set at the start of getDnsRecords and cleared in its finally block.
     */
    private val _dnsUpdateState = mutableStateOf(false)
    val dnsUpdateState: State<Boolean> = _dnsUpdateState

    // Derive host status flow from repository to provide up-to-date data
    val hostStatusById: StateFlow<Map<Long, HostStatus>> = hostRepository.getAllHostStatus()
        .map { statuses ->
            statuses.associateBy { it.id }
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = emptyMap()
        )

    /**
     * Current values of the host form; each setter below copies it with one field changed, and
     * StateFlow skips emitting when the copy equals the old value.
     */
    private val _inputState = MutableStateFlow(InputState())
    val inputState: StateFlow<InputState> = _inputState

    /**
     * Per-field validity written by validateInput and cleared by resetValidationState.
     */
    private val _validationState = MutableStateFlow(ValidationState())
    val validationState: StateFlow<ValidationState> = _validationState

    /**
     * DNS records per host id, filled by getDnsRecords and read by getCurrentIp.
     */
    private val _dnsRecordState = MutableStateFlow(DnsRecordState(emptyMap()))
    val dnsRecordState: StateFlow<DnsRecordState> = _dnsRecordState

    /**
     * Returns a StateFlow for a specific host's status.
     * This collects from the main hostStatusById StateFlow to ensure updates are reflected.
     * Defaults to a new HostStatus(id) if not found.
     */
    fun getHostStatusById(id: Long): StateFlow<HostStatus> = hostStatusById
        .map { statusMap -> statusMap[id] ?: HostStatus(id) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = HostStatus(id)
        )

    /**
     * A field is valid when the selected provider does not require it or it is non-empty, and
     * allRequired is then the AND of all flags. Example: a provider requiring only domain and
     * secret, with domain filled and secret empty, gives secret false and so allRequired false.
     */
    fun validateInput() {
        // The name field must hold the exact name of a Providers constant, or valueOf throws
        // IllegalArgumentException before any flag is written.
        val provider = Providers.valueOf(_inputState.value.name)
        _validationState.value = _validationState.value.copy(
            domain = !provider.domainRequired || _inputState.value.domain.isNotEmpty(),
            secret = !provider.secretRequired || _inputState.value.secret.isNotEmpty(),
            username = !provider.usernameRequired || _inputState.value.username.isNotEmpty(),
            url = !provider.urlRequired || _inputState.value.url.isNotEmpty(),
            zoneId = !provider.zoneIdRequired || _inputState.value.zoneId.isNotEmpty(),
            name = _inputState.value.name.isNotEmpty()
        )

        // check if all valid changed
        _validationState.value = _validationState.value.copy(
            allRequired = _validationState.value.domain &&
                    _validationState.value.secret &&
                    _validationState.value.username &&
                    _validationState.value.url &&
                    _validationState.value.zoneId &&
                    _validationState.value.name
        )
    }

    // reset validation state
    fun resetValidationState() {
        // Restores every validation flag to the defaults of ValidationState.
        _validationState.value = ValidationState()
    }

    fun onHostNameChanged(newName: String) {
        // Each form handler replaces the whole input state rather than mutating it, so collectors
        // of inputState see every edit.
        _inputState.value = inputState.value.copy(name = newName)
    }

    fun onHostDomainChanged(newDomain: String) {
        _inputState.value = inputState.value.copy(domain = newDomain)
    }

    fun onHostSecretChanged(newSecret: String) {
        _inputState.value = inputState.value.copy(secret = newSecret)
    }

    fun onHostUsernameChanged(newUsername: String) {
        _inputState.value = inputState.value.copy(username = newUsername)
    }

    fun onHostUrlChanged(newUrl: String) {
        _inputState.value = inputState.value.copy(url = newUrl)
    }

    fun onHostZoneIdChanged(newZoneId: String) {
        _inputState.value = inputState.value.copy(zoneId = newZoneId)
    }

    fun setProxied(newValue: Boolean) {
        _inputState.value = inputState.value.copy(proxied = newValue)
    }

    fun setUseIPv4(newValue: Boolean) {
        _inputState.value = inputState.value.copy(ipv4 = newValue)
    }

    fun setUseIPv6(newValue: Boolean) {
        _inputState.value = inputState.value.copy(ipv6 = newValue)
    }

    /**
     * Writes the same ttl field as onHostTtlChanged; the two are interchangeable.
     */
    fun setTtl(newValue: Long) {
        _inputState.value = inputState.value.copy(ttl = newValue)
    }

    fun onHostTtlChanged(newTtl: Long) {
        _inputState.value = inputState.value.copy(ttl = newTtl)
    }

    // User Preferences Repository

    fun changeTheme(newTheme: Theme) {
        // Preference writes run in viewModelScope, so a write still pending when the view model is
        // cleared is cancelled.
        viewModelScope.launch {
            userPreferencesRepository.changeTheme(newTheme)
        }
    }

    /**
     * Started eagerly so the stored theme is cached from creation; FOLLOW_SYSTEM is shown only
     * until the repository first emits.
     */
    val theme = userPreferencesRepository.theme.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = Theme.FOLLOW_SYSTEM
    )

    fun toggleDynamicColor(newValue: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.toggleDynamicColor(newValue)
        }
    }

    /**
     * Dynamic color reads as on until the stored flag arrives.
     */
    val dynamicColor = userPreferencesRepository.dynamicColor.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = true
    )

    fun toggleLogging(newValue: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.toggleLogging(newValue)
        }
    }

    /**
     * Logging reads as off until the stored flag arrives.
     */
    val loggingEnabled = userPreferencesRepository.loggingEnabled.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    fun toggleWorker(newValue: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.toggleWorker(newValue)
        }
    }

    /**
     * The worker reads as off until the stored flag arrives.
     */
    val workerEnabled = userPreferencesRepository.workerEnabled.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = false
    )

    fun setUpdateWorkerInterval(newInterval: Long) {
        viewModelScope.launch {
            userPreferencesRepository.setUpdateWorkerInterval(newInterval)
        }
    }

    /**
     * The interval reads as 15 until the stored value arrives.
     */
    val workerInterval = userPreferencesRepository.updateWorkerInterval.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = 15L
    )

    fun toggleIgnoreBatteryOptimizationDialog(newValue: Boolean) {
        viewModelScope.launch {
            userPreferencesRepository.toggleIgnoreBatteryOptimizationDialog(newValue)
        }
    }

    /**
     * The dialog flag reads as false until the stored value arrives.
     */
    val ignoreBatteryOptimizationDialog =
        userPreferencesRepository.ignoreBatteryOptimizationDialog.stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = false
        )

    fun setIpV4Api(newValue: Long) {
        viewModelScope.launch {
            userPreferencesRepository.setIpV4Api(newValue)
        }
    }

    fun setIpV6Api(newValue: Long) {
        viewModelScope.launch {
            userPreferencesRepository.setIpV6Api(newValue)
        }
    }

    fun setDnsApi(newValue: Long) {
        viewModelScope.launch {
            userPreferencesRepository.setDnsApi(newValue)
        }
    }

    /**
     * Reads as 1 until the stored choice arrives; getCurrentDeviceIp takes first() of this
     * StateFlow, which returns the current value at once, so an early call uses 1.
     */
    val ipv4Api = userPreferencesRepository.ipV4Api
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = 1L
        )

    val ipv6Api = userPreferencesRepository.ipV6Api
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = 1L
        )

    /**
     * getDnsRecords reads this with first(), so a lookup started before the stored id arrives uses
     * id 1.
     */
    val dnsApi = userPreferencesRepository.dnsApi
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = 1L
        )

    // Network connectivity observation
    val isNetworkAvailable = networkConnectivityObserver.observe()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = false
        )

    fun setInterface(newValue: String) {
        viewModelScope.launch {
            userPreferencesRepository.setInterface(newValue)
        }
    }

    /**
     * Reads as null until the stored name arrives; getCurrentDeviceIp reads the repository flow
     * directly instead, so it waits for the stored value.
     */
    val interfaceName = userPreferencesRepository.interfaceName
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = null
        )

    // Host Repository

    fun updateHost(hostSettings: HostSettings) {
        // Host writes are launched and not awaited, so the caller returns before the repository
        // has finished.
        viewModelScope.launch {
            hostRepository.updateHost(hostSettings)
        }
    }

    fun addHost(hostSettings: HostSettings) {
        viewModelScope.launch {
            hostRepository.addHost(hostSettings)
        }
    }

    fun deleteHost(hostSettings: HostSettings) {
        viewModelScope.launch {
            hostRepository.deleteHost(hostSettings)
        }
    }

    /**
     * A host deleted while its screen is open keeps its last values on screen.
     */
    fun getHostById(id: Long): Flow<HostSettings> {
        return hostRepository.getHostById(id).filterNotNull()
    }

    private fun updateHostStatus(newStatus: HostStatus) {
        viewModelScope.launch {
            hostRepository.updateHostStatus(newStatus)
        }
    }

    /**
     * Fire-and-forget: getCurrentIp does not wait for this insert to complete.
     */
    private fun addHostStatus(hostStatus: HostStatus) {
        viewModelScope.launch {
            hostRepository.addHostStatus(hostStatus)
        }
    }

    fun getHostStatusLogById(id: Long): Flow<List<HostStatusLog>?> {
        // Passes the repository's log flow through unchanged, nulls included.
        return hostRepository.getHostStatusLogByHostId(id)
    }

    // Host operations
    // Declared before init, whose coroutine may read it while the constructor still runs.
    var getAllHosts = hostRepository.getAllHosts()

    // Service Functions
    // Init
    init {
        // getCurrentDeviceIp and getCurrentIp each launch their own coroutine and return at once,
        // so coroutineScope finishes once every host lookup has been started, not finished.
        viewModelScope.launch {
            try {
                getCurrentDeviceIp()
                // isNetworkAvailable starts as false, so this suspends until the observer first
                // reports connectivity.
                isNetworkAvailable.filter { it }.first() // wait for network
                // Only the host list present at this moment is refreshed; hosts added later are
                // not picked up here.
                val hosts = getAllHosts.first()
                coroutineScope {
                    hosts.forEach { host ->
                        launch { getCurrentIp(host) }
                    }
                }
            } catch (e: Exception) {
                Log.e("MainViewModel", "Error during initialization: ${e.message}")
            }
        }
    }

    // update ip
    fun updateIp(host: HostSettings) {
        // The host's entry reads as loading until the service's callback replaces it with a
        // result.
        viewModelScope.launch {
            _updateState.value = _updateState.value.toMutableMap().apply {
                put(host.id, UpdateState(loading = true, id = host.id))
            }

            // The callback gets a host id and a Result. On success the messages are joined, so
            // ["a", "b"] gives the response "a | b". On failure both error and response take the
            // exception text, or "Unknown error".
            updateService.updateIp(listOf(host)) { hostId, result ->
                _updateState.value = _updateState.value.toMutableMap().apply {
                    // The callback's host id is used as the key, so each reported host gets its
                    // own entry.
                    put(hostId, result.fold(
                        onSuccess = { resultMessages ->
                            UpdateState(
                                loading = false,
                                error = null,
                                response = resultMessages.joinToString(" | "),
                                id = hostId
                            )
                        },
                        onFailure = { exception ->
                            UpdateState(
                                loading = false,
                                error = exception.message ?: "Unknown error",
                                response = exception.message ?: "Unknown error",
                                id = hostId
                            )
                        }
                    ))
                }
            }
        }
    }

    // update all hosts
    fun updateAllHosts() {
        // updateIp launches its own coroutine, so all hosts update concurrently and the loop
        // returns before any update ends; the try covers only reading the list.
        viewModelScope.launch {
            try {
                // Collect the current list of hosts
                val hosts = getAllHosts.first()

                // Update each host's IP
                for (host in hosts) {
                    updateIp(host)
                }
            } catch (e: Exception) {
                Log.e("MainViewModel", "Error updating all hosts: ${e.message}")
            }
        }
    }

    // get current ip for a host
    fun getCurrentIp(host: HostSettings) {
        // Refreshes one host's stored current IPs from a fresh DNS lookup of its domain.
        viewModelScope.launch {
            try {

                // Check if we have internet connectivity before making network calls
                if (!isNetworkAvailable.value) {
                    // When offline the host's status is left unchanged and no error is recorded.
                    return@launch
                }

                // Waits for the lookup, so the records read below are this host's current ones.
                getDnsRecords(host.domain, host.id).join()

                // A type without records gives null, so a host with only an A record still shows it.
                val currentIpv4 = dnsRecordState.value.hostDnsRecords[host.id]?.aRecords?.firstOrNull()?.record
                // Only the first record of each type is used; further A or AAAA records are
                // ignored.
                val currentIpv6 = dnsRecordState.value.hostDnsRecords[host.id]?.aaaaRecords?.firstOrNull()?.record

                // Use reactive host status by ID, or fetch from repository as fallback
                val oldHostStatus = hostStatusById.value[host.id]
                    ?: hostRepository.getHostStatusById(host.id).first()
                    ?: HostStatus(host.id)

                // Only the two IP fields change; every other field of the stored status carries
                // over. The status is looked up in hostStatusById first and in the repository only
                // when that map lacks the host.
                val newHostStatus = oldHostStatus.copy(
                    currentIP = currentIpv4,
                    currentIPv6 = currentIpv6
                )

                // A host that was never updated has no status row yet, so the status is inserted
                // or replaced rather than updated.
                addHostStatus(newHostStatus)
            } catch (e: Exception) {
                // The error goes under the host's own id; an exception without a message is
                // recorded as the text "null".
                _updateState.value = _updateState.value.toMutableMap().apply {
                    put(
                        host.id,
                        UpdateState(loading = false, error = e.message.toString(), id = host.id)
                    )
                }
            }
        }
    }

    // get current ip for the device
    fun getCurrentDeviceIp() {
        // Finds the device's public or interface addresses and stores them in updateState under
        // key 0.
        viewModelScope.launch {
            try {
                // Preferences-driven provider selection
                val ipv4ApiId = ipv4Api.first()
                val ipv6ApiId = ipv6Api.first()
                // Taken from the repository flow rather than the interfaceName StateFlow, so this
                // suspends until the stored value is read.
                val currentInterface = userPreferencesRepository.interfaceName.first()

                // Any value other than "auto", null included, picks the interface lookups; "auto"
                // picks the API lookups with the stored API id.
                val deferredIpv4 = if (currentInterface != "auto") {
                    async { InterfaceIpv4Lookup(this@MainViewModel)() }
                } else {
                    async { ApiIpv4Lookup(this@MainViewModel, ipv4ApiId)() }
                }

                val deferredIpv6 = if (currentInterface != "auto") {
                    async { InterfaceIpv6Lookup(this@MainViewModel)() }
                } else {
                    async { ApiIpv6Lookup(this@MainViewModel, ipv6ApiId)() }
                }

                // Both lookups run concurrently, so the awaits together take about as long as the
                // slower one.
                val ipv4 = deferredIpv4.await()
                val ipv6 = deferredIpv6.await()

                _updateState.value = _updateState.value.toMutableMap().apply {
                    // Both addresses are written together, replacing any earlier entry or error
                    // under key 0.
                    put(0L, UpdateState(loading = false, ip = ipv4, ipv6 = ipv6, id = 0))
                }
            } catch (e: Exception) {
                _updateState.value = _updateState.value.toMutableMap().apply {
                    put(0, UpdateState(loading = false, error = e.message.toString(), id = 0))
                }
            }
        }
    }

    /**
     * Copies type, record and ttl from a JSON answer into the app's record model.
     */
    internal fun toDnsRecord(json: DnsRecordJson) = DnsRecord(
        type = json.type,
        record = json.record,
        ttl = json.ttl
    )

    // Function to get DNS records for a host
    fun getDnsRecords(hostname: String, hostId: Long): Job {
        // The Job is returned so that callers such as getCurrentIp can join it and read the
        // records afterwards.
        return viewModelScope.launch {
            try {
                _dnsUpdateState.value = true
                // Determine the API URL based on the selected provider
                val apiId = dnsApi.first()
                // A stored id that matches no DnsLookup entry falls back to the Cloudflare URL.
                val selectedLookup = DnsLookup.entries.firstOrNull { it.id == apiId }
                val apiUrl = selectedLookup?.url ?: DnsLookup.CLOUDFLARE.url

                // Launch parallel requests for all record types
                val aRecordsDeferred = async { aRecordsDeferred(apiUrl, hostname, this@MainViewModel) }
                // The three queries run concurrently as children of this launch.
                val aaaaRecordsDeferred = async { aaaaRecordsDeferred(apiUrl, hostname, this@MainViewModel) }
                val txtRecordsDeferred = async { txtRecordsDeferred(apiUrl, hostname, this@MainViewModel) }

                // Wait for all responses
                val aRecords = aRecordsDeferred.await()
                // All three lists are present before the host's entry is built, so an entry always
                // holds a consistent set from one lookup.
                val aaaaRecords = aaaaRecordsDeferred.await()
                val txtRecords = txtRecordsDeferred.await()

                // Create DNS records object for this host
                val hostDnsRecords = HostDnsRecords(
                    hostId = hostId,
                    aRecords = aRecords,
                    aaaaRecords = aaaaRecords,
                    txtRecords = txtRecords
                )

                // Update the mapping of host DNS records
                _dnsRecordState.value = DnsRecordState(
                    hostDnsRecords = _dnsRecordState.value.hostDnsRecords + (hostId to hostDnsRecords)
                )

            } catch (e: UnknownHostException) {
                // A resolve failure drops only this host's entry, so getCurrentIp then reads null
                // for both addresses.
                Log.e("MainViewModel", "Network error - Unable to resolve host: ${e.message}", e)
                _dnsRecordState.value = _dnsRecordState.value.copy(
                    hostDnsRecords = _dnsRecordState.value.hostDnsRecords - hostId
                )
            } catch (e: Exception) {
                Log.e("MainViewModel", "Error getting DNS records: ${e.message}", e)
                // Any other error replaces the whole state with DnsRecordState(), so other hosts'
                // records are not kept.
                _dnsRecordState.value = DnsRecordState()
            } finally {
                // Runs on success, failure and cancellation alike.
                _dnsUpdateState.value = false
            }
        }
    }

    // Clear logs for a given host id using dao
    fun clearLogsForHost(hostId: Long) {
        viewModelScope.launch {
            // Runs in viewModelScope, so the caller does not wait for the logs to be cleared.
            ClearLogsForHostAction(hostId, this@MainViewModel)()
        }
    }

    // Expose network interface options to the UI
    fun getNetworkInterfaceOptions(): List<NetworkInterfaceOption> {
        // Auto always comes first; each up, non-loopback interface with a non-loopback IPv4
        // address follows, labelled as its display name with that address in brackets.
        val options = mutableListOf<NetworkInterfaceOption>()
        options.add(NetworkInterfaceOption(displayName = "Auto (WAN)", value = "auto"))
        // Any enumeration error is swallowed and the options gathered so far are returned, so the
        // list always holds at least Auto.
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces()
            // A null enumeration leaves only the Auto entry.
            interfaces?.let {
                for (nw in it) {
                    // Interfaces that are down or loopback are skipped before their addresses are
                    // read.
                    if (!nw.isUp || nw.isLoopback) continue
                    val ipv4 =
                        Collections.list(nw.inetAddresses).firstOrNull { addr -> !addr.isLoopbackAddress && addr is Inet4Address }
                    // Interfaces with only IPv6 or loopback addresses are left out.
                    if (ipv4 != null) {
                        val label = "${nw.displayName} (${ipv4.hostAddress})"
                        // The stored value is the interface name; getCurrentDeviceIp compares it
                        // against "auto" to choose the lookup type.
                        options.add(NetworkInterfaceOption(displayName = label, value = nw.name))
                    }
                }
            }
        } catch (_: Throwable) {
            // ignore enumeration errors
        }
        return options
    }

    // paging for host status logs state holders
    private val _logPageSize = MutableStateFlow(10)
    /**
     * Number of log entries to show; starts at 10.
     */
    val logPageSize: StateFlow<Int> = _logPageSize

    fun loadMoreLogs() {
        // Each call grows the page by 10, for example 10 to 20 to 30.
        _logPageSize.value += 10
    }

    fun resetLogPageSize() {
        // Back to the first page of 10 entries.
        _logPageSize.value = 10
    }
}
