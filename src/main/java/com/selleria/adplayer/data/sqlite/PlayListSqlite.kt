/*
 * Stores play-list and like-list entries in one SQLite table, told apart by the type column. An
 * insert without an index appends after the highest playIndex of its type. Reads return one type's
 * rows ordered by playIndex, and deletes, counts and updates match on id or path. Each method gets
 * the helper's readable or writable database, and each query closes its cursor before returning.
 */
package com.selleria.adplayer.data.sqlite

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * 播放列表 、 喜爱列表
 *
 */
class PlayListSqlite(context: Context) : SQLiteOpenHelper(context, "adplayer.db", null, 1) {

    private val TABLE = "playlist"

    /**
     * The column is playIndex, and it maps to PlayList.index; both insert and update write it
     * through the INDEX constant.
     */
    val DATABASE_CREATE_PLAYLIST = ("CREATE TABLE if not exists "
            + TABLE + " (_id integer PRIMARY KEY autoincrement,"
            + "name text,"
            + "path text,"
            + "playIndex integer,"
            + "type integer,"
            + "duration integer,"
            + "createDate text)")

    companion object {
        const val ID = "_id"
        const val NAME = "name"
        const val PATH = "path"
        const val INDEX = "playIndex"
        const val TYPE = "type"
        const val DURATION = "duration"
        const val CREATEDATE = "createDate"
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Runs only when the database file is first created; the statement's "if not exists" keeps a
     * rerun harmless.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(DATABASE_CREATE_PLAYLIST)
    }

    /**
     * Writes the given index as is, so callers may create duplicate or out-of-order positions. The
     * result is the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    fun insert(name: String, //名称（含文件类型后缀）
               path: String, //路径
               type: Int, //类型
               duration: Int,//视频长度
               createDate: String,//添加时间
               index: Int //在列表中的下标，从1开始排列
    ): Long {
        val values = ContentValues().apply {
            put(NAME, name)
            put(PATH, path)
            put(INDEX, index)
            put(TYPE, type)
            put(DURATION, duration)
            put(CREATEDATE, createDate)
        }
        return this.writableDatabase.insert(TABLE, null, values)
    }

    fun insert(name: String, //名称（含文件类型后缀）
               path: String, //路径
               type: Int, //类型
               duration: Int,//视频长度
               createDate: String//添加时间
    ): Long {
        // Appends to the end of its type. For example, if the highest playIndex is 3, the new row
        // gets 4. For a type with no rows, max() yields NULL, getInt reads it as 0, and the first
        // row gets 1.
        return insert(name, path, type, duration, createDate, getMaxIndex(type) + 1)
    }

    fun getPlayList(type: Int): List<PlayList> {
        // Rows of the other type are excluded, and the returned order follows playIndex, not _id.
        val query = "select * from playlist where type=? order by playIndex"
        val cursor = this.readableDatabase.rawQuery(query, arrayOf(type.toString()))
        // use closes the cursor even if convert throws.
        return cursor.use { convert(it) }
    }

    private fun getMaxIndex(type: Int): Int {
        val query = "select max(playIndex) MAX_INDEX from playlist where type=?"
        val cursor = this.readableDatabase.rawQuery(query, arrayOf(type.toString()))
        cursor.use {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("MAX_INDEX"))
            }
        }
        return 0
    }

    /**
     * An aggregate query always returns one row, so an empty type reads its NULL minimum as 0.
     */
    fun getMinIndex(type: Int): Int {
        val query = "select min(playIndex) MIN_INDEX from playlist where type=?"
        val cursor = this.readableDatabase.rawQuery(query, arrayOf(type.toString()))
        cursor.use {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("MIN_INDEX"))
            }
        }
        return 0
    }

    fun clear() {
        // Removes the rows of both the play list and the like list.
        this.writableDatabase.execSQL("delete from $TABLE")
    }

    fun deleteById(id: Int) {
        this.writableDatabase.execSQL("delete from playlist where _id=${id}")
    }

    fun deleteByPath(path: String) {
        // Removes every row with this path, whatever its type.
        this.writableDatabase.delete(TABLE, "$PATH=?", arrayOf(path))
    }

    /**
     * Counts matching rows of one type. For paths ["a","b"] and type 1, the placeholders are "?,?"
     * and the arguments are ["a","b","1"]; type is appended last to match the final ?. A path
     * stored twice counts twice.
     */
    fun checkByPath(path: List<String>, type: Int): Int {
        val tempList = path.toMutableList()
        tempList.add(type.toString())
        val placeHolders = path.joinToString(",") { "?" }
        val cursor = this.readableDatabase.rawQuery(
                "select COUNT(*) TOTAL from $TABLE where $PATH in ($placeHolders) AND $TYPE=?",
                tempList.toTypedArray()
        )
        cursor.use {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("TOTAL"))
            }
        }
        return 0
    }

    /**
     * Only name, path and playIndex change; type, duration and createDate keep their stored
     * values.
     */
    fun update(playList: PlayList) {
        val values = ContentValues().apply {
            put(NAME, playList.name)
            put(PATH, playList.path)
            put(INDEX, playList.index)
        }
        this.writableDatabase.update(TABLE, values, "_id=?", arrayOf(playList.id.toString()))
    }

    private fun convert(cursor: Cursor): List<PlayList> {
        val list = mutableListOf<PlayList>()
        // A fresh cursor sits before the first row, so moveToNext visits every row from the start.
        while (cursor.moveToNext()) {
            val id = cursor.getInt(cursor.getColumnIndex(ID))
            val name = cursor.getString(cursor.getColumnIndex(NAME))
            val path = cursor.getString(cursor.getColumnIndex(PATH))
            val index = cursor.getInt(cursor.getColumnIndex(INDEX))
            val type = cursor.getInt(cursor.getColumnIndex(TYPE))
            val duration = cursor.getInt(cursor.getColumnIndex(DURATION))
            val createDate = cursor.getString(cursor.getColumnIndex(CREATEDATE))

            list.add(PlayList(id, name, path, index, type, duration, createDate))
        }
        return list
    }
}
