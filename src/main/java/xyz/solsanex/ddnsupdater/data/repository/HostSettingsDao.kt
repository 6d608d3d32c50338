/*
 * Room implements these methods as SQL on host_settings: insert, update and delete by entity, plus
 * Flow queries that re-emit on change.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow
import xyz.solsanex.ddnsupdater.data.model.HostSettings

@Dao
interface HostSettingsDao {
    /**
     * With the default ABORT conflict strategy, inserting an id that already exists throws.
     */
    @Insert
    suspend fun addHost(hostSettings: HostSettings)

    @Update
    suspend fun updateHost(hostSettings: HostSettings)

    @Delete
    suspend fun deleteHost(hostSettings: HostSettings)

    @Query("SELECT * FROM host_settings ORDER BY id ASC")
    fun getAllHosts(): Flow<List<HostSettings>>

    /**
     * Emits null when no row has this id, for example after the host is deleted.
     */
    @Query("SELECT * FROM host_settings WHERE id = :id")
    fun getHostById(id: Long): Flow<HostSettings?>

    /**
     * Names are not unique, so LIMIT 1 returns whichever matching row SQLite finds first.
     */
    @Query("SELECT * FROM host_settings WHERE name = :name LIMIT 1")
    fun getHostByName(name: String): Flow<HostSettings?>
}
