/*
 * Sends a bare HTTP/1.0 GET for the given path to port 80 of FtpService.host.ip and returns every
 * response line, status and headers included.
 */
package com.selleria.adplayer.util

import com.selleria.adplayer.service.FtpService
import com.elvishew.xlog.XLog

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.Socket

object WifiHttp {
    fun get(path:String):ArrayList<String>{

        try {
            XLog.d(path)
            var list = arrayListOf<String>()
            val sock = Socket(FtpService.host.ip, 80)
            // 发送“请求行”和“请求头”到服务器
            val out = PrintWriter(BufferedWriter(OutputStreamWriter(sock.getOutputStream())))

            out.println("GET $path HTTP/1.0")
            // The blank line ends the request; under HTTP/1.0 the server closes the connection
            // after replying, which ends forEachLine.
            out.println()
            out.flush()

            // 逐行读取服务器的响应
            val read = BufferedReader(InputStreamReader(sock.getInputStream())) // 获取字节流并封装



            read.forEachLine {
                list.add(it) }


            XLog.d(list)
            return list
        }catch (e:Exception){
            XLog.e(e)
            return arrayListOf("Exception")
        }
    }
}

fun main(args: Array<String>) {
    WifiHttp.get("http://192.168.169.1/_%20_%20_%20_%20/023B7453EA784321")
}
