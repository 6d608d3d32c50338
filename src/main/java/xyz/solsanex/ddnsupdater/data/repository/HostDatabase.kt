/*
 * Declares the Room database over the three host tables at schema version 13, with one automatic
 * migration per step from 7 to 13, and exposes one accessor for each data access object.
 */
package xyz.solsanex.ddnsupdater.data.repository

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import xyz.solsanex.ddnsupdater.data.model.HostSettings
import xyz.solsanex.ddnsupdater.data.model.HostStatus
import xyz.solsanex.ddnsupdater.data.model.HostStatusLog

@Database(
    entities = [HostSettings::class, HostStatus::class, HostStatusLog::class],
    version = 13,
    autoMigrations = [
        AutoMigration(from = 7, to = 8),
        AutoMigration(from = 8, to = 9),
        AutoMigration(from = 9, to = 10),
        AutoMigration(from = 10, to = 11),
        AutoMigration(from = 11, to = 12),
        AutoMigration(from = 12, to = 13)
    ],
    exportSchema = true
)
abstract class HostDatabase : RoomDatabase() {

    abstract fun hostSettingsDao(): HostSettingsDao
    abstract fun hostStatusDao(): HostStatusDao
    abstract fun hostStatusLogDao(): HostStatusLogDao
}
