/*
 * Moves version 10 to 11 by adding a nullable zone_id text column to host_settings, so existing
 * hosts read null there.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class `HostDatabase_AutoMigration_10_11_Impl` : Migration {
    public constructor() : super(10, 11)

    public override fun migrate(connection: SQLiteConnection) {
      connection.execSQL("ALTER TABLE `host_settings` ADD COLUMN `zone_id` TEXT DEFAULT NULL")
    }
  }
