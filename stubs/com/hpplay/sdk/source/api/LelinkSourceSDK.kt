// Stand-in for the Lelink casting SDK (a casting service to TV devices), which no registry
// serves. It finds no TVs by itself: the TVs on the network are `devices`, which a run or a
// test fills. Callbacks come on the calling thread.
package com.hpplay.sdk.source.api

import android.content.Context
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class LelinkSourceSDK private constructor() {
    val devices = ArrayList<LelinkServiceInfo>()
    var isBrowsing = false
        private set
    private var browseListener: IBrowseListener? = null
    private var connectListener: IConnectListener? = null

    /** Whether binding succeeds: false stands for bad app keys or no network. */
    var canBind = true

    /**
     * Here context, appId and appSecret are ignored, and the listener is told canBind at once,
     * unlike LelinkSourceSDK, which checks the app keys before reporting.
     */
    fun bindSdk(context: Context, appId: String, appSecret: String, listener: IBindSdkListener) = listener.onBind(canBind)

    fun setBrowseResultListener(listener: IBrowseListener) {
        browseListener = listener
    }

    fun setConnectListener(listener: IConnectListener) {
        connectListener = listener
    }

    fun startBrowse() {
        isBrowsing = true
        browseListener?.onBrowse(1, ArrayList(devices))
    }

    fun stopBrowse() {
        isBrowsing = false
    }

    /** A TV that has left the network is reported offline (212010, 212018). */
    fun connect(info: LelinkServiceInfo) {
        if (devices.contains(info)) connectListener?.onConnect(info, 1)
        else connectListener?.onDisconnect(info, 212010, 212018)
    }

    companion object {
        private val instance = LelinkSourceSDK()

        @JvmStatic
        fun getInstance() = instance
    }
}

fun interface IBindSdkListener {
    fun onBind(success: Boolean)
}

interface IConnectListener {
    fun onConnect(info: LelinkServiceInfo, connectType: Int)

    fun onDisconnect(info: LelinkServiceInfo, what: Int, extra: Int)
}
