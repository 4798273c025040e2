/*
 * A base screen that inflates the subclass layout, binds its views with ButterKnife, then calls
 * initView with the launching intent. This order means bound views already exist when initView
 * uses them. It also gives subclasses one non-cancelable loading dialog, short toast messages and
 * a helper for setting up the toolbar as the action bar.
 */
package com.selleria.adplayer.presentation.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Toast

import butterknife.ButterKnife

import com.selleria.adplayer.R
import com.selleria.adplayer.presentation.view.diglog.LoadingDialog
import com.selleria.adplayer.presentation.view.view.BaseView

abstract class BaseActivity : AppCompatActivity(), BaseView {
    private lateinit var TAG: String
    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TAG = localClassName
        setContentView(getLayoutId())
        ButterKnife.bind(this)
        initView(intent)
    }

    fun getContext(): Context {
        return this
    }

    override fun showLoading() {
        // Only one dialog is kept, so repeat calls do nothing until cancelLoading clears the
        // reference.
        if (mLoadingDialog != null) return
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog!!.setTipText(R.string.loading)
        mLoadingDialog!!.setCancelable(false)
        mLoadingDialog!!.show()
    }

    override fun cancelLoading() {
        if (mLoadingDialog == null) return
        mLoadingDialog?.dismiss()
        // Clearing the reference lets the next showLoading create a new dialog.
        mLoadingDialog = null
    }

    override fun showMessage(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun setSupportActionBar(toolbar: Toolbar?, title: String, homeAsUp: Boolean) {
        // A null toolbar leaves the action bar unchanged.
        if(toolbar == null){
            return
        }
        setSupportActionBar(toolbar)
        var actionBar = supportActionBar!!
        actionBar.setTitle(title)
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp)
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun initView(intent: Intent)
}
