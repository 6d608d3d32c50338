/*
 * Implements HostSettingsDao on a RoomDatabase. Writes go through three adapters built once in
 * init, and each adapter pairs one SQL statement with a bind step. Reads run SELECTs whose rows
 * are turned into HostSettings by readHostSettings. Insert and update share bindHostSettings, so
 * both bind the same twelve columns in the same order; update then binds the id again as its WHERE
 * argument. Write methods suspend inside performSuspending. Read methods return Flows from
 * createFlow that watch host_settings and run their query again when that table changes, and every
 * prepared statement is closed in a finally block even if reading a row throws.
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
import xyz.solsanex.ddnsupdater.data.model.HostSettings

@Suppress(
    "UNCHECKED_CAST",
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "REMOVAL"
)
public class HostSettingsDao_Impl(
    __db: RoomDatabase,
) : HostSettingsDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfHostSettings: EntityInsertAdapter<HostSettings>

    private val __deleteAdapterOfHostSettings: EntityDeleteOrUpdateAdapter<HostSettings>

    private val __updateAdapterOfHostSettings: EntityDeleteOrUpdateAdapter<HostSettings>
    init {
        this.__db = __db
        // INSERT OR ABORT makes an insert fail with a constraint error when the id already exists,
        // instead of overwriting the row. For example, id 0 binds NULL and gets a new id, while id
        // 7 binds 7 and aborts if row 7 is present.
        this.__insertAdapterOfHostSettings = object : EntityInsertAdapter<HostSettings>() {
            // nullif(?, 0) lets SQLite pick the id when the entity's id is 0.
            protected override fun createQuery(): String = "INSERT OR ABORT INTO `host_settings` (`id`,`name`,`domain`,`secret`,`status`,`username`,`url`,`use_ipv4`,`use_ipv6`,`zone_id`,`proxied`,`ttl`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: HostSettings) {
                bindHostSettings(statement, entity)
            }
        }
        // Deletes by id alone and ignores the entity's other fields, so any copy with the right id
        // removes the row.
        this.__deleteAdapterOfHostSettings = object : EntityDeleteOrUpdateAdapter<HostSettings>() {
            protected override fun createQuery(): String = "DELETE FROM `host_settings` WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: HostSettings) {
                statement.bindLong(1, entity.id)
            }
        }
        // Placeholders 1 to 12 are the SET values filled by bindHostSettings, and placeholder 13
        // is the WHERE id. SET id and WHERE id get the same value, so an update never moves a row
        // to another id. An entity whose id has no row changes nothing.
        this.__updateAdapterOfHostSettings = object : EntityDeleteOrUpdateAdapter<HostSettings>() {
            protected override fun createQuery(): String = "UPDATE OR ABORT `host_settings` SET `id` = ?,`name` = ?,`domain` = ?,`secret` = ?,`status` = ?,`username` = ?,`url` = ?,`use_ipv4` = ?,`use_ipv6` = ?,`zone_id` = ?,`proxied` = ?,`ttl` = ? WHERE `id` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: HostSettings) {
                bindHostSettings(statement, entity)
                statement.bindLong(13, entity.id)
            }
        }
    }

    /**
     * Runs the insert on a writable connection inside a transaction; a duplicate id makes the call
     * throw rather than return.
     */
    public override suspend fun addHost(hostSettings: HostSettings): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfHostSettings.insert(_connection, hostSettings)
    }

    public override suspend fun updateHost(hostSettings: HostSettings): Unit = performSuspending(__db, false, true) { _connection ->
        __updateAdapterOfHostSettings.handle(_connection, hostSettings)
    }

    /**
     * Removes the row with hostSettings.id; if no row matches, nothing happens and no error is
     * raised.
     */
    public override suspend fun deleteHost(hostSettings: HostSettings): Unit = performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfHostSettings.handle(_connection, hostSettings)
    }

    /**
     * Emits the whole table ordered by id ascending, and emits again after any write to
     * host_settings; an empty table gives an empty list, not null.
     */
    public override fun getAllHosts(): Flow<List<HostSettings>> {
        val _sql: String = "SELECT * FROM host_settings ORDER BY id ASC"
        return createFlow(__db, false, arrayOf("host_settings")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _result: MutableList<HostSettings> = mutableListOf()
                while (_stmt.step()) {
                    _result.add(readHostSettings(_stmt))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Emits null when no row has the id; otherwise only the first matching row is read.
     */
    public override fun getHostById(id: Long): Flow<HostSettings?> {
        val _sql: String = "SELECT * FROM host_settings WHERE id = ?"
        return createFlow(__db, false, arrayOf("host_settings")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                val _result: HostSettings?
                if (_stmt.step()) {
                    _result = readHostSettings(_stmt)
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
     * LIMIT 1 has no ORDER BY, so if several hosts share a name, only one is emitted and which one
     * is not fixed. Emits null when none matches.
     */
    public override fun getHostByName(name: String): Flow<HostSettings?> {
        val _sql: String = "SELECT * FROM host_settings WHERE name = ? LIMIT 1"
        return createFlow(__db, false, arrayOf("host_settings")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, name)
                val _result: HostSettings?
                if (_stmt.step()) {
                    _result = readHostSettings(_stmt)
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
     * Binds every column in table order (1 to 12); booleans are stored as 0 or 1.
     */
    private fun bindHostSettings(statement: SQLiteStatement, entity: HostSettings) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.domain)
        statement.bindText(4, entity.secret)
        statement.bindLong(5, entity.status)
        // username, url and zoneId are the nullable fields; each binds SQL NULL when it is null,
        // so readHostSettings turns it back into null.
        val _tmpUsername: String? = entity.username
        if (_tmpUsername == null) {
            statement.bindNull(6)
        } else {
            statement.bindText(6, _tmpUsername)
        }
        val _tmpUrl: String? = entity.url
        if (_tmpUrl == null) {
            statement.bindNull(7)
        } else {
            statement.bindText(7, _tmpUrl)
        }
        val _tmp: Int = if (entity.useIpv4) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmp_1: Int = if (entity.useIpv6) 1 else 0
        statement.bindLong(9, _tmp_1.toLong())
        val _tmpZoneId: String? = entity.zoneId
        if (_tmpZoneId == null) {
            statement.bindNull(10)
        } else {
            statement.bindText(10, _tmpZoneId)
        }
        val _tmp_2: Int = if (entity.proxied) 1 else 0
        statement.bindLong(11, _tmp_2.toLong())
        statement.bindLong(12, entity.ttl)
    }

    /**
     * Reads the row the statement is on; columns are looked up by name, so the column order of
     * SELECT * does not matter.
     */
    private fun readHostSettings(_stmt: SQLiteStatement): HostSettings {
        // The three nullable columns have their index looked up once because each index is used
        // twice, for isNull and for getText. A missing column throws instead of reading the wrong
        // slot.
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfUrl: Int = getColumnIndexOrThrow(_stmt, "url")
        val _columnIndexOfZoneId: Int = getColumnIndexOrThrow(_stmt, "zone_id")
        // Arguments follow the HostSettings constructor order. The boolean columns read as true
        // for any non-zero value; for example, a stored 2 becomes true.
        return HostSettings(
            _stmt.getLong(getColumnIndexOrThrow(_stmt, "id")),
            _stmt.getText(getColumnIndexOrThrow(_stmt, "name")),
            _stmt.getText(getColumnIndexOrThrow(_stmt, "domain")),
            _stmt.getText(getColumnIndexOrThrow(_stmt, "secret")),
            _stmt.getLong(getColumnIndexOrThrow(_stmt, "status")),
            if (_stmt.isNull(_columnIndexOfUsername)) null else _stmt.getText(_columnIndexOfUsername),
            if (_stmt.isNull(_columnIndexOfUrl)) null else _stmt.getText(_columnIndexOfUrl),
            _stmt.getLong(getColumnIndexOrThrow(_stmt, "use_ipv4")).toInt() != 0,
            _stmt.getLong(getColumnIndexOrThrow(_stmt, "use_ipv6")).toInt() != 0,
            if (_stmt.isNull(_columnIndexOfZoneId)) null else _stmt.getText(_columnIndexOfZoneId),
            _stmt.getLong(getColumnIndexOrThrow(_stmt, "proxied")).toInt() != 0,
            _stmt.getLong(getColumnIndexOrThrow(_stmt, "ttl")),
        )
    }

    public companion object {
        /**
         * Empty because every column maps straight to a long or text value.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
