package com.selleria.adplayer.presentation.view.fragment

import android.content.Context
import android.net.wifi.WifiManager

/**
 * Wi-Fi facts shown on the setting tab.
 */
object WifiUtil {
    private const val UNKNOWN_SSID = "<unknown ssid>"

    /**
     * The name of the connected Wi-Fi without the quotes Android puts around it, e.g. "Office" for
     * "\"Office\"". Without a connection (or without permission to read it) the answer is
     * "<unknown ssid>", as Android gives it.
     */
    fun getCurrentSsid(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                ?: return UNKNOWN_SSID
        val ssid = try {
            wifiManager.connectionInfo?.ssid
        } catch (e: SecurityException) {
            null
        }
        if (ssid.isNullOrEmpty()) return UNKNOWN_SSID
        return if (ssid.length >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid.substring(1, ssid.length - 1)
        } else {
            ssid
        }
    }
}
