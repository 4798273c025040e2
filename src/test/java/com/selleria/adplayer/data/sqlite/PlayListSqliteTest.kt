/*
 * Checks the playlist table in SqlManager through its public calls. An insert without an index
 * appends after the highest index of its own list type, and an insert below getMinIndex puts a row
 * first. update changes only a row's name and index, and getPlayList returns rows in index order.
 * checkByPath counts only the given paths that are listed under the given type.
 */
package com.selleria.adplayer.data.sqlite

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayListSqliteTest {
    /**
     * A getter, so every use fetches whatever SqlManager.get() currently returns.
     */
    private val sql get() = SqlManager.get()
    /**
     * Turns each row into "name@index", in the order getPlayList returns them, so the order can be
     * checked in one comparison.
     */
    private fun rows(type: Int) = sql.getPlayList(type).map { "${it.name}@${it.index}" }

    /**
     * Clearing before each test restarts the per-list indexes, which the expected numbers rely on.
     */
    @Before
    fun setUp() = sql.clear()

    @Test
    fun indexesAppendPerListAndTheMinimumPutsARowOnTop() {
        // An empty list reports 0 as its minimum index.
        assertEquals(0, sql.getMinIndex(1))
        sql.insert("a", "/a.bin", 1, 0, "t")
        sql.insert("b", "/b.bin", 1, 5, "t")
        // Type 2 keeps its own numbering, so c gets 1 even though list 1 already holds 1 and 2.
        sql.insert("c", "/c.bin", 2, 0, "t")
        assertEquals(listOf("a@1", "b@2"), rows(1))
        assertEquals(listOf("c@1"), rows(2))
        // The minimum of list 1 is 1, so z is given 0 and sorts above a.
        sql.insert("z", "/z.bin", 1, 0, "t", sql.getMinIndex(1) - 1)
        // The next append is one past the highest index, so y gets 3.
        sql.insert("y", "/y.bin", 1, 0, "t")
        assertEquals(listOf("z@0", "a@1", "b@2", "y@3"), rows(1))
        // The order is z, a, b, y at this point, so position 2 is b.
        val b = sql.getPlayList(1)[2]
        // The type, duration and date in the copy are ignored: b stays in list 1 and moves to the
        // top only because of its new index, -1.
        sql.update(b.copy(name = "B", index = -1, type = 2, duration = 9, createDate = "u"))
        assertEquals(listOf("B@-1", "z@0", "a@1", "y@3"), rows(1))
        // B, now first, still has its stored type 1, duration 5 and date "t".
        assertEquals(listOf(1, 5, "t"), sql.getPlayList(1)[0].let { listOf(it.type, it.duration, it.createDate) })
    }

    @Test
    fun pathChecksCountOnlyListedPathsOfTheList() {
        sql.insert("a", "/a.bin", 1, 0, "t")
        // The apostrophe in the name and path checks that quoted values are stored and matched as
        // written.
        sql.insert("b'", "/b'.bin", 2, 0, "t")
        assertEquals(1, sql.checkByPath(listOf("/a.bin"), 1))
        assertEquals(0, sql.checkByPath(listOf("/a.bin"), 2))
        // Only /a.bin counts: /b'.bin belongs to list 2 and /x.bin is not stored, so the result is
        // 1.
        assertEquals(1, sql.checkByPath(listOf("/a.bin", "/b'.bin", "/x.bin"), 1))
        assertEquals(1, sql.checkByPath(listOf("/b'.bin"), 2))
        // deleteByPath takes no type and removes the row by its path alone.
        sql.deleteByPath("/b'.bin")
        assertEquals(0, sql.checkByPath(listOf("/b'.bin"), 2))
        assertEquals(listOf("/a.bin"), sql.getPlayList(1).map { it.path })
    }
}
