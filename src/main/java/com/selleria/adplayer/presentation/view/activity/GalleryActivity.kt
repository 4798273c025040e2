/*
 * Hosts one fragment that is chosen at runtime. initView reads a title, a fragment class name and
 * an argument bundle from the intent. It then shows the title with an up arrow and puts the
 * fragment into R.id.frame. The back key is offered first to the fragment in that frame when that
 * fragment is a BaseFragment.
 */
package com.selleria.adplayer.presentation.view.activity

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.KeyEvent
import android.view.MenuItem

import butterknife.BindView

import com.selleria.adplayer.R
import com.selleria.adplayer.config.Constant
import com.selleria.adplayer.presentation.view.fragment.BaseFragment

class GalleryActivity : BaseActivity() {
    @BindView(R.id.toolbar)
    lateinit var toolbar: Toolbar

    override fun getLayoutId(): Int = R.layout.app_bar_frame

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Returning false means this activity handles no menu item here, the up arrow included.
        return false
    }

    override fun initView(intent: Intent) {
        val title = intent.getStringExtra(Constant.ParamKey.TITLE)
        val fName = intent.getStringExtra(Constant.ParamKey.F_NAME)
        val args = intent.getBundleExtra(Constant.ParamKey.ARGS)

        setSupportActionBar(toolbar, title, true)
        val fragmentManager = supportFragmentManager
        // Fragment.instantiate creates the class named by fName and attaches args as its
        // arguments.
        val fragment = Fragment.instantiate(this, fName, args)
        fragmentManager.beginTransaction().replace(R.id.frame, fragment).commit()
    }

    private fun getCurFragment(): Fragment {
        return supportFragmentManager.findFragmentById(R.id.frame)
    }

    override fun onKeyDown(keyCode: Int,  event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            val fragment = getCurFragment()
            if(fragment is BaseFragment){
                // A true result means the fragment has consumed the back press, so the default
                // back handling is skipped.
                if(fragment.onKeyDown(keyCode, event)){
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
