/*
 * MainActivity is a tabbed screen that swaps one fragment at a time into the R.id.center container
 * as bottom-navigation items are picked. initView calls onValidateSuccess straight away, and that
 * call wires up the navigation listener, starts the permission request and shows the SD card tab.
 * Every tab change goes through switchFragment, which skips the replace when a fragment of the
 * same class is already showing. The presenter callbacks answer with dialogs or messages. The init
 * block tries to load a native library while the activity is being constructed.
 */
package com.selleria.adplayer.presentation.view.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.util.StringBuilderPrinter
import android.view.View

import com.selleria.adplayer.R
import com.selleria.adplayer.config.CachePathConfig
import com.selleria.adplayer.presentation.presenter.FanInfoPresenter
import com.selleria.adplayer.presentation.presenter.ValidatePresenter
import com.selleria.adplayer.presentation.view.fragment.AlbumListFragment
import com.selleria.adplayer.presentation.view.fragment.SdcardFragment
import com.selleria.adplayer.presentation.view.fragment.SettingFragment
import com.github.crazyorr.ffmpegrecorder.FFmpegRecordFragment
import com.tbruyelle.rxpermissions2.RxPermissions

import java.io.File

import org.bytedeco.javacv.FFmpegFrameRecorder

class MainActivity : BaseActivity(),
        ValidatePresenter.View, FanInfoPresenter.View {
    /**
     * Tab numbers are passed to fragments under the "id" argument by buildDefaultArgs; menu item
     * ids, not these numbers, decide which tab is shown.
     */
    private var TAB_SDCARD = 0

    private val TAB_MOBILE = 1
    private val TAB_CAMERA = 2
    private val TAB_SETTING = 3
    private val TAB_CAMERA_RESULT = 4

    private var mVideoFile: File? = null // 录制视频保存文件
    private var mThumbnailFile: File? = null // 录制视频缩略图
    private var mErrorView: View? = null // 错误视图

    /**
     * 权限申请RxPermissions
     */
    private var rxPermissions: RxPermissions? = null

    /**
     * 录制视频权限
     */
    private val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET)

    override fun getLayoutId(): Int {
        return R.layout.activity_main_tab
    }

    /**
     * 验证View
     */
    private lateinit var presenter: ValidatePresenter

    override fun initView(intent: Intent) {
        onValidateSuccess()
    }

    private fun buildDefaultArgs(tab: Int): Bundle {
        val bundle = Bundle()
        bundle.putInt("id", tab)
        return bundle
    }

    /**
     * 切换frgment
     *
     * @param clz
     * @param args
     */
    private fun switchFragment(clz: Class<out Fragment>, args: Bundle) {
        // A fresh instance is built on every call, even when the check below then discards it.
        var fragment = Fragment.instantiate(getContext(), clz.name, args)
        switchFragment(fragment, clz)
    }

    /**
     * 切换frgment
     *
     * @param fragment
     * @param clz
     */
    private fun switchFragment(fragment: Fragment, clz: Class<out Fragment>) {
        val current = supportFragmentManager.findFragmentById(R.id.center)
        // The match is on exact class, so tapping the current tab again keeps the existing
        // fragment and its state; for example, SdcardFragment showing plus an SD card tap returns
        // here.
        if (current != null && clz == current.javaClass) {
            return
        }
        // commit() is asynchronous, so the new fragment is attached after this method returns.
        supportFragmentManager.beginTransaction().replace(R.id.center, fragment).commit()
    }


    /**
     * init video permission
     */
    private fun initPermission() {
        rxPermissions = RxPermissions(this)
        // RxPermissions emits a single Boolean for the whole request, true only when every listed
        // permission is granted; otherwise the blocking dialog is shown.
        rxPermissions!!.request(*VIDEO_PERMISSIONS)
                .subscribe { granted -> if (!granted!!) showPermissionNotGranted() }
    }

    /**
     * if permissions is not granted, showing the message dialog
     */
    private fun showPermissionNotGranted() {
        // The dialog can't be cancelled and its only button finishes the activity, so the app
        // can't be used without the permissions.
        AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("权限获取失败，无法启动程序")
                .setPositiveButton("确定") { dialog, which -> finish() }
                .create()
                .show()
    }

    /**
     * 底部导航栏监听
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_sdcard -> {
                setTitle(R.string.title_sdcard)
                switchFragment(SdcardFragment::class.java, buildDefaultArgs(TAB_SDCARD))
                return@OnNavigationItemSelectedListener true
            }
            // No title is set here, so the title left by the previous tab stays.
            R.id.navigation_mobile -> {
                switchFragment(AlbumListFragment::class.java, buildDefaultArgs(TAB_MOBILE))
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_camera -> {
                setTitle(R.string.fragment_radio_video_detail)
                // When no args come back, the item still counts as selected, but the fragment
                // isn't switched.
                val bundle = launchVideoRecorder() ?: return@OnNavigationItemSelectedListener true
                bundle.putInt("id", TAB_CAMERA)
                switchFragment(FFmpegRecordFragment::class.java, bundle)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_setting -> {
                setTitle(R.string.title_setting)
                switchFragment(SettingFragment::class.java, buildDefaultArgs(TAB_SETTING))
                return@OnNavigationItemSelectedListener true
            }
        }
        // Unhandled item ids also return true, so they are still drawn as selected.
        true
    }

    /**
     * 验证成功success
     */
    override fun onValidateSuccess() {
        setTitle(R.string.title_sdcard)
        // The listener is installed before the first fragment is shown, and the initial tab is set
        // directly rather than through a menu selection.
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        // The permission result arrives later, so the SD card fragment below is shown without
        // waiting for it.
        initPermission()

        switchFragment(SdcardFragment::class.java, buildDefaultArgs(TAB_SDCARD))
    }

    /**
     * 验证失败failed
     * @param failCode
     * @param errorMsg
     */
    override fun onValidateFailed(failCode: Int, errorMsg: String) {
        // failCode and errorMsg are ignored; a fixed resource message is shown and OK closes the
        // activity.
        AlertDialog.Builder(this)
                .setTitle("NOTICE")
                .setCancelable(false)
                .setMessage(R.string.device_auth)
                .setPositiveButton("OK") { dialog, which -> finish() }
                .create()
                .show()
    }

    private fun printLog() {
        // A missing log file is created empty, so the read below doesn't throw for a missing file.
        var filePath: String = CachePathConfig.cachePath + "/log.txt"
        var logFile: File = File(filePath)
        if (!logFile.exists()) {
            logFile.createNewFile()
        }
        var str: StringBuilder = StringBuilder()
        var sb: StringBuilderPrinter = android.util.StringBuilderPrinter(str)

        // Each line is appended with a line break into str through the printer.
        logFile.inputStream().bufferedReader()
                .forEachLine {
                    sb.println(it)
                }
    }

    /**
     * get fan info success
     * @param info
     */
    override fun onGetFanInfoSuccess(info: String) {
        showMessage(info)
    }

    /**
     * get fan info failed
     * @param failCode
     * @param errorMsg
     */
    override fun onGetFanInfoFailed(failCode: Int, errorMsg: String) {
        // Only the message text is shown; failCode is not used.
        showMessage(errorMsg)
    }



    /**
     * build the args for the video recorder fragment, or null if an error view is showing
     */
    private fun launchVideoRecorder(): Bundle? {
        mErrorView = null
        if (mErrorView != null) {
            mErrorView!!.requestFocus()
            return null
        }

        return Bundle()
    }

    /**
     * An Exception from loading is rethrown unchanged, while an Error such as a link failure is
     * wrapped in an Exception whose message names the FFmpegFrameRecorder class.
     */
    @Throws(Exception::class)
    fun tryLoad() {
        try {
            System.loadLibrary("native-tool")
        } catch (t: Throwable) {
            if (t is Exception) {
                throw t
            }
            throw Exception("Failed to load " + FFmpegFrameRecorder::class.java.toString(), t)
        }
    }

    /**
     * This runs during construction, before onCreate; a load failure is only printed, so the
     * activity still starts.
     */
    init {
        try {
            this.tryLoad()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }
}
