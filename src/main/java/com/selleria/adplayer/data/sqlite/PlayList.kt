package com.selleria.adplayer.data.sqlite

/**
 * 数据原型类
 *
 */
data class PlayList(var id: Int, //数据表主键
                    var name: String, //名称（含文件类型后缀）
                    var path: String, //路径
                    var index: Int,//在列表中的下标，从1开始排列
                    var type: Int,//类型
                    var duration: Int,//视频长度
                    var createDate: String)//添加时间
