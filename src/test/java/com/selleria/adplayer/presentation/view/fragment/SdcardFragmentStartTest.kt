/*
 * Checks that the first device listing is shown even when it arrives while MainActivity has only
 * been created and started, before its options menu exists. The device is set to AD320, the folder
 * holds only early.bin, and the adapter must list exactly that name.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.support.v7.widget.RecyclerView
import com.selleria.adplayer.R
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.config.AdConfigEnum
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.presentation.view.activity.MainActivity
import com.selleria.adplayer.presentation.view.adapter.GridFileAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdcardFragmentStartTest {
    @Test
    fun firstListingThatArrivesBeforeTheOptionsMenuIsShown() {
        TestHost.pointAtLoopback()
        TestHost.device.setResolution("AD320")
        MediaConfig.adConfigEnum = AdConfigEnum.AD320
        // Only plain files are deleted; subfolders stay, and early.bin ends up as the only file.
        TestHost.deviceFolder.listFiles { f -> f.isFile }!!.forEach { it.delete() }
        TestHost.deviceFile("early.bin", 1)
        TestHost.grantPermissions()
        // Not yet visible: the options menu is prepared only after the window is attached.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create().start().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler).adapter as GridFileAdapter
        // Only the adapter is polled here. The start() helper in SdcardFragmentTest also waits for
        // menu_play, and that item does not exist at this stage.
        TestMedia.waitFor(20) { adapter.items.isNotEmpty() }
        assertEquals(listOf("early.bin"), adapter.items.map { it.simpleName() })
    }
}
