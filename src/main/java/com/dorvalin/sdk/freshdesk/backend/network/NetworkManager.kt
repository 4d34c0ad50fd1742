/*
 * Tracks whether the device has an internet-capable Wi-Fi or cellular network, through one
 * process-wide instance. The constructor seeds the flag from the active network's capabilities,
 * then registers a callback that keeps it current. Each newly available network is added to a set
 * and sets the flag true; each lost one is removed, and the flag is then recomputed from whether
 * any remain.
 */
package com.dorvalin.sdk.freshdesk.backend.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkManager private constructor(context: Context) {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    @Volatile
    var networkAvailable: Boolean = false
        private set

    // The networks that the callback reported available and not yet lost: when one is lost, another
    // may still carry the connection.
    private val availableNetworks = mutableSetOf<Network>()

    init {
        // Set initial value
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        networkAvailable = capabilities
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

        // Listen to network changes
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(),
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    availableNetworks.add(network)
                    networkAvailable = true
                }

                override fun onLost(network: Network) {
                    availableNetworks.remove(network)
                    // With both Wi-Fi and cellular available, losing Wi-Fi leaves cellular in the
                    // set, so the flag stays true.
                    networkAvailable = availableNetworks.isNotEmpty()
                }
            }
        )
    }

    companion object {
        @Volatile private var instance: NetworkManager? = null

        fun getInstance(context: Context): NetworkManager =
            instance ?: synchronized(NetworkManager::class.java) {
                // Keeping the application context stops the singleton from holding an Activity,
                // and the second null check stops two threads from each building an instance.
                instance ?: NetworkManager(context.applicationContext).also { instance = it }
            }
    }
}
