// Stand-in for the Lelink casting SDK, which no registry serves: see LelinkSourceSDK.
package com.hpplay.sdk.source.browse.api

import java.io.Serializable

/** A TV on the network, known by its name. */
class LelinkServiceInfo(val name: String) : Serializable

/** Given the TVs that a search found. */
interface IBrowseListener {
    fun onBrowse(type: Int, arrayObject: MutableList<LelinkServiceInfo>?)
}
