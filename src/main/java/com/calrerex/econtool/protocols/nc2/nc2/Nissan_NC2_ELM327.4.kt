package com.calrerex.econtool.protocols.nc2.nc2

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.calrerex.econtool.R
import com.calrerex.econtool.utils.Utils

class Nissan_NC2_ELM327(private val app: Application, private val ctx: Context) {

    private var bIsInterfaceReady = false
    private var initOK = false
    private lateinit var nc2Pids: Nissan_NC2_Pids
    private lateinit var atReadData: ATReadData
    private var strECUAnswer: String = ""
    private val utils = Utils()
    private lateinit var sPref: SharedPreferences
    private var nc3Mode = false
    private var strNC2orNC3: String = ""

    private fun ReadECUInfo() {
        var bisOK = true

        // Stored ECU info is cleared at the start of every pass, including the repeat pass started
        // from the failure branch below, so a retried read never mixes in results from the failed
        // one.
        utils.removeECUInfo(app)

        // Every progress message is prefixed with strNC2orNC3, so the same text serves both modes.
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues))

        // A "621201" answer tells the ECU is still responding; any miss marks the read as failed
        SendData("2212010401")
        // The first probe assigns bisOK outright, and every later check can only clear it, so a
        // single missing "621201" anywhere in the pass marks the whole read as failed.
        if (strECUAnswer.contains("621201")) bisOK = true else bisOK = false
        SendData("2211000401")
        getECUInfo("2211000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        // The twenty range requests from 2211000401 to 2215600401 step by 0x20 within each 11xx to
        // 15xx block, so each completed request adds 5% and the last one reaches 100%.
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 5%")
        SendData("2211200401")
        getECUInfo("2211200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 10%")
        SendData("2211400401")
        getECUInfo("2211400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 15%")
        SendData("2211600401")
        getECUInfo("2211600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 20%")
        SendData("2212000401")
        getECUInfo("2212000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 25%")
        SendData("2212200401")
        getECUInfo("2212200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 30%")
        SendData("2212400401")
        getECUInfo("2212400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 35%")
        SendData("2212600401")
        getECUInfo("2212600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 40%")
        SendData("2213000401")
        getECUInfo("2213000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 45%")
        SendData("2213200401")
        getECUInfo("2213200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 50%")
        SendData("2213400401")
        getECUInfo("2213400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 55%")
        SendData("2213600401")
        getECUInfo("2213600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 60%")
        SendData("2214000401")
        getECUInfo("2214000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 65%")
        SendData("2214200401")
        getECUInfo("2214200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 70%")
        SendData("2214400401")
        getECUInfo("2214400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 75%")
        SendData("2214600401")
        getECUInfo("2214600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 80%")
        SendData("2215000401")
        getECUInfo("2215000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 85%")
        SendData("2215200401")
        getECUInfo("2215200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 90%")
        SendData("2215400401")
        getECUInfo("2215400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 95%")
        SendData("2215600401")
        getECUInfo("2215600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableValues) + " 100%")

        // Save supported pids
        var ArSavePids: Set<String> = HashSet(nc2Pids.supportedPids.toList())
        // commit() writes synchronously, so each value is stored before the next step reads it.
        sPref.edit().putStringSet("SupportedPids", ArSavePids).commit()
        // A fixed value of 500 is stored here. It does not depend on how many pids were found.
        sPref.edit().putInt("MaxPids", 500).commit()
        // Default enabled pids, where supported
        var DefaultPids = arrayListOf<String>("")
        // The list starts with one empty string, which is cleared at once, so that empty entry
        // never reaches the saved set.
        DefaultPids.clear()
        DefaultPids.apply {
            // Only pids that the ECU reported as supported are enabled by default. If none of them
            // is supported, an empty EnabledPids set is saved.
            if (nc2Pids.supportedPids.contains("2212040401")) add("2212040401")
            if (nc2Pids.supportedPids.contains("2212060401")) add("2212060401")
            if (nc2Pids.supportedPids.contains("2212110401")) add("2212110401")
            if (nc2Pids.supportedPids.contains("2212320401")) add("2212320401")
            if (nc2Pids.supportedPids.contains("2212840401")) add("2212840401")
            if (nc2Pids.supportedPids.contains("2211010401")) add("2211010401")
            if (nc2Pids.supportedPids.contains("22111C0401")) add("22111C0401")
            if (nc2Pids.supportedPids.contains("22120F0401")) add("22120F0401")
            if (nc2Pids.supportedPids.contains("2211030401")) add("2211030401")
            if (nc2Pids.supportedPids.contains("2212090401")) add("2212090401")
            if (nc2Pids.supportedPids.contains("2211020401")) add("2211020401")
            if (nc2Pids.supportedPids.contains("2212010401")) add("2212010401")
        }

        val strArray = DefaultPids.toTypedArray()
        ArSavePids = HashSet(strArray.toList())
        sPref.edit().putStringSet("EnabledPids", ArSavePids).commit()
        // This reload must follow the commit above, so that nc2Pids picks up the default set that
        // was just written.
        nc2Pids.ReadEnabledPids()

        utils.SendInfo(app, "ECUInfo", "Pids OK " + bisOK)

        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests))
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        //Active Tests
        SendData("30000401")
        getECUInfo("30000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 25%")

        SendData("30200401")
        getECUInfo("30200401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 50%")

        SendData("30400401")
        getECUInfo("30400401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 75%")

        SendData("30600401")
        getECUInfo("30600401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveTests) + " 100%")


        ArSavePids = HashSet(nc2Pids.supportedAT.toList())
        sPref.edit().putStringSet("SupportedAT", ArSavePids).commit()

        utils.SendInfo(app, "ECUInfo", "Active Tests OK " + bisOK)

//Active Learnings
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveLearnings))
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false

        // Learnings take a single request, so progress jumps straight to 100%.
        SendData("31000401")
        getECUInfo("31000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveLearnings) + " 100%")


        ArSavePids = HashSet(nc2Pids.supportedLearnings.toList())
        sPref.edit().putStringSet("SupportedLearnings", ArSavePids).commit()

        utils.SendInfo(app, "ECUInfo", "Learnings OK " + bisOK)

//Active Corrections
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveCorrections))
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false

        // Corrections also take a single request and report 100% once it is done.
        SendData("3B000401")
        getECUInfo("3B000401")
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false
        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingAvailableActiveCorrections) + " 100%")


        ArSavePids = HashSet(nc2Pids.supportedCorrections.toList())
        sPref.edit().putStringSet("SupportedCorrections", ArSavePids).commit()

        utils.SendInfo(app, "ECUInfo", "Corrections OK " + bisOK)
        // This liveness check sits between the corrections read and the serial number read, so a
        // dropped ECU is noticed before the serial requests start.
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false

        ReadECUSerialNum()
        // This check decides whether the serial number just read is trustworthy enough to save.
        SendData("2212010401")
        if (!strECUAnswer.contains("621201")) bisOK = false

        if (bisOK) {
            // The serial number is stored only when every liveness check in this pass saw
            // "621201". A failed pass never overwrites a previously saved serial number.
            sPref.edit().putString("ECUSerialNum", nc2Pids.getECUSerialNum()).commit()
            utils.SendLogRecord(app, "SavedSN", nc2Pids.getECUSerialNum())
            utils.SendInfo(app, "ECUInfo", "ECU Serial Number OK " + bisOK)
        } else {
            // Reinitialise if needed and read everything again
            if (!atReadData.isCancelled() && bIsInterfaceReady) {
                if (!initOK) {
                    initOK = Init_NC2()
                }
                if (initOK) {
                    ReadECUInfo()
                }
            }
        }
    }

    private fun ReadECUSerialNum() {

        utils.SendConnInfo(app, strNC2orNC3 + ctx.resources.getString(R.string.gettingSerialNum))
        // Each request is retried up to five times while the ECU answers with a negative response (7F)
        if (nc3Mode) {
            SendData("2182")
            // Only an answer that begins with "7F" counts as a negative response. "7F" appearing
            // later in the answer does not trigger a retry.
            if (strECUAnswer.indexOf("7F") == 0) {
                // Each request gets at most five retries at 500 ms apart, which adds up to about
                // 2.5 s of waiting per request in the worst case.
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2182")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2182")
            }

            // The last answer is parsed whether or not it is still negative. There is no separate
            // failure path here.
            getECUInfo("2182")
            //ECU Serial
            SendData("2183")

            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("2183")
            }

            // The 2183 answer is parsed just like 2182, after at most five retries.
            getECUInfo("2183")
        } else {

            SendData("1A80")
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A80")
            }

            // The 1A80 answer is parsed after its retries, following the same rule as in the other
            // mode.
            getECUInfo("1A80")

            //ECU Serial Number
            SendData("1A81")

            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }
            if (strECUAnswer.indexOf("7F") == 0) {
                utils.sleepms(500)
                SendData("1A81")
            }

            // The 1A81 answer is parsed last. After this, getECUSerialNum reflects whatever these
            // reads produced.
            getECUInfo("1A81")


        }

        // The broadcast is sent on every call, even when the retries ended on a negative answer.
        utils.SendBroadcastCMD(app, "SerialNum", nc2Pids.getECUSerialNum(), 0)
    }

}
