/*
 * Settings screen that shows the app version, the current Wi-Fi network with the FTP host address,
 * and entries that open the playlist, like list and upload cache screens. createView inflates the
 * layout. initView then looks views up through this.view rather than its view argument, so the
 * fragment's view must already be set when it runs. One shared click listener sends each tapped
 * view to an activity, and onResume rewrites the Wi-Fi label each time the fragment returns to the
 * front.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.selleria.adplayer.data.sqlite.SqlManager
import com.selleria.adplayer.presentation.view.activity.PlayListActivity
import com.selleria.adplayer.presentation.view.activity.UploadCacheActivity
import com.selleria.adplayer.service.FtpService
import com.player.adplayer2.R

/**
 * 配置

 */
class SettingFragment : BaseFragment() {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(com.selleria.adplayer.R.layout.fragment_setting, container, false)
    }

    override fun initView(view: View, args: Bundle?) {
        val tvVersionName = this.view!!.findViewById<TextView>(com.selleria.adplayer.R.id.tv_version_name)
        // The version is a fixed literal formatted into the version_info string resource, not read
        // from the package.
        tvVersionName.text=getString(com.selleria.adplayer.R.string.version_info,"2.3.1")
        this.view!!.findViewById<TextView>(com.selleria.adplayer.R.id.tv_wifi_name).setOnClickListener(listener)
        this.view!!.findViewById<TextView>(com.selleria.adplayer.R.id.tv_upload_image).setOnClickListener(listener)
        this.view!!.findViewById<RelativeLayout>(com.selleria.adplayer.R.id.rl_upload_video).setOnClickListener(listener)
        this.view!!.findViewById<RelativeLayout>(com.selleria.adplayer.R.id.rl_playlist).setOnClickListener(listener)
        this.view!!.findViewById<RelativeLayout>(com.selleria.adplayer.R.id.rl_likelist).setOnClickListener(listener)
    }
    /**
     * All five clickable views share this listener. Each id maps to one screen, and an id with no
     * match does nothing.
     */
    private val listener=object:View.OnClickListener{
        override fun onClick(v: View?) {
            // The ids are matched against the R of com.player.adplayer2, while initView finds the
            // views through com.selleria.adplayer.R.
            when(v!!.id){
                R.id.tv_wifi_name->{
                    startActivity(Intent(android.provider.Settings.ACTION_WIFI_SETTINGS))
                }
                R.id.rl_playlist->{
                    startPlayListActivity(SqlManager.PLAY_LIST)
                }
                R.id.rl_likelist->{
                    startPlayListActivity(SqlManager.LIKE_LIST)
                }
                R.id.tv_upload_image->{
                    // Image upload opens UploadCacheActivity with type 1, and video upload opens
                    // it with type 2.
                    startCacheListActivity(1)
                }
                R.id.rl_upload_video->{
                    startCacheListActivity(2)
                }
            }

        }
    }

    /**
     * The path extra is always an empty string here. Only the type varies, and it is a SqlManager
     * list constant.
     */
    private fun startPlayListActivity(playType: Int) {
        val intent = Intent(context, PlayListActivity::class.java)
        intent.putExtra("path", "")
        intent.putExtra("type", playType)
        startActivity(intent)
    }

    private fun startCacheListActivity(cacheType: Int) {
        val intent = Intent(context, UploadCacheActivity::class.java)
        intent.putExtra("type", cacheType)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        var ssid=WifiUtil.getCurrentSsid(context)
        // When the SSID lookup returns text containing unknown ssid, the not-connected message is
        // shown instead.
        if(ssid.contains("unknown ssid")){
            ssid = getString(com.selleria.adplayer.R.string.wifi_not_connect)
        }
        view!!.findViewById<TextView>(com.selleria.adplayer.R.id.tv_wifi_name).apply {
            // The label shows the SSID or the not-connected text, then a space, then the FTP host
            // IP.
            text = "$ssid ${FtpService.host.ip}"
        }
    }
}
