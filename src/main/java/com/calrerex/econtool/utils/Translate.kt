/*
 * Turns parameter names into display text for the current protocol, using string-array resources.
 * A Translate built with a Context reads its protocol from shared preferences, and LoadAutoScan
 * can switch it to the protocol saved under "AutoScan". On its first call, Translate builds
 * paramsNames and paramsDescriptions as two parallel lists, then looks up each name by its index.
 * Bits and Digs each load their own table once and index into it.
 */
package com.calrerex.econtool.utils

import android.content.Context
import android.content.Context.MODE_PRIVATE
import com.calrerex.econtool.R

class Translate {
    /**
     * Must be set, by the Context constructor or by direct assignment, before any method runs,
     * because reading an unset lateinit property throws.
     */
    lateinit var ctx: Context
    /**
     * Matched by substring, so an empty value matches no branch and only the common lists load.
     */
    var prot = ""
    /**
     * Index i here pairs with index i in paramsDescriptions. An empty list means the lookup tables
     * have not been built yet.
     */
    var paramsNames = ArrayList<String>()
    var paramsDescriptions = ArrayList<String>()
    var bits = ArrayList<String>()
    var digs = ArrayList<String>()
    constructor(){

    }

    constructor(context: Context){
        this.ctx = context
        // A missing "sProtocol" key yields "", which leads to the common-only lists.
        this.prot = Utils().GetSPref(this.ctx).getString("sProtocol","").toString()
    }



    fun LoadAutoScan() {
        // Emptying the lists makes the next Translate call rebuild them for the new protocol. The
        // bits and digs tables are kept.
        paramsNames.clear(); paramsDescriptions.clear()
        var asc = ""
        asc = ctx.getSharedPreferences("AutoScan",MODE_PRIVATE)
            .getString("sProtocol","").toString()
        this.prot = asc
    }

    fun Translate(str: String, namePlusDescr: Boolean) : String{
        var str = str
        // The tables are built once and then reused until LoadAutoScan clears them.
        if (paramsNames.isEmpty()) {
            // This test stands apart from the chain below, so a protocol that also matches one of
            // those branches has its Toyota lists replaced.
            if (prot.contains("Toyota_JDM") || prot.contains("OBDII_EMB")) {
                paramsNames = ctx.resources.getStringArray(R.array.ParamsNames_Toyota)
                    .toCollection(ArrayList())
                paramsDescriptions = ctx.resources.getStringArray(R.array.ParamsDescriptions_Toyota)
                    .toCollection(ArrayList())
                val atn = ctx.resources.getStringArray(R.array.ActiveTestsNames_Toyota)
                    .toCollection(ArrayList<String>())
                paramsNames.addAll(atn)
                val atd = ctx.resources.getStringArray(R.array.ActiveTestsDescriptions_Toyota)
                    .toCollection(ArrayList<String>())
                paramsDescriptions.addAll(atd)
            }
            // More specific names are tested first because "NC1_AT" and "NC1_CVT" also contain
            // "NC1". Testing them first keeps them out of the generic NC1/NC2 branch.
            if (prot.contains("NC3_CVT")) {
                paramsNames = ctx.resources.getStringArray(R.array.ParamsNames_NC3_CVT)
                    .toCollection(ArrayList())
                paramsDescriptions = ctx.resources.getStringArray(R.array.ParamsDescriptions_NC3_CVT)
                    .toCollection(ArrayList())
            } else if (prot.contains("NC1_AT")) {
                paramsNames = ctx.resources.getStringArray(R.array.ParamsNames_NC1_AT)
                    .toCollection(ArrayList())
                paramsDescriptions = ctx.resources.getStringArray(R.array.ParamsDescriptions_NC1_AT)
                    .toCollection(ArrayList())
            } else if (prot.contains("NC2_AT")) {
                paramsNames = ctx.resources.getStringArray(R.array.ParamsNames_NC2_AT)
                    .toCollection(ArrayList())
                paramsDescriptions = ctx.resources.getStringArray(R.array.ParamsDescriptions_NC2_AT)
                    .toCollection(ArrayList())
            } else if (prot.contains("NC1_CVT")) {
                paramsNames = ctx.resources.getStringArray(R.array.ParamsNames_NC1_CVT)
                    .toCollection(ArrayList())
                paramsDescriptions = ctx.resources.getStringArray(R.array.ParamsDescriptions_NC1_CVT)
                    .toCollection(ArrayList())
            } else if (prot.contains("ABS")) {
                paramsNames = ctx.resources.getStringArray(R.array.ParamsNames_ABS)
                    .toCollection(ArrayList())
                paramsDescriptions = ctx.resources.getStringArray(R.array.ParamsDescriptions_ABS)
                    .toCollection(ArrayList())
            } else if (prot.contains("NC1") || prot.contains("NC2")) {
                paramsNames = ctx.resources.getStringArray(R.array.ParamsNames_NC1NC2)
                    .toCollection(ArrayList<String>())
                paramsDescriptions = ctx.resources.getStringArray(R.array.ParamsDescriptions_NC1NC2)
                    .toCollection(ArrayList<String>())
                // These two checks are independent, so a protocol containing both "NC1" and "NC2"
                // gets both sets of active tests appended.
                if (prot.contains("NC1")) {
                    val atn = ctx.resources.getStringArray(R.array.ActiveTestsNames_NC1)
                        .toCollection(ArrayList<String>())
                    paramsNames.addAll(atn)
                    val atd = ctx.resources.getStringArray(R.array.ActiveTestsDescriptions_NC1)
                        .toCollection(ArrayList<String>())
                    paramsDescriptions.addAll(atd)
                }
                if (prot.contains("NC2")) {
                    val atn = ctx.resources.getStringArray(R.array.ActiveTestsNames_NC2)
                        .toCollection(ArrayList<String>())
                    paramsNames.addAll(atn)
                    val atd = ctx.resources.getStringArray(R.array.ActiveTestsDescriptions_NC2)
                        .toCollection(ArrayList<String>())
                    paramsDescriptions.addAll(atd)
                }
            }
            // The common entries go last for every protocol. Because indexOf returns the first
            // match, a name that appears earlier uses that earlier description.
            var common = ctx.resources.getStringArray(R.array.ParamsNames_Common)
                .toCollection(ArrayList<String>())
            paramsNames.addAll(common)
            common = ctx.resources.getStringArray(R.array.ParamsDescriptions_Common)
                .toCollection(ArrayList<String>())
            paramsDescriptions.addAll(common)
        }
        var rez = ""
        // In this mode a known name gets a newline and its description appended, for example "A"
        // with description "B" becomes "A\nB". An unknown string comes back unchanged. In the
        // other mode an unknown string yields "".
        if (namePlusDescr){
            if (paramsNames.contains(str)){
                str += if (paramsDescriptions[paramsNames.indexOf(str)] != ""){
                    "\n" + paramsDescriptions[paramsNames.indexOf(str)]
                } else ""
            }
            rez = str
        } else{
            // Known names without a description are returned unchanged
            rez = if (paramsNames.contains(str)){
                if (paramsDescriptions[paramsNames.indexOf(str)] != ""){
                    paramsDescriptions[paramsNames.indexOf(str)]
                } else str
            } else return ""
        }
        return rez
    }

    /**
     * Each entry holds two texts split by "|". Exactly 1f selects the text after the bar and any
     * other value selects the text before it, so "x|y" gives "y" for 1f and "x" for 0f. nr must be
     * a valid index into the table.
     */
    fun Bits(nr: Int, value: Float) : String {
        if (bits.isEmpty()){
            bits = ctx.resources.getStringArray(R.array.Bits_Toyota).toCollection(ArrayList())
        }
        val str = bits[nr]
        if (value==1f){
            return str.substring(str.indexOf("|")+1)
        }
        return str.substring(0,str.indexOf("|"))
    }

    /**
     * nr must be a valid index into the Digs_Toyota table, which is loaded on first use.
     */
    fun Digs(nr: Int) : String {
        if (digs.isEmpty()){
            digs = ctx.resources.getStringArray(R.array.Digs_Toyota).toCollection(ArrayList())
        }
        return digs[nr]
    }
}
