/*
 * Binds PlayList rows into swipe-menu layouts, and each row offers delete, move-to-top and rename
 * buttons plus a tap to play. Each action is passed by adapter position to the single
 * SwipeListener set through setOnOptionListener, and the shown code never modifies mDatas itself.
 * curSelectIndex and isPlay together decide the look of a row: the selected row gets a red name,
 * and its play control is shown only while isPlay is true. Set isPlay before calling playSelect or
 * changePlayStatus, because both read it when they redraw the visible rows.
 */
package com.selleria.adplayer.presentation.view.adapter

import android.app.AlertDialog
import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.selleria.adplayer.R
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.data.sqlite.PlayList
import com.mcxtzhang.swipemenulib.SwipeMenuLayout

class PlayListAdapter(
    private var mContext: Context,
    private var mDatas: List<PlayList>
) : RecyclerView.Adapter<PlayListAdapter.PlayListHolder>() {
    /**
     * Volatile makes writes from other threads visible here, but rows only change on the next
     * bind, playSelect or changePlayStatus call.
     */
    @Volatile
    var isPlay: Boolean = false
    private var mSwipeListener: SwipeListener? = null

    /**
     * A value of -1 means no row is selected, so playSelect has no old row to clear.
     */
    private var curSelectIndex = -1

    private var mInflater: LayoutInflater

    init {
        mInflater = LayoutInflater.from(mContext)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayListHolder {
        val view = mInflater.inflate(R.layout.item_cst_swipe, parent, false)
        return PlayListHolder(view)
    }

    override fun onBindViewHolder(holder: PlayListHolder, position: Int) {
        // Selection is reapplied on every bind, so a recycled holder cannot keep the highlight
        // from the position it showed before.
        changeHolderStatus(holder, curSelectIndex == position)
        (holder.itemView as SwipeMenuLayout).setIos(false)
        val item = mDatas[position]

        holder.tv_media_name.text = item.name
        // With a zero duration only frameKB is shown, for example "10KB". Otherwise frameKB times
        // duration goes to getFileSize, so 10 and 30 give getFileSize(300).
        val fileSize = if (item.duration == 0) {
            "${MediaConfig.adConfigEnum.frameKB}KB"
        } else {
            MediaConfig.getFileSize(MediaConfig.adConfigEnum.frameKB * item.duration)
        }
        holder.tv_media_info.text = mContext.getString(R.string.file_info, item.createDate, fileSize)

        holder.content.setOnLongClickListener { v ->
            Toast.makeText(mContext, "longclig", Toast.LENGTH_SHORT).show()
            Log.d("TAG", "onLongClick() called with: v = [$v]")
            // Returning false leaves the long press unconsumed.
            false
        }
        holder.btnDelete.setText(R.string.delete)
        holder.btnDelete.setOnClickListener { v ->
            if (mSwipeListener != null) {
                // adapterPosition is read at click time, so it follows later moves, and it can be
                // RecyclerView.NO_POSITION while a removal is still pending.
                mSwipeListener!!.onDel(holder.adapterPosition)
            }
        }

        holder.btnTop.setText(R.string.playlist_top)
        holder.btnTop.setOnClickListener { v ->
            if (mSwipeListener != null) {
                mSwipeListener!!.onTop(holder.adapterPosition)
            }
        }

        holder.btnUnRead.setText(R.string.playlist_remark)
        holder.btnUnRead.setOnClickListener { v ->
            if (mSwipeListener != null) {
                val builder = AlertDialog.Builder(mContext)
                builder.setTitle(mContext.getString(R.string.input_new_name))
                val dialogView = mInflater.inflate(R.layout.dialog_new_category, null)
                val nameEdit = dialogView.findViewById<EditText>(R.id.categoryEditText)
                builder.setView(dialogView)
                // Blank or whitespace-only names never reach onRename; the field shows an error
                // instead.
                builder.setPositiveButton(android.R.string.ok) { dialog, which ->
                    val newCategory = nameEdit.text
                    if (newCategory.isBlank()) {
                        nameEdit.error = mContext.getString(R.string.name_not_null)
                    } else {
                        mSwipeListener!!.onRename(holder.adapterPosition, newCategory.toString())
                        dialog.dismiss()
                    }
                }
                builder.setNegativeButton(android.R.string.cancel) { dialog, which -> dialog.cancel() }
                builder.show()
            }
        }

        holder.content.setOnClickListener { v ->
            if (mSwipeListener != null) {
                // onPlay is told first, and then the row toggles its own icon from the tag,
                // independently of isPlay.
                mSwipeListener!!.onPlay(holder.adapterPosition)
                val playControl = holder.playControl
                val tag = playControl.tag
                // The tag holds the drawable currently shown; toggle between play and pause. Without
                // a tag the row still shows the play icon of its layout.
                val play: Int?
                if (tag == null) {
                    play = R.drawable.ic_play_arrow_black_24dp
                } else {
                    // A tag that is neither drawable matches no branch, so the icon is left as it
                    // is.
                    play = tag as Int?
                }
                if (play == R.drawable.ic_pause_black_24dp) {
                    playControl.setImageResource(R.drawable.ic_play_arrow_black_24dp)
                    playControl.tag = R.drawable.ic_play_arrow_black_24dp
                } else if (play == R.drawable.ic_play_arrow_black_24dp) {
                    playControl.setImageResource(R.drawable.ic_pause_black_24dp)
                    playControl.tag = R.drawable.ic_pause_black_24dp
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    /**
     * The previous row is reset before the new one is highlighted, so at most one visible row is
     * red at a time.
     */
    fun playSelect(recyclerView: RecyclerView, position: Int) {
        if (curSelectIndex > -1) {
            setMediaNameColor(recyclerView, curSelectIndex, false)
        }
        curSelectIndex = position
        setMediaNameColor(recyclerView, curSelectIndex, true)
    }

    private fun setMediaNameColor(recyclerView: RecyclerView, pos: Int, selected: Boolean) {
        // The result is null for rows that are not laid out; such rows pick up their colour on the
        // next bind through curSelectIndex.
        val holder = recyclerView.findViewHolderForAdapterPosition(pos) as PlayListHolder?
        if (holder != null) {
            changeHolderStatus(holder, selected)
        }
    }

    private fun changeHolderStatus(holder: PlayListHolder, selected: Boolean) {
        val color = if (selected) android.R.color.holo_red_dark else R.color.color_a9
        holder.tv_media_name.setTextColor(ContextCompat.getColor(mContext, color))
        // INVISIBLE instead of GONE keeps the row layout the same width whether or not the control
        // shows.
        holder.playControl.visibility = if (isPlay && selected) View.VISIBLE else View.INVISIBLE
    }

    fun changePlayStatus(recyclerView: RecyclerView) {
        // Only the selected row is redrawn; with curSelectIndex at -1 the lookup finds no holder
        // and nothing changes.
        val holder = recyclerView.findViewHolderForAdapterPosition(curSelectIndex) as PlayListHolder?
        if (holder != null) {
            // The tag is not updated here, so the tap toggle in onBindViewHolder still reads
            // whatever tag was set before.
            holder.playControl.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    if (isPlay) R.drawable.ic_pause_black_24dp else R.drawable.ic_play_arrow_black_24dp
                )
            )
        }
    }

    /**
     * Views are looked up once per holder and reused on every bind.
     */
    inner class PlayListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var content: View

        var tv_media_name: TextView

        var tv_media_info: TextView

        var btnDelete: Button

        var btnUnRead: Button

        var btnTop: Button

        val playControl: ImageView

        init {
            content = itemView.findViewById<View>(R.id.content)
            tv_media_name = itemView.findViewById<TextView>(R.id.tv_media_name)
            tv_media_info = itemView.findViewById<TextView>(R.id.tv_media_info)
            btnDelete = itemView.findViewById<Button>(R.id.btnDelete)
            btnUnRead = itemView.findViewById<Button>(R.id.btnUnRead)
            btnTop = itemView.findViewById<Button>(R.id.btnTop)

            playControl = itemView.findViewById<ImageView>(R.id.iv_play_control)
        }
    }

    fun getOnDelListener(): SwipeListener? {
        return mSwipeListener
    }

    /**
     * A later call replaces the earlier listener, since only one is kept.
     */
    fun setOnOptionListener(mOnDelListener: SwipeListener) {
        this.mSwipeListener = mOnDelListener
    }

    /**
     * Every callback receives the adapter position read when the button or row was tapped.
     */
    interface SwipeListener {
        fun onDel(pos: Int)
        fun onTop(pos: Int)
        fun onRename(pos: Int, name: String)
        fun onPlay(pos: Int)
    }
}
