/*
 * PlayListPresentersTest acts as the view for both the check presenter and the clear presenter and
 * records every callback as a text event in arrival order. run clears the events, makes a call,
 * waits until cancelLoading has added "done", and returns a copy. checkPlayList succeeds for a
 * type only while none of the given paths is listed under that type. clearPlayList empties both
 * lists.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.data.sqlite.SqlManager
import com.selleria.adplayer.data.sqlite.impl.SqlPlayListRepository
import com.selleria.adplayer.presentation.presenter.CheckPlayListPresenter
import com.selleria.adplayer.presentation.presenter.ClearPlayListPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayListPresentersTest : CheckPlayListPresenter.View, ClearPlayListPresenter.View {
    /**
     * Events in the order the callbacks arrive, so the tests can check both which callbacks ran
     * and their order.
     */
    private val events = mutableListOf<String>()

    override fun onCheckPlayListSuccess(type: Int) { events += "ok $type" }
    override fun onCheckPlayListFailed(failCode: Int, errorMsg: String) { events += "failed $failCode $errorMsg" }
    override fun onClearSuccess() { events += "cleared" }
    override fun onClearFailed(failCode: Int, errorMsg: String) { events += "clear failed $errorMsg" }
    override fun showLoading() { events += "loading" }
    override fun cancelLoading() { events += "done" }
    override fun showMessage(msg: String) { events += "message $msg" }

    private fun run(call: () -> Unit): List<String> {
        events.clear()
        call()
        // Every call ends with cancelLoading, so "done" marks the point where the result can be
        // read.
        TestMedia.waitFor(10) { "done" in events }
        // A copy, so events added later don't change the returned list.
        return events.toList()
    }

    @Test
    fun checkRefusesListedPathsPerTypeAndClearEmptiesTheTable() {
        val check = CheckPlayListPresenterImpl(SqlPlayListRepository(), this)
        val paths = listOf("/new.bin", "/listed.bin")
        // Neither path is listed yet, so type 1 passes.
        assertEquals(listOf("loading", "ok 1", "done"), run { check.checkPlayList(paths, 1) })
        // One of the two checked paths is now listed under type 1.
        SqlManager.get().insert("listed.bin", "/listed.bin", 1, 0, "20240101")
        // On refusal cancelLoading comes before the message and the failure (code 0), the reverse
        // of the order on success.
        assertEquals(listOf("loading", "done", "message 播放列表已存在", "failed 0 播放列表已存在"),
                run { check.checkPlayList(paths, 1) })
        // The same path is listed only under type 1, so the check for type 2 still passes.
        assertEquals(listOf("loading", "ok 2", "done"), run { check.checkPlayList(paths, 2) })

        // A type 2 row is added so clearing is shown to empty both lists, not just one.
        SqlManager.get().insert("liked.bin", "/liked.bin", 2, 0, "20240101")
        assertEquals(listOf("loading", "cleared", "done"), run { ClearPlayListPresenterImpl(SqlPlayListRepository(), this).clearPlayList() })
        assertTrue(SqlManager.get().getPlayList(1).isEmpty() && SqlManager.get().getPlayList(2).isEmpty())
    }
}
