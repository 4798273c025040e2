/*
 * With the AD320 frame size, listing the device folder gives each .bin file a duration equal to
 * its byte size divided by one frame, with integer truncation. A file of exactly one frame reports
 * 0 and so counts as a photo. A file without the .bin extension does not appear in the result.
 */
package com.selleria.adplayer.data.net.api.impl

import com.selleria.adplayer.TestHost
import com.selleria.adplayer.config.AdConfigEnum
import com.selleria.adplayer.config.MediaConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SdcardControllerServiceImplTest {
    @Test
    fun frameCountIsSizeOverFrameWithOneFrameCountedAsAPhoto() {
        TestHost.pointAtLoopback()
        // The frame size used in the division is read from this global, so it has to be set before
        // listing.
        MediaConfig.adConfigEnum = AdConfigEnum.AD320
        // Clears files left by other tests, so only the files made below are counted.
        TestHost.deviceFolder.listFiles { f -> f.isFile }!!.forEach { it.delete() }
        TestHost.deviceFile("one.bin", 1)
        TestHost.deviceFile("two.bin", 2)
        TestHost.deviceFile("five.bin", 5)
        // One and a half frames divide down to 1: 1.5 frames truncate to a whole frame.
        File(TestHost.deviceFolder, "half.bin").writeBytes(ByteArray((AdConfigEnum.AD320.frameSize * 3 / 2).toInt()))
        File(TestHost.deviceFolder, "note.txt").writeBytes(ByteArray(AdConfigEnum.AD320.frameSize.toInt()))
        val list = SdcardControllerServiceImpl().listFile(1).blockingFirst()
        // The map comparison also shows that note.txt, although it is a full frame long, is not
        // listed.
        assertEquals(mapOf("one.bin" to 0, "two.bin" to 2, "five.bin" to 5, "half.bin" to 1),
                list.associate { it.simpleName() to it.duration })
        // The device folder is shared with other tests, so it is emptied again afterwards.
        TestHost.deviceFolder.listFiles { f -> f.isFile }!!.forEach { it.delete() }
    }
}
