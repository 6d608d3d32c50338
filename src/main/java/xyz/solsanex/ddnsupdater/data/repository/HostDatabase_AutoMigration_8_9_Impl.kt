/*
 * Moves version 8 to 9 by adding a nullable ipv6 text column to host_status, leaving it null for
 * hosts already tracked.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class `HostDatabase_AutoMigration_8_9_Impl` : Migration {
    public constructor() : super(8, 9)

    public override fun migrate(connection: SQLiteConnection) {
      connection.execSQL("ALTER TABLE `host_status` ADD COLUMN `ipv6` TEXT DEFAULT NULL")
    }
  }
