package com.selleria.adplayer.presentation.view.diglog

/**
 * The choice list's items: ChooseAdapter shows each one's name in a row.
 */
class ChooseDialog {
    interface ChooseItem {
        val name: String
    }
}
