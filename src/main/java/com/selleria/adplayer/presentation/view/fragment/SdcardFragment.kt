/*
 * Shows the media files from the SD card service in a four-column grid, split into a photo tab
 * (duration 0) and a video tab (duration above 0). From the grid the user can open a file in the
 * play list, add selected files to the play or like list, or delete them. A listing from
 * ListFilePresenter reaches onListSuccess, is stored whole in SdcardSourceData.sourceList, and is
 * then filtered by curStatusTable into fileList for the adapter. adapter.selectList holds indexes
 * into fileList, so any refill of fileList first clears the selection. Deleting runs as a chain:
 * remove the files, then remove their play list rows, then reload the listing.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Toast
import com.selleria.adplayer.R
import com.selleria.adplayer.data.net.api.impl.SdcardControllerServiceImpl
import com.selleria.adplayer.data.sqlite.PlayList
import com.selleria.adplayer.data.sqlite.SqlManager
import com.selleria.adplayer.data.sqlite.impl.SqlPlayListRepository
import com.selleria.adplayer.presentation.presenter.DeleteFilePresenter
import com.selleria.adplayer.presentation.presenter.DeleteMultiPlayListPresenter
import com.selleria.adplayer.presentation.presenter.GetPlayListPresenter
import com.selleria.adplayer.presentation.presenter.InsertPlayListPresenter
import com.selleria.adplayer.presentation.presenter.ListFilePresenter
import com.selleria.adplayer.presentation.presenter.impl.DeleteFilePresenterImpl
import com.selleria.adplayer.presentation.presenter.impl.DeleteMultiPlayListPresenterImpl
import com.selleria.adplayer.presentation.presenter.impl.GetPlayListPresenterImpl
import com.selleria.adplayer.presentation.presenter.impl.InsertPlayListPresenterImpl
import com.selleria.adplayer.presentation.presenter.impl.ListFilePresenterImpl
import com.selleria.adplayer.presentation.view.FullyGridLayoutManager
import com.selleria.adplayer.presentation.view.activity.PlayInfo
import com.selleria.adplayer.presentation.view.activity.PlayListActivity
import com.selleria.adplayer.presentation.view.adapter.GridFileAdapter
import com.selleria.adplayer.service.FtpMediaInfo
import com.selleria.adplayer.util.getTime

class SdcardFragment : BaseFragment(), ListFilePresenter.View, InsertPlayListPresenter.View,
		GetPlayListPresenter.View, DeleteFilePresenter.View, DeleteMultiPlayListPresenter.View,
		GridFileAdapter.OnClickFileListener {

	/**
	 * Item ids for the two menu items added in onPrepareOptionsMenu; menuClickListener tells them
	 * apart from the resource items by these ids.
	 */
	private val MENU_SELECT_ALL = 0
	private val MENU_SELECT_ITEM = 1

	/**
	 * Tab codes passed to listFilePresenter.listFile and adapter.setType; curStatusTable also
	 * picks the duration filter in onListSuccess.
	 */
	private val STATUS_TABLE_PHOTO = 1
	private val STATUS_TABLE_VIDEO = 2
	private var curStatusTable = STATUS_TABLE_PHOTO

	private lateinit var adapter: GridFileAdapter
	/**
	 * Refilled in place in onListSuccess and never reassigned.
	 */
	private var fileList = ArrayList<FtpMediaInfo>()

	private lateinit var listFilePresenter: ListFilePresenter
	private lateinit var insertPlayListPresenter: InsertPlayListPresenter
	private lateinit var getPlayListPresenter: GetPlayListPresenter
	private lateinit var deleteFilePresenter: DeleteFilePresenter
	private lateinit var deleteMultiPlayListPresenter: DeleteMultiPlayListPresenter

	private var selectAllMenu: MenuItem? = null
	private var selectMenu: MenuItem? = null
	/**
	 * Set only in onPrepareOptionsMenu, so changeMenuStatus checks isInitialized before using it.
	 */
	private lateinit var menu: Menu

	override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
			inflater.inflate(R.layout.fragment_sdcard, container, false)

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// Inflates with the activity's menuInflater instead of the inflater passed in.
		activity!!.menuInflater.inflate(R.menu.menu_sdcard_opt, menu)
	}

	override fun onPrepareOptionsMenu(menu: Menu?) {
		super.onPrepareOptionsMenu(menu)
		if (menu == null) throw NullPointerException()
		this.menu = menu

		// onPrepareOptionsMenu can run more than once, and this null check keeps the two items
		// from being added again.
		if (selectMenu == null) {
			selectAllMenu = menu.add(0, MENU_SELECT_ALL, 0, R.string.select_all)
			selectMenu = menu.add(Menu.NONE, MENU_SELECT_ITEM, 1, R.string.select)
			selectAllMenu?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
			selectMenu?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
			selectAllMenu?.setOnMenuItemClickListener(menuClickListener)
			selectMenu?.setOnMenuItemClickListener(menuClickListener)
			// The listener also goes on the first three items by position, the same positions
			// changeMenuStatus shows and hides.
			menu.getItem(0).setOnMenuItemClickListener(menuClickListener)
			menu.getItem(1).setOnMenuItemClickListener(menuClickListener)
			menu.getItem(2).setOnMenuItemClickListener(menuClickListener)
			// Select all stays hidden until selection mode is entered through MENU_SELECT_ITEM.
			selectAllMenu?.isVisible = false
		}
	}

	override fun initView(view: View, args: Bundle?) {
		setHasOptionsMenu(true)
		val layoutManager = FullyGridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
		getView()!!.findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
		adapter = GridFileAdapter(activity)
		adapter.setItems(fileList)
		adapter.setOnClickFileListener(this)
		getView()!!.findViewById<RecyclerView>(R.id.recycler).isNestedScrollingEnabled = false
		getView()!!.findViewById<RecyclerView>(R.id.recycler).adapter = adapter

		// One SD card service instance backs both the list and delete presenters, and one SQL
		// repository backs the three play list presenters.
		val repository = SdcardControllerServiceImpl()
		listFilePresenter = ListFilePresenterImpl(repository, this)
		deleteFilePresenter = DeleteFilePresenterImpl(repository, this)

		val playListRepository = SqlPlayListRepository()
		insertPlayListPresenter = InsertPlayListPresenterImpl(playListRepository, this)
		getPlayListPresenter = GetPlayListPresenterImpl(playListRepository, this)
		deleteMultiPlayListPresenter = DeleteMultiPlayListPresenterImpl(playListRepository, this)
		getView()!!.findViewById<RadioButton>(R.id.fragment_radio_photo).setOnClickListener(onclickListener)
		getView()!!.findViewById<RadioButton>(R.id.fragment_radio_video).setOnClickListener(onclickListener)
		// The first listing uses the tab in curStatusTable, which starts as photos.
		listFilePresenter.listFile(curStatusTable)
	}

	/**
	 * If the file's path is not yet in PLAY_LIST, a row is inserted at minIndex - 1 (for example,
	 * min 3 gives index 2), and PlayInfo gets the new id with an empty path. If the path is
	 * already there, the id stays -1 and PlayInfo gets the path. The bundle is empty, so
	 * PlayListActivity reads the choice from PlayInfo.
	 */
	override fun onClickFileItem(position: Int) {
		var path = ""
		var id = -1L
		val ftpMediaInfo = fileList[position]
		path = ftpMediaInfo.fullPath()
		if (SqlManager.get().checkByPath(arrayListOf(path), SqlManager.PLAY_LIST) == 0) {
			val minIndex = SqlManager.get().getMinIndex(SqlManager.PLAY_LIST)
			path = ""
			id = SqlManager.get().insert(ftpMediaInfo.simpleName(), ftpMediaInfo.fullPath(), SqlManager.PLAY_LIST, ftpMediaInfo.duration,
					getTime(), minIndex - 1)
		}
		val intent = Intent(activity!!, PlayListActivity::class.java)
		val bundle = Bundle()
		PlayInfo.playId = id.toInt()
		PlayInfo.playPath = path
		intent.putExtras(bundle)
		activity!!.startActivity(intent)
	}

	override fun onListSuccess(result: List<FtpMediaInfo>) {
		// Clears the selection first, because the indexes in adapter.selectList would point into
		// the old fileList.
		clearSelect()
		val list: List<FtpMediaInfo>
		// Keeps the full result so the tab filter below can work from it.
		SdcardSourceData.sourceList.clear()
		SdcardSourceData.sourceList.addAll(result)
		// photos have no duration, videos have a positive one
		list = if (curStatusTable == STATUS_TABLE_PHOTO) {
			SdcardSourceData.sourceList.filter { it.duration == 0 }
		} else SdcardSourceData.sourceList.filter { it.duration > 0 }
		fileList.clear()
		fileList.addAll(list)
		adapter.notifyDataSetChanged()
	}

	override fun onListFailed(failCode: Int, errorMsg: String) {
		showMessage(getString(R.string.upload_failed, errorMsg))
	}

	/**
	 * Fetches the play list again after an insert; onGetSuccess does nothing with the result.
	 */
	override fun onInsertSuccess() {
		showMessage(getString(R.string.add_success))
		getPlayListPresenter.getPlayList(SqlManager.PLAY_LIST)
	}

	override fun onInsertFailed(failCode: Int, errorMsg: String) {
		showMessage(getString(R.string.add_failed, errorMsg))
	}

	override fun onGetSuccess(playList: List<PlayList>) {

	}

	override fun onGetFailed(failCode: Int, errorMsg: String) {
		showMessage(getString(R.string.request_failed, errorMsg))
	}

	override fun onDeleteSuccess(result: String) {
		showMessage(getString(R.string.delete_success))
		// Paths are read before clearSelect() because that call empties adapter.selectList. The
		// indexes still point into fileList as it was when the delete was requested.
		val list = ArrayList<String>()
		for (i in adapter.selectList) {
			list.add(fileList[i].fullPath())
		}
		clearSelect()
		// Removes the play list rows that match the deleted paths; either outcome then reloads the
		// listing.
		deleteMultiPlayListPresenter.deleteMultiPlayList(list)
	}

	override fun onDeleteFailed(failCode: Int, errorMsg: String) {
		showMessage(getString(R.string.delete_failed, errorMsg))
	}

	override fun onDeleteMultiPlayListSuccess() {
		showMessage(getString(R.string.delete_success))
		// Reloads so the grid drops the files that were deleted.
		listFilePresenter.listFile(curStatusTable)
	}

	override fun onDeleteMultiPlayListFailed(failCode: Int, errorMsg: String) {
		showMessage(getString(R.string.delete_failed, errorMsg))
		listFilePresenter.listFile(curStatusTable)
	}

	/**
	 * Skips selected indexes whose file matches, by pathCompare, any path in PLAY_LIST, even when
	 * type is LIKE_LIST. For example, if [0, 2, 5] are selected and file 2 is already listed, only
	 * 0 and 5 are inserted. New rows get id 0, index 0 and one shared time. If every index is
	 * filtered out, an empty list is passed on.
	 */
	private fun insertPlayList(type: Int) {
		val time = getTime()
		val playList = SqlManager.get().getPlayList(SqlManager.PLAY_LIST)
		val filterList = adapter.selectList.filter {
			var contain = false
			for (p in playList) {
				if (fileList[it].pathCompare(p.path)) {
					contain = true
					break
				}
			}
			!contain
		}
		insertPlayListPresenter.insertPlayList(filterList.map {
			// type is PLAY_LIST or LIKE_LIST, as passed by the menu handlers.
			PlayList(0, fileList[it].simpleName(), fileList[it].fullPath(), 0,
					type, fileList[it].duration, time)
		})
	}

	/**
	 * Resets selection mode fully: titles go back to their defaults, selectList is emptied, select
	 * all is hidden and the first three menu items are hidden.
	 */
	private fun clearSelect() {
		selectMenu?.title = context.getString(R.string.select)
		selectAllMenu?.title = context.getString(R.string.select_all)
		adapter.clearSelect()
		adapter.setSelectFlag(false)
		adapter.notifyDataSetChanged()
		selectAllMenu?.isVisible = false
		changeMenuStatus(false)
	}

	/**
	 * Shows or hides the first three menu items by position together.
	 */
	private fun changeMenuStatus(clickSelect: Boolean) {
		if (!this::menu.isInitialized) return
		menu.getItem(0).isVisible = clickSelect
		menu.getItem(1).isVisible = clickSelect
		menu.getItem(2).isVisible = clickSelect
	}

	private val menuClickListener: MenuItem.OnMenuItemClickListener =
			MenuItem.OnMenuItemClickListener { item ->
				when (item.itemId) {
					// Toggles on the current title text. When the title is select_all, every index
					// is selected (3 items give 0, 1, 2) and the title becomes select_clear.
					// Otherwise the cleared selection stays empty and the title is restored.
					MENU_SELECT_ALL -> { //全选
						val selectAll = item.title == context.getString(R.string.select_all)
						adapter.clearSelect()
						if (selectAll) {
							adapter.selectList.addAll(adapter.items.mapIndexed { index, _ -> index })
							selectAllMenu?.title = context.getString(R.string.select_clear)
						} else {
							selectAllMenu?.title = context.getString(R.string.select_all)
						}
						adapter.notifyDataSetChanged()
					}
					// Enters or leaves selection mode depending on the title. Leaving also resets
					// the select all title. Both ways clear the selection and show or hide select
					// all and the first three items.
					MENU_SELECT_ITEM -> { //多选
						val selectFlag = item.title == context.getString(R.string.select)
						if (selectFlag) {
							item.title = context.getString(R.string.cancel)
						} else {
							item.title = context.getString(R.string.select)
							selectAllMenu?.title = context.getString(R.string.select_all)
						}
						selectAllMenu?.isVisible = selectFlag
						adapter.setSelectFlag(selectFlag)
						adapter.clearSelect()
						adapter.notifyDataSetChanged()
						changeMenuStatus(selectFlag)
					}
					R.id.menu_play -> {
						// With nothing selected, a toast is shown and the handler returns false
						// without inserting.
						if (adapter.selectList.isEmpty()) {
							Toast.makeText(context, "选中列表为空", Toast.LENGTH_SHORT).show()
							return@OnMenuItemClickListener false
						}
						insertPlayList(SqlManager.PLAY_LIST)
					}
					R.id.menu_like -> {
						if (adapter.selectList.isEmpty()) {
							Toast.makeText(context, "选中列表为空", Toast.LENGTH_SHORT).show()
							return@OnMenuItemClickListener false
						}
						insertPlayList(SqlManager.LIKE_LIST)
					}
					R.id.menu_delete_select -> {
						if (adapter.selectList.isEmpty()) {
							Toast.makeText(context, "选中列表为空", Toast.LENGTH_SHORT).show()
							return@OnMenuItemClickListener false
						}
						// Sends simple names to the delete call. onDeleteSuccess later reads full
						// paths from the same selected indexes.
						deleteFilePresenter.deleteFile(adapter.selectList.map {
							fileList[it].simpleName()
						})
					}
				}
				// Every handled case that reaches here also returns false.
				false
			}

	/**
	 * Switching tabs sets the adapter type and curStatusTable, then reloads the whole listing;
	 * onListSuccess does the filtering.
	 */
	private val onclickListener: View.OnClickListener = View.OnClickListener {
		when (it.id) {
			R.id.fragment_radio_photo -> {
				adapter.setType(STATUS_TABLE_PHOTO)
				curStatusTable = STATUS_TABLE_PHOTO
				listFilePresenter.listFile(curStatusTable)
			}
			R.id.fragment_radio_video -> {
				adapter.setType(STATUS_TABLE_VIDEO)
				curStatusTable = STATUS_TABLE_VIDEO
				listFilePresenter.listFile(curStatusTable)
			}
		}
	}
}
