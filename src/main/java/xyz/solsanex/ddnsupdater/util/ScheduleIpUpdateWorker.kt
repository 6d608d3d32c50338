/*
 * Keeps WorkManager's single periodic update job in step with the stored worker switch and
 * interval; callers run it after changing either setting, as the tests do.
 */
package xyz.solsanex.ddnsupdater.util

import android.content.Context
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.kodein.di.android.closestDI
import org.kodein.di.instance
import xyz.solsanex.ddnsupdater.data.repository.UserPreferencesRepository
import xyz.solsanex.ddnsupdater.data.repository.dataStore

/**
 * Shared by the enqueue and the cancel; the tests query work by this same string.
 */
private const val UPDATE_WORK_NAME = "ip_update_worker"

/**
 * Enqueues the periodic UpdateWorker at the stored interval (minutes), replacing an earlier one,
 * or cancels it when the worker is off. Returns at once; the settings are read in the background.
 */
fun Context.scheduleIpUpdateWorker() {
    // The application context is used so the background job holds no reference to a short-lived
    // caller.
    val context = applicationContext
    val di by closestDI(context)
    val userPreferencesRepository: UserPreferencesRepository by di.instance()

    CoroutineScope(Dispatchers.IO).launch {
        // DataStore applies updates one after another, so this no-op update returns only after
        // an edit started just before this call, e.g. the Settings toggle, has been stored.
        context.dataStore.updateData { it }
        val workManager = WorkManager.getInstance(context)
        if (userPreferencesRepository.workerEnabled.first()) {
            val interval = userPreferencesRepository.updateWorkerInterval.first()
            Log.d("ScheduleIpUpdateWorker", "Scheduling UpdateWorker every $interval minutes")
            // UPDATE changes the existing periodic job in place instead of adding another; e.g. a
            // stored 60 gives a request repeating every 60 minutes.
            workManager.enqueueUniquePeriodicWork(
                UPDATE_WORK_NAME,
                ExistingPeriodicWorkPolicy.UPDATE,
                PeriodicWorkRequestBuilder<UpdateWorker>(interval, TimeUnit.MINUTES).build()
            )
        } else {
            Log.d("ScheduleIpUpdateWorker", "Cancelling UpdateWorker")
            // With no work under the name, this changes nothing, so it can run whether or not a
            // job was scheduled.
            workManager.cancelUniqueWork(UPDATE_WORK_NAME)
        }
    }
}
