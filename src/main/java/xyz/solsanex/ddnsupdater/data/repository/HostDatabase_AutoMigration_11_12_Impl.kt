/*
 * Moves version 11 to 12 by adding a non-null proxied flag to host_settings; every existing row
 * gets true, which SQLite stores as 1.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class `HostDatabase_AutoMigration_11_12_Impl` : Migration {
    public constructor() : super(11, 12)

    public override fun migrate(connection: SQLiteConnection) {
      connection.execSQL("ALTER TABLE `host_settings` ADD COLUMN `proxied` INTEGER NOT NULL DEFAULT true")
    }
  }
