/*
 * Stores log entries in host_status_log, each tied to a host through hostId, and reads them back.
 * Inserts and deletes go through adapters built in init, and no update statement exists. Both
 * queries share readHostStatusLogs, which walks every row of a statement whose arguments are
 * already bound. Both return Flows that run again when host_status_log changes.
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
import xyz.solsanex.ddnsupdater.data.model.HostStatusLog

@Suppress(
    "UNCHECKED_CAST",
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "REMOVAL"
)
public class HostStatusLogDao_Impl(
    __db: RoomDatabase,
) : HostStatusLogDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfHostStatusLog: EntityInsertAdapter<HostStatusLog>

    private val __deleteAdapterOfHostStatusLog: EntityDeleteOrUpdateAdapter<HostStatusLog>
    init {
        this.__db = __db
        // INSERT OR ABORT fails on an existing id instead of overwriting it. An entity with id 0
        // binds NULL and is given a new id.
        this.__insertAdapterOfHostStatusLog = object : EntityInsertAdapter<HostStatusLog>() {
            // nullif(?, 0) lets SQLite pick the id when the entity's id is 0.
            protected override fun createQuery(): String = "INSERT OR ABORT INTO `host_status_log` (`id`,`hostId`,`log`,`date`) VALUES (nullif(?, 0),?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: HostStatusLog) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.hostId)
                statement.bindText(3, entity.log)
                statement.bindText(4, entity.date)
            }
        }
        // Deletes a single entry by its own id, not by hostId.
        this.__deleteAdapterOfHostStatusLog = object : EntityDeleteOrUpdateAdapter<HostStatusLog>() {
            protected override fun createQuery(): String = "DELETE FROM `host_status_log` WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: HostStatusLog) {
                statement.bindLong(1, entity.id)
            }
        }
    }

    /**
     * There is no ORDER BY, so rows come in whatever order SQLite returns them.
     */
    public override fun getAllHostStatusLog(): Flow<List<HostStatusLog>> {
        val _sql: String = "SELECT * FROM host_status_log;"
        return createFlow(__db, false, arrayOf("host_status_log")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                readHostStatusLogs(_stmt)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * ORDER BY id DESC returns a host's entries newest id first, which the Tools screen relies on
     * to page from the top. For example, ids 4, 9 and 7 come back as 9, 7, 4. A host with no
     * entries emits an empty list.
     */
    public override fun getHostStatusLogByHostId(hostId: Long): Flow<List<HostStatusLog>> {
        val _sql: String = "SELECT * FROM host_status_log WHERE hostId LIKE ? ORDER BY id DESC;"
        return createFlow(__db, false, arrayOf("host_status_log")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, hostId)
                readHostStatusLogs(_stmt)
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun addHostStatusLog(hostStatusLog: HostStatusLog): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfHostStatusLog.insert(_connection, hostStatusLog)
    }

    public override suspend fun deleteHostStatusLog(hostStatusLog: HostStatusLog): Unit = performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfHostStatusLog.handle(_connection, hostStatusLog)
    }

    /**
     * The caller must bind the statement's arguments before calling, because this steps straight
     * through every row. Column indexes are looked up once before the loop, and log and date are
     * read as text with no null check.
     */
    private fun readHostStatusLogs(_stmt: SQLiteStatement): List<HostStatusLog> {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfHostId: Int = getColumnIndexOrThrow(_stmt, "hostId")
        val _columnIndexOfLog: Int = getColumnIndexOrThrow(_stmt, "log")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: MutableList<HostStatusLog> = mutableListOf()
        while (_stmt.step()) {
            _result.add(
                HostStatusLog(
                    _stmt.getLong(_columnIndexOfId),
                    _stmt.getLong(_columnIndexOfHostId),
                    _stmt.getText(_columnIndexOfLog),
                    _stmt.getText(_columnIndexOfDate),
                )
            )
        }
        return _result
    }

    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
