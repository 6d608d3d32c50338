/*
 * Moves version 9 to 10 by rebuilding host_settings, because SQLite cannot change a column default
 * in place: a new table gives use_ipv6 the default true, rows are copied, the old table is dropped
 * and the copy renamed.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class `HostDatabase_AutoMigration_9_10_Impl` : Migration {
    public constructor() : super(9, 10)

    public override fun migrate(connection: SQLiteConnection) {
      connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_host_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `domain` TEXT NOT NULL, `secret` TEXT NOT NULL, `status` INTEGER NOT NULL, `username` TEXT, `url` TEXT, `use_ipv4` INTEGER NOT NULL DEFAULT true, `use_ipv6` INTEGER NOT NULL DEFAULT true)")
      // Stored use_ipv6 values are copied unchanged, so only rows inserted later without a value
      // get the new default.
      connection.execSQL("INSERT INTO `_new_host_settings` (`id`,`name`,`domain`,`secret`,`status`,`username`,`url`,`use_ipv4`,`use_ipv6`) SELECT `id`,`name`,`domain`,`secret`,`status`,`username`,`url`,`use_ipv4`,`use_ipv6` FROM `host_settings`")
      // The copy must come before this drop or every host is lost, and the drop must come before
      // the rename so the name is free.
      connection.execSQL("DROP TABLE `host_settings`")
      connection.execSQL("ALTER TABLE `_new_host_settings` RENAME TO `host_settings`")
    }
  }
