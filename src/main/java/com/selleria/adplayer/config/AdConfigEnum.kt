/*
 * Lists the supported ad resolutions with their frame sizes and tag byte. getAdConfig picks one of
 * them by finding its resolution digits in a flag string.
 */
package com.selleria.adplayer.config

enum class AdConfigEnum(var resolution: Int,
                        var dSize: Int,
                        var headUnitLen: Int,
                        var packSize: Int,
                        var frameSize: Long,
                        var frameKB: Double,
                        var tag: Byte) {
    AD320(320, 400, 8, 1, MediaConfig.MEDIA_SIZE_FRAME_320, MediaConfig.MEDIA_SIZE_FRAME_KB_320, 0x00),
    AD512(512, 400, 8, 4, MediaConfig.MEDIA_SIZE_FRAME_512, MediaConfig.MEDIA_SIZE_FRAME_KB_512, 0x04),
    AD704(704, 400, 8, 4, MediaConfig.MEDIA_SIZE_FRAME_704, MediaConfig.MEDIA_SIZE_FRAME_KB_704, 0x02);

    /**
     * 获取头部数据长度
     */
    fun headSize(): Int {
        // AD320 gives 8 × 1 = 8; AD512 and AD704 give 8 × 4 = 32.
        return headUnitLen * this.packSize
    }

    /**
     * 是否是新版本的
     */
    fun newVersion(): Boolean {
        // Only AD320 counts as the old format.
        return this.resolution != 320
    }

}

fun getAdConfig(adFlag: String): AdConfigEnum {
    AdConfigEnum.values().forEach{
        // This is a substring match in declaration order, so a flag holding both "320" and "704"
        // yields AD320.
        if (adFlag.contains(it.resolution.toString())) {
            return it
        }
    }
    // Any flag that holds none of the listed resolutions falls back to AD320.
    return AdConfigEnum.AD320
}
