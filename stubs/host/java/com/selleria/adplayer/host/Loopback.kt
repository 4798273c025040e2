package com.selleria.adplayer.host

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import com.selleria.adplayer.service.FtpService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/**
 * HOST SIDE (compiled with the tests only): points the app at this machine. Sets every
 * FtpService.HostData address to 127.0.0.1 (no run may reach the fixed addresses) and Robolectric's
 * Wi-Fi gateway to 127.0.0.1, which selects HOST_LOCAL (the debug host, a/a, path "/").
 */
object Loopback {
    @JvmStatic
    fun point() {
        FtpService.HostData.values().forEach { it.ip = "127.0.0.1" }
        FtpService.host = FtpService.HostData.HOST_LOCAL
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        Shadows.shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007F })
    }
}
