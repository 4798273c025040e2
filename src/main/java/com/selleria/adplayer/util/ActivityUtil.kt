/*
 * Builds intents for the gallery screens and launches activities, turning a launch exception into
 * a logged false result instead of a crash. The gallery helpers pack their arguments into a Bundle
 * under ARGS and delegate to startActivity, which also decides whether an intent needs a new task.
 */
package com.selleria.adplayer.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.presentation.view.activity.GalleryActivity
import com.selleria.adplayer.presentation.view.activity.GalleryAlbumActivity
import com.selleria.adplayer.presentation.view.fragment.GalleryFragment
import com.luck.picture.lib.entity.LocalMedia
import com.sky.android.common.utils.Alog
import java.io.Serializable

/**
 * 活动帮助类
 */
object ActivityUtil {

    /**
     * 打开图片预览
     */
    fun startGalleryAlbumActivity(context: Context, title: String, position: Int, images: List<LocalMedia>): Boolean {
        val intent = Intent(context, GalleryAlbumActivity::class.java).apply {
            putExtra(Constant.ParamKey.TITLE, title)
            // The cast and bundle run before startActivity's try block. A list that is not
            // Serializable therefore fails here and reaches the caller rather than returning
            // false.
            putExtra(Constant.ParamKey.ARGS, Bundle().apply { putSerializable("images", images as Serializable) })
            putExtra(Constant.ParamKey.POSITION, position)
        }
        return startActivity(context, intent)
    }

    /**
     * 打开文件夹浏览
     */
    fun startGalleryActivity(context: Context, title: String, path: String, mimeType: Int): Boolean {
        val intent = Intent(context, GalleryActivity::class.java).apply {
            putExtra(Constant.ParamKey.TITLE, title)
            // Passes the fragment by class name, with its arguments keyed path and mimeType in the
            // ARGS bundle.
            putExtra(Constant.ParamKey.F_NAME, GalleryFragment::class.java.name)
            putExtra(Constant.ParamKey.ARGS, Bundle().apply {
                putSerializable("path", path)
                putInt("mimeType", mimeType)
            })
        }
        return startActivity(context, intent)
    }

    /**
     * 打开Activity
     */
    fun startActivity(context: Context, tClass: Class<*>): Boolean = startActivity(context, Intent(context, tClass))

    /**
     * 打开Activity
     */
    fun startActivity(context: Context, intent: Intent): Boolean {
        try {
            val pkg = intent.`package`
            // Only an explicit package different from this app's counts as external. The
            // assignment replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK
            // alone.
            if (!TextUtils.isEmpty(pkg) && !TextUtils.equals(pkg, context.packageName)) {
                //外部的
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            Alog.e("启动Activity异常", e)
            return false
        }
    }

    /**
     * 打开Activity
     */
    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int): Boolean {
        try {
            // Unlike startActivity, leaves the intent's flags untouched; true only means the call
            // threw nothing.
            activity.startActivityForResult(intent, requestCode)
            return true
        } catch (e: Exception) {
            Alog.e("启动Activity异常", e)
            return false
        }
    }

}
