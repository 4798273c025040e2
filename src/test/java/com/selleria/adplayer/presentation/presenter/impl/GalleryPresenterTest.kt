/*
 * GalleryPresenterTest serves as both the gallery view and the album-list view, storing each
 * callback's argument in answer, which await waits on. The album list supplies bucket ids.
 * initParam picks an album, and then loadImages or setSort delivers its images in the chosen
 * order. Deleting images removes their files and index entries, and deleting the last image of an
 * album drops that album from the list.
 */
package com.selleria.adplayer.presentation.presenter.impl

import com.selleria.adplayer.TestMedia
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.data.model.AlbumModel
import com.selleria.adplayer.data.model.ImageModel
import com.selleria.adplayer.data.net.api.impl.AlbumMangerImpl
import com.selleria.adplayer.host.MediaStoreStandIn
import com.selleria.adplayer.presentation.presenter.AlbumListContract
import com.selleria.adplayer.presentation.presenter.GalleryContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class GalleryPresenterTest : GalleryContract.View, AlbumListContract.View {
    private val folder: File = Files.createTempDirectory("gallery").toFile()
    /**
     * The last callback value: an image list, album list, deleted-image map or failure message.
     * Null means none yet.
     */
    private var answer: Any? = null
    private lateinit var media: MediaStoreStandIn

    override fun onLoadImages(model: List<ImageModel>) { answer = model }
    override fun onLoadImagesFailed(msg: String) { answer = msg }
    override fun onDeleteImageSucceed(image: Map<Long, ImageModel>) { answer = image }
    override fun onDeleteImageFailed(msg: String) { answer = msg }
    override fun onLoadAlbums(models: List<AlbumModel>) { answer = models }
    override fun onLoadAlbumsFailed(msg: String) { answer = msg }
    /**
     * Album deletion isn't used here, so these two callbacks leave answer alone.
     */
    override fun onDeleteAlbumSucceed(album: Map<String, AlbumModel>) {}
    override fun onDeleteAlbumFailed(msg: String) {}
    override fun showLoading() {}
    override fun cancelLoading() {}
    override fun showMessage(msg: String) {}

    /**
     * answer is reset before the call so a result from the previous step can't end the wait early.
     */
    private fun <T> await(call: () -> Unit): T {
        answer = null
        call()
        TestMedia.waitFor(10) { answer != null }
        @Suppress("UNCHECKED_CAST")
        return answer as T
    }

    /**
     * The times are seconds scaled to milliseconds for setLastModified. The byte counts give the
     * size order described in the comment inside.
     */
    @Before
    fun setUp() {
        // name order b < c < d, time order c < d < b, size order d < b < c
        listOf(Triple("b", 2000L, 20), Triple("c", 1000L, 30), Triple("d", 1500L, 10)).forEach { (name, time, size) ->
            File(folder, "pics/$name.png").apply { parentFile.mkdirs(); writeBytes(ByteArray(size)); setLastModified(time * 1000) }
        }
        // A one-image album, used to show that deleting its only image removes the album.
        File(folder, "one/only.png").apply { parentFile.mkdirs(); writeBytes(ByteArray(5)) }
        media = MediaStoreStandIn.register(folder)
        // Releasing the singleton makes loadAlbums read this test's index, not albums from earlier
        // tests.
        AlbumMangerImpl.instance.release()
    }

    @Test
    fun imagesSortedAndReversedThenDeletedWithTheirEmptyAlbum() {
        val albumList = AlbumListPresenter(AlbumMangerImpl.instance, this)
        // Keyed by bucket name so the tests can look up bucket ids.
        val albums = await<List<AlbumModel>> { albumList.loadAlbums() }.associateBy { it.bucketName }
        val gallery = GalleryPresenter(AlbumMangerImpl.instance, this)
        // The album has to be chosen before any load or sort call, because those calls work on
        // this bucket.
        gallery.initParam(albums.getValue("pics").bucketId)
        // Each setSort call reloads and reports through onLoadImages, so await returns the list in
        // the new order.
        val titles = { sort: Int -> await<List<ImageModel>> { gallery.setSort(sort) }.map { it.title } }
        // The default order is oldest modification first: c at 1000, d at 1500, b at 2000.
        assertEquals(listOf("c", "d", "b"), await<List<ImageModel>> { gallery.loadImages() }.map { it.title })
        assertEquals(listOf("b", "c", "d"), titles(Constant.Sort.NAME))
        // Size order, smallest first: d with 10 bytes, b with 20, c with 30.
        assertEquals(listOf("d", "b", "c"), titles(Constant.Sort.SIZE))
        // The flags are combined with or; REVERSED turns name order b, c, d into d, c, b.
        assertEquals(listOf("d", "c", "b"), titles(Constant.Sort.NAME or Constant.Sort.REVERSED))

        val images = await<List<ImageModel>> { gallery.loadImages() }
        // Whether the default time order or the last reversed name order applies, b is last, so
        // deleting the first two images leaves only b.
        val gone = images.take(2).associateBy { it.imageId }
        assertEquals(gone.keys, await<Map<Long, ImageModel>> { gallery.deleteImage(gone) }.keys)
        assertEquals(listOf("b"), await<List<ImageModel>> { gallery.loadImages() }.map { it.title })
        assertFalse(File(folder, "pics/d.png").exists())

        val only = albums.getValue("one")
        gallery.initParam(only.bucketId)
        // Uses the image list of the album model loaded at the start, so the one image is deleted
        // by its id.
        await<Map<Long, ImageModel>> { gallery.deleteImage(only.images.associateBy { it.imageId }) }
        // "one" disappears without a refresh once its last image is deleted.
        assertEquals(listOf("pics"), await<List<AlbumModel>> { albumList.loadAlbums() }.map { it.bucketName })
        // Only b.png is left in the index.
        assertEquals(1, media.count())
    }
}
