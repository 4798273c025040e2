@file:JvmName("AdConfigEnumKt")

package com.selleria.adplayer.config

fun getAdConfig(adFlag: String): AdConfigEnum {
    // Substring match checked in declaration order, so the first match wins. "AD512" gives AD512,
    // and a flag with no known resolution falls back to AD320.
    AdConfigEnum.values().forEach{
        if (adFlag.contains(it.resolution.toString())) {
            return it
        }
    }
    return AdConfigEnum.AD320
}
