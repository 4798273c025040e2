/*
 * PlayListActivityTest reaches PlayListActivity the way a user would. It builds MainActivity,
 * waits for the device tab to fill SdcardSourceData, opens the setting tab, clicks the playlist or
 * like-list row, and builds the activity from the intent MainActivity started. Each load is
 * treated as finished once the load_success toast shows. setUp resets all shared state first: the
 * loopback device's files and requests, the playlist table, the cached source list, PlayInfo and
 * the saved duration and play mode. That reset matters because the expected rows, the plays read
 * through played() and the restored controls all depend on it.
 */
package com.selleria.adplayer.presentation.view.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.selleria.adplayer.R
import com.selleria.adplayer.TestHost
import com.selleria.adplayer.config.AdConfigEnum
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.data.sqlite.SqlManager
import com.selleria.adplayer.presentation.view.adapter.PlayListAdapter
import com.selleria.adplayer.presentation.view.fragment.SdcardSourceData
import com.selleria.adplayer.presentation.view.fragment.SdcardWaits.played
import com.selleria.adplayer.presentation.view.fragment.SdcardWaits.settle
import com.selleria.adplayer.presentation.view.fragment.SdcardWaits.waitFor
import com.selleria.adplayer.util.SPGlobalUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayListActivityTest {
    /**
     * The activity under test, replaced whenever reopen builds a new one.
     */
    private lateinit var activity: PlayListActivity
    private val sql get() = SqlManager.get()
    private val recycler get() = activity.findViewById<RecyclerView>(R.id.recycler)
    /**
     * Works only for rows that are laid out. An unbound position has no holder, and the cast then
     * throws.
     */
    private fun row(i: Int) = recycler.findViewHolderForAdapterPosition(i) as PlayListAdapter.PlayListHolder
    /**
     * Reads names from bound rows, so it suits lists short enough to be fully on screen.
     */
    private val names get() = (0 until recycler.adapter!!.itemCount).map { row(it).tv_media_name.text.toString() }
    /**
     * The text color that marks the playing row in the tests below.
     */
    private val red get() = ContextCompat.getColor(activity, android.R.color.holo_red_dark)

    @Before
    fun setUp() {
        TestHost.pointAtLoopback()
        // The frame size that device files are measured against.
        MediaConfig.adConfigEnum = AdConfigEnum.AD320
        TestHost.deviceFolder.listFiles { f -> f.isFile }!!.forEach { it.delete() }
        sql.clear()
        SdcardSourceData.sourceList.clear()
        // -1 and an empty path mean no item is playing.
        PlayInfo.playId = -1
        PlayInfo.playPath = ""
        // Every test starts from a 5000 ms step in order, which the control tests rely on.
        SPGlobalUtils.put("KEY_PLAY_DURATION", 5000L)
        SPGlobalUtils.put("KEY_PLAY_RANDOM", false)
        // played() counts plays from the device's requests, so earlier requests are cleared.
        TestHost.device.clearRequests()
        TestHost.grantPermissions()
    }

    @After
    fun tearDown() {
        // Back leaves the activity so its timer doesn't run into the next test; settle waits out
        // what it started.
        if (::activity.isInitialized) activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        settle()
    }

    /** Device tab lists [files], then the setting tab opens list [type]. */
    private fun open(type: Int, vararg files: Pair<String, Int>) {
        // Each pair is a file name and its length in frames.
        files.forEach { TestHost.deviceFile(it.first, it.second) }
        reopen(type)
    }

    private fun reopen(type: Int) {
        // Leaves the current list activity before a new one is built.
        if (::activity.isInitialized) activity.onKeyDown(KeyEvent.KEYCODE_BACK, null)
        // Cleared so the wait below sees this listing, not one from earlier.
        SdcardSourceData.sourceList.clear()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The list only shows rows whose files are in this listing, so it has to be filled before
        // the list activity opens.
        waitFor { SdcardSourceData.sourceList.isNotEmpty() }
        settle()
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_setting
        shadowOf(Looper.getMainLooper()).idle()
        // Type 1 opens the playlist row; any other type opens the like-list row.
        main.findViewById<View>(if (type == 1) R.id.rl_playlist else R.id.rl_likelist).performClick()
        // The intent MainActivity started is used to build the activity, and activity is set
        // before loads checks the toast with it.
        loads { activity = Robolectric.buildActivity(PlayListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get() }
    }

    private fun loads(action: () -> Unit) {
        // Earlier toasts are cleared so an old load_success can't end the wait.
        ShadowToast.reset()
        action()
        waitFor { ShadowToast.showedToast(activity.getString(R.string.load_success)) }
        settle()
    }

    private fun tap(i: Int) {
        row(i).content.performClick()
        settle()
    }

    private fun controlDialog(): Control {
        // The Menu.FIRST item exists only once the toolbar menu is built.
        waitFor { activity.findViewById<Toolbar>(R.id.action_bar).menu.findItem(Menu.FIRST) != null }
        activity.findViewById<Toolbar>(R.id.action_bar).menu.performIdentifierAction(Menu.FIRST, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val d = ShadowDialog.getLatestDialog()
        // The duration wheel, the play-mode icon and the confirm button of the dialog just opened.
        return Control(d.findViewById(R.id.wheelview), d.findViewById(R.id.iv_play_model), d.findViewById(R.id.tv_confirm))
    }

    private class Control(val wheel: WheelPicker, val mode: ImageView, val confirm: TextView)

    @Test
    fun showsTheListsFilesTheDeviceHasWithDateAndSize() {
        /**
         * gone.bin has no device file and c.bin is in list 2, so list 1 shows only a.bin and
         * v.bin.
         */
        sql.insert("a.bin", "/a.bin", 1, 0, "2024-01-02 03:04:05")
        sql.insert("gone.bin", "/gone.bin", 1, 0, "t")
        sql.insert("v.bin", "/v.bin", 1, 3, "2024-01-03 00:00:00")
        sql.insert("c.bin", "/c.bin", 2, 0, "t")
        open(1, "a.bin" to 1, "v.bin" to 3, "c.bin" to 1)
        assertEquals(listOf("a.bin", "v.bin"), names)
        assertEquals("2024-01-02 03:04:05, 378.12KB", row(0).tv_media_info.text.toString())
        /**
         * Three times 378.12KB is 1134.36KB, shown as 1.11M, so sizes switch to M by dividing by
         * 1024 and rounding to two places.
         */
        assertEquals("2024-01-03 00:00:00, 1.11M", row(1).tv_media_info.text.toString())
        /**
         * The same device listing viewed through list 2 shows only c.bin.
         */
        reopen(2)
        assertEquals(listOf("c.bin"), names)
    }

    @Test
    fun tapPlaysTheItemThenPausesAndStartsIt() {
        sql.insert("a.bin", "/a.bin", 1, 60, "t")
        open(1, "a.bin" to 1)
        tap(0)
        assertEquals(listOf("/a.bin"), played())
        assertEquals(activity.getString(R.string.playlist_success, "3"), ShadowToast.getTextOfLatestToast())
        // The row that started playing is drawn in red.
        assertEquals(red, row(0).tv_media_name.currentTextColor)
        tap(0)
        // A second tap on the playing row pauses it: the last request ends in ledctrl:2 and the
        // device stops.
        assertTrue(TestHost.device.requests.last().endsWith(":.wop:ledctrl:2") && !TestHost.device.isPlaying)
        tap(0)
        // A third tap starts it again with ledctrl:1.
        assertTrue(TestHost.device.requests.last().endsWith(":.wop:ledctrl:1") && TestHost.device.isPlaying)
    }

    @Test
    fun aRefusedPlayShowsTheFailureAndMarksNoRow() {
        sql.insert("a.bin", "/a.bin", 1, 0, "t")
        open(1, "a.bin" to 1)
        // Deleted after the listing, so the row is still shown but the device can't play it.
        File(TestHost.deviceFolder, "a.bin").delete()
        tap(0)
        assertEquals(activity.getString(R.string.playlist_failed, "Connect Failed!"), ShadowToast.getTextOfLatestToast())
        // A failed play doesn't mark the row.
        assertNotEquals(red, row(0).tv_media_name.currentTextColor)
    }

    @Test
    fun theTimerMovesOnInOrderOrAtRandom() {
        listOf("a", "b", "c").forEach { sql.insert("$it.bin", "/$it.bin", 1, 0, "t") }
        open(1, "a.bin" to 1, "b.bin" to 1, "c.bin" to 1)
        // A step of 0 moves the timer on at once, so plays follow each other quickly.
        activity.selectDuration = 0
        tap(1)
        waitFor { played().size >= 5 }
        // Starting from b, the order wraps from c back to a.
        assertEquals(listOf("/b.bin", "/c.bin", "/a.bin", "/b.bin", "/c.bin"), played().take(5))
        // Random mode is switched on while the timer runs. Clearing requests restarts the played()
        // count.
        activity.isPlayRandom = true
        TestHost.device.clearRequests()
        waitFor { played().size >= 13 }
        val random = played().take(13)
        // The plain cycle from the first random pick: starting at /c.bin it goes c, a, b, c and so
        // on for 13 plays.
        val inOrder = generateSequence(listOf("/a.bin", "/b.bin", "/c.bin").indexOf(random[0])) { (it + 1) % 3 }
                .take(13).map { "/${"abc"[it]}.bin" }.toList()
        assertTrue(random.all { it in setOf("/a.bin", "/b.bin", "/c.bin") })
        assertNotEquals(inOrder, random)
    }

    @Test
    fun aFailedListChangeLeavesTheTimerRunning() {
        listOf("a", "b").forEach { sql.insert("$it.bin", "/$it.bin", 1, 0, "t") }
        open(1, "a.bin" to 1, "b.bin" to 1)
        tap(0)
        // A failed update must not stop the timer, so after it plays still move on to at least
        // two.
        activity.onUpdateFailed(0, "x")
        activity.selectDuration = 0
        waitFor { played().size >= 2 }
        // A long step keeps the count from changing while the snapshot is taken.
        activity.selectDuration = 60000
        settle()
        val count = played().size
        // The same check after a failed delete: once the step is 0 again, another play has to
        // arrive.
        activity.onDeletePlayListFailed(0, "x")
        activity.selectDuration = 0
        waitFor { played().size > count }
    }

    @Test
    fun swipeMenuDeletesMovesToTopAndRenamesRefusingABlankName() {
        listOf("a", "b", "c").forEach { sql.insert("$it.bin", "/$it.bin", 1, 0, "t") }
        open(1, "a.bin" to 1, "b.bin" to 1, "c.bin" to 1)
        // Deleting b removes it from the list shown and from the table.
        loads { row(1).btnDelete.performClick() }
        assertEquals(listOf("a.bin", "c.bin"), names)
        assertEquals(listOf("/a.bin", "/c.bin"), sql.getPlayList(1).map { it.path })
        // Row 1 is c by now, and moving it to the top gives c, a.
        loads { row(1).btnTop.performClick() }
        assertEquals(listOf("c.bin", "a.bin"), names)
        row(0).btnUnRead.performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Spaces only count as a blank name.
        dialog.findViewById<EditText>(R.id.categoryEditText).setText("  ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The refusal shows as an error on the field, and the table keeps its names.
        assertEquals(activity.getString(R.string.name_not_null), dialog.findViewById<EditText>(R.id.categoryEditText).error)
        assertEquals(listOf("c.bin", "a.bin"), sql.getPlayList(1).map { it.name })
        row(0).btnUnRead.performClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.categoryEditText).setText("Shop")
        // The rename goes through a reload, so the wait is for the load toast.
        loads { dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        assertEquals(listOf("Shop", "a.bin"), names)
    }

    @Test
    fun playControlChoiceIsSavedAndRestored() {
        sql.insert("a.bin", "/a.bin", 1, 0, "t")
        open(1, "a.bin" to 1)
        val dialog = controlDialog()
        // The fourth label, 60000 ms in the mapping checked below.
        dialog.wheel.getChildAt(3).performClick()
        // A tap switches the mode to random, which shows the suiji_3x icon.
        dialog.mode.performClick()
        dialog.confirm.performClick()
        // The choice has to come back from what was saved, since a new activity is built.
        reopen(1)
        assertEquals(60000L, activity.selectDuration)
        assertTrue(activity.isPlayRandom)
        val again = controlDialog()
        assertEquals(3, again.wheel.selectedItemPosition)
        // The icon's tag holds the drawable id of the current mode.
        assertEquals(R.drawable.suiji_3x, again.mode.tag)
    }

    @Test
    fun eachWheelLabelGivesItsDurationAndShowsAgainAtItsPlace() {
        sql.insert("a.bin", "/a.bin", 1, 0, "t")
        open(1, "a.bin" to 1)
        // Wheel position and duration go together: 0 is 5000 ms, 1 is 10000, 2 is 30000, 3 is
        // 60000 and 4 is 300000.
        listOf(5000L, 10000L, 30000L, 60000L, 300000L).forEachIndexed { i, ms ->
            controlDialog().run { wheel.getChildAt(i).performClick(); confirm.performClick() }
            assertEquals(ms, activity.selectDuration)
            // The choice is saved under the same key setUp resets.
            assertEquals(ms, SPGlobalUtils.get("KEY_PLAY_DURATION", 0L))
            controlDialog().run {
                // The dialog opens on the position of the saved duration.
                assertEquals(i, wheel.selectedItemPosition)
                confirm.performClick()
            }
            // Confirming without a change keeps the same duration.
            assertEquals(ms, activity.selectDuration)
        }
    }
}
