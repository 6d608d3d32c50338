/*
 * Implements HostDatabase for Room: it builds the version 13 tables on a fresh install, supplies
 * the six migration steps for older files, and checks that the live schema matches the entities.
 * Room gets the open delegate from createOpenDelegate when the file is opened and calls it to
 * create, migrate, validate and open the database. The invalidation tracker watches the three
 * tables so that the Flow queries re-emit after writes. Each data access object is built once, on
 * first use.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.Lazy
import kotlin.reflect.KClass

@Suppress(
    "CAST_NEVER_SUCCEEDS",
    "UNCHECKED_CAST",
    "DEPRECATION",
    "REDUNDANT_PROJECTION",
    "REMOVAL"
)
public class HostDatabase_Impl : HostDatabase() {
    /**
     * Kotlin's lazy is synchronized by default, so even concurrent first calls build a single DAO,
     * and it is then reused for the life of this database.
     */
    private val _hostSettingsDao: Lazy<HostSettingsDao> = lazy {
        HostSettingsDao_Impl(this)
    }

    private val _hostStatusDao: Lazy<HostStatusDao> = lazy {
        HostStatusDao_Impl(this)
    }

    private val _hostStatusLogDao: Lazy<HostStatusLogDao> = lazy {
        HostStatusLogDao_Impl(this)
    }

    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // The version must match the @Database version; the first hash is the one createAllTables
        // writes to room_master_table, and Room compares the stored hash on open to detect a
        // schema change made without a version bump.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(13, "3c79e50f262ab2b9761cae8f8eb2d1dd", "850ce63d9d98660ed3834c979f881518") {
            public override fun createAllTables(connection: SQLiteConnection) {
                // Fresh installs get the final layout in one step and run no migrations, so the
                // columns and defaults here, such as use_ipv6 true and ttl 3600, must agree with
                // what the migrations from version 7 leave behind.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `host_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `domain` TEXT NOT NULL, `secret` TEXT NOT NULL, `status` INTEGER NOT NULL, `username` TEXT, `url` TEXT, `use_ipv4` INTEGER NOT NULL DEFAULT true, `use_ipv6` INTEGER NOT NULL DEFAULT true, `zone_id` TEXT, `proxied` INTEGER NOT NULL DEFAULT true, `ttl` INTEGER NOT NULL DEFAULT 3600)")
                // host_status declares id as a plain primary key without AUTOINCREMENT, unlike the
                // other two tables.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `host_status` (`id` INTEGER NOT NULL, `status` TEXT, `ip` TEXT, `last_update` TEXT, `ipv6` TEXT, PRIMARY KEY(`id`))")
                // hostId ties a log row to a host only by value; no foreign key is declared, so
                // the database itself does not remove logs when a host is deleted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `host_status_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hostId` INTEGER NOT NULL, `log` TEXT NOT NULL, `date` TEXT NOT NULL)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on a fixed id keeps room_master_table at a single row even if
                // this runs again.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c79e50f262ab2b9761cae8f8eb2d1dd')")
            }

            public override fun dropAllTables(connection: SQLiteConnection) {
                // Only the entity tables are dropped, not room_master_table; the destructive path
                // then calls createAllTables, which rewrites the hash row.
                connection.execSQL("DROP TABLE IF EXISTS `host_settings`")
                connection.execSQL("DROP TABLE IF EXISTS `host_status`")
                connection.execSQL("DROP TABLE IF EXISTS `host_status_log`")
            }

            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                // Table change tracking starts on every open, and this is what makes the DAO Flows
                // re-emit after inserts, updates and deletes.
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                // Removes any full-text search sync triggers Room created before the migration
                // steps run; this schema declares no FTS table.
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Builds the expected TableInfo for each table, reads the live one with
            // TableInfo.read, and returns at the first mismatch, checking host_settings, then
            // host_status, then host_status_log. For example, a migration that skipped ttl fails
            // at host_settings, and the message shows Expected with ttl and Found without it. Room
            // rejects the database when the result is false.
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsHostSettings: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // The arguments are name, SQL type, not-null, position in the primary key (0 means
                // not part of it), default value as SQL text, and origin.
                _columnsHostSettings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("domain", TableInfo.Column("domain", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("secret", TableInfo.Column("secret", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("status", TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("username", TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("url", TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // The default is the SQL text true, matching DEFAULT true in createAllTables and
                // in the migrations.
                _columnsHostSettings.put("use_ipv4", TableInfo.Column("use_ipv4", "INTEGER", true, 0, "true", TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("use_ipv6", TableInfo.Column("use_ipv6", "INTEGER", true, 0, "true", TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("zone_id", TableInfo.Column("zone_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("proxied", TableInfo.Column("proxied", "INTEGER", true, 0, "true", TableInfo.CREATED_FROM_ENTITY))
                _columnsHostSettings.put("ttl", TableInfo.Column("ttl", "INTEGER", true, 0, "3600", TableInfo.CREATED_FROM_ENTITY))
                // Empty sets mean the live table must show no foreign keys or indices either.
                val _foreignKeysHostSettings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesHostSettings: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoHostSettings: TableInfo = TableInfo("host_settings", _columnsHostSettings, _foreignKeysHostSettings, _indicesHostSettings)
                val _existingHostSettings: TableInfo = TableInfo.read(connection, "host_settings")
                if (!_infoHostSettings.equals(_existingHostSettings)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "host_settings(xyz.solsanex.ddnsupdater.data.model.HostSettings).\n Expected:\n${_infoHostSettings}\n Found:\n${_existingHostSettings}"
                    )
                }
                val _columnsHostStatus: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsHostStatus.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostStatus.put("status", TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostStatus.put("ip", TableInfo.Column("ip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostStatus.put("last_update", TableInfo.Column("last_update", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostStatus.put("ipv6", TableInfo.Column("ipv6", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysHostStatus: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesHostStatus: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoHostStatus: TableInfo = TableInfo("host_status", _columnsHostStatus, _foreignKeysHostStatus, _indicesHostStatus)
                val _existingHostStatus: TableInfo = TableInfo.read(connection, "host_status")
                if (!_infoHostStatus.equals(_existingHostStatus)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "host_status(xyz.solsanex.ddnsupdater.data.model.HostStatus).\n Expected:\n${_infoHostStatus}\n Found:\n${_existingHostStatus}"
                    )
                }
                val _columnsHostStatusLog: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsHostStatusLog.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostStatusLog.put("hostId", TableInfo.Column("hostId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostStatusLog.put("log", TableInfo.Column("log", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsHostStatusLog.put("date", TableInfo.Column("date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysHostStatusLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesHostStatusLog: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoHostStatusLog: TableInfo = TableInfo("host_status_log", _columnsHostStatusLog, _foreignKeysHostStatusLog, _indicesHostStatusLog)
                val _existingHostStatusLog: TableInfo = TableInfo.read(connection, "host_status_log")
                if (!_infoHostStatusLog.equals(_existingHostStatusLog)) {
                    return RoomOpenDelegate.ValidationResult(
                        false,
                        "host_status_log(xyz.solsanex.ddnsupdater.data.model.HostStatusLog).\n Expected:\n${_infoHostStatusLog}\n Found:\n${_existingHostStatusLog}"
                    )
                }
                // Reached only when all three tables matched.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    protected override fun createInvalidationTracker(): InvalidationTracker {
        // There are no FTS shadow tables and no views, so only the three named tables are
        // observed.
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "host_settings", "host_status", "host_status_log")
    }

    public override fun clearAllTables() {
        // false because no table declares a foreign key that would need deferring while rows are
        // cleared.
        super.performClear(false, "host_settings", "host_status", "host_status_log")
    }

    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        // Collects, for each DAO, the type converter list its implementation reports, keyed by the
        // DAO interface.
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(HostSettingsDao::class, HostSettingsDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(HostStatusDao::class, HostStatusDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(HostStatusLogDao::class, HostStatusLogDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        // Empty because every migration step is built with a no-argument constructor and needs no
        // spec such as a rename or delete hint.
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        // Room chains the steps by their from and to versions, so a version 9 file runs 9 to 10,
        // 10 to 11, 11 to 12 and 12 to 13 in order.
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        _autoMigrations.add(`HostDatabase_AutoMigration_7_8_Impl`())
        _autoMigrations.add(`HostDatabase_AutoMigration_8_9_Impl`())
        _autoMigrations.add(`HostDatabase_AutoMigration_9_10_Impl`())
        _autoMigrations.add(`HostDatabase_AutoMigration_10_11_Impl`())
        _autoMigrations.add(`HostDatabase_AutoMigration_11_12_Impl`())
        _autoMigrations.add(`HostDatabase_AutoMigration_12_13_Impl`())
        return _autoMigrations
    }

    public override fun hostSettingsDao(): HostSettingsDao = _hostSettingsDao.value

    public override fun hostStatusDao(): HostStatusDao = _hostStatusDao.value

    public override fun hostStatusLogDao(): HostStatusLogDao = _hostStatusLogDao.value
}
