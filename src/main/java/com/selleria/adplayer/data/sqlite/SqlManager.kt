/*
 * Lazily creates one shared PlayListSqlite on the application context. PLAY_LIST and LIKE_LIST are
 * the type values that keep its two lists apart.
 */
package com.selleria.adplayer.data.sqlite

import com.selleria.adplayer.ADApplication

/**
 * 数据管理
 *
 */
object SqlManager {
    private var playListSqlite: PlayListSqlite? = null

    const val PLAY_LIST = 1 //播放列表
    const val LIKE_LIST = 2 //喜爱列表

    fun get(): PlayListSqlite {
        if (playListSqlite == null) {
            playListSqlite = PlayListSqlite(ADApplication.context)
        }
        return playListSqlite!!
    }
}
