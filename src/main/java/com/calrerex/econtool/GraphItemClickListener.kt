/*
 * Puts a tapped list row's text, passed through the GraphActivity's ParamsInfo translate, into the
 * given EditText.
 */
package com.calrerex.econtool

import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView

import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

class GraphItemClickListener(private val input: EditText, private val activity: GraphActivity) : AdapterView.OnItemClickListener {
    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Fetched on each click, so it follows the activity's current trslt value.
        val trslt: ParamsInfo = activity.trslt
        input.setText(trslt.translate((view as TextView).text.toString(),false))
    }
}
