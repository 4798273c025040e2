/*
 * AlbumListPresenterTest acts as the AlbumListContract view, and every callback stores its
 * argument in answer. await clears answer, runs a presenter call and polls until a callback fills
 * it. Albums come from images under a temporary folder that is registered as the media index and
 * sorted by bucket name. loadAlbums keeps serving its earlier list until refreshAlbums reads the
 * index again. deleteAlbum removes the album's files and index entries, and later loads leave the
 * album out.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.data.model.AlbumModel
import com.selleria.adplayer.data.net.api.impl.AlbumMangerImpl
import com.selleria.adplayer.host.MediaStoreStandIn
import com.selleria.adplayer.presentation.presenter.AlbumListContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class AlbumListPresenterTest : AlbumListContract.View {
    /**
     * JUnit makes a new instance for each test, so each test gets its own temporary folder.
     */
    private val folder: File = Files.createTempDirectory("albums").toFile()
    /**
     * Holds the last callback argument: an album list, a deleted-album map or a failure message.
     * Null means no callback has arrived yet.
     */
    private var answer: Any? = null
    private lateinit var media: MediaStoreStandIn

    override fun onLoadAlbums(models: List<AlbumModel>) { answer = models }
    override fun onLoadAlbumsFailed(msg: String) { answer = msg }
    override fun onDeleteAlbumSucceed(album: Map<String, AlbumModel>) { answer = album }
    override fun onDeleteAlbumFailed(msg: String) { answer = msg }
    override fun showLoading() {}
    override fun cancelLoading() {}
    override fun showMessage(msg: String) {}

    /**
     * Creates the parent folder, which becomes the bucket, and writes ten bytes so the image file
     * is not empty.
     */
    private fun image(path: String) = File(folder, path).apply { parentFile.mkdirs(); writeBytes(ByteArray(10)) }

    /**
     * The cast is unchecked, so if a failure message arrives instead of the expected type, the
     * error shows up where the caller uses the result.
     */
    private fun <T> await(call: () -> Unit): T {
        // Reset first, so an answer left from an earlier call can't end the wait.
        answer = null
        call()
        TestMedia.waitFor(10) { answer != null }
        @Suppress("UNCHECKED_CAST")
        return answer as T
    }

    @Before
    fun setUp() {
        // zoo gets two images and alps one. They are written out of name order so the sorted
        // result proves the sorting.
        listOf("zoo/b.png", "zoo/a.png", "alps/x.jpg").forEach { image(it) }
        // Registered after the files are written, so the index holds all three images.
        media = MediaStoreStandIn.register(folder)
        // The singleton is released so loadAlbums doesn't return albums held over from another
        // test.
        AlbumMangerImpl.instance.release()
    }

    @Test
    fun loadRefreshAndDeleteAlbumsByBucketName() {
        val presenter = AlbumListPresenter(AlbumMangerImpl.instance, this)
        val loaded = await<List<AlbumModel>> { presenter.loadAlbums() }
        assertEquals(listOf("alps" to 1, "zoo" to 2), loaded.map { it.bucketName to it.images.size })

        image("mid/m.png")
        media.index(folder)
        // The new "mid" image is indexed but not shown: loadAlbums returns the list it already
        // has.
        assertEquals(listOf("alps", "zoo"), await<List<AlbumModel>> { presenter.loadAlbums() }.map { it.bucketName })
        val refreshed = await<List<AlbumModel>> { presenter.refreshAlbums() }
        assertEquals(listOf("alps", "mid", "zoo"), refreshed.map { it.bucketName })

        // In name order zoo is last.
        val zoo = refreshed.last()
        assertEquals(setOf(zoo.bucketId), await<Map<String, AlbumModel>> { presenter.deleteAlbum(mapOf(zoo.bucketId to zoo)) }.keys)
        // Four images were indexed (x, m and zoo's two), and removing zoo's two leaves 2.
        assertEquals(2, media.count())
        assertFalse(File(folder, "zoo/a.png").exists())
        assertTrue(File(folder, "alps/x.jpg").exists())
        // The deletion shows up without a refresh, unlike the added album above.
        assertEquals(listOf("alps", "mid"), await<List<AlbumModel>> { presenter.loadAlbums() }.map { it.bucketName })
    }
}
