package com.calrerex.econtool.protocols.universal

import android.app.Application
import android.content.Intent
import com.calrerex.econtool.protocols.TripComp
import com.calrerex.econtool.utils.Utils
import com.calrerex.econtool.utils.exprk.Expressions

/**
 * The protocol described by the XML file: its services with their pids, filled by
 * ProtocolLoaderClass and read by the reader and the link. Each pid's formula is evaluated on the
 * bytes of its last answer, bound to the variables A, B, C, ... in order.
 */
class UniversalProtocolDescriptionClass(private val app: Application) {

    private val utils = Utils()

    var services = ArrayList<Service>(0)
    var names = ArrayList<String>()
    var values = ArrayList<String>()
    val floatValues = ArrayList<Float>()

    var name = ""
    var preinitline = ""
    var custominitline = ""
    var atatatst = ""
    var prevTime: Long = 0
    var ecuSerialNum = ""

    val tripComp = TripComp(app)

    var byMaf: Boolean
        get() = tripComp.byMaf
        set(value) {
            tripComp.byMaf = value
        }

    // The custom pid tester reads a test pid, not a car trip: its values bypass the trip computer.
    private var customPidTest = false

    inner class Service {
        var id = 0
        var name = ""
        var type = ""
        var initcmd = ""
        var initcmdansw = ""
        var initline = ""
        var kLineFilter = ""
        var dtcs = ""
        var enabledpids = ""
        var snCMDs = ""
        var supportedPids = ""
        var pids = ArrayList<Pid>(0)
        var enabledPids = ArrayList<Pid>(0)
        var frameCountSupport = false
        var canMultiPidSupport = false
        var canMultiPidSeparator = ""
    }

    inner class Pid {
        var name = ""
        var cmd = ""
        var cmdansw = ""
        var formula = ""
        var valuestable = ""
        var rawAnswer: Array<Byte> = arrayOf()
    }

    /**
     * Each service's enabled pids are the ones named in "<id>_EnabledPids" of the reader prefs.
     */
    fun readEnabledPids() {
        val sUPRPref = utils.getUPRSPref(app)
        for (service in services) {
            service.enabledpids = sUPRPref.getString("" + service.id + "_EnabledPids", "").toString()
            val enabledNames = utils.strToArrList(service.enabledpids)
            service.enabledPids.clear()
            for (pid in service.pids) {
                if (enabledNames.contains(pid.name)) service.enabledPids.add(pid)
            }
        }
    }

    fun readSupportedPidsAndNames() {
        val sUPRPref = utils.getUPRSPref(app)
        for (service in services) {
            service.supportedPids = sUPRPref.getString("" + service.id + "_SupportedPids", service.supportedPids).toString()
        }
    }

    /**
     * Two services for the custom pid tester: "CP" is the tested pid decoded by its formula,
     * "CPRAW" the adapter's plain reply to the same command.
     */
    fun prepareCPServices() {
        customPidTest = true
        services = ArrayList(0)

        val cpService = Service()
        cpService.id = 0
        cpService.name = "CUSTOM PIDS"
        cpService.type = "STDELMCP"
        val cp = Pid()
        cp.name = "CP"
        cpService.pids.add(cp)
        cpService.enabledPids.add(cp)
        services.add(cpService)

        val rawService = Service()
        rawService.id = 1
        rawService.name = "CUSTOM PIDS RAW"
        rawService.type = "ELMDATA"
        val cpRaw = Pid()
        cpRaw.name = "CPRAW"
        rawService.pids.add(cpRaw)
        rawService.enabledPids.add(cpRaw)
        services.add(rawService)
    }

    /**
     * Builds the values intent of one read pass: UPDATE TIME, then every enabled pid that has an
     * answer. An ELMDATA pid shows the adapter's text; any other pid shows its formula's result,
     * or the VALUESTABLE text for that result ("1=OL; 2=CL").
     */
    fun createNamesAndValues(tmpTime: Long, pidCount: Int): Intent {
        val intent = Intent("com.calrerex.econtool")
        names.clear()
        values.clear()
        floatValues.clear()

        var thisTime: Long = 0
        if (prevTime != 0L) thisTime = tmpTime - prevTime
        if (thisTime > 6000) thisTime = 0
        prevTime = tmpTime
        val s = thisTime / 1000f
        addParam("UPDATE TIME", s.toString(), s)

        if (pidCount > 0) {
            for (service in services) {
                for (pid in service.enabledPids) {
                    if (pid.rawAnswer.isEmpty()) continue
                    if (service.type == "ELMDATA") {
                        val text = String(pid.rawAnswer.toByteArray())
                        addParam(pid.name, text, text.trimEnd { it.isLetter() }.toFloatOrNull() ?: Float.NaN)
                    } else {
                        val value = try {
                            evalFormula(pid.formula, pid.rawAnswer)
                        } catch (e: Exception) {
                            continue
                        }
                        addParam(pid.name, tableValue(pid.valuestable, value) ?: utils.truncVal(value).toString(), value)
                    }
                }
            }
        }

        if (names.isNotEmpty() && values.isNotEmpty()) {
            intent.putExtra("Names", names.toTypedArray())
            intent.putExtra("ECUNames", names.toTypedArray())
            intent.putExtra("Values", values.toTypedArray())
            intent.putExtra("FloatValues", floatValues.toFloatArray())
        }
        return if (customPidTest) intent else tripComp.AddCalculatedValuesAndTrips(intent)
    }

    /**
     * An empty formula gives the first byte.
     */
    fun evalFormula(formula: String, bytes: Array<Byte>): Float {
        val expressions = Expressions()
        for (i in 0 until minOf(bytes.size, 26)) {
            expressions.define(('A' + i).toString(), utils.BtoI(bytes[i]).toDouble())
        }
        return expressions.eval(formula.ifEmpty { "A" }).toFloat()
    }

    private fun tableValue(table: String, value: Float): String? {
        for (entry in utils.strToArrList(table)) {
            val i = entry.indexOf("=")
            if (i > 0 && entry.substring(0, i).trim().toFloatOrNull() == value) return entry.substring(i + 1).trim()
        }
        return null
    }

    private fun addParam(name: String, value: String, floatValue: Float) {
        names.add(name)
        values.add(value)
        floatValues.add(floatValue)
    }
}
