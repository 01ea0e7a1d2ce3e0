package com.calrerex.econtool.protocols.toyota_jdm

import com.calrerex.econtool.utils.paramsinfo.ParamsInfo

// This file is an excerpt: the last part of the Toyota_JDM_Pids class. It holds the
// PID list and the supported-item readers, and the nested Toyota_JDM_Pid record.
// Members used here but declared in other parts of the class:
//   sPref: SharedPreferences
class Toyota_JDM_Pids {
    private val floatValues = ArrayList<Float>()
    private var values: ArrayList<String> = ArrayList()
    private var names: ArrayList<String> = ArrayList()

    private var SupportedPids: Array<String> = arrayOf("")
    private var SupportedCorrections: Array<String> = arrayOf("")
    private var SupportedLearnings: Array<String> = arrayOf("")
    private var SupportedAT: Array<String> = arrayOf("")
    private var EnabledPids: Array<Toyota_JDM_Pid> = arrayOf()
    private var Pids: Array<Toyota_JDM_Pid> = arrayOf()
    lateinit var trslt: ParamsInfo

    fun GetAllPidsNames() : Array<String>
    {
        val st = Pids
        val res = Array(Pids.size) {""}
        for (si in st.indices)
        {
            res[si] = ""
        }
        var si = 0
        Pids.indices.forEach {

            // Each row is the pid key, a newline, then the translation of everything after its
            // first space; with no space, indexOf gives -1, so the whole key is translated.
            res[si] = Pids[si].pid + "\n" + trslt.translate(Pids[si].pid.substring(Pids[si].pid.indexOf(" ") + 1), false)
            si += 1
        }

        return res
    }
    fun ReadSupportedPidsAndNames() : Array<String>
    {
        val defVal = HashSet<String>()
        defVal.add("")
        // When the key is absent the default set holds one empty string, so the result has one
        // entry, never zero.
        val tmp = sPref.getStringSet("SupportedPids", defVal)
        val tmp2 = tmp!!.toTypedArray()
        val rt = ArrayList<String>(0)
        tmp2.indices.forEach {i->
            rt.add(tmp2[i] + "\n" + trslt.translate(tmp2[i].substring(tmp2[i].indexOf(" ") + 1), false))

        }
        // Stored after the display rows are built, so a failing translate leaves the old
        // SupportedPids in place.
        SupportedPids = tmp2
        return rt.toTypedArray()
    }
    fun ReadEnabledPids() : Array<String>
    {
        val defVal = HashSet<String>()
        val rt = ArrayList<String>(0)
        defVal.add("")
        val tmp = sPref.getStringSet("EnabledPids", defVal)
        // Sized to the stored set, not to the matches, so slots past pos keep blank Toyota_JDM_Pid
        // objects when stored keys match no entry in Pids.
        EnabledPids = Array(tmp!!.size){Toyota_JDM_Pid()}
        var pos = 0
        // Output follows the order of Pids, not the unordered stored set.
        Pids.indices.forEach {i->
            if (tmp.contains(Pids[i].pid)) {
                rt.add( Pids[i].pid)
                EnabledPids[pos] = Pids[i]
                pos++
            }
        }

        return rt.toTypedArray()
    }
    fun ReadSupportedAT() {
        val defVal = HashSet<String>()
        val rt = ArrayList<String>(0)
        defVal.add("")
        val tmp = sPref.getStringSet("SupportedAT", defVal)
        SupportedAT = tmp!!.toTypedArray()
        return
    }
    fun ReadSupportedLearnings() {
        val defVal = HashSet<String>()
        defVal.add("")
        val tmp = sPref.getStringSet("SupportedLearnings", defVal)
        SupportedLearnings = tmp!!.toTypedArray()
    }
    fun ReadSupportedCorrections() {

        val defVal = HashSet<String>()
        defVal.add("")
        val tmp = sPref.getStringSet("SupportedCorrections", defVal)
        SupportedCorrections = tmp!!.toTypedArray()
    }

    /**
     * The three lists grow together, so one index refers to the same parameter in each.
     */
    private fun addParam(n : String, v: String, fv: Float) {
        names.add(n)
        values.add(v)
        floatValues.add( fv )
    }

    inner class Toyota_JDM_Pid
    {
        var pid = ""
        var formule=""
        // Six zero bytes until an answer is stored.
        var rawAnswer = arrayOf<Byte>(0,0,0,0,0,0)
        var truncVal = 3

    }
}
