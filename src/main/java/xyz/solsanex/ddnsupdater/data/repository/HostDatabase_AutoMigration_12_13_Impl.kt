/*
 * Moves version 12 to 13 by adding a non-null ttl column to host_settings, filling existing rows
 * with 3600, the same default fresh installs get.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class `HostDatabase_AutoMigration_12_13_Impl` : Migration {
    public constructor() : super(12, 13)

    public override fun migrate(connection: SQLiteConnection) {
      connection.execSQL("ALTER TABLE `host_settings` ADD COLUMN `ttl` INTEGER NOT NULL DEFAULT 3600")
    }
  }
