package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import xyz.solsanex.ddnsupdater.data.model.HostStatus

@Dao
interface HostStatusDao {

    @Query("SELECT * FROM host_status_table;")
    fun getAllHostStatus(): Flow<List<HostStatus>>

    /**
     * Emits only the newest status of the given host, because rows sort by id descending and LIMIT
     * 0, 1 keeps the first.
     */
    @Query("SELECT * FROM host_status_table WHERE hostSettingsId LIKE :id ORDER BY id DESC LIMIT 0, 1;")
    fun getHostStatusById(id: Long): Flow<HostStatus>

    @Update
    suspend fun updateHostStatus(hostSettings: HostStatus)

    @Insert
    suspend fun addHostStatus(hostStatus: HostStatus)

    @Delete
    suspend fun deleteHostStatus(hostStatus: HostStatus)

}
