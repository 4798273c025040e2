/*
 * Holds one process-wide, mutable list of FtpMediaInfo entries.
 */
package com.selleria.adplayer.presentation.view.fragment

import com.selleria.adplayer.service.FtpMediaInfo

object SdcardSourceData {
    var sourceList: ArrayList<FtpMediaInfo> = ArrayList()
}
