package com.selleria.adplayer.presentation.view.fragment

import android.os.Bundle
import android.view.View

/**
 * Base of the picture screens that only supply their view: the setup step of BaseFragment is
 * left empty.
 */
abstract class PictureBaseFragment : BaseFragment() {

    override fun initView(view: View, args: Bundle?) {
    }
}
