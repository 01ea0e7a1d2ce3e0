/*
 * Binds the whole process to the first network reported available, then unregisters itself so this
 * happens only once.
 */
package com.calrerex.econtool.protocols.universal

import android.net.ConnectivityManager
import android.net.Network

class ConnectionCallback(private val manager: ConnectivityManager) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        manager.bindProcessToNetwork(network)
        manager.unregisterNetworkCallback(this)
    }
}
