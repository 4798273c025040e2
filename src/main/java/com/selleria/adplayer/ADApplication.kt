/*
 * Sets up process-wide state at launch. It keeps the application as a static context and gives the
 * preferences helper a context only if it has none. It then clears the picture library's external
 * cache files, lays out the cache folders and initializes the album manager. Last, it configures
 * XLog with Android, console and file printers. MultiDex is installed in attachBaseContext, which
 * Android calls before onCreate.
 */
package com.selleria.adplayer

import android.annotation.SuppressLint
import android.content.Context
import android.support.multidex.MultiDex
import android.support.multidex.MultiDexApplication

import com.selleria.adplayer.config.CachePathConfig
import com.selleria.adplayer.data.net.api.impl.AlbumMangerImpl
import com.selleria.adplayer.util.SPGlobalUtils
import com.elvishew.xlog.XLog
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.ConsolePrinter
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator
import com.luck.picture.lib.tools.PictureFileUtils

class ADApplication : MultiDexApplication() {
    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
    }

    override fun onCreate() {
        super.onCreate()
        context = this
        // Only the first context given is kept; a helper that already holds one is left as it is.
        if (SPGlobalUtils.getContext() == null) {
            SPGlobalUtils.init(context)
        }
        PictureFileUtils.deleteExternalCacheDirFile(applicationContext)
        println("""ADApplication-${PictureFileUtils.getDiskCacheDir(context)}""")
        println("""ADApplication-${cacheDir.absoluteFile}""")
        // Runs after the cache clear above and before the album manager, so the cache folders
        // exist from this point on.
        CachePathConfig.init(applicationContext)
        println(CachePathConfig.cachePath)
        AlbumMangerImpl.instance.initialize(applicationContext)

        val androidPrinter = AndroidPrinter()             // Printer that print the log using android.util.Log
        val consolePrinter = ConsolePrinter()             // Printer that print the log to console using System.out
        val filePrinter = FilePrinter                     // Printer that print the log to the file system
                .Builder("/sdcard/xlog/")         // Specify the path to save log file
                .fileNameGenerator(DateFileNameGenerator())
                .backupStrategy(NeverBackupStrategy())
                .build()
        // XLog is configured only from this call onward.
        XLog.init(androidPrinter, consolePrinter, filePrinter);
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
