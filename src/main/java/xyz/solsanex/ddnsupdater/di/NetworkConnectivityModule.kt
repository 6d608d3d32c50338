/*
 * Binds one NetworkConnectivityObserver, built from the container's Context on first retrieval.
 * Because this is a class rather than an object, callers reach the module through an instance.
 */
package xyz.solsanex.ddnsupdater.di

import android.content.Context
import org.kodein.di.DI
import org.kodein.di.bindSingleton
import org.kodein.di.instance
import xyz.solsanex.ddnsupdater.util.NetworkConnectivityObserver

class NetworkConnectivityModule {
    val module = DI.Module(name = "NetworkConnectivityModule") {
        bindSingleton<NetworkConnectivityObserver> {
            val context: Context = instance()
            NetworkConnectivityObserver(context)
        }
    }
}
