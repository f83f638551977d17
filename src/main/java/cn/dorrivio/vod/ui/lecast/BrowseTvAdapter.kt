/*
 * Shows each discovered TV's name as one row of a ListView. The adapter reads straight from the
 * infos list, so that list's size and order decide the rows.
 */
package cn.dorrivio.vod.ui.lecast

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class BrowseTvAdapter(var infos: ArrayList<LelinkServiceInfo>, var context: Context) : BaseAdapter() {
    override fun getCount(): Int = infos.size

    override fun getItem(position: Int): Any = infos[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is and only its text changes, so a new row is inflated
        // only when convertView is null.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = infos[position].name
        return view
    }
}
