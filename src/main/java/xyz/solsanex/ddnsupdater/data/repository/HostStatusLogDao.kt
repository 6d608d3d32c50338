/*
 * Room access to the host_status_log table: queries return Flows that re-emit when the table
 * changes, and rows are added or removed through suspend calls.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import xyz.solsanex.ddnsupdater.data.model.HostStatusLog

@Dao
interface HostStatusLogDao {
    @Query("SELECT * FROM host_status_log;")
    fun getAllHostStatusLog(): Flow<List<HostStatusLog>>

    /**
     * Returns every log row of one host, highest id first.
     */
    @Query("SELECT * FROM host_status_log WHERE hostId LIKE :hostId ORDER BY id DESC;")
    fun getHostStatusLogByHostId(hostId: Long): Flow<List<HostStatusLog>>

    @Insert
    suspend fun addHostStatusLog(hostStatusLog: HostStatusLog)

    @Delete
    suspend fun deleteHostStatusLog(hostStatusLog: HostStatusLog)
}
