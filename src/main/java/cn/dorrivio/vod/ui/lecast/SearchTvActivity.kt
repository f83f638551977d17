/*
 * Searches for cast receiver devices through LelinkSourceSDK, shows them in a list and connects to
 * the one the user taps. A successful bind in initView posts MSG_SUCCESS to the handler. The
 * handler then calls getData, which registers the browse and connect listeners and starts
 * browsing, and getTimes, which starts a countdown. Browse results come back through SDK callbacks
 * and are forwarded as what=1 messages, so the shared selectInfos list and its adapter change only
 * on the handler's thread. When the countdown runs out, browsing stops and tapping tv_body starts
 * both again.
 */
package cn.dorrivio.vod.ui.lecast

import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import cn.dorrivio.vod.R
import cn.dorrivio.vod.base.BaseActivity
import com.blankj.utilcode.util.ToastUtils
import com.hpplay.sdk.source.api.IBindSdkListener
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SearchTvActivity : BaseActivity() {
    companion object {
        const val KEY_ENTER_TYPE = "mCurrentUrl"
    }
    var mCurrentUrl: String? = null
    private val MSG_SUCCESS = 104
    var selectInfos: ArrayList<LelinkServiceInfo> = ArrayList()
    /**
     * isTimes becomes true only after a countdown has run out, and it gates the tv_body click so
     * that a new search cannot start while one is still counting down.
     */
    var isTimes: Boolean = false
    var browseTvAdapter: BrowseTvAdapter? = null
    private var subscribe: Disposable? = null
    /**
     * The interval decrements this once per tick, from 5 down to 0 over ticks 1 to 5, and the
     * timeout branch runs at tick 6, roughly six seconds after the search starts.
     */
    var recLen: Int = 5//倒计时总秒数
    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_help).setOnClickListener {
            startActivity(Intent(this, HelpActivity::class.java))
        }
        // Binding is asynchronous, so browsing and the countdown do not start here. They wait for
        // MSG_SUCCESS. A failed bind only shows a toast, and no search runs.
        LelinkSourceSDK.getInstance().bindSdk(this, "YOUR_APP_ID","YOUR_APP_SECRET", IBindSdkListener {
            if (!it) {
                ToastUtils.showShort("投屏服务初始化失败")
                return@IBindSdkListener
            }
            val message=Message()
            message.what = MSG_SUCCESS
            handler.sendMessage(message)
        })

        //获取上一个页面传递过来的链接地址
        // A missing extra becomes an empty string, so mCurrentUrl is non-null after initView.
        mCurrentUrl= intent.getStringExtra(KEY_ENTER_TYPE) ?: ""
    }


    override fun initData() {
        // The adapter holds the same selectInfos list, so the handler refills that list in place
        // and calls notifyDataSetChanged instead of replacing it.
        browseTvAdapter = BrowseTvAdapter(selectInfos, this)
        findViewById<ListView>(R.id.listview_tv).adapter = browseTvAdapter
        findViewById<ListView>(R.id.listview_tv).dividerHeight = 0
        // The tapped position indexes selectInfos directly, and the outcome arrives later in the
        // connect listener set in getData.
        findViewById<ListView>(R.id.listview_tv).setOnItemClickListener { parent, view, position, id ->
            LelinkSourceSDK.getInstance()
                .connect(selectInfos[position])
        }
        //倒计时结束后点击重新搜索设备
        findViewById<TextView>(R.id.tv_body).setOnClickListener {
           // After a countdown ends, this resets recLen to 5, shows the progress bar, starts a new
           // countdown and restarts browsing, matching the steps in the handler's MSG_SUCCESS
           // path.
           if (isTimes){
               isTimes = false
               recLen=5//倒计时总秒数
               findViewById<ProgressBar>(R.id.progress_tv).visibility = View.VISIBLE
               findViewById<TextView>(R.id.tv_body).text = "正在搜索设备"
               getTimes()
               LelinkSourceSDK.getInstance().startBrowse()
           }
        }
    }
    fun getTimes(){
        // Each call replaces subscribe with a new interval. Ticks are observed on the main thread,
        // so changing views and recLen here is allowed.
        subscribe = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Long> {
                override fun accept(t: Long) {
                    if (recLen>0){
                        recLen--
                    }else{
                        //设备搜索不到设置为true
                        isTimes = true
                        findViewById<ProgressBar>(R.id.progress_tv).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_body).text = "重新搜索"

                        //搜索结束时停止搜索并结束倒计时
                        if (subscribe!=null) {
                            LelinkSourceSDK.getInstance().stopBrowse();
                            subscribe!!.dispose()
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    if (subscribe!=null) {
                        subscribe!!.dispose()
                    }
                }
            })

    }

    fun getData() {
        ///注册监听获得arrayObject就是当前可用的播放设备列表
        LelinkSourceSDK.getInstance().setBrowseResultListener(object : IBrowseListener {
            override fun onBrowse(type: Int, arrayObject: MutableList<LelinkServiceInfo>?) {
                // Type 1 forwards the device list as what=1 with the list in obj. Type 2 also
                // sends what=1 but without obj, and the handler's null check then leaves the list
                // unchanged.
                when(type){
                    1->{
                        val message = Message()
                        message.what  = 1
                        message.obj  = arrayObject
                        handler.sendMessage(message)
                    }
                    2->{
                        val message = Message()
                        message.what  = 1
                        handler.sendMessage(message)
                    }

                }
            }

        })
        LelinkSourceSDK.getInstance().startBrowse()
        LelinkSourceSDK.getInstance().setConnectListener(object : IConnectListener {
            // Returns the connected device to the caller with result code 100 under the
            // "lelinkServiceInfo" extra, then closes this screen.
            override fun onConnect(info: LelinkServiceInfo, connectType: Int) {
                ToastUtils.showShort("连接成功")
                var intent = Intent()
                intent.putExtra("lelinkServiceInfo",info)
                setResult(100,intent)
                finish()
                Log.e("connectType","${connectType}")
            }

            override fun onDisconnect(info: LelinkServiceInfo, what: Int, extra: Int) {
                var msg: String? = null
                // The what code chooses the toast text, and for 212000 and 212010 the extra code
                // narrows it further. Any other what leaves msg null.
                when (what) {
                    212012 -> msg = info.name + "等待用户确认"
                    212000 -> when (extra) {
                        212013 -> msg = info.name + "连接被拒绝"
                        212014 -> msg = info.name + "防骚扰响应超时"
                        212015 -> msg = info.name + "已被加入投屏黑名单"
                        else -> msg = info.name + "连接断开"
                    }
                    212010 -> msg = if (extra == 212018) info.name + "不在线" else info.name + "连接失败"}

                ToastUtils.showShort(msg)
            }

        })
    }
    /**
     * This handler is created as a field during activity construction on the main thread, so every
     * SDK callback that posts here is handled on the main looper.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // MSG_SUCCESS (104) arrives once per successful bind and starts both the browse and
            // the countdown.
            if(msg.what==MSG_SUCCESS){
                getData()
                getTimes()
            }else if(msg.what==1){
                if (msg.obj!=null) {
                    selectInfos.clear()
                    selectInfos.addAll((msg.obj as Collection<LelinkServiceInfo>))
                    browseTvAdapter!!.notifyDataSetChanged()
                }
            }else if(msg.what==1){
                    selectInfos.clear()
                    selectInfos.addAll((msg.obj as Collection<LelinkServiceInfo>))
                    browseTvAdapter!!.notifyDataSetChanged()
                ToastUtils.showShort("搜索成功")
            }else if(msg.what==2){
                    findViewById<ProgressBar>(R.id.progress_tv).visibility = View.GONE
                    ToastUtils.showShort("暂停搜索")
            }
        }
    }

    /**
     * Ordering: the countdown and the browse are stopped first, then pending messages are removed
     * so that a late what=1 or MSG_SUCCESS cannot update the views of a destroyed activity.
     */
    override fun onDestroy() {
        subscribe?.dispose()
        LelinkSourceSDK.getInstance().stopBrowse()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getLayoutResID(): Int = R.layout.activity_searchtv
}
