/*
 * Shows a stored play list filtered to media found on the sdcard, and lets the user play, pause,
 * rename, delete or move entries to the top. initView builds one presenter per operation and hands
 * each the activity as its View, so every request comes back through a success or failed callback
 * here. Those callbacks refresh playList and the adapter, and clear isPlayRequesting. A
 * self-reposting TimerTask checks every 100 ms whether the current item's time window has passed
 * while the adapter reports playing, then requests the next index in order or at random. The
 * fallback interval and the random mode are edited in a bottom dialog opened from the menu and
 * persisted through SPGlobalUtils.
 */
package com.selleria.adplayer.presentation.view.activity

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.aigestudio.wheelpicker.WheelPicker
import com.selleria.adplayer.R
import com.selleria.adplayer.data.net.api.impl.MediaPlayerControllerServiceImpl
import com.selleria.adplayer.data.repository.MediaPlayerControllerRepository
import com.selleria.adplayer.data.repository.PlayListRepository
import com.selleria.adplayer.data.sqlite.PlayList
import com.selleria.adplayer.data.sqlite.impl.SqlPlayListRepository
import com.selleria.adplayer.presentation.presenter.DeletePlayListPresenter
import com.selleria.adplayer.presentation.presenter.GetPlayListPresenter
import com.selleria.adplayer.presentation.presenter.PausePlayMediaPresenter
import com.selleria.adplayer.presentation.presenter.PlayMediaPresenter
import com.selleria.adplayer.presentation.presenter.StartPlayMediaPresenter
import com.selleria.adplayer.presentation.presenter.UpdatePlayListPresenter
import com.selleria.adplayer.presentation.presenter.impl.DeletePlayListPresenterImpl
import com.selleria.adplayer.presentation.presenter.impl.GetPlayListPresenterImpl
import com.selleria.adplayer.presentation.presenter.impl.PausePlayMediaPresenterImpl
import com.selleria.adplayer.presentation.presenter.impl.PlayMediaPresenterImpl
import com.selleria.adplayer.presentation.presenter.impl.StartPlayMediaPresenterImpl
import com.selleria.adplayer.presentation.presenter.impl.UpdatePlayListPresenterImpl
import com.selleria.adplayer.presentation.view.adapter.PlayListAdapter
import com.selleria.adplayer.presentation.view.fragment.SdcardSourceData
import com.selleria.adplayer.util.SPGlobalUtils

import java.util.Random
import java.util.concurrent.TimeUnit

class PlayListActivity : BaseActivity(), PlayListAdapter.SwipeListener, PlayMediaPresenter.View, GetPlayListPresenter.View, UpdatePlayListPresenter.View, DeletePlayListPresenter.View, StartPlayMediaPresenter.View, PausePlayMediaPresenter.View {
    /**
     * Preference keys under which the chosen interval and the random flag are saved on confirm and
     * read back in initView.
     */
    val KEY_PLAY_DURATION = "KEY_PLAY_DURATION"
    val KEY_PLAY_RANDOM = "KEY_PLAY_RANDOM"
    private val MENU_SELECT_ITEM = Menu.FIRST

    private lateinit var playMediaPresenter: PlayMediaPresenter
    private lateinit var getPlayListPresenter: GetPlayListPresenter
    private lateinit var updatePlayListPresenter: UpdatePlayListPresenter
    private lateinit var deletePlayListPresenter: DeletePlayListPresenter
    private lateinit var startPlayMediaPresenter: StartPlayMediaPresenter
    private lateinit var pausePlayMediaPresenter: PausePlayMediaPresenter
    private lateinit var adapter: PlayListAdapter
    private var playList = ArrayList<PlayList>()
    private var playMenu:MenuItem? = null
    private val recycler by lazy { findViewById<RecyclerView>(R.id.recycler) }
    val handler = Handler()
    /**
     * Cleared on back press and in onDestroy; TimerTask stops reposting itself once it is false.
     */
    private var running = true
    /**
     * Wall-clock time of the last play request, set in playAtIndex; TimerTask measures the current
     * item's window from it.
     */
    private var startPlayTime:Long = 0
    @Volatile
    private var playIndex = -1
    private var playListType = 1
    /**
     * Fallback window in milliseconds, used only for items whose duration is zero or negative.
     */
    var selectDuration:Long = 5 * 1000
    @Volatile
    var isPlayRandom = false
    @Volatile
    private var isPlayRequesting = false
    /**
     * Maps the stored interval back to a wheel row so the dialog opens on the current choice, e.g.
     * 30000 ms gives 30 and row 2; any value not in the list, including the default 5000, falls to
     * row 0.
     */
    fun getWheelIndex(): Int {
        return when (selectDuration.toInt() / 1000) {
            10 -> 1
            30 -> 2
            60 -> 3
            300 -> 4
            else -> 0
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            running = false
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The item and its listener are added only on the first call, since this callback can run
        // many times over the activity's life.
        if(null == playMenu) {
            playMenu = menu.add(Menu.NONE, MENU_SELECT_ITEM, 1, R.string.play_manage)
            playMenu?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            playMenu?.setOnMenuItemClickListener(object : MenuItem.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    val dialog = Dialog(this@PlayListActivity, R.style.Theme_Dialog)
                    val container = LayoutInflater.from(this@PlayListActivity).inflate(R.layout.dialog_play_control, null)
                    val wheelPicker: WheelPicker = container.findViewById(R.id.wheelview)
                    wheelPicker.data = arrayListOf(
                            "5s",
                            "10s",
                            "30s",
                            "1min",
                            "5min"
                    )
                    // The wheel's tag holds the last picked interval in milliseconds; it stays
                    // null if the user never scrolls, and confirm then keeps the old value.
                    wheelPicker.selectedItemPosition = getWheelIndex()
                    wheelPicker.setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                        override fun onItemSelected(picker: WheelPicker?, data: Any?, position: Int) {
                            wheelPicker.tag = getPlayDuration(data as String)
                            Toast.makeText(getContext(), "当前选择： " + data.toString(), Toast.LENGTH_SHORT).show()
                        }
                    })
                    val ivPlayModel = container.findViewById<ImageView>(R.id.iv_play_model)
                    val btnConfirm = container.findViewById<TextView>(R.id.tv_confirm)

                    // The image view's tag carries the mode being edited, so toggling it changes
                    // nothing until confirm reads it back.
                    if(isPlayRandom) {
                        ivPlayModel.setImageResource(R.drawable.suiji_3x)
                        ivPlayModel.tag = R.drawable.suiji_3x
                    } else {
                        ivPlayModel.setImageResource(R.drawable.shunxu_3x)
                        ivPlayModel.tag = R.drawable.shunxu_3x
                    }

                    btnConfirm.setOnClickListener(object: View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Falls back to the current selectDuration when no row was picked.
                            selectDuration = wheelPicker.tag as Long? ?: selectDuration
                            isPlayRandom = ivPlayModel.tag != null && ivPlayModel.tag == R.drawable.suiji_3x
                            SPGlobalUtils.put(KEY_PLAY_DURATION, selectDuration)
                            SPGlobalUtils.put(KEY_PLAY_RANDOM, isPlayRandom)
                            Toast.makeText(getContext(), selectDuration.toString(), Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                        }

                    })

                    ivPlayModel.setOnClickListener(object: View.OnClickListener {
                        override fun onClick(v: View) {
                            val view = v as ImageView
                            // A missing tag is treated as the sequential image, so the first tap
                            // switches to random.
                            val rid = (view.tag ?: R.drawable.shunxu_3x) as Int
                            if(rid == R.drawable.shunxu_3x) {
                                view.setImageResource(R.drawable.suiji_3x)
                                view.tag = R.drawable.suiji_3x
                            } else if(rid == R.drawable.suiji_3x) {
                                view.setImageResource(R.drawable.shunxu_3x)
                                view.tag = R.drawable.shunxu_3x
                            }
                        }
                    })
                    dialog.setContentView(container)

                    val window = dialog.window
                    window.setGravity(Gravity.BOTTOM)

                    val lp = window.attributes
                    lp.y = 20
                    window.attributes = lp
                    dialog.show()
                    // Returning false leaves the click unconsumed, so other handlers for the item
                    // may still run.
                    return false
                }
            })
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_playlist
    }

    override fun initView(intent: Intent) {
        // The casts assume the stored types match the defaults passed in, a Long and a Boolean.
        selectDuration = SPGlobalUtils.get(KEY_PLAY_DURATION, selectDuration) as Long
        isPlayRandom = SPGlobalUtils.get(KEY_PLAY_RANDOM, isPlayRandom) as Boolean
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        recycler.layoutManager = LinearLayoutManager(this)
        adapter = PlayListAdapter(this,  playList)
        adapter.setOnOptionListener(this)
        recycler.adapter = adapter

        // One controller repository and one play list repository are shared by the presenters
        // built below.
        val controllerRepository: MediaPlayerControllerRepository = MediaPlayerControllerServiceImpl()
        val playListRepository: PlayListRepository = SqlPlayListRepository()

        playMediaPresenter = PlayMediaPresenterImpl(
                controllerRepository,
                this
        )

        getPlayListPresenter = GetPlayListPresenterImpl(
                playListRepository,
                this
        )

        updatePlayListPresenter = UpdatePlayListPresenterImpl(
                playListRepository,
                this
        )

        deletePlayListPresenter = DeletePlayListPresenterImpl(
                playListRepository,
                this
        )

        startPlayMediaPresenter = StartPlayMediaPresenterImpl(
                controllerRepository,
                this
        )

        pausePlayMediaPresenter = PausePlayMediaPresenterImpl(
                controllerRepository,
                this
        )

        // Starts the polling loop one second after setup; it runs until running is cleared.
        handler.postDelayed(TimerTask(), TimeUnit.SECONDS.toMillis(1))
        // The list type comes from the launching intent and defaults to 1; the same value is
        // reused on every reload after an update or delete.
        playListType = intent.getIntExtra("type", 1)

        getPlayListPresenter.getPlayList(playListType)
    }

    override fun onDestroy() {
        running = false
        super.onDestroy()
    }

    override fun onPlayMediaSuccess(result: String) {
        showMessage(getString(
                R.string.playlist_success,
                Math.round(playList[playIndex].duration / 20.0).toString()
        ))
        adapter.playSelect(recycler, playIndex)
        isPlayRequesting = false
    }

    override fun onPlayMediaFailed(failCode: Int, errorMsg: String) {
        showMessage(getString(R.string.playlist_failed, errorMsg))
        isPlayRequesting = false
    }

    private fun playNext() {
        playAtIndex(nextPlayIndex())
    }


    /**
     * The start time and the requesting flag are set before the request, so TimerTask holds off at
     * once and measures the new item's window from now.
     */
    private fun playAtIndex(index: Int) {
        startPlayTime = System.currentTimeMillis()
        isPlayRequesting = true
        playIndex = index
        playMediaPresenter.playMedia(playList[playIndex].path)
    }

    /**
     * Sequential mode wraps after the last item and also turns -1 into 0; random mode may pick the
     * current index again and needs a non-empty list.
     */
    private fun nextPlayIndex(): Int {
        return if(isPlayRandom) {
            Random().nextInt(playList.size)
        } else  {
            if (playIndex >= playList.size - 1) {
                0
            } else {
                playIndex + 1
            }
        }
    }

    /**
     * Polls every 100 ms and moves on to the next item once the current one has run its time.
     */
    inner class TimerTask: Runnable {
        /**
         * Advances only when the adapter reports playing, the index is valid, the item's window
         * has elapsed and no request is pending; any exception is printed and ends the loop,
         * because the repost is skipped.
         */
        override fun run() {
            try {
                Log.v("TASK", "START TIMER")
                var isPlayed:Boolean = adapter.isPlay
                if (playIndex != -1 && playIndex < playList.size) {
                    val duration = playList[playIndex].duration

                    val validDuration = if (duration <= 0)  {
                        selectDuration
                    } else {
                        // For a positive duration the window is ceil(1000 * duration / 20) ms plus
                        // 10000 ms, e.g. duration 100 gives 5000 + 10000 = 15000 ms.
                        Math.ceil(1000 * duration / 20.0).toLong() + 10000
                    }

                    // While still inside the window the item counts as unfinished, so nothing
                    // advances.
                    if(startPlayTime  + validDuration > System.currentTimeMillis() ) {
                        isPlayed = false
                    }

                } else {
                    isPlayed = false
                }

                if(!isPlayRequesting && isPlayed) {
                    playNext()
                }
                if (running) {
                    // Each tick posts a new TimerTask 100 ms later rather than looping, so
                    // clearing running ends the chain after the current tick.
                    handler.postDelayed(TimerTask(), TimeUnit.MILLISECONDS.toMillis(100))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Turns a wheel label into milliseconds: "10s" becomes "10000", and "5min" has no trailing s,
     * so it takes the else branch and gives 5 * 60 * 1000 = 300000.
     */
    fun getPlayDuration(selectData: String): Long {
        return if (selectData.endsWith("s", true)) {
            selectData.replace("s", "000").toLong()
        } else {
            selectData.replace("min", "").toLong() * 60 * 1000
        }
    }


    override fun onDel(pos: Int) {
        deletePlayListPresenter.deletePlayList(playList[pos].id)
    }

    /**
     * Gives the chosen entry an index one below the first entry's, then saves it; the list is
     * reloaded in onUpdateSuccess. If pos is 0 the first entry simply moves one lower.
     */
    override fun onTop(pos: Int) {
        val first = playList[0]
        val selected = playList[pos]
        selected.index = first.index - 1
        updatePlayListPresenter.updatePlayList(arrayListOf(selected))
    }

    override fun onRename(pos: Int, name: String) {
        // Guards against a position past the end of the list, for example after it was reloaded
        // shorter.
        if(pos >= playList.size) {
            return
        }
        val selected = playList[pos]
        selected.name = name
        updatePlayListPresenter.updatePlayList(arrayListOf(selected))
    }

    override fun onPlay(pos: Int) {
        // Tapping the current item toggles between pause and resume, based on the adapter's play
        // flag.
        if(playIndex == pos) {
            isPlayRequesting = true
            if(adapter.isPlay) {
                pausePlayMediaPresenter.pausePlay()
            } else {
                startPlayMediaPresenter.startPlay()
            }
        } else {
            // Choosing a different item flips the adapter's play flag, then requests that item
            // from the start.
            adapter.isPlay = !adapter.isPlay
            playAtIndex(pos)
        }
    }

    override fun onGetSuccess(playListResult: List<PlayList>) {
        // Keeps only entries whose path matches a media source in SdcardSourceData, so the indexes
        // used later refer to this filtered list.
        val playListTmp = playListResult.filter { entry ->
            SdcardSourceData.sourceList.any {
                media -> media.pathCompare(entry.path)
            }
        }
        showMessage(getString(R.string.load_success))
        playList.clear()
        playList.addAll(playListTmp)
        adapter.notifyDataSetChanged()

        // A pending play request in PlayInfo is used once and then cleared, with the path taking
        // precedence over the id; it is played only if the filtered list holds a match.
        if(!TextUtils.isEmpty(PlayInfo.playPath)) {
            val index = playListTmp.indexOfFirst { entry ->
                entry.path == PlayInfo.playPath
            }
            PlayInfo.playPath = ""
            if(index > -1) onPlay(index)
        } else if(PlayInfo.playId != -1) {
            val index = playListTmp.indexOfFirst { entry ->
                entry.id == PlayInfo.playId
            }
            PlayInfo.playId = -1
            if(index > -1) onPlay(index)
        }
    }

    override fun onGetFailed(failCode: Int, errorMsg: String) {
        showMessage(getString(R.string.load_failed, errorMsg))
    }

    override fun onUpdateSuccess() {
        showMessage(getString(R.string.update_success))
        // Reloading after a change refreshes order and names from storage rather than patching the
        // list in place.
        getPlayListPresenter.getPlayList(playListType)
    }

    override fun onUpdateFailed(failCode: Int, errorMsg: String) {
        showMessage(getString(R.string.update_failed, errorMsg))
        isPlayRequesting = false
    }

    override fun onDeletePlayListSuccess() {
        showMessage(getString(R.string.delete_success))
        getPlayListPresenter.getPlayList(playListType)
    }

    override fun onDeletePlayListFailed(failCode: Int, errorMsg: String) {
        showMessage(getString(R.string.delete_failed, errorMsg))
        isPlayRequesting = false
    }

    override fun onStartPlayMediaSuccess(result: String) {
        showMessage(getString(
                R.string.play_success,
                Math.round(playList[playIndex].duration / 20.0).toString()
        ))
        // The adapter's play flag follows the outcome: set on a successful start, cleared on a
        // failed start; pause does the reverse.
        adapter.isPlay = true
        isPlayRequesting = false
        adapter.changePlayStatus(recycler)
    }

    override fun onStartPlayMediaFailed(failCode: Int, errorMsg: String) {
        showMessage(getString(R.string.play_failed, errorMsg))
        adapter.isPlay = false
        isPlayRequesting = false
    }

    override fun onPausePlayMediaSuccess(result: String) {
        showMessage(getString(R.string.pause_success))
        adapter.isPlay = false
        isPlayRequesting = false

        adapter.changePlayStatus(recycler)
    }

    override fun onPausePlayMediaFailed(failCode: Int, errorMsg: String) {
        showMessage(getString(R.string.pause_failed, errorMsg))
        adapter.isPlay = true
        isPlayRequesting = false
    }
}
