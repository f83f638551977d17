/*
 * Shows a fixed help page inside an AgentWeb view embedded in the layout's ll_web container, and
 * closes the screen when the back icon is tapped. initView only wires the back button, and
 * initData builds the web view and starts loading the page.
 */
package cn.dorrivio.vod.ui.lecast

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.dorrivio.vod.R
import cn.dorrivio.vod.base.BaseActivity
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.just.agentweb.AgentWeb
import io.reactivex.disposables.Disposable

class HelpActivity : BaseActivity() {
    private var mAgentWeb: AgentWeb? = null
    companion object {
        const val KEY_ENTER_TYPE = "mCurrentUrl"
    }
    var mCurrentUrl: String? = null
    private val MSG_SUCCESS = 104
    var selectInfos: ArrayList<LelinkServiceInfo> = ArrayList()
    var browseTvAdapter: BrowseTvAdapter? = null
    private var subscribe: Disposable? = null
    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // The AgentWeb view fills ll_web at MATCH_PARENT in both directions and shows the default
        // loading indicator. The chained go call starts loading the page as soon as the view is
        // built, so no separate load step is needed.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.ll_web),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .createAgentWeb()
            .ready()
            .go("http://cdn.hpplay.com.cn/h5/app/helpGuide.html")
    }


    override fun getLayoutResID(): Int = R.layout.activity_help
}
