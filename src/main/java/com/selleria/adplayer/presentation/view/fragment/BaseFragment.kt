/*
 * Shared base for the app's fragments: it splits view setup into createView and initView, binds
 * views with ButterKnife in between, and keeps at most one loading dialog. Its context getters
 * fall back to the application context when no activity is attached.
 */
package com.selleria.adplayer.presentation.view.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import butterknife.ButterKnife

import com.selleria.adplayer.ADApplication
import com.selleria.adplayer.R
import com.selleria.adplayer.presentation.view.diglog.LoadingDialog
import com.selleria.adplayer.presentation.view.view.BaseView

abstract class BaseFragment : Fragment(), BaseView {

    /**
     * Null whenever no dialog is showing; it is created by showLoading and cleared by
     * cancelLoading.
     */
    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = createView(inflater, container)
        // Binding happens here, before onViewCreated calls initView, so bound fields are ready
        // inside initView.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, arguments)
    }

    override fun onResume() {
        super.onResume()
    }

    protected abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    protected abstract fun initView(view: View, args: Bundle?)

    override fun showLoading() {
        showLoading(getString(R.string.loading))
    }

    fun showLoading(msg: String) {
        // A detached fragment shows no dialog, so this call does nothing.
        if (!isAdded) {
            return
        }

        // An open dialog is reused and only its text changes, so repeated progress updates never
        // stack dialogs.
        if (mLoadingDialog != null) {
            mLoadingDialog!!.setTipText(msg)
            return
        }

        mLoadingDialog = LoadingDialog(context)
        mLoadingDialog!!.setTipText(msg)
        mLoadingDialog!!.setCancelable(false)
        mLoadingDialog!!.show()
    }

    override fun cancelLoading() {
        if (!isAdded) {
            return
        }

        if (mLoadingDialog == null) {
            return
        }
        mLoadingDialog!!.dismiss()
        // Clearing the field makes the next showLoading build a new dialog.
        mLoadingDialog = null
    }

    override fun showMessage(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Subclasses may override this; the base returns false.
     */
    open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    override fun getContext(): Context {
        // This never returns null: when there is no activity it falls back to the application
        // context.
        return if (activity != null) activity!! else ADApplication.context
    }

    fun getApplicationContext(): Context {
        return ADApplication.context
    }

    fun getName(): String {
        return javaClass.simpleName
    }
}
