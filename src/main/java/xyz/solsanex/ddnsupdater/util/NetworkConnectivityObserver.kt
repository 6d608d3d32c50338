/*
 * Wraps ConnectivityManager's default-network callback in a cold Flow of booleans, with one
 * registration per collector.
 */
package xyz.solsanex.ddnsupdater.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Follows the default network: true while one is up, false once it is lost.
 */
class NetworkConnectivityObserver(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Emits the current state first, then each change; the callback is unregistered when the
     * collector stops.
     */
    fun observe(): Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // trySend does not suspend, since the callback runs outside the flow's coroutine;
                // a send that fails is dropped.
                trySend(true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }
        }
        // Seeds the flow from activeNetwork before registering, so a collector gets a value even
        // if no callback fires; a repeat of it from onAvailable is removed by
        // distinctUntilChanged.
        trySend(connectivityManager.activeNetwork != null)
        connectivityManager.registerDefaultNetworkCallback(callback)
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
