/*
 * Exercises the device tab of MainActivity against TestHost.device. Each test writes .bin files
 * into the device folder and calls start(). It then drives the toolbar menu, the photo and video
 * radio buttons and taps on the grid. Results are checked in the adapter, in SqlManager's play
 * list (type 1) and like list (type 2), in the files left on disk and in the activities started.
 * setUp resets every singleton a test can change, and tearDown waits out loading dialogs. Work
 * ends on other threads, so checks go through SdcardWaits.waitFor, which sleeps and advances the
 * main looper.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.widget.RadioButton
import com.selleria.adplayer.R
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.config.AdConfigEnum
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.data.sqlite.SqlManager
import com.selleria.adplayer.presentation.view.activity.MainActivity
import com.selleria.adplayer.presentation.view.activity.PlayInfo
import com.selleria.adplayer.presentation.view.activity.PlayListActivity
import com.selleria.adplayer.presentation.view.adapter.GridFileAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.selleria.adplayer.presentation.view.fragment.SdcardWaits.settle
import com.selleria.adplayer.presentation.view.fragment.SdcardWaits.waitFor
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SdcardFragmentTest {
    private lateinit var activity: MainActivity
    /**
     * Each getter looks its target up again on every read, so it follows the activity that start()
     * assigns.
     */
    private val recycler get() = activity.findViewById<RecyclerView>(R.id.recycler)
    private val adapter get() = recycler.adapter as GridFileAdapter
    private val shown get() = adapter.items.map { it.simpleName() }
    private val menu: Menu get() = activity.findViewById<Toolbar>(R.id.action_bar).menu
    private val sql get() = SqlManager.get()

    @Before
    fun setUp() {
        TestHost.pointAtLoopback()
        TestHost.device.setResolution("AD320")
        MediaConfig.adConfigEnum = AdConfigEnum.AD320
        TestHost.deviceFolder.listFiles { f -> f.isFile }!!.forEach { it.delete() }
        sql.clear()
        PlayInfo.playId = -1
        PlayInfo.playPath = ""
        TestHost.device.clearRequests()
        TestHost.grantPermissions()
    }

    @After
    fun tearDown() {
        settle()
        TestHost.device.setResolution("AD320")
    }

    /**
     * setup() runs create through resume. The wait then needs both the built options menu
     * (menu_play present) and a listing equal to names in any order, because the two arrive
     * separately.
     */
    private fun start(vararg names: String) {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { menu.findItem(R.id.menu_play) != null && adapter.items.map { it.simpleName() }.sorted() == names.sorted() }
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would. Idling the main looper then
     * runs the UI work it posted; callers use waitFor for results that come from other threads.
     */
    private fun click(id: Int) {
        menu.performIdentifierAction(id, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Clicks rl_item inside the row, not the row itself. The row's holder must already be laid out
     * at that position, otherwise the !! throws.
     */
    private fun tap(position: Int) {
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.rl_item).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lists paths in the order getPlayList returns them. In these tests type 1 is the list
     * menu_play fills and type 2 the list menu_like fills.
     */
    private fun paths(type: Int) = sql.getPlayList(type).map { it.path }

    @Test
    fun listsOneFrameFilesAsPhotosAndLongerOnesAsVideosAtTheDevicesResolution() {
        // Device and files both use AD512: p.bin is one frame and v.bin is three. The photo tab,
        // shown first, lists only p.bin. The video tab lists only v.bin, with duration 3, which
        // here equals its frame count.
        TestHost.device.setResolution("AD512")
        File(TestHost.deviceFolder, "p.bin").writeBytes(ByteArray(AdConfigEnum.AD512.frameSize.toInt()))
        File(TestHost.deviceFolder, "v.bin").writeBytes(ByteArray(AdConfigEnum.AD512.frameSize.toInt() * 3))
        start("p.bin")
        activity.findViewById<RadioButton>(R.id.fragment_radio_video).performClick()
        waitFor { shown == listOf("v.bin") }
        assertEquals(3, adapter.items[0].duration)
        activity.findViewById<RadioButton>(R.id.fragment_radio_photo).performClick()
        waitFor { shown == listOf("p.bin") }
    }

    @Test
    fun selectModeSelectsAllAndClearsAndRefusesAnEmptySelection() {
        TestHost.deviceFile("a.bin", 1)
        TestHost.deviceFile("b.bin", 1)
        start("a.bin", "b.bin")
        assertFalse(menu.findItem(R.id.menu_play).isVisible)
        // Menu id 1 enters select mode and shows menu_play and item 0. Item 0 toggles between
        // selecting all and clearing.
        click(1)
        assertTrue(menu.findItem(R.id.menu_play).isVisible && menu.findItem(0).isVisible)
        click(0)
        // Selecting all of two files gives positions 0 and 1. Item 0's title then switches to
        // select_clear, so the next click clears.
        assertEquals(setOf(0, 1), adapter.selectList)
        assertEquals(activity.getString(R.string.select_clear), menu.findItem(0).title)
        click(0)
        assertTrue(adapter.selectList.isEmpty())
        // With an empty selection, play, like and delete must each toast the same message. The
        // next assertion checks that neither list gained a row and that a.bin still exists.
        for (id in listOf(R.id.menu_play, R.id.menu_like, R.id.menu_delete_select)) {
            ShadowToast.reset()
            click(id)
            assertEquals("选中列表为空", ShadowToast.getTextOfLatestToast())
        }
        assertTrue(paths(1).isEmpty() && paths(2).isEmpty() && File(TestHost.deviceFolder, "a.bin").exists())
        // In select mode a tap toggles that position instead of playing it. Pressing id 1 again
        // leaves the mode, empties the selection and hides both items.
        tap(1)
        assertEquals(setOf(1), adapter.selectList)
        click(1)
        assertTrue(adapter.selectList.isEmpty())
        assertFalse(menu.findItem(R.id.menu_play).isVisible || menu.findItem(0).isVisible)
    }

    @Test
    fun deletingTheSelectionRemovesFilesAndTheirRowsAndReloads() {
        TestHost.deviceFile("a.bin", 1)
        TestHost.deviceFile("b.bin", 1)
        // The third argument picks the list: a.bin goes on the play list (1) and b.bin on the like
        // list (2).
        sql.insert("a.bin", "/a.bin", 1, 0, "t")
        sql.insert("b.bin", "/b.bin", 2, 0, "t")
        start("a.bin", "b.bin")
        click(1)
        tap(0)
        // Deleting a.bin must remove its file and its play-list row, keep b.bin's like row, and
        // reload the grid to b.bin alone.
        click(R.id.menu_delete_select)
        waitFor { shown == listOf("b.bin") }
        assertFalse(File(TestHost.deviceFolder, "a.bin").exists())
        assertEquals(listOf<String>(), paths(1))
        assertEquals(listOf("/b.bin"), paths(2))
    }

    @Test
    fun addsTheSelectionToThePlayAndLikeListsSkippingFilesInPlayList() {
        TestHost.deviceFile("a.bin", 1)
        TestHost.deviceFile("b.bin", 1)
        sql.insert("a.bin", "/a.bin", 1, 0, "t")
        start("a.bin", "b.bin")
        click(1)
        click(0)
        // Both files are selected, yet the like list must end up holding /b.bin only. a.bin, which
        // is already on the play list, is skipped.
        click(R.id.menu_like)
        waitFor { paths(2).isNotEmpty() }
        assertEquals(listOf("/b.bin"), paths(2))
        // /a.bin is not added twice. /b.bin is appended after it, and the indices run 1, 2.
        click(R.id.menu_play)
        waitFor { paths(1).size == 2 }
        assertEquals(listOf("/a.bin", "/b.bin"), paths(1))
        assertEquals(listOf(1, 2), sql.getPlayList(1).map { it.index })
    }

    @Test
    fun tappingAFilePutsItOnTopOfThePlayListAndPlaysIt() {
        TestHost.deviceFile("a.bin", 1)
        TestHost.deviceFile("b.bin", 1)
        sql.insert("a.bin", "/a.bin", 1, 0, "t")
        start("a.bin", "b.bin")
        // Outside select mode, tapping b.bin must put /b.bin before /a.bin and start
        // PlayListActivity.
        tap(shown.indexOf("b.bin"))
        assertEquals(listOf("/b.bin", "/a.bin"), paths(1))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayListActivity::class.java.name, intent.component!!.className)
        // PlayListActivity, built from that intent, must ask the device to play /b.bin and nothing
        // else.
        Robolectric.buildActivity(PlayListActivity::class.java, intent).setup()
        waitFor { SdcardWaits.played() == listOf("/b.bin") }
        // Tapping a.bin, which is already on the list, leaves the order as /b.bin, /a.bin.
        tap(shown.indexOf("a.bin"))
        assertEquals(listOf("/b.bin", "/a.bin"), paths(1))
    }

    @Test
    fun aStoppedDeviceShowsTheFailureMessage() {
        TestHost.deviceFile("a.bin", 1)
        start("a.bin")
        // With the device stopped, switching to the video tab must toast a text that starts with
        // upload_failed formatted with an empty argument; any detail after that prefix is allowed.
        TestHost.device.stop()
        try {
            ShadowToast.reset()
            activity.findViewById<RadioButton>(R.id.fragment_radio_video).performClick()
            waitFor { ShadowToast.getTextOfLatestToast() != null }
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.upload_failed, "")))
        } finally {
            TestHost.device.start(TestHost.deviceFolder, "a", "a")
        }
        activity.findViewById<RadioButton>(R.id.fragment_radio_photo).performClick()
        waitFor { shown == listOf("a.bin") }
    }
}
