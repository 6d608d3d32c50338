/*
 * Moves version 7 to 8 by adding two non-null flags to host_settings; existing rows get use_ipv4
 * true and use_ipv6 false, and the 9 to 10 step later keeps these stored values.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class `HostDatabase_AutoMigration_7_8_Impl` : Migration {
    public constructor() : super(7, 8)

    public override fun migrate(connection: SQLiteConnection) {
      connection.execSQL("ALTER TABLE `host_settings` ADD COLUMN `use_ipv4` INTEGER NOT NULL DEFAULT true")
      connection.execSQL("ALTER TABLE `host_settings` ADD COLUMN `use_ipv6` INTEGER NOT NULL DEFAULT false")
    }
  }
