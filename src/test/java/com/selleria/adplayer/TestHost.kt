package com.selleria.adplayer

import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.WifiManager
import com.selleria.adplayer.host.FanDeviceStandIn
import com.selleria.adplayer.service.FtpService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import java.io.File
import java.nio.file.Files

/**
 * The host's part for the tests: points the Wi-Fi gateway and every FtpService.HostData address at
 * 127.0.0.1 (no test may reach the fixed addresses) and keeps one device stand-in for the JVM,
 * since the app's ports 21 and 80 are fixed.
 */
object TestHost {
    val deviceFolder: File by lazy { Files.createTempDirectory("fan-device").toFile() }

    val device: FanDeviceStandIn by lazy {
        FanDeviceStandIn().apply { start(deviceFolder, "a", "a") }
    }

    /** Gateway 127.0.0.1 selects HOST_LOCAL (the debug host, a/a, path "/"). */
    fun pointAtLoopback() {
        FtpService.HostData.values().forEach { it.ip = "127.0.0.1" }
        FtpService.host = FtpService.HostData.HOST_LOCAL
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        Shadows.shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007F })
    }

    /** Puts a .bin of [frames] frames of the current resolution in the device's upload folder. */
    fun deviceFile(name: String, frames: Int): File {
        device
        val file = File(deviceFolder, name)
        file.writeBytes(ByteArray((com.selleria.adplayer.config.MediaConfig.adConfigEnum.frameSize * frames).toInt()))
        return file
    }
}
