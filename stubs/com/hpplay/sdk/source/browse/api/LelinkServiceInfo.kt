// Stand-in for the Lelink casting SDK, which no registry serves: see LelinkSourceSDK.
package com.hpplay.sdk.source.browse.api

import java.io.Serializable

class LelinkServiceInfo(val name: String) : Serializable

interface IBrowseListener {
    fun onBrowse(type: Int, arrayObject: MutableList<LelinkServiceInfo>?)
}
