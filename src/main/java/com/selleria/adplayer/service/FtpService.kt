/*
 * Connects to an FTP server at the Wi-Fi gateway and hands a logged-in client to a caller's
 * FtpOption. First it picks the host entry from the gateway address, then fetches credentials and
 * an ad configuration over HTTP. The shared host field is reset by freshGateway on every connect
 * and is read later by FtpMediaInfo.fullPath, so those paths follow the last connection attempt.
 * Exceptions from any stage, including the HTTP lookups, go to FtpOption.onError rather than being
 * thrown.
 */
package com.selleria.adplayer.service

import android.content.Context
import android.net.wifi.WifiManager
import android.text.format.Formatter
import com.selleria.adplayer.ADApplication
import com.selleria.adplayer.config.MediaConfig
import com.selleria.adplayer.config.getAdConfig
import com.selleria.adplayer.util.WifiHttp
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import org.apache.commons.net.ftp.FTP
import org.apache.commons.net.ftp.FTPClient

object FtpService {

    val SERVER_CHARSET = "ISO-8859-1"

    private var account = "a"

    private var password = "a"

    /**
     * Global and mutable: starts as HOST_169 and is replaced at the start of each onFtpConnect.
     */
    var host: HostData = HostData.HOST_169

    /**
     * FTP服务器连接本机网关为FTP信息获取
     *          @ip     :网关地址          上传路径
     * 开发板  HOST_169 [ 192.168.169.1 --> /SD_Card ]
     *          #ip     :网关地址          上传路径
     * touch屏 HOST_128 [ 192.168.128.1 --> /Storage ]
     */
    enum class HostData(var ip: String, var path: String, var debug: Boolean, var version: Int) {
        HOST_LOCAL("192.168.1.180", "/", true, 1),//本地模拟
        HOST_128("192.168.128.1", "/Storage/", false, 2),//touch
        HOST_169("192.168.169.1", "/SD_Card/", false, 1);//开发板/小型tv

        fun release(): Boolean = !debug

        fun newVersion(): Boolean = version > 1

    }

    /**
     * 连接FTP
     */
    fun onFtpConnect(option: FtpOption) {
        try {
            // Must run first because the release check, credential lookup, connect address and
            // working directory below all read host.
            freshGateway()
            if (host.release()) {
                // Only release hosts fetch credentials: the second-to-last entry becomes the
                // account and the last the password. A response with fewer than two entries throws
                // into onError.
                WifiHttp.get("/_%20_%20_%20_%20/023B7453EA784321").let {
                    account = it[it.lastIndex - 1]
                    password = it.last()
                }
            }
            WifiHttp.get("/-_-_-_/:.wop:fandevinfo").run {
                this.forEach { s ->
                    if (s.contains("OK")) s.split(":")[2].let {
                        MediaConfig.adConfigEnum = getAdConfig(it)
                    }
                }
            }
            FTPClient().apply {
                connectTimeout = TimeUnit.SECONDS.toMillis(15).toInt()
                connect(host.ip, FTP.DEFAULT_PORT)
                try {
                    login(account, password)
                    changeWorkingDirectory(host.path)
                    setFileType(FTP.BINARY_FILE_TYPE)
                    controlEncoding = "UTF-8"
                    // If onConnect throws, logout is skipped and the exception goes to onError
                    // once the connection is closed.
                    option.onConnect(this, host.path)
                    logout()
                } finally {
                    // Runs whether login, setup or onConnect succeeds, so the socket is released
                    // on every path after connect.
                    disconnect()
                }
            }
        } catch (e: Exception) {
            option.onError(e)
        }
    }

    /*
    * 上传文件
    */
    @Throws(IOException::class)
    fun uploadFile(ftpClient: FTPClient, file: File) {
        FileInputStream(file).use { fis ->
            ftpClient.enterLocalPassiveMode()
            // The name's bytes are reread as ISO-8859-1, one character per byte. The client must
            // already be connected, such as the one handed to onConnect.
            ftpClient.storeFile(String(file.name.toByteArray(), Charset.forName(SERVER_CHARSET)), fis)
        }
    }

    /**
     * 刷新本系统网关
     */
    private fun freshGateway() {
        (ADApplication.context.getSystemService(Context.WIFI_SERVICE) as WifiManager).dhcpInfo.gateway.run {
            // Formats the integer gateway as a dotted address before matching it against HostData.
            host = getHostData(Formatter.formatIpAddress(this))
        }
    }

    /**
     * onConnect runs while the client is connected and in host.path; onError receives any
     * exception from the whole connect sequence.
     */
    interface FtpOption {

        fun onConnect(ftpClient: FTPClient, path: String)

        fun onError(e: Exception)
    }

}

/**
 * 按网关地址查找主机配置，未匹配时返回HOST_169
 */
fun getHostData(ip: String) : FtpService.HostData {
    FtpService.HostData.values().forEach {
        if (ip == it.ip) {
            return it
        }
    }
    return FtpService.HostData.HOST_169
}
