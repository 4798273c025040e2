/*
 * A fragment built on PictureBaseFragment that overrides only createView.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class PhotoFolderFragment : PictureBaseFragment() {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        TODO("not implemented")
    }
}
