/*
 * onCreate sets the layout a subclass returns, then calls initView and then initData, so views
 * exist before initData runs.
 */
package cn.dorrivio.vod.base

import android.app.Activity
import android.os.Bundle

abstract class BaseActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResID())
        initView()
        initData()
    }

    abstract fun getLayoutResID(): Int

    abstract fun initView()

    abstract fun initData()
}
