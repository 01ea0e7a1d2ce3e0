/*
 * Runs the start-up of a diagnostic session. It applies adapter pre-init settings, finds out which
 * of the described protocol services answer, learns which parameters each one supports, and probes
 * frame-count and multi-PID capability on standard mode 01 services. All state lives on the shared
 * UniversalProtocolReaderClass instance. Commands go out through its connClass, the latest reply
 * is read back from strECUAnswer, and results go into its UPD service list and two preference
 * stores. loadProtocolInfo is the entry point: it either replays a saved profile to confirm the
 * same ECU or runs full discovery, then runs the capability probes. reInitBUS is shared by every
 * step and skips an init sequence that was already applied, so callers can call it before each
 * service.
 */
package com.calrerex.econtool.protocols.universal

import com.calrerex.econtool.R

/**
 * Keeps nothing but the reader reference; every method reads and writes fields of that reader, so
 * two instances built on one reader share all their state.
 */
class ProtocolInfoGetterClass (uPR : UniversalProtocolReaderClass){

    private val upr = uPR;

    /**
     * The protocol loader runs first because the adapter settings, the preinit line and the
     * service list are read only after this call.
     */
    fun loadProtocolInfo() {


        // Загрузили фаил присоединения к блоку
        upr.protocolLoaderClass.loadProtocol()
        upr.utils.SendConnInfo(upr.app, upr.protocolName + ": bus init")
        // Clearing the remembered init line makes the first reInitBUS call send its full sequence
        // instead of skipping it as already applied, which matters when a new session reuses the
        // reader.
        upr.lastinitcmd = ""

        // обнуляем счетчики ошибок
        upr.toManyErrors = false;





        // For an ELM327 adapter each entry of the preinit line is sent as a raw command, and then
        // setELMSPD(0) is called; with an empty preinit line only setELMSPD runs.
        if (upr.protocolLoaderClass.connSettings.adapterType == "ELM327") {
            var initCMDs = upr.utils.strToArrList(upr.UPD.preinitline)
            if (upr.UPD.preinitline.length > 0) {
                for (initCMD in initCMDs) {
                    upr.connClass.sendData(initCMD)
                }
            }
            upr.connClass.setELMSPD(0)
        } else if (upr.protocolLoaderClass.connSettings.adapterType == "RXTX") {
            val initCMDs = upr.utils.strToArrList(upr.UPD.preinitline)
            // On a USB interface the preinit entries are parsed as settings, not sent. For
            // example, "BAUDRATE10400" loses its 8-character prefix and sets usbBaudRate to 10400.
            // A non-numeric suffix is swallowed and keeps the previous value, but setUSBBaudRate
            // is still called.
            if (upr.protocolLoaderClass.connSettings.interfaceType == "USB") {
                // Если это у нас USB - то надо ступить по-другому
                for (s in initCMDs) {
                    if (s.indexOf("BAUDRATE") == 0) {
                        try {
                            upr.connClass.usbBaudRate = s.substring(8).toInt()
                        } catch (e: Exception) {
                        }
                        upr.connClass.setUSBBaudRate()
                    }
                    // STOPBITS uses the same 8-character prefix cut, so "STOPBITS2" gives 2, and
                    // setUSBBaudRate is called after this setting as well.
                    if (s.indexOf("STOPBITS") == 0) {
                        try {
                            upr.connClass.usbStopBits = s.substring(8).toInt()
                        } catch (e: Exception) {
                        }
                        upr.connClass.setUSBBaudRate()
                    }
                }
            }
        }

        // A stored ECU identity means an earlier discovery run saved a profile, so that profile is
        // reused and only verified. Without one, full discovery runs against the car, and that run
        // saves a new identity.
        if (upr.sPref.getString("ECUSerialNum", "").toString().isNotEmpty()) {
            upr.appLoggerClass.writeLogData("UPR", "Getting Info From Memory")
            getECUInfoFromMemory()
        } else {
            upr.appLoggerClass.writeLogData("UPR", "Getting Info From Car")
            getECUInfoFromCar()
        }



        // Получаем информацию о ECU
        for (t in upr.UPD.services) {

            // Capability probes run after either path, over the services left in the list, and
            // only for standard mode 01 services.
            if (t.type == "SERVICE01") {

                upr.protocolInfoGetterClass.reInitBUS(t)

                // The ELM327 accepts a trailing response-count digit after a request. If "01001"
                // gives the same reply as "0100", the digit is honoured and the service is flagged
                // to use it.
                upr.connClass.sendData("0100")
                val s = upr.strECUAnswer

                upr.connClass.sendData("01001")
                if (s == upr.strECUAnswer) {
                    t.frameCountSupport = true
                }


                // ELM327 protocol numbers 1 to 5 are the SAE J1850 and ISO 9141/14230 buses, so
                // multi-PID requests are tried only on the other protocols.
                if (upr.currentATTProtocol != "1" && upr.currentATTProtocol != "2" && upr.currentATTProtocol != "3" && upr.currentATTProtocol != "4" && upr.currentATTProtocol != "5") {

                    // This asks for PID 05 three times in one request, and the check below goes on
                    // only when the frame count seen for that reply is "3".
                    upr.connClass.sendData("010501050105")

                    if (upr.strFrameCount == "3") {

                        if (upr.strECUAnswer.indexOf("4105") == 0) {

                            // A two-PID request gives the separator that appears between PID
                            // answers. For example, reply "41057B00057B" yields s1 "057B", s2
                            // "41057B00" and s3 "7B00"; dropping the first data byte leaves
                            // separator "00".
                            upr.connClass.sendData("01050105")

                            if (upr.strECUAnswer.indexOf("4105") == 0 && upr.strECUAnswer.length >= 10) {
                                val s1 = upr.strECUAnswer.substring(upr.strECUAnswer.length - 4)
                                val s2 = upr.strECUAnswer.substring(0, upr.strECUAnswer.length - 4)
                                val s3 = s2.replace("4105", "")
                                if (s1.indexOf("05") == 0 && s3.length >= 2) {
                                    val s4 = s3.substring(2)
                                    t.canMultiPidSeparator = s4
                                    t.canMultiPidSupport = true
                                }
                            }

                        }
                    }

                }
            }

        }


    }

    /**
     * Discovery path. It tries each described service's init once, records which answered, removes
     * the rest, renumbers the survivors, asks each survivor what it supports, and stores every
     * result in preferences.
     */
    private fun getECUInfoFromCar()
    {
        // Запросы для установки связи

        val inL = ArrayList<String>(0)
        // inL and inB are parallel lists holding the outcome per distinct init line. A service
        // whose init line was already tried reuses that result without another bus init.
        val inB = ArrayList<Boolean>(0)
        // enBE is indexed by service id, so ids are expected to run from 0 to size-1 at this
        // point; every slot starts as false.
        val enBE = Array<Boolean?>(upr.UPD.services.size) { false }

        for (t in upr.UPD.services) {
            upr.utils.SendConnInfo(upr.app, t.name + ": bus init (" + (t.id + 1).toString() + "/" + upr.UPD.services.size.toString() + ")")

            if (inL.contains(t.initline)) {
                enBE[t.id] = inB[inL.indexOf(t.initline)]
            } else {
                when (t.type) {
                    "STDELMCP", "SERVICE01" -> {
                        // For standard ELM services the reply to the init command must contain
                        // initcmdansw. An expected answer that is empty counts as a failure even
                        // if the bus replied.
                        upr.connClass.srMode = "ELM327"
                        // Делаем реинициализацию шины
                        upr.protocolInfoGetterClass.reInitBUS(t)
                        // Отпраляем стандартную связочную команду и проверяем ответ
                        upr.connClass.sendData(t.initcmd)
                        if (upr.strECUAnswer.contains(t.initcmdansw) && t.initcmdansw.isNotEmpty()) {
                            inL.add(t.initline)
                            inB.add(true)
                            enBE[t.id] = true
                            upr.initOK = true
                        } else {
                            inL.add(t.initline)
                            inB.add(false)
                            enBE[t.id] = false
                        }
                    }

                    "SERVICENC1" -> {
                        // NC1 services are judged by connClass.initDone. It is reset first so that
                        // a true value left by an earlier service cannot count for this one.
                        upr.connClass.srMode = "NC1"
                        try {
                            // Делаем реинициализацию шины
                            upr.connClass.initDone = false
                            upr.protocolInfoGetterClass.reInitBUS(t)

                            if (upr.connClass.initDone) {
                                inL.add(t.initline)
                                inB.add(true)
                                enBE[t.id] = true
                                upr.initOK = true
                            } else {
                                inL.add(t.initline)
                                inB.add(false)
                                enBE[t.id] = false
                            }
                        } catch (e: Exception) {
                            // Any exception marks this init line as failed, shows the message
                            // through SendConnInfo and blocks the calling thread for two seconds.
                            inL.add(t.initline)
                            inB.add(false)
                            enBE[t.id] = false
                            upr.utils.SendConnInfo(upr.app, e.message.toString())
                            Thread.sleep(2000)
                        }
                    }

                    "FAKESERVICE", "DTCs" -> {
                        // Если есть сервис генерации ошибок, то его принудительно всегда в true ставим
                        enBE[t.id] = true
                        // These types need no bus check and are not stored in the inL cache; they
                        // also set initOK even if no real bus answered.
                        upr.initOK = true
                    }

                }
            }

        }


        // ALLOK becomes true when any service answered. prList turns the flags into "1" or "0" in
        // id order, so flags false, true, false become 0, 1, 0 before arrListToStr joins them.
        var ALLOK = false
        var prList = ArrayList<String> (0)
        for (b_index in 0 until enBE.size) {
            if (enBE[b_index] ==true) {
                ALLOK = true
            }
            prList.add(if (enBE[b_index] ==true) {
                "1"
            } else {
                "0"
            })
        }
        //Сохраняем настройки доступных протоколов
        upr.sUPRPref.edit().putString("EnabledServices", upr.utils.arrListToStr(prList)).apply()


        // Services whose flag is not true are removed by matching their id. When nothing answered,
        // the list is emptied, which sends control to the error branch at the end.
        if (ALLOK) {
            for (b_index in 0 until enBE.size) {
                var t_index = 0
                while (t_index < upr.UPD.services.size) {
                    if (upr.UPD.services[t_index].id == b_index && enBE[b_index] != true) {
                        upr.UPD.services.removeAt(t_index)
                    }
                    t_index++
                }
            }
        } else {upr.UPD.services.clear()}



        if (upr.UPD.services.size > 0) {


            // получаем список доступных команд
            var tPidList : String
            // Survivor ids are rewritten to 0..n-1 in list order as each one is handled. The
            // per-id preference keys and SerialNumServiceID below use these new ids, and
            // getECUInfoFromMemory rebuilds the same numbering.
            var sIndex = 0

            // Counts the services handled so far whose supported list includes VPWR; any ELMDATA
            // service handled later reads this count.
            var vpwrSupportedCount = 0
            for (t in upr.UPD.services) {
                t.id = sIndex++
                when(t.type) {
                    "SERVICE01" -> {
                        upr.protocolInfoGetterClass.reInitBUS(t)
                        upr.utils.SendConnInfo(upr.app, upr.protocolName + ": " + upr.app.resources.getString(R.string.gettingAvailableValues))
                        val CMDs = ArrayList<String> (0)
                        val answers = ArrayList<String> (0)
                        // The mode 01 reply to PID 00 is a support bitmap for PIDs 01 to 20, and
                        // "0120" appears in the list only if the next block exists. Every step
                        // re-parses all answers so far, so pidsList grows block by block until a
                        // block lacks its successor bit or 01E0 is reached.
                        upr.connClass.sendData("0100")
                        CMDs.add("0100")
                        answers.add(upr.strECUAnswer)
                        var pidsList = upr.utils.strToArrList(getSupportedPids(CMDs, answers, "STD_S01"))
                        if (pidsList.contains("0120")) {
                            upr.connClass.sendData("0120")
                            CMDs.add("0120")
                            answers.add(upr.strECUAnswer)
                            pidsList = upr.utils.strToArrList(getSupportedPids(CMDs, answers, "STD_S01"))
                            if (pidsList.contains("0140")) {
                                upr.connClass.sendData("0140")
                                CMDs.add("0140")
                                answers.add(upr.strECUAnswer)
                                pidsList = upr.utils.strToArrList(getSupportedPids(CMDs, answers, "STD_S01"))
                                if (pidsList.contains("0160")) {
                                    upr.connClass.sendData("0160")
                                    CMDs.add("0160")
                                    answers.add(upr.strECUAnswer)
                                    pidsList = upr.utils.strToArrList(getSupportedPids(CMDs, answers, "STD_S01"))
                                    if (pidsList.contains("0180")) {
                                        upr.connClass.sendData("0180")
                                        CMDs.add("0180")
                                        answers.add(upr.strECUAnswer)
                                        pidsList = upr.utils.strToArrList(getSupportedPids(CMDs, answers, "STD_S01"))
                                        if (pidsList.contains("01A0")) {
                                            upr.connClass.sendData("01A0")
                                            CMDs.add("01A0")
                                            answers.add(upr.strECUAnswer)
                                            pidsList = upr.utils.strToArrList(getSupportedPids(CMDs, answers, "STD_S01"))
                                            if (pidsList.contains("01C0")) {
                                                upr.connClass.sendData("01C0")
                                                CMDs.add("01C0")
                                                answers.add(upr.strECUAnswer)
                                                pidsList = upr.utils.strToArrList(getSupportedPids(CMDs, answers, "STD_S01"))
                                                if (pidsList.contains("01E0")) {
                                                    upr.connClass.sendData("01E0")
                                                    CMDs.add("01E0")
                                                    answers.add(upr.strECUAnswer)
                                                } //"01E0"
                                            } // "01C0"
                                        } // "01A0"
                                    } // "0180"
                                } // "0160"
                            } // "0140"
                        } // "0120"

                        // With no identity known yet, the raw support-map replies act as the ECU
                        // fingerprint. The commands and this service's new id are saved with it so
                        // that the memory path can replay them later.
                        if (upr.UPD.ecuSerialNum == "") {
                            upr.UPD.ecuSerialNum = upr.utils.arrListToStr(answers)
                            upr.sPref.edit().putString("ECUSerialNum", upr.UPD.ecuSerialNum).apply()
                            upr.sUPRPref.edit().putString("ECUSerialNumCMDs", upr.utils.arrListToStr(CMDs)).apply()
                            upr.sUPRPref.edit().putInt("SerialNumServiceID", t.id).apply()
                        }


                        // PIDs 13 and 1D each report which oxygen sensors exist; 13 is used when
                        // both are supported. Flags left false count as absent sensors, so their
                        // parameters are queued for removal.
                        if (pidsList.contains("0113") || pidsList.contains("011D") ) {
                            var o2s11VPresent = false
                            var o2s12VPresent = false
                            var o2s13VPresent = false
                            var o2s14VPresent = false

                            var o2s21VPresent = false
                            var o2s22VPresent = false
                            var o2s23VPresent = false
                            var o2s24VPresent = false

                            var o2s11IPresent = false
                            var o2s12IPresent = false
                            var o2s21IPresent = false
                            var o2s22IPresent = false

                            var o2s31IPresent = false
                            var o2s32IPresent = false
                            var o2s41IPresent = false
                            var o2s42IPresent = false

                            if (pidsList.contains("0113")) {

                                upr.connClass.sendData("0113")
                                // Everything up to and including "4113" is cut off, so the first
                                // byte left is the sensor bitmap. Bits 0-3 are bank 1 sensors 1-4
                                // and bits 4-7 are bank 2 sensors 1-4, so 0x03 marks sensors 11
                                // and 12.
                                if (upr.strECUAnswer.contains("4113")) {
                                    upr.strECUAnswer = upr.strECUAnswer.substring(upr.strECUAnswer.indexOf("4113") + 4)
                                    var mydata: Array<Byte>
                                    try {
                                        mydata = upr.utils.StringToByteArray(upr.strECUAnswer)
                                    } catch (e: Exception) {
                                        mydata = arrayOf()
                                    }

                                    o2s11VPresent = (upr.utils.BtoI(mydata[0]) and 0x01) > 0
                                    o2s12VPresent = (upr.utils.BtoI(mydata[0]) and 0x02) > 0
                                    o2s13VPresent = (upr.utils.BtoI(mydata[0]) and 0x04) > 0
                                    o2s14VPresent = (upr.utils.BtoI(mydata[0]) and 0x08) > 0

                                    o2s21VPresent = (upr.utils.BtoI(mydata[0]) and 0x10) > 0
                                    o2s22VPresent = (upr.utils.BtoI(mydata[0]) and 0x20) > 0
                                    o2s23VPresent = (upr.utils.BtoI(mydata[0]) and 0x40) > 0
                                    o2s24VPresent = (upr.utils.BtoI(mydata[0]) and 0x80) > 0

                                }
                            } else if (pidsList.contains("011D")) {
                                upr.connClass.sendData("011D")
                                // PID 1D packs four banks of two sensors each: bits 0-1 are bank
                                // 1, 2-3 bank 2, 4-5 bank 3 and 6-7 bank 4. For example, 0x11
                                // marks sensors 11 and 31.
                                if (upr.strECUAnswer.contains("411D")) {
                                    upr.strECUAnswer = upr.strECUAnswer.substring(upr.strECUAnswer.indexOf("411D") + 4)
                                    var mydata: Array<Byte>
                                    try {
                                        mydata = upr.utils.StringToByteArray(upr.strECUAnswer)
                                    } catch (e: Exception) {
                                        mydata = arrayOf()
                                    }

                                    o2s11IPresent = (upr.utils.BtoI(mydata[0]) and 0x01) > 0
                                    o2s12IPresent = (upr.utils.BtoI(mydata[0]) and 0x02) > 0
                                    o2s21IPresent = (upr.utils.BtoI(mydata[0]) and 0x04) > 0
                                    o2s22IPresent = (upr.utils.BtoI(mydata[0]) and 0x08) > 0

                                    o2s31IPresent = (upr.utils.BtoI(mydata[0]) and 0x10) > 0
                                    o2s32IPresent = (upr.utils.BtoI(mydata[0]) and 0x20) > 0
                                    o2s41IPresent = (upr.utils.BtoI(mydata[0]) and 0x40) > 0
                                    o2s42IPresent = (upr.utils.BtoI(mydata[0]) and 0x80) > 0

                                }
                            }



                            // wPemBankList and wPemCMDsList are parallel lists. Entry k gives a
                            // parameter name and the command it must carry, and each pair is
                            // queued because its sensor was not reported.
                            val wPemBankList = ArrayList<String>(0)
                            val wPemCMDsList = ArrayList<String>(0)

                            // Bank 1 fuel trims are queued only when no bank 1 sensor is present
                            // under either PID's flags.
                            if (!o2s11VPresent && !o2s12VPresent && !o2s13VPresent && !o2s14VPresent && !o2s11IPresent && !o2s12IPresent) {
                                //SHRTFT
                                wPemBankList.add("SHRTFT1")
                                wPemCMDsList.add("0106")
                                wPemBankList.add("LONGFT1")
                                wPemCMDsList.add("0107")

                            }
                            if (!o2s21VPresent && !o2s22VPresent && !o2s23VPresent && !o2s24VPresent && !o2s21IPresent && !o2s22IPresent) {
                                wPemBankList.add("SHRTFT2")
                                wPemCMDsList.add("0108")
                                wPemBankList.add("LONGFT2")
                                wPemCMDsList.add("0109")
                            }
                            // Banks 3 and 4 reuse commands 0106/0107 and 0108/0109. Only name and
                            // command together match, so these entries touch only parameters
                            // listed with exactly these pairs.
                            if (!o2s31IPresent && !o2s32IPresent) {
                                wPemBankList.add("SHRTFT3")
                                wPemCMDsList.add("0106")
                                wPemBankList.add("LONGFT3")
                                wPemCMDsList.add("0107")
                            }
                            if (!o2s41IPresent && !o2s42IPresent) {
                                wPemBankList.add("SHRTFT4")
                                wPemCMDsList.add("0108")
                                wPemBankList.add("LONGFT4")
                                wPemCMDsList.add("0109")
                            }


                            //O2Sxx
                            if (!o2s11VPresent && !o2s11IPresent) {
                                wPemBankList.add("O2S11V")
                                wPemCMDsList.add("0114")
                                wPemBankList.add("SHRTFT11")
                                wPemCMDsList.add("0114")
                            }
                            if (!o2s12VPresent && !o2s12IPresent) {
                                wPemBankList.add("O2S12V")
                                wPemCMDsList.add("0115")
                                wPemBankList.add("SHRTFT12")
                                wPemCMDsList.add("0115")
                            }
                            if (!o2s13VPresent) {
                                wPemBankList.add("O2S13V")
                                wPemCMDsList.add("0116")
                                wPemBankList.add("SHRTFT13")
                                wPemCMDsList.add("0116")
                            }
                            if (!o2s14VPresent) {
                                wPemBankList.add("O2S14V")
                                wPemCMDsList.add("0117")
                                wPemBankList.add("SHRTFT14")
                                wPemCMDsList.add("0117")
                            }

                            if (!o2s21VPresent) {
                                wPemBankList.add("O2S21V")
                                wPemCMDsList.add("0118")
                                wPemBankList.add("SHRTFT21")
                                wPemCMDsList.add("0118")
                            }
                            if (!o2s22VPresent) {
                                wPemBankList.add("O2S22V")
                                wPemCMDsList.add("0119")
                                wPemBankList.add("SHRTFT22")
                                wPemCMDsList.add("0119")
                            }
                            if (!o2s23VPresent) {
                                wPemBankList.add("O2S23V")
                                wPemCMDsList.add("011A")
                                wPemBankList.add("SHRTFT23")
                                wPemCMDsList.add("011A")
                            }
                            if (!o2s24VPresent) {
                                wPemBankList.add("O2S24V")
                                wPemCMDsList.add("011B")
                                wPemBankList.add("SHRTFT24")
                                wPemCMDsList.add("011B")
                            }

                            // Entries driven by PID 1D flags map names onto the command numbers of
                            // the two-sensors-per-bank layout. For example, sensor 21 maps to 0116
                            // here, where the PID 13 layout uses 0118.
                            if (!o2s21IPresent) {
                                wPemBankList.add("O2S21V")
                                wPemCMDsList.add("0116")
                                wPemBankList.add("SHRTFT21")
                                wPemCMDsList.add("0116")
                            }
                            if (!o2s22IPresent) {
                                wPemBankList.add("O2S22V")
                                wPemCMDsList.add("0117")
                                wPemBankList.add("SHRTFT22")
                                wPemCMDsList.add("0117")
                            }
                            if (!o2s31IPresent) {
                                wPemBankList.add("O2S31V")
                                wPemCMDsList.add("0118")
                                wPemBankList.add("SHRTFT31")
                                wPemCMDsList.add("0118")
                            }
                            if (!o2s32IPresent) {
                                wPemBankList.add("O2S32V")
                                wPemCMDsList.add("0119")
                                wPemBankList.add("SHRTFT32")
                                wPemCMDsList.add("0119")
                            }

                            if (!o2s41IPresent) {
                                wPemBankList.add("O2S41V")
                                wPemCMDsList.add("011A")
                                wPemBankList.add("SHRTFT41")
                                wPemCMDsList.add("011A")
                            }
                            if (!o2s42IPresent) {
                                wPemBankList.add("O2S42V")
                                wPemCMDsList.add("011B")
                                wPemBankList.add("SHRTFT42")
                                wPemCMDsList.add("011B")
                            }



                            //LAMBDAU и O2Sxx(W)
                            if (!o2s11VPresent && !o2s11IPresent) {
                                // Same pattern for the wide-band sensor PIDs 24 to 2B; each sensor
                                // queues both its equivalence ratio name and its voltage name.
                                wPemBankList.add("LAMBDAU11")
                                wPemCMDsList.add("0124")
                                wPemBankList.add("O2S11V(W)")
                                wPemCMDsList.add("0124")
                            }
                            if (!o2s12VPresent && !o2s12IPresent) {
                                wPemBankList.add("LAMBDAU12")
                                wPemCMDsList.add("0125")
                                wPemBankList.add("O2S12V(W)")
                                wPemCMDsList.add("0125")
                            }
                            if (!o2s13VPresent) {
                                wPemBankList.add("LAMBDAU13")
                                wPemCMDsList.add("0126")
                                wPemBankList.add("O2S13V(W)")
                                wPemCMDsList.add("0126")
                            }
                            if (!o2s14VPresent) {
                                wPemBankList.add("LAMBDAU14")
                                wPemCMDsList.add("0127")
                                wPemBankList.add("O2S14V(W)")
                                wPemCMDsList.add("0127")
                            }

                            if (!o2s21VPresent) {
                                wPemBankList.add("LAMBDAU21")
                                wPemCMDsList.add("0128")
                                wPemBankList.add("O2S21V(W)")
                                wPemCMDsList.add("0128")
                            }
                            if (!o2s22VPresent) {
                                wPemBankList.add("LAMBDAU22")
                                wPemCMDsList.add("0129")
                                wPemBankList.add("O2S22V(W)")
                                wPemCMDsList.add("0129")
                            }
                            if (!o2s23VPresent) {
                                wPemBankList.add("LAMBDAU23")
                                wPemCMDsList.add("012A")
                                wPemBankList.add("O2S23V(W)")
                                wPemCMDsList.add("012A")
                            }
                            if (!o2s24VPresent) {
                                wPemBankList.add("LAMBDAU24")
                                wPemCMDsList.add("012B")
                                wPemBankList.add("O2S24V(W)")
                                wPemCMDsList.add("012B")
                            }

                            if (!o2s21IPresent) {
                                wPemBankList.add("LAMBDAU21")
                                wPemCMDsList.add("0126")
                                wPemBankList.add("O2S21V(W)")
                                wPemCMDsList.add("0126")
                            }
                            if (!o2s22IPresent) {
                                wPemBankList.add("LAMBDAU22")
                                wPemCMDsList.add("0127")
                                wPemBankList.add("O2S22V(W)")
                                wPemCMDsList.add("0127")
                            }
                            if (!o2s31IPresent) {
                                wPemBankList.add("LAMBDAU31")
                                wPemCMDsList.add("0128")
                                wPemBankList.add("O2S31V(W)")
                                wPemCMDsList.add("0128")
                            }
                            if (!o2s32IPresent) {
                                wPemBankList.add("LAMBDAU32")
                                wPemCMDsList.add("0129")
                                wPemBankList.add("O2S32V(W)")
                                wPemCMDsList.add("0129")
                            }

                            if (!o2s41IPresent) {
                                wPemBankList.add("LAMBDAU41")
                                wPemCMDsList.add("012A")
                                wPemBankList.add("O2S41V(W)")
                                wPemCMDsList.add("012A")
                            }
                            if (!o2s42IPresent) {
                                wPemBankList.add("LAMBDAU42")
                                wPemCMDsList.add("012B")
                                wPemBankList.add("O2S42V(W)")
                                wPemCMDsList.add("012B")
                            }


                            //LAMBDAI и O2Syy(I)
                            if (!o2s11VPresent && !o2s11IPresent) {
                                // Same pattern again for PIDs 34 to 3B; each sensor queues its
                                // equivalence ratio name and its current name.
                                wPemBankList.add("LAMBDAI11")
                                wPemCMDsList.add("0134")
                                wPemBankList.add("O2S11I(W)")
                                wPemCMDsList.add("0134")
                            }
                            if (!o2s12VPresent && !o2s12IPresent) {
                                wPemBankList.add("LAMBDAI12")
                                wPemCMDsList.add("0135")
                                wPemBankList.add("O2S12I(W)")
                                wPemCMDsList.add("0135")
                            }
                            if (!o2s13VPresent) {
                                wPemBankList.add("LAMBDAI13")
                                wPemCMDsList.add("0136")
                                wPemBankList.add("O2S13I(W)")
                                wPemCMDsList.add("0136")
                            }
                            if (!o2s14VPresent) {
                                wPemBankList.add("LAMBDAI14")
                                wPemCMDsList.add("0137")
                                wPemBankList.add("O2S14I(W)")
                                wPemCMDsList.add("0137")
                            }

                            if (!o2s21VPresent) {
                                wPemBankList.add("LAMBDAI21")
                                wPemCMDsList.add("0138")
                                wPemBankList.add("O2S21I(W)")
                                wPemCMDsList.add("0138")
                            }
                            if (!o2s22VPresent) {
                                wPemBankList.add("LAMBDAI22")
                                wPemCMDsList.add("0139")
                                wPemBankList.add("O2S22I(W)")
                                wPemCMDsList.add("0139")
                            }
                            if (!o2s23VPresent) {
                                wPemBankList.add("LAMBDAI23")
                                wPemCMDsList.add("013A")
                                wPemBankList.add("O2S23I(W)")
                                wPemCMDsList.add("013A")
                            }
                            if (!o2s24VPresent) {
                                wPemBankList.add("LAMBDAI24")
                                wPemCMDsList.add("013B")
                                wPemBankList.add("O2S24I(W)")
                                wPemCMDsList.add("013B")
                            }

                            if (!o2s21IPresent) {
                                wPemBankList.add("LAMBDAI21")
                                wPemCMDsList.add("0136")
                                wPemBankList.add("O2S21I(W)")
                                wPemCMDsList.add("0136")
                            }
                            if (!o2s22IPresent) {
                                wPemBankList.add("LAMBDAI22")
                                wPemCMDsList.add("0137")
                                wPemBankList.add("O2S22I(W)")
                                wPemCMDsList.add("0137")
                            }
                            if (!o2s31IPresent) {
                                wPemBankList.add("LAMBDAI31")
                                wPemCMDsList.add("0138")
                                wPemBankList.add("O2S31I(W)")
                                wPemCMDsList.add("0138")
                            }
                            if (!o2s32IPresent) {
                                wPemBankList.add("LAMBDAI32")
                                wPemCMDsList.add("0139")
                                wPemBankList.add("O2S32I(W)")
                                wPemCMDsList.add("0139")
                            }

                            if (!o2s41IPresent) {
                                wPemBankList.add("LAMBDAI41")
                                wPemCMDsList.add("013A")
                                wPemBankList.add("O2S41I(W)")
                                wPemCMDsList.add("013A")
                            }
                            if (!o2s42IPresent) {
                                wPemBankList.add("LAMBDAI42")
                                wPemCMDsList.add("013B")
                                wPemBankList.add("O2S42I(W)")
                                wPemCMDsList.add("013B")
                            }


                            //Исключаем WPEMы
                            for (pka in 0 until wPemBankList.size) {
                                // For each queued pair only the first matching parameter is
                                // removed. The break also ends the inner loop before removeAt
                                // shifts the remaining indexes.
                                for (pkaa in 0 until t.pids.size) {
                                    if (t.pids[pkaa].name == wPemBankList[pka] && t.pids[pkaa].cmd == wPemCMDsList[pka]) {
                                        t.pids.removeAt(pkaa)
                                        break
                                    }
                                }
                            }

                        }


                        // PID 4F gives the scaling maxima for the formulas below, and PID 50 gives
                        // the MAF maximum. A maximum that stays zero leaves the parameter's
                        // existing formula untouched.
                        if (pidsList.contains("014F") || pidsList.contains("0150")) {
                            // Параметры для правильного вычисления лямбды
                            var EQ_RAT = 0
                            var VMax = 0
                            var ivMax = 0
                            var MAPMax = 0
                            var EQR = 0

                            if (pidsList.contains("014F")) {
                                upr.connClass.sendData("014F")

                                // The bytes after "414F" are A = maximum equivalence ratio, B =
                                // maximum sensor voltage, C = maximum sensor current and D =
                                // maximum manifold pressure in units of 10. That is why D is
                                // multiplied by 10: D = 25 gives 250.
                                if (upr.strECUAnswer.contains("414F")) {
                                    upr.strECUAnswer = upr.strECUAnswer.substring(upr.strECUAnswer.indexOf("414F") + 4)

                                    var mydata: Array<Byte>
                                    try {
                                        mydata = upr.utils.StringToByteArray(upr.strECUAnswer)
                                    } catch (e: Exception) {
                                        mydata = arrayOf<Byte>(0, 0, 0, 0)
                                    }

                                    EQ_RAT = upr.utils.BtoI(mydata[0])
                                    VMax = upr.utils.BtoI(mydata[1])
                                    ivMax = upr.utils.BtoI(mydata[2])
                                    MAPMax = upr.utils.BtoI(mydata[3]) * 10

                                }
                            }

                            if (pidsList.contains("0150")) {

                                upr.connClass.sendData("0150")
                                var mydata: Array<Byte>

                                // Byte A is multiplied by 10 to give the MAF maximum, so A = 50
                                // gives 500.
                                if (upr.strECUAnswer.contains("4150")) {
                                    upr.strECUAnswer = upr.strECUAnswer.substring(upr.strECUAnswer.indexOf("4150") + 4)

                                    try {
                                        mydata = upr.utils.StringToByteArray(upr.strECUAnswer)
                                    } catch (e: Exception) {
                                        mydata = arrayOf<Byte>(0)
                                    }
                                    EQR = upr.utils.BtoI(mydata[0]) * 10

                                }
                            }



                            val lambdaFormuleLambda = arrayOf(
                                "LAMBDAU11",
                                "LAMBDAU12",
                                "LAMBDAU13",
                                "LAMBDAU14",
                                "LAMBDAU21",
                                "LAMBDAU22",
                                "LAMBDAU23",
                                "LAMBDAU24",
                                "LAMBDAU31",
                                "LAMBDAU32",
                                "LAMBDAU41",
                                "LAMBDAU42",
                                "LAMBDAI11",
                                "LAMBDAI12",
                                "LAMBDAI13",
                                "LAMBDAI14",
                                "LAMBDAI21",
                                "LAMBDAI22",
                                "LAMBDAI23",
                                "LAMBDAI24",
                                "LAMBDAI31",
                                "LAMBDAI32",
                                "LAMBDAI41",
                                "LAMBDAI42",
                                "EQ_RAT"
                            )

                            val lambdaFormuleU = arrayOf(
                                "O2S11V(W)",
                                "O2S12V(W)",
                                "O2S13V(W)",
                                "O2S14V(W)",
                                "O2S21V(W)",
                                "O2S22V(W)",
                                "O2S23V(W)",
                                "O2S24V(W)",
                                "O2S31V(W)",
                                "O2S32V(W)",
                                "O2S41V(W)",
                                "O2S42V(W)"
                            )
                            val lambdaFormuleI = arrayOf(
                                "O2S11I(W)",
                                "O2S12I(W)",
                                "O2S13I(W)",
                                "O2S14I(W)",
                                "O2S21I(W)",
                                "O2S22I(W)",
                                "O2S23I(W)",
                                "O2S24I(W)",
                                "O2S31I(W)",
                                "O2S32I(W)",
                                "O2S41I(W)",
                                "O2S42I(W)"
                            )

                            // вычисляем формулы по полученным максимальным значениям
                            for (pk in t.pids) {
                                // Formulas are stored as text. For example, EQ_RAT 2 gives
                                // "(A*256+B)*2/65535" and MAPMax 250 gives "A*250/255". The
                                // current formula centres the raw 16-bit value at 32768 before
                                // scaling.
                                if (lambdaFormuleLambda.contains(pk.name) && EQ_RAT > 0) pk.formula =
                                    "(A*256+B)*" + EQ_RAT + "/65535"
                                if (lambdaFormuleU.contains(pk.name) && VMax > 0) pk.formula =
                                    "(C*256+D)*" + VMax + "/65535"
                                if (lambdaFormuleI.contains(pk.name) && ivMax > 0) pk.formula =
                                    "((C*256+D)-32768)*" + ivMax + "/32768"
                                if (pk.name == "MAP" && MAPMax > 0) pk.formula =
                                    "A*" + MAPMax + "/255"

                                if (pk.name == "MAF" && EQR > 0) pk.formula =
                                    "(A*256+B)*" + EQR + "/65535"

                            }

                        }



                        // Собираем имена PID, команды которых поддерживает ECU
                        tPidList = ""
                        // A parameter counts as supported when its command is in the list decoded
                        // from the support maps; names are joined with "; ".
                        for (pk in 0 until t.pids.size)
                            if (pidsList.contains(t.pids[pk].cmd)) tPidList += (
                                    "; " + t.pids[pk].name)
                        //Удаляем первые два символа
                        tPidList = upr.utils.strTerminate(tPidList)

                        t.supportedPids = tPidList

                        // The enabled list is narrowed next. If FUEL_RATE is supported, MAF and
                        // both load values are disabled; otherwise, if MAF is supported, both load
                        // values are. If both load values are supported, LOAD_PCT is removed and
                        // ABS_LOAD stays unless an earlier rule already removed it.
                        val SupportedPidsList = upr.utils.strToArrList(tPidList)
                        val EnabledPids = upr.utils.strToArrList(t.enabledpids)

                        //Ставим отсутствие ENG_LOAD при появлении "FUEL_RATE"
                        if (SupportedPidsList.contains("FUEL_RATE")) {
                            EnabledPids.remove("MAF")
                            EnabledPids.remove("LOAD_PCT")
                            EnabledPids.remove("ABS_LOAD")
                        } else if (SupportedPidsList.contains("MAF")) {
                            EnabledPids.remove("LOAD_PCT")
                            EnabledPids.remove("ABS_LOAD")
                        }

                        if (SupportedPidsList.contains("LOAD_PCT") && SupportedPidsList.contains("ABS_LOAD")) {
                            EnabledPids.remove("LOAD_PCT")
                        }

                        //Если VPWR присутствует
                        if (SupportedPidsList.contains("VPWR")) {
                            vpwrSupportedCount++
                        }


                        // byMaf is stored as true for every mode 01 service, whatever values were
                        // kept above.
                        upr.sPref.edit().putBoolean("byMaf", true).apply()
                        upr.UPD.byMaf = true

                        // Keeps only the enabled names that are also supported, in the order of
                        // the enabled list.
                        tPidList = ""
                        for (s in EnabledPids)
                            if (SupportedPidsList.contains(s)) tPidList += (
                                    "; " + s)
                        //Удаляем первые два символа
                        tPidList = upr.utils.strTerminate(tPidList)

                        // "AllPIDs" is a marker value: every supported parameter is stored as
                        // enabled.
                        if (t.enabledpids == "AllPIDs") {
                            upr.sUPRPref.edit().putString(t.id.toString() + "_EnabledPids", t.supportedPids).apply()
                        } else {
                            upr.sUPRPref.edit().putString(t.id.toString() + "_EnabledPids", tPidList).apply()
                        }


                        upr.sUPRPref.edit().putString(t.id.toString() + "_SupportedPids", t.supportedPids).apply()

                    }

                }


                // Для этих сервисов поддерживаемыми считаются все описанные параметры
                if (t.type == "STDELMCP" || t.type == "SERVICENC1" || t.type == "ELMDATA") {

                    // получаем список доступных ECU параметров
                    upr.protocolInfoGetterClass.reInitBUS(t)

                    // Получаем серийный номер, если его ещё нет
                    if (upr.UPD.ecuSerialNum.isEmpty()) {
                        // Serial commands are replayed the same way as the mode 01 fingerprint:
                        // each snCMDs entry is sent and its reply collected in order, then saved
                        // with this service's id.
                        if (t.snCMDs.isNotEmpty()) {
                            val CMDs = ArrayList<String>(0)
                            val answers = ArrayList<String>(0)
                            val svCMDsList = upr.utils.strToArrList(t.snCMDs)
                            for (prCMD in svCMDsList) {
                                upr.connClass.sendData(prCMD)
                                CMDs.add(prCMD)
                                answers.add(upr.strECUAnswer)
                            }
                            upr.UPD.ecuSerialNum = upr.utils.arrListToStr(answers)
                            upr.sPref.edit().putString("ECUSerialNum", upr.UPD.ecuSerialNum).apply()
                            upr.sUPRPref.edit().putString("ECUSerialNumCMDs", upr.utils.arrListToStr(CMDs)).apply()
                            upr.sUPRPref.edit().putInt("SerialNumServiceID", t.id).apply()
                        } else if (t.type == "SERVICENC1") {
                            // For NC1 services without serial commands, D0F0 is sent and stored as
                            // the replay command. The saved identity is the current ecuSerialNum
                            // value, not the D0F0 reply.
                            upr.connClass.sendData("D0F0")
                            upr.sPref.edit().putString("ECUSerialNum", upr.UPD.ecuSerialNum).apply()
                            upr.sUPRPref.edit().putString("ECUSerialNumCMDs", "D0F0").apply()
                            upr.sUPRPref.edit().putInt("SerialNumServiceID", t.id).apply()
                        }
                    }

                    // получаем список доступных команд
                    val newsst = ArrayList<String>(0)

                    // These service types send no support query: every parameter in the service
                    // description counts as supported.
                    for(sd in t.pids){newsst.add(sd.name)}

                    t.supportedPids = upr.utils.arrListToStr(newsst)

                    if(t.supportedPids.contains("VPWR")) {
                        vpwrSupportedCount++
                    }

                    //Для ELMDATA: если VPWR уже поддерживается, включаем пустой список, иначе только VADP
                    if (t.type == "ELMDATA") {
                        // The count includes only services handled earlier plus this one, so a
                        // VPWR-capable service later in the list does not change what an ELMDATA
                        // service enables.
                        if(vpwrSupportedCount > 0) {
                            t.enabledpids = ""
                        } else {
                            t.enabledpids = "VADP"
                        }
                    }

                    // и сохраняем
                    upr.sUPRPref.edit().putString(t.id.toString() + "_SupportedPids", t.supportedPids).apply()
                    if (t.enabledpids == "AllPIDs") {
                        upr.sUPRPref.edit().putString(t.id.toString() + "_EnabledPids", t.supportedPids).apply()
                    } else {
                        upr.sUPRPref.edit().putString(t.id.toString() + "_EnabledPids", t.enabledpids).apply()
                    }

                }

            }


            // По всем сервисам
            upr.UPD.readEnabledPids()

            // Both readers run only after every per-id key above has been written for all
            // survivors.
            upr.UPD.readSupportedPidsAndNames()


            // Reaching this point with at least one service sets initOK to true, even if a later
            // NC1 wake-up inside this loop failed.
            upr.initOK = true
        } else {
            // No service answered. After code 03 is reported, the stored identity is removed so
            // the next run takes the discovery path again, and the thread blocks for two seconds.
            upr.initOK = false
            upr.utils.SendConnInfo(upr.app, "ERROR: WRONG_PROTOCOL_SETTINGS_CODE_03")
            upr.sPref.edit().remove("ECUSerialNum").apply()
            Thread.sleep(2000)
        }

    }

    /**
     * Memory path. It trusts the saved service flags, rebuilds the reduced service list, and
     * replays the fingerprint commands to confirm it is talking to the profiled ECU.
     */
    private fun getECUInfoFromMemory()
    {
        val enS = upr.utils.strToArrList(upr.sUPRPref.getString("EnabledServices", "").toString())
        // The saved flag count must equal the number of described services. For example, 4
        // services with 3 stored flags gives code 01 and initOK false.
        if (enS.size == upr.UPD.services.size) {

            val enB = ArrayList<Boolean> (0)
            for (es1 in enS)
            {
                enB.add(es1 == "1")
            }
            //удаляем выключенные протоколы
            for (b_index in 0 until enB.size) {
                var t_index = 0
                while (t_index < upr.UPD.services.size) {
                    if (upr.UPD.services[t_index].id == b_index && enB[b_index] == false) {
                        upr.UPD.services.removeAt(t_index)
                    }
                    t_index++
                }
            }

            //Переиндексируем сервисы
            var index_ = 0
            // Renumbering in list order reproduces the ids given during discovery, so per-id keys
            // and SerialNumServiceID point at the right services.
            for (t in upr.UPD.services) {
                t.id = index_
                index_++
            }

            upr.UPD.readEnabledPids()

            upr.UPD.readSupportedPidsAndNames()

            val serSeNum = upr.sUPRPref.getInt("SerialNumServiceID", -1)
            if (serSeNum >= 0) {
                upr.UPD.ecuSerialNum = upr.sPref.getString("ECUSerialNum", "").toString()

                var needReinit = false
                // The check runs only if that service still exists. needReinit is true when the
                // init reply begins with the expected answer.
                if (upr.UPD.services.size > serSeNum) {
                    upr.protocolInfoGetterClass.reInitBUS(upr.UPD.services[serSeNum])

                    upr.connClass.sendData(upr.UPD.services[serSeNum].initcmd)
                    needReinit = (upr.strECUAnswer.indexOf(upr.UPD.services[serSeNum].initcmdansw) == 0)
                }

                // When the bus did not give the expected reply, initOK is left as it was and no
                // error is reported.
                if (needReinit) {
                    val snCMDs = upr.utils.strToArrList(upr.sUPRPref.getString("ECUSerialNumCMDs", "").toString())

                    val CMDs = ArrayList<String> (0)

                    // Replies are collected in the saved command order so the joined text can be
                    // compared exactly; any changed character in a replayed reply gives code 02.
                    for (cmdss in snCMDs) {
                        upr.connClass.sendData(cmdss)
                        CMDs.add(upr.strECUAnswer)
                    }
                    val readedSN = upr.utils.arrListToStr(CMDs)
                    upr.appLoggerClass.writeLogData("SNC", "\nRSN: " + readedSN + "\nSSN: " + upr.UPD.ecuSerialNum)
                    if (readedSN == upr.UPD.ecuSerialNum) {
                        upr.initOK = true
                    } else {
                        upr.initOK = false
                        upr.utils.SendConnInfo(upr.app, "ERROR: WRONG_PROTOCOL_SETTINGS_CODE_02")
                        Thread.sleep(2000)
                    }
                }
            }
        } else {
            upr.initOK = false
            upr.utils.SendConnInfo(upr.app, "ERROR: WRONG_PROTOCOL_SETTINGS_CODE_01")
            Thread.sleep(2000)
        }

    }


    /**
     * Finds the CAN header of the ECU reply to 0100 while headers are on. For example, reply
     * "7E8064100BE3FA813" has "4100" at index 5, so the header is the text from 0 to 3, "7E8",
     * which drops the length byte.
     */
    private fun getHeader() : String
    {
        var s = ""
        val cm01 = ArrayList <String>(0)
        upr.connClass.sendData("ATH1")
        upr.connClass.sendData("0100")
        val strL01 = upr.strECUAnswer
        val pos = strL01.indexOf("4100")

        // Later occurrences of "4100" at or past the first offset each add another candidate taken
        // the same way. A "4100" found before index 2 gives no candidate at all.
        if (pos >= 2) {
            var strL01l = strL01
            while (strL01l.indexOf("4100") >= pos) {
                cm01.add(strL01l.substring(strL01l.indexOf("4100") - pos, strL01l.indexOf("4100") - 2))
                strL01l = strL01l.substring(strL01l.indexOf("4100") + 4)
            }
        }
        // The first candidate is used unless some candidate contains F110, 7E8 or F111; in that
        // case the last such candidate is used.
        if (cm01.size > 0) {
            if (cm01[0].isNotEmpty()) {
                s = cm01[0]
                for (cm11 in cm01) {
                    if (cm11.contains("F110") || cm11.contains("7E8") || cm11.contains("F111")) {
                        s = cm11
                    }
                }
            }
        }
        // ATCRA makes the adapter accept only frames with that header, then ATH0 turns headers
        // off. When no header was found, headers stay on.
        if (s.isNotEmpty()) {
            upr.connClass.sendData("ATCRA" + s)
            upr.connClass.sendData("ATH0")
        }
        return s
    }





    /**
     * Puts the bus into the state a service's init line describes, and sets kLineFilter on every
     * call. Nothing is sent if the same line was the last one applied, so services sharing a line
     * cost one init. The literal line "ATD; ATTP0" selects the standard ELM327 path.
     */
    fun reInitBUS(sv : UniversalProtocolDescriptionClass.Service)
    {
        val SSt = sv.initline
        upr.connClass.kLineFilter = sv.kLineFilter
        if (upr.lastinitcmd != SSt) {

            // reInitingNow covers the window while init commands are in flight. It is cleared at
            // the end, also after a caught NC1 error, and the line is then recorded as applied
            // either way.
            upr.connClass.reInitingNow = true

            val cmd = upr.utils.strToArrList(SSt)

            if (sv.type == "SERVICENC1") {

                upr.connClass.srMode = "NC1"

                try {
                    val newCmds = upr.utils.strToArrList( sv.initline)

                    var initAdress = ""
                    var endCommand = ""

                    // Init line tokens start with a prefix. For example, "IBD5" sets the
                    // inter-byte delay to 5, "FT1000" the full time-out, "RT200" the resend
                    // time-out, "ADDR10" the address "10", and PRECMD a command sent after the
                    // wake-up. A non-numeric value throws into the catch.
                    for (s in newCmds) {
                        if (s.indexOf("IBD") == 0) upr.connClass.interByteDeley = Integer.parseInt(s.substring(3))
                        if (s.indexOf("FT") == 0) upr.connClass.fullTimeOut = Integer.parseInt(s.substring(2))
                        if (s.indexOf("RT") == 0) upr.connClass.resendTimeOut = Integer.parseInt(s.substring(2))
                        if (s.indexOf("ADDR") == 0) initAdress = s.substring(4)
                        if (s.indexOf("PRECMD") == 0) endCommand = s.substring(6)
                    }


                    upr.connClass.initDone = false

                    // The wake-up is "FFFF" plus the address, tried at most twice until initDone
                    // is set. The OKANYWAY token skips the wake-up and counts as success.
                    if (!newCmds.contains("OKANYWAY")) {
                        var initAttempt = 0
                        while (!upr.connClass.initDone && initAttempt < 2) {
                            upr.connClass.initDone = false
                            upr.connClass.sendData("FFFF" + initAdress)
                            initAttempt++
                        }
                        upr.initOK = upr.connClass.initDone
                    } else {
                        upr.connClass.initDone = true
                        upr.initOK = upr.connClass.initDone
                    }

                    // The PRECMD command is sent whatever the wake-up outcome.
                    if (endCommand.isNotEmpty()) {
                        upr.connClass.sendData(endCommand)
                    }
                } catch (e: Exception) {

                    upr.utils.SendConnInfo(upr.app, e.message.toString())
                    Thread.sleep(2000)

                }
            } else if (SSt == "ATD; ATTP0") {
                //это у нас обычный протокол

                //только если нет кастомной строки инициализации
                if (upr.UPD.custominitline.isEmpty()) {

                    //Ставим дефолтный протокол
                    upr.connClass.sendData("ATD")

                    // A known protocol number is forced with ATTP. Protocols 3 and 4 also get ATSI
                    // for slow init, and protocol 5 gets ATFI for fast init.
                    if (upr.currentATTProtocol != "" && upr.currentATTProtocol != "0") {
                        upr.connClass.sendData("ATTP" + upr.currentATTProtocol)

                        if (upr.currentATTProtocol == "3" || upr.currentATTProtocol == "4") {
                            upr.connClass.sendData("ATSI")
                        }

                        if (upr.currentATTProtocol == "5") {
                            upr.connClass.sendData("ATFI")
                        }

                    } else {
                        //Определяем актуальный протокол
                        upr.connClass.sendData("ATTP0")
                        // In automatic mode, 0100 makes the adapter search, and ATDPN then reports
                        // the result with an "A" prefix. For example, "A6" gives "6"; any other
                        // reply leaves currentATTProtocol unchanged.
                        upr.connClass.sendData("0100")
                        upr.connClass.sendData("ATDPN")
                        if (upr.strECUAnswer.indexOf("A") == 0 && upr.strECUAnswer.length >= 2) {
                            upr.currentATTProtocol = upr.strECUAnswer.substring(1, 2)
                        }
                    }

                    //ECU использует ISO15765
                    if (upr.currentATTProtocol == "6" || upr.currentATTProtocol == "7") {
                        // The header is looked up once and cached in s01Header; later calls
                        // reapply the cached value with ATCRA without asking the ECU again.
                        if (upr.s01Header == "") {
                            upr.s01Header = getHeader()
                        } else {
                            upr.connClass.sendData("ATCRA" + upr.s01Header)
                        }
                    }
                } else {

                    val newCmds = upr.utils.strToArrList( upr.UPD.custominitline)

                    for (prCmd in newCmds) {
                        upr.connClass.sendData(prCmd)
                    }
                }
            } else {
                // Any other init line is sent token by token as raw commands.
                for (prCMD in cmd) {
                    upr.connClass.sendData(prCMD)
                }
            }


            upr.connClass.reInitingNow = false

            // Recording the line here is what lets the next call with the same init line return at
            // once.
            upr.lastinitcmd = SSt
        }
    }



    /**
     * Decodes mode 01 support-map replies into supported commands joined with "; ". cmds and
     * answers are parallel lists, and only method "STD_S01" adds entries.
     */
    private fun getSupportedPids(cmds : ArrayList<String>, answers : ArrayList<String>, method : String) : String
    {
        var sPids = ""

        var i1 = 0
        for (s1 in cmds) {
            val r = answers[i1]


            //Определение типа запроса
            if (method == "STD_S01") {
                //на основании кода режима поиска пид

                val modeByte = upr.utils.StringToByteArray(s1)

                if (modeByte.size > 0) {

                    // Adding 0x40 to the request's mode byte gives the positive-response prefix,
                    // so "0100" becomes "4100". The reply must start with that prefix.
                    modeByte[0] = (modeByte[0] + upr.utils.ItoB(0x40)).toByte()

                    // Spaces are removed so the prefix can be matched against the unspaced reply
                    // text.
                    val modeStr = upr.utils.byteArrayToHexStr(modeByte.toByteArray())!!.replace(" ", "")

                    if (r.indexOf(modeStr) == 0) {
                        //Выделяем наличие поддержки ECU различных PID [DATA]

                        var rr = r.substring(r.indexOf(modeStr) + modeStr.length)
                        if (rr.length >= 2) {

                            if (rr.length > 8) {
                                try {
                                    rr = rr.substring(0, 8)
                                } catch (e: Exception) {
                                }
                            }

                            // Reply data is capped at 8 hex characters. A length of 2 means 1
                            // byte, 4 or 5 means 2 bytes, 6 or 7 means 3 bytes, and anything else
                            // 4 bytes. The start PID comes from characters 2-4 of the command, so
                            // "0140" starts at 0x40.
                            val BytesOfAnswer =
                                when(rr.length)
                                {
                                    2 -> 1
                                    4, 5 -> 2
                                    6, 7 -> 3
                                    else -> 4
                                }
                            //Выделяем стартовое значение
                            val SupportedPIDsStartValue =
                                s1.substring(2,4).toInt(16)

                            // В полученной строке каждую пару байт переводим в hex и представляем в виде бита, сопоставляя с arraySupportedPids, получаем свой список поддерживаемых ECU параметров
                            var tPidList2: Long = 0
                            try {
                                tPidList2 = rr.toLong(16)
                            } catch (e: Exception) {
                            }
                            // Bit (BytesOfAnswer*8 - i) stands for PID start+i, most significant
                            // bit first. For "0100" with data "BE3FA813", the top nibble 0xB sets
                            // bits 31, 29 and 28, so i = 1, 3 and 4 add "01" followed by the hex
                            // of 1, 3 and 4. Queries already in the list are skipped.
                            for (i in 0..BytesOfAnswer  *  8) {
                                if ( tPidList2 and (1 shl (BytesOfAnswer * 8 - i)).toLong() != (0).toLong()) {
                                    val sQuery = s1.substring(0, s1.length - 2) + upr.utils.ByteToHexStr(upr.utils.ItoB(SupportedPIDsStartValue + i))

                                    if (!sPids.contains(sQuery)) {
                                        sPids += ("; ") + sQuery
                                    }
                                }
                            }
                        }
                    }
                }
                sPids = upr.utils.strTerminate(sPids)
            }
            i1++
        }


        // Holds the entries from every command together; with any method other than "STD_S01", no
        // entries are added.
        return sPids
    }


}
