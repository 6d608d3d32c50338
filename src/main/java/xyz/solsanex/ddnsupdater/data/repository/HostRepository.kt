/*
 * Gives the app a single entry point for host data; each method forwards to one of the three DAOs
 * with the same arguments and adds no caching, checks or transactions. Writes are suspend
 * functions and must run in a coroutine, while reads return Flows that query when collected and
 * emit again when their table changes.
 */
package xyz.solsanex.ddnsupdater.data.repository

import kotlinx.coroutines.flow.Flow
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.HostStatus
import xyz.solsanex.ddnsupdater.data.model.HostStatusLog

class HostRepository(
    private val hostSettingsDao: HostSettingsDao,
    private val hostStatusDao: HostStatusDao,
    private val hostStatusLogDao: HostStatusLogDao
) {
    suspend fun addHost(hostSettings: HostSettings) {
        hostSettingsDao.addHost(hostSettings)
    }

    suspend fun updateHost(hostSettings: HostSettings) {
        hostSettingsDao.updateHost(hostSettings)
    }

    suspend fun deleteHost(hostSettings: HostSettings) {
        hostSettingsDao.deleteHost(hostSettings)
    }

    /**
     * Hosts arrive by ascending id, and since ids autoincrement, the most recently added host
     * comes last.
     */
    fun getAllHosts(): Flow<List<HostSettings>> = hostSettingsDao.getAllHosts()

    fun getHostById(id: Long): Flow<HostSettings?> = hostSettingsDao.getHostById(id)

    suspend fun addHostStatus(hostStatus: HostStatus) {
        hostStatusDao.addHostStatus(hostStatus)
    }

    fun getAllHostStatus(): Flow<List<HostStatus>> = hostStatusDao.getAllHostStatus()

    fun getHostStatusById(id: Long): Flow<HostStatus?> = hostStatusDao.getHostStatusById(id)

    suspend fun updateHostStatus(hostStatus: HostStatus) {
        hostStatusDao.updateHostStatus(hostStatus)
    }

    suspend fun deleteHostStatus(hostStatus: HostStatus) {
        hostStatusDao.deleteHostStatus(hostStatus)
    }

    suspend fun addHostStatusLog(hostStatusLog: HostStatusLog) {
        hostStatusLogDao.addHostStatusLog(hostStatusLog)
    }

    fun getAllHostStatusLog(): Flow<List<HostStatusLog>> = hostStatusLogDao.getAllHostStatusLog()

    fun getHostStatusLogByHostId(hostId: Long): Flow<List<HostStatusLog>> =
        hostStatusLogDao.getHostStatusLogByHostId(hostId)

    suspend fun deleteHostStatusLog(hostStatusLog: HostStatusLog) {
        hostStatusLogDao.deleteHostStatusLog(hostStatusLog)
    }
}
