/*
 * Holds Compose-observable name, domain and secret text for a host form and passes host storage to
 * HostSettingsDao. Each change handler just overwrites its state, which recomposes any reader.
 * Add, update and delete launch the DAO call on viewModelScope and return at once. The two queries
 * return the DAO's Flow unchanged.
 */
package xyz.solsanex.ddnsupdater.ui.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.repository.HostSettingsDao

class HostViewModel(
    private val hostSettingsDao: HostSettingsDao
) : ViewModel() {
    /**
     * No write method reads these fields: only the HostSettings passed in is stored, so callers
     * build it from them.
     */
    var hostNameState by mutableStateOf("")

    var hostDomainState by mutableStateOf("")

    var hostSecretState by mutableStateOf("")

    fun onHostNameChanged(newName: String) {
        hostNameState = newName
    }

    fun onHostDomainChanged(newDomain: String) {
        hostDomainState = newDomain
    }

    fun onHostSecretChanged(newSecret: String) {
        hostSecretState = newSecret
    }

    fun updateHost(hostSettings: HostSettings) {
        // The caller gets no result, and the call is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            hostSettingsDao.updateHost(hostSettings)
        }
    }

    fun addHost(hostSettings: HostSettings) {
        viewModelScope.launch {
            hostSettingsDao.addHost(hostSettings)
        }
    }

    fun deleteHost(hostSettings: HostSettings) {
        viewModelScope.launch {
            hostSettingsDao.deleteHost(hostSettings)
        }
    }

    fun getAllHosts(): Flow<List<HostSettings>> = hostSettingsDao.getAllHosts()

    fun getHostById(id: Long): Flow<HostSettings?> = hostSettingsDao.getHostById(id)
}
