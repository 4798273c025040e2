@file:JvmName("FtpServiceKt")

package com.selleria.adplayer.service

/**
 * 按网关地址查找主机配置，未匹配时返回HOST_169
 */
fun getHostData(ip: String) : FtpService.HostData {
    // Uses exact string comparison, and entries are checked in declaration order.
    FtpService.HostData.values().forEach {
        if (ip == it.ip) {
            return it
        }
    }
    return FtpService.HostData.HOST_169
}
