/*
 * Implements HostStatusDao with the same adapter-and-flow pattern as HostSettingsDao_Impl, for
 * host_status rows keyed by id. The insert replaces any row that has the same id, so addHostStatus
 * both creates and overwrites, while updateHostStatus only changes a row that already exists. All
 * four non-id columns are nullable. They are bound and read with null checks in bindHostStatus and
 * readHostStatus, which map the entity's field names to the table's column names. Read flows emit
 * again whenever host_status changes.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import xyz.solsanex.ddnsupdater.data.model.HostStatus

@Suppress(
    "UNCHECKED_CAST",
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "REMOVAL"
)
public class HostStatusDao_Impl(
    __db: RoomDatabase,
) : HostStatusDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfHostStatus: EntityInsertAdapter<HostStatus>

    private val __deleteAdapterOfHostStatus: EntityDeleteOrUpdateAdapter<HostStatus>

    private val __updateAdapterOfHostStatus: EntityDeleteOrUpdateAdapter<HostStatus>
    init {
        this.__db = __db
        // INSERT OR REPLACE drops an existing row with the same id before writing. For example,
        // adding a status for id 3 twice leaves one row holding the later values.
        this.__insertAdapterOfHostStatus = object : EntityInsertAdapter<HostStatus>() {
            // id is the host's id and is not generated, so it is bound as given.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `host_status` (`id`,`status`,`ip`,`last_update`,`ipv6`) VALUES (?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: HostStatus) {
                bindHostStatus(statement, entity)
            }
        }
        // Deletes by id alone; the entity's other fields are not compared.
        this.__deleteAdapterOfHostStatus = object : EntityDeleteOrUpdateAdapter<HostStatus>() {
            protected override fun createQuery(): String = "DELETE FROM `host_status` WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: HostStatus) {
                statement.bindLong(1, entity.id)
            }
        }
        // The sixth placeholder is the WHERE id, bound after the five SET values. An entity whose
        // id has no row updates nothing.
        this.__updateAdapterOfHostStatus = object : EntityDeleteOrUpdateAdapter<HostStatus>() {
            protected override fun createQuery(): String = "UPDATE OR ABORT `host_status` SET `id` = ?,`status` = ?,`ip` = ?,`last_update` = ?,`ipv6` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: HostStatus) {
                bindHostStatus(statement, entity)
                statement.bindLong(6, entity.id)
            }
        }
    }

    /**
     * There is no ORDER BY, so the list order is whatever SQLite returns. An empty table emits an
     * empty list.
     */
    public override fun getAllHostStatus(): Flow<List<HostStatus>> {
        val _sql: String = "SELECT * FROM host_status;"
        return createFlow(__db, false, arrayOf("host_status")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: MutableList<HostStatus> = mutableListOf()
                while (_stmt.step()) {
                    _result.add(readHostStatus(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * LIMIT 0, 1 means offset 0 and count 1, so at most the first row of the descending order is
     * read. Emits null when nothing matches.
     */
    public override fun getHostStatusById(id: Long): Flow<HostStatus?> {
        val _sql: String = "SELECT * FROM host_status WHERE id LIKE ? ORDER BY id DESC LIMIT 0, 1;"
        return createFlow(__db, false, arrayOf("host_status")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                val _result: HostStatus?
                if (_stmt.step()) {
                    _result = readHostStatus(_stmt)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Runs as a write in a transaction; unlike addHostStatus, it never creates a row.
     */
    public override suspend fun updateHostStatus(hostSettings: HostStatus): Unit = performSuspending(__db, false, true) { _connection ->
        __updateAdapterOfHostStatus.handle(_connection, hostSettings)
    }

    /**
     * Because of OR REPLACE, this succeeds whether or not a status for the id already exists.
     */
    public override suspend fun addHostStatus(hostStatus: HostStatus): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfHostStatus.insert(_connection, hostStatus)
    }

    public override suspend fun deleteHostStatus(hostStatus: HostStatus): Unit = performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfHostStatus.handle(_connection, hostStatus)
    }

    /**
     * Binds the columns in table order: lastResponse is `status`, currentIP is `ip`, lastUpdate is
     * `last_update` and currentIPv6 is `ipv6`.
     */
    private fun bindHostStatus(statement: SQLiteStatement, entity: HostStatus) {
        statement.bindLong(1, entity.id)
        val _tmpLastResponse: String? = entity.lastResponse
        if (_tmpLastResponse == null) {
            statement.bindNull(2)
        } else {
            statement.bindText(2, _tmpLastResponse)
        }
        val _tmpCurrentIP: String? = entity.currentIP
        if (_tmpCurrentIP == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, _tmpCurrentIP)
        }
        val _tmpLastUpdate: String? = entity.lastUpdate
        if (_tmpLastUpdate == null) {
            statement.bindNull(4)
        } else {
            statement.bindText(4, _tmpLastUpdate)
        }
        val _tmpCurrentIPv6: String? = entity.currentIPv6
        if (_tmpCurrentIPv6 == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, _tmpCurrentIPv6)
        }
    }

    private fun readHostStatus(_stmt: SQLiteStatement): HostStatus {
        // Each nullable column's index is looked up once and used for both the null check and the
        // read. A missing column throws.
        val _columnIndexOfLastResponse: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCurrentIP: Int = getColumnIndexOrThrow(_stmt, "ip")
        val _columnIndexOfLastUpdate: Int = getColumnIndexOrThrow(_stmt, "last_update")
        val _columnIndexOfCurrentIPv6: Int = getColumnIndexOrThrow(_stmt, "ipv6")
        return HostStatus(
            _stmt.getLong(getColumnIndexOrThrow(_stmt, "id")),
            if (_stmt.isNull(_columnIndexOfLastResponse)) null else _stmt.getText(_columnIndexOfLastResponse),
            if (_stmt.isNull(_columnIndexOfCurrentIP)) null else _stmt.getText(_columnIndexOfCurrentIP),
            if (_stmt.isNull(_columnIndexOfLastUpdate)) null else _stmt.getText(_columnIndexOfLastUpdate),
            if (_stmt.isNull(_columnIndexOfCurrentIPv6)) null else _stmt.getText(_columnIndexOfCurrentIPv6),
        )
    }

    public companion object {
        /**
         * Empty because every column is a plain long or text value.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
