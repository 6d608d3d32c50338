package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import xyz.solsanex.ddnsupdater.data.model.HostStatus

@Dao
interface HostStatusDao {

    @Query("SELECT * FROM host_status;")
    fun getAllHostStatus(): Flow<List<HostStatus>>

    /**
     * Emits the status of the given host (host_status.id is the host's id), or null while it has
     * none.
     */
    @Query("SELECT * FROM host_status WHERE id LIKE :id ORDER BY id DESC LIMIT 0, 1;")
    fun getHostStatusById(id: Long): Flow<HostStatus?>

    @Update
    suspend fun updateHostStatus(hostSettings: HostStatus)

    /**
     * Replaces the host's row if it has one, so two updates of a new host can't both fail to add it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addHostStatus(hostStatus: HostStatus)

    @Delete
    suspend fun deleteHostStatus(hostStatus: HostStatus)

}
