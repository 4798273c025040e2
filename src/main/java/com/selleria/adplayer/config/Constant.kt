/*
 * Holds shared constants in nested objects: open categories, event IDs, sort modes, parameter
 * keys, cache sizes, preference keys and event types.
 */
package com.selleria.adplayer.config

object Constant {
    //打开方式：图片或视频或设备
    object Category {
        val CHERRY = 0x01
        val DEVICE = 0x02
    }

    //事件ID：
    object EventId {
        val REFRESH = 1
        val DELETE = 2
        val ADD = 3
    }

    //文件排序方式：名字/时间/大小/类型 （正向排序: 1-F ; 逆向排序: 11110000）
    object Sort {
        val NAME = 0x01
        val TIME = 0x02
        val SIZE = 0x03
        val TYPE = 0x0F
        val REVERSED = 0xF0
    }

    //传递的参数名：
    object ParamKey {
        val SORT = "sort"
        val ARGS = "args"
        val BUCKET_ID = "bucketId"
        val F_NAME = "fName"
        val EDIT_MODEL = "editModel"
        val POSITION = "position"
        val TITLE = "title"
        val SUPPORT_FRAGMENT = "supportFragment"
    }

    object Cache {
        /**
         * Equals 524,288,000, which is 500 MiB if read as bytes.
         */
        val DISK = 500 * 1024 * 1024
        val MEMORY = 10 * 1024 * 1024
    }

    object Preference {
        val USE_SYSTEM_SHARE = "use_system_share"
        val LANGUAGE_SETTING = "language_setting"
    }

    //事件类型：
    object EventType {
        val CLICK = 1
        val LONG_CLICK = 2
        val CHECK = 3
    }
}
