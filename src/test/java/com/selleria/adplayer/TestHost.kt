package com.selleria.adplayer

import android.Manifest
import com.selleria.adplayer.host.FanDeviceStandIn
import com.selleria.adplayer.host.Loopback
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
    fun pointAtLoopback() = Loopback.point()

    /** Grants what MainActivity asks for at its start, and [more]. */
    fun grantPermissions(vararg more: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, *more)

    /** Puts a .bin of [frames] frames of the current resolution in the device's upload folder. */
    fun deviceFile(name: String, frames: Int): File {
        device
        val file = File(deviceFolder, name)
        file.writeBytes(ByteArray((com.selleria.adplayer.config.MediaConfig.adConfigEnum.frameSize * frames).toInt()))
        return file
    }
}
