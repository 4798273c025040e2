/*
 * Process-wide singleton holding a mutable play id and play path for any code that reads or writes
 * them.
 */
package com.selleria.adplayer.presentation.view.activity

object PlayInfo {
    var playId: Int = -1
    var playPath: String = ""
}
