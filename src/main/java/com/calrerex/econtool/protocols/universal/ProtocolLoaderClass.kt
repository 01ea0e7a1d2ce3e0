/*
 * Reads the saved adapter connection settings and builds the protocol description that the
 * universal reader works from. loadProtocol first resets the protocol data held in upr.UPD and
 * calls loadConnectionSettings. It then opens the chosen protocol XML, either from the app assets
 * or from the user's external files folder. INCLUDE(...) lines are expanded from asset fragments
 * into a temporary copy, and that copy is parsed with XmlPullParser. SERVICE, PROTOCOL and PID
 * tags fill upr.UPD, while each PID's display data is gathered into a PidDescription and handed to
 * the application's paramsInfo.
 */
package com.calrerex.econtool.protocols.universal

import com.calrerex.econtool.R
import com.calrerex.econtool.utils.EconToolApp
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.Thread.sleep
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Keeps the reader it was built with; the inner classes read upr, so they can only be created
 * through an instance of this loader.
 */
class ProtocolLoaderClass(uPR: UniversalProtocolReaderClass) {

    private val upr = uPR
    /**
     * Starts with the defaults in ConnSettings and is overwritten from preferences each time
     * loadConnectionSettings runs, which loadProtocol also does.
     */
    var connSettings = ConnSettings()

    /**
     * Connection options for the adapter; these defaults hold only until preferences are read, and
     * btName and bleName keep a display name and an address separated by a newline.
     */
    inner class ConnSettings() {
        var interfaceType: String = "BT"
        var adapterType: String = "ELM327"
        var btName: String = upr.app.getString(R.string.unkwnDev) + "\n" + "00:00:00:00:00:00"
        var bleName: String = upr.app.getString(R.string.unkwnDev) + "\n" + "00:00:00:00:00:00"
        var wifiIP: String = "192.168.0.10"
        var wifiPort: String = "35000"
        var useDefUSBPort: Boolean = true
        var usbIDStr: String = ""
        // USB port speed kept as a number; 115200 is also the fallback when the stored preference
        // text is not an integer.
        var usbSpd: Int = 115200
    }

    /**
     * Display data for one PID, filled from the attributes of a PID tag and kept only when name,
     * title and shortTitle are all non-empty; the RU fields come from the TITLERU, SHORTTITLERU
     * and UNITRU attributes.
     */
    inner class PidDescription {
        var maxScale = 0.0f
        var minScale = 0.0f
        var type = 0
        var name = ""
        var title = ""
        var shortTitle = ""
        var unit = ""
        var titleRU = ""
        var shortTitleRU = ""
        var unitRU = ""
        /**
         * Stays at this default when the PID tag has no ICON attribute, but an ICON value that is
         * not an integer sets it to 0 instead.
         */
        var icon = 57546
    }

    /**
     * Copies each connection option from upr.sPref into connSettings with the same defaults as
     * ConnSettings, except that the device names fall back to "BT" and "BLE".
     */
    fun loadConnectionSettings() {
        connSettings.interfaceType = upr.sPref.getString("AdapterInterFace", "BT").toString()
        connSettings.adapterType = upr.sPref.getString("AdapterType", "ELM327").toString()
        connSettings.btName = upr.sPref.getString("BTDevice", "BT").toString()
        connSettings.bleName = upr.sPref.getString("BLEDevice", "BLE").toString()
        connSettings.wifiIP = upr.sPref.getString("WIFIIP", "192.168.0.10").toString()
        connSettings.wifiPort = upr.sPref.getString("WIFIPORT", "35000").toString()
        // The USB adapter chosen in UsbAdapterSelect ("USBIDBYNAME, ..." or "USBIDBYADR, ..."); none means the first device.
        connSettings.usbIDStr = upr.sPref.getString("sBTDevice", "").toString()
        // The default port is used unless the stored string begins with "USBID"; an empty string
        // gives indexOf -1, so useDefUSBPort becomes true.
        connSettings.useDefUSBPort = connSettings.usbIDStr.indexOf("USBID") != 0
        // A stored speed such as "fast" fails toInt and falls back to 115200.
        connSettings.usbSpd = try {
            upr.sPref.getString("USBPORTSPD", "115200").toString().toInt()
        } catch (t: Exception) {
            115200
        }
    }

    /**
     * On a missing protocol file it sends "ERROR: FILE_NOT_FOUND" through SendConnInfo, blocks the
     * calling thread for two seconds and returns, leaving UPD in its reset state with no services.
     */
    fun loadProtocol() {
        upr.UPD.name = ""
        upr.UPD.preinitline = ""
        upr.UPD.prevTime = 0

        upr.UPD.name = ""
        upr.UPD.preinitline = ""
        upr.UPD.custominitline = ""

        // Fresh lists are assigned, so services and values from an earlier load are gone before
        // parsing appends new ones.
        upr.UPD.services = ArrayList(0)
        upr.UPD.names = ArrayList()
        upr.UPD.values = ArrayList()
        upr.UPD.floatValues.clear()

        // Without the UseCustomInitCMD flag custominitline stays empty, even if a CustomInitCMD
        // string is stored.
        if (upr.sPref.getBoolean("UseCustomInitCMD", false)) {
            upr.UPD.custominitline = upr.sPref.getString("CustomInitCMD", "").toString()
        }

        upr.UPD.ecuSerialNum = ""

        loadConnectionSettings()

        val stream: InputStream
        // strl[0] names an asset folder or "User" and strl[1] the file name; "User" reads from
        // external storage, anything else from assets under protocols.
        val strl = upr.utils.strToArrList(upr.sPref.getString("uprProtocol", "Universal; OBD2.xml")!!)

        if (strl[0] != "User") {
            var arr = upr.app.assets.list("protocols/" + strl[0])
            // The folder is listed first so that a missing file is reported rather than letting
            // assets.open throw.
            if (!arr!!.contains(strl[1])) {
                upr.utils.SendConnInfo(upr.app, "ERROR: FILE_NOT_FOUND")
                sleep(2000)
                return
            } else {
                stream = upr.app.assets.open("protocols/" + strl[0] + "/" + strl[1])
            }
        } else {
            // User protocols live in the UserProtocols folder of the app's external files
            // directory.
            var strPath = upr.app.getExternalFilesDir(null)!!.path + "/UserProtocols/" + strl[1]
            val dirFile = File(strPath)
            if (dirFile.exists()) {
                stream = FileInputStream(upr.app.getExternalFilesDir(null)!!.path + "/UserProtocols/" + strl[1])
            } else {
                upr.utils.SendConnInfo(upr.app, "ERROR: FILE_NOT_FOUND")
                sleep(2000)
                return
            }
        }

        val ir = InputStreamReader(stream)
        val br = BufferedReader(ir)

        val tmppf = upr.app.applicationInfo.dataDir + "/temp"
        val dirFile = File(tmppf)
        dirFile.mkdirs()

        val fileName = upr.app.applicationInfo.dataDir + "/temp/tempProtocol.xml"
        val outFile = File(fileName)
        outFile.createNewFile()
        val out = FileOutputStream(outFile)

        // Each line is written without a line separator, so the temporary file holds the protocol
        // with its lines joined end to end.
        var li: String? = br.readLine()
        while (li != null) {
            // A line holding both INCLUDE( and a closing parenthesis is replaced by the matching
            // fragment, and the rest of that line is not copied.
            if (li.contains("INCLUDE(") && li.contains(")")) {
                // The name runs from just after INCLUDE( to the first ")" in the line: for
                // "INCLUDE(can)" the start is 0 + 8 = 8 and the end is 11, giving "can" and the
                // asset fragments/can.txt.
                val fn = li.substring(li.indexOf("INCLUDE(") + 8, li.indexOf(")"))
                var arr = upr.app.assets.list("fragments")
                // When no such fragment exists, the INCLUDE line is dropped without any report.
                if (arr!!.contains(fn + ".txt")) {
                    val stream = upr.app.assets.open("fragments/" + fn + ".txt")
                    val ir2 = InputStreamReader(stream)
                    val br2 = BufferedReader(ir2)
                    var li2: String? = br2.readLine()
                    while (li2 != null) {
                        out.write(li2!!.toByteArray())
                        li2 = br2.readLine()
                    }
                    br2.close()
                    ir2.close()
                    stream.close()
                }
            } else {
                out.write(li!!.toByteArray())
            }
            li = br.readLine()
        }
        br.close()
        ir.close()
        stream.close()
        out.flush()
        out.close()

        var paramsDesriptons = ArrayList<PidDescription>(0)
        // outFile was just created, so this is normally true; otherwise the same error path as a
        // missing source file is taken.
        if (outFile.exists()) {

            var istr: InputStream = FileInputStream(fileName)
            var xmlF = XmlPullParserFactory.newInstance()
            var xp = xmlF.newPullParser()
            // A null encoding lets the parser work out the encoding from the stream itself.
            xp.setInput(istr, null)
            var event = xp.eventType
            paramsDesriptons.clear()
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    when (xp.name) {
                        "SERVICE" -> {
                            // Each SERVICE tag appends a Service whose id equals its index, so the
                            // first gets 0, and the tag's attributes are then written to that last
                            // service.
                            upr.UPD.services.add(upr.UPD.Service())
                            upr.UPD.services[upr.UPD.services.size - 1].id =
                                upr.UPD.services.size - 1
                            if (xp.attributeCount > 0) {
                                for (i in 0..<xp.attributeCount) {
                                    when (xp.getAttributeName(i)) {
                                        "NAME" -> upr.UPD.services[upr.UPD.services.size - 1].name =
                                            xp.getAttributeValue(i)

                                        "TYPE" -> upr.UPD.services[upr.UPD.services.size - 1].type =
                                            xp.getAttributeValue(i)

                                        "INITCMD" -> upr.UPD.services[upr.UPD.services.size - 1].initcmd =
                                            xp.getAttributeValue(i)

                                        "INITCMDANSW" ->
                                            upr.UPD.services[upr.UPD.services.size - 1].initcmdansw =
                                                xp.getAttributeValue(i)

                                        "INITLINE" -> upr.UPD.services[upr.UPD.services.size - 1].initline =
                                            xp.getAttributeValue(i)

                                        "KLINEFILTER" ->
                                            upr.UPD.services[upr.UPD.services.size - 1].kLineFilter =
                                                xp.getAttributeValue(i)

                                        "DTCS" -> upr.UPD.services[upr.UPD.services.size - 1].dtcs =
                                            xp.getAttributeValue(i)

                                        "ENABLEDPIDS" ->
                                            upr.UPD.services[upr.UPD.services.size - 1].enabledpids =
                                                xp.getAttributeValue(i)

                                        "SNCMDS" ->
                                            upr.UPD.services[upr.UPD.services.size - 1].snCMDs =
                                                xp.getAttributeValue(i)
                                    }
                                }
                            }
                        }

                        "PROTOCOL" -> {
                            // PROTOCOL attributes set protocol-wide values; a second PROTOCOL tag
                            // overwrites whichever of them it repeats.
                            if (xp.attributeCount > 0) {
                                for (i in 0..<xp.attributeCount) {
                                    when (xp.getAttributeName(i)) {
                                        "PREINITLINE" -> {
                                            upr.UPD.preinitline = xp.getAttributeValue(i)
                                        }

                                        "ATATATST" ->
                                            upr.UPD.atatatst = xp.getAttributeValue(i)

                                        "NAME" ->
                                            upr.UPD.name = xp.getAttributeValue(i)
                                    }
                                }
                            }
                        }

                        "PID" -> {
                            val pd = PidDescription()
                            // A PID is added to the last service in the list, so every PID tag
                            // must come after at least one SERVICE tag.
                            upr.UPD.services[upr.UPD.services.size - 1].pids.add(upr.UPD.Pid())
                            if (xp.attributeCount > 0) {
                                for (i in 0..<xp.attributeCount) {
                                    when (xp.getAttributeName(i)) {
                                        "NAME" -> {
                                            // NAME is stored on both the Pid used for polling and
                                            // the PidDescription used for display.
                                            upr.UPD.services[upr.UPD.services.size - 1].pids[upr.UPD.services[upr.UPD.services.size - 1].pids.size - 1].name =
                                                xp.getAttributeValue(i)
                                            pd.name = xp.getAttributeValue(i)
                                        }

                                        "CMD" -> upr.UPD.services[upr.UPD.services.size - 1].pids[upr.UPD.services[upr.UPD.services.size - 1].pids.size - 1].cmd =
                                            xp.getAttributeValue(i)

                                        "UNIT" -> pd.unit = xp.getAttributeValue(i)

                                        "TITLE" -> pd.title = xp.getAttributeValue(i)

                                        "SHORTTITLE" -> pd.shortTitle = xp.getAttributeValue(i)

                                        "MINSCALE" -> pd.minScale = try {
                                            // A value that is not a float, such as "n/a", gives
                                            // 0.0.
                                            xp.getAttributeValue(i).toFloat()
                                        } catch (t: Exception) {
                                            0.0f
                                        }

                                        "MAXSCALE" -> pd.maxScale = try {
                                            xp.getAttributeValue(i).toFloat()
                                        } catch (t: Exception) {
                                            0.0f
                                        }

                                        "TYPE" -> pd.type = try {
                                            xp.getAttributeValue(i).toInt()
                                        } catch (t: Exception) {
                                            0
                                        }

                                        "ICON" -> pd.icon = try {
                                            xp.getAttributeValue(i).toInt()
                                        } catch (t: Exception) {
                                            0
                                        }

                                        "TITLERU" -> pd.titleRU = xp.getAttributeValue(i)

                                        "SHORTTITLERU" -> pd.shortTitleRU = xp.getAttributeValue(i)

                                        "UNITRU" -> pd.unitRU = xp.getAttributeValue(i)

                                        "VALUESTABLE" -> upr.UPD.services[upr.UPD.services.size - 1].pids[upr.UPD.services[upr.UPD.services.size - 1].pids.size - 1].valuestable =
                                            xp.getAttributeValue(i)

                                        "FORMULA" ->
                                            upr.UPD.services[upr.UPD.services.size - 1].pids[upr.UPD.services[upr.UPD.services.size - 1].pids.size - 1].formula =
                                                xp.getAttributeValue(i)

                                        "CMDANSW" ->
                                            upr.UPD.services[upr.UPD.services.size - 1].pids[upr.UPD.services[upr.UPD.services.size - 1].pids.size - 1].cmdansw =
                                                xp.getAttributeValue(i)
                                    }
                                }
                            }
                            if (pd.name.length > 0 && pd.title.length > 0 && pd.shortTitle.length > 0) {
                                paramsDesriptons!!.add(pd)
                            }
                        }
                    }
                }
                // Tags other than SERVICE, PROTOCOL and PID, and all end tags and text, are
                // skipped here.
                event = xp.next()
            }
            istr.close()

            // The name comes from the PROTOCOL tag's NAME attribute, or stays empty when that is
            // missing.
            upr.protocolName = upr.UPD.name
            var initialization = ""
            var initcmd = ""
            var initcmdansw = ""

            // Each blank init value is taken from the nearest earlier service that set it: for
            // initline values "A", "" and "B", the second service gets "A". A blank first service
            // keeps "", since nothing came before it.
            for (s in upr.UPD.services) {
                if (s.initline != "") {
                    initialization = s.initline
                } else {
                    s.initline = initialization
                }
                if (s.initcmd != "") {
                    initcmd = s.initcmd
                } else {
                    s.initcmd = initcmd
                }
                if (s.initcmdansw != "") {
                    initcmdansw = s.initcmdansw
                } else {
                    s.initcmdansw = initcmdansw
                }

                var pp = ArrayList<String>(0)
                // Only STDELMCP and ELMDATA services get supportedPids, built from the names of
                // all their PIDs in document order.
                if (s.type == "STDELMCP" || s.type == "ELMDATA") {
                    for (p in s.pids) {
                        pp.add(p.name)
                    }
                    s.supportedPids = upr.utils.arrListToStr(pp)
                }
            }

            //параметры загружаем в общий массив - доступный другим классам
            for (p in paramsDesriptons!!) {
                (upr.app as EconToolApp).paramsInfo!!.addParamInfo(p)
            }
        } else {
            upr.utils.SendConnInfo(upr.app, "ERROR: FILE_NOT_FOUND")
            sleep(2000)
            return
        }
    }
}
