package com.calrerex.econtool.connection

import android.app.Service
import com.calrerex.econtool.R
import com.calrerex.econtool.protocols.nc1.nc1.Nissan_NC1
import com.calrerex.econtool.protocols.nc1.nc1_abs.Nissan_NC1_ABS
import com.calrerex.econtool.protocols.nc1.nc1_at.Nissan_NC1_AT
import com.calrerex.econtool.protocols.nc1.nc1_cvt.Nissan_NC1_CVT
import com.calrerex.econtool.protocols.nc1.nc1_srs.Nissan_NC1_SRS
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_ABS
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_ABS_ELM327
import com.calrerex.econtool.protocols.nc2.nc2.Nissan_NC2_ELM327
import com.calrerex.econtool.protocols.nc2.nc2_at.Nissan_NC2_AT_ELM327
import com.calrerex.econtool.protocols.nc2.nc2_otherecus.Nissan_NC23_OtherECUs
import com.calrerex.econtool.protocols.nc2.nc2_srs.Nissan_NC2_SRS
import com.calrerex.econtool.protocols.nc3.nc3_cvt.Nissan_NC3_CVT_ELM327
import com.calrerex.econtool.utils.Utils

class ConnectionService : Service() {

    // Creo variables globales
    private var connected = false //variable para saber si el dispositivo Bluetooth esta conectado.
    private var sBTDevice: String = "" //Variable para el dispositivo
    private val ELM327: Int // Coneccion de ELM 327
    private val CONSULTI: Int // Coneccion de Consult-1
    private val KLINE: Int // Coneccion USB K-LINE
    private val KCAN: Int // Coneccion USB K-CAN
    private val NC123: Int // Coneccion NC1,2 & 3 ECM con ELM327
    private val BT: Int // Respuesta de interfaz Bluetooth
    private val WIFI: Int // Respuesta de interfaz Wifi
    private val USB: Int // Respuesta de interfaz USB

    //Creo clases globales
    private lateinit var btConn: BTConnection
    private lateinit var usbConn: USBConnection
    private lateinit var wifiConn: WifiConnection
    private lateinit var nissan_NC1: Nissan_NC1
    private lateinit var nissan_NC1_AT: Nissan_NC1_AT
    private lateinit var nissan_NC1_ABS: Nissan_NC1_ABS
    private lateinit var nissan_NC1_CVT: Nissan_NC1_CVT
    private lateinit var nissan_NC1_SRS: Nissan_NC1_SRS
    private lateinit var nissan_NC23_OtherECUs: Nissan_NC23_OtherECUs
    private lateinit var nissan_NC2: Nissan_NC2
    private lateinit var nissan_NC2_ELM327: Nissan_NC2_ELM327
    private lateinit var nissan_NC2_AT_ELM327: Nissan_NC2_AT_ELM327
    private lateinit var nissan_NC3_CVT_ELM327: Nissan_NC3_CVT_ELM327
    private lateinit var nissan_NC2_ABS: Nissan_NC2_ABS
    private lateinit var nissan_NC2_ABS_ELM327: Nissan_NC2_ABS_ELM327
    private lateinit var nissan_NC2_SRS: Nissan_NC2_SRS

    //utiler√≠as
    private var autoScanSearching = false
    private val utils = Utils()
    private val className: String = javaClass.simpleName // Obtener el simpleName de la clase

    fun autoScanECU() {
        //DESCRIPCION: Se usa para realizar una busqueda en todos los modulos de los ECUs y busca
        // informacion de cada uno de ellos, por medyo de conexiones USB, BT o WIFI.
        // ENTRADAS: No requiere ninguna entrada
        // SALIDAS: Regresa el broadcast con el resultado de la busqueda
        // REFERENCIAS:
        // utils.SendLogRecord: Se usa para enviar un registro a la cola de registros.
        // utils.SendInfo: Se para enviar informaci√≥n al servico.
        // sleepms: Sirve para esperar un numero determinado de milisegundos
        // initClasses: Sirve para inicializar las clases de ConnectionService
        // DisconnectECU: Su funci√≥n es desconectar el adaptador y el dispositvo en el telefono
        // deletEcuInfo: Se usa para beorrar la informaci√≥n de los modulos
        // copyEcuInfo: Se usa para copiar la informaci√≥n de los ECUs.

        if (!connected) { //si la coneccion Bluetooth NO esta establecida..
            Thread {
                utils.SendLogRecord(application, className, "Starting searching ECUs")

                val result = arrayListOf("")
                var engineValue = ""
                var absValue = ""
                var srsValue = ""
                var cvtValue = ""
                var engFound = 0   // Inicio contador del Engine-ECU
                var absFound = 0   // Inicio contador del ABS
                var srsFound = 0   // Inicio contador del SRS
                var cvtFound = 0   // Inicio contador del CVT-ECU
                var nStep = 1      // Ultimo paso de la busqueda mostrado en el progreso

                val editPreferencesAutoScan = getSharedPreferences("AutoScan", 0) //Obtengo la preferencia seleccionada
                val editorAutoScan = editPreferencesAutoScan.edit() // Reviso la preferencia seleccionada desde file
                val sAdapterType = editPreferencesAutoScan.getInt("AdapterType", 0) // Defino AdapterType
                val sAdapterInterFace =
                    editPreferencesAutoScan.getInt("AdapterInterFace", 0) // Defino sAdapterInterFace
                val sSocketType = editPreferencesAutoScan.getInt("SocketType", 0) // Defino SocketType
                val sECUScanProgress = getString(R.string.ECUScanProgress) + ": " // String text to show buttons name
                var sNumECUs = 0 //Limpio variable para el numero de ECUs a encontrar
                editorAutoScan.remove("ENG").commit() //si la preferencia ENG existe la borro
                editorAutoScan.remove("ABS").commit() //si la preferencia ABS existe la borro
                editorAutoScan.remove("SRS").commit() //si la preferencia SRS existe la borro
                editorAutoScan.remove("ATCVT").commit() //si la preferencia ATCVT existe la borro
                //Borro el preferences engine
                editorAutoScan.remove("EnginesProtocol").commit()
                editorAutoScan.remove("EngineEngineSupportedPids").commit()
                editorAutoScan.remove("EngineEnabledPids").commit()
                editorAutoScan.remove("EngineSupportedAT").commit()
                editorAutoScan.remove("EngineSupportedLearnings").commit()
                editorAutoScan.remove("EngineSupportedCorrections").commit()
                editorAutoScan.remove("EngineECUSerialNum").commit()
                editorAutoScan.remove("EngineUseElm327Acceleration").commit()
                editorAutoScan.remove("EngineECUs").commit()
                editorAutoScan.putInt("EngineMaxPids", 500).commit()  //numero default max pids
                editorAutoScan.remove("EngineframeAcceleration").commit()
                editorAutoScan.remove("EngineToyotaPidsLength").commit()
                editorAutoScan.remove("EngineToyotaPidsAddrs").commit()
                editorAutoScan.remove("EngineSupportedPids_Raw").commit()
                editorAutoScan.remove("EngineELMInitOpt").commit()
                editorAutoScan.remove("EngineELMProt").commit()
                editorAutoScan.remove("EngineELMISpd").commit()
                editorAutoScan.remove("EngineELMAddr").commit()

                //Borro el Preferences CVT
                editorAutoScan.remove("EnginepidsV5Support").commit()
                editorAutoScan.remove("ATCVTsProtocol").commit()
                editorAutoScan.remove("ATCVTSupportedPids").commit()
                editorAutoScan.remove("ATCVTEnabledPids").commit()
                editorAutoScan.remove("ATCVTSupportedAT").commit()
                editorAutoScan.remove("ATCVTSupportedLearnings").commit()
                editorAutoScan.remove("ATCVTSupportedCorrections").commit()
                editorAutoScan.remove("ATCVTECUSerialNum").commit()
                editorAutoScan.remove("ATCVTUseElm327Acceleration").commit()
                editorAutoScan.remove("ATCVTECUs").commit()
                editorAutoScan.putInt("ATCVTMaxPids", 500).commit()  //numero default max pids
                editorAutoScan.remove("ATCVTframeAcceleration").commit()
                editorAutoScan.remove("ATCVTToyotaPidsLength").commit()
                editorAutoScan.remove("ATCVTToyotaPidsAddrs").commit()
                editorAutoScan.remove("ATCVTSupportedPids_Raw").commit()
                editorAutoScan.remove("ATCVTELMInitOpt").commit()
                editorAutoScan.remove("ATCVTELMProt").commit()
                editorAutoScan.remove("ATCVTELMISpd").commit()
                editorAutoScan.remove("ATCVTELMAddr").commit()
                editorAutoScan.remove("ATCVTpidsV5Support").commit()

                autoScanSearching = true //Habilito el auto scanning.

                if (sAdapterType == ELM327) sNumECUs = 5
                if (sAdapterType == NC123) sNumECUs = 10
                if (sSocketType == 2 || sAdapterType == CONSULTI) sNumECUs = 5
                if (sAdapterType == KLINE || sAdapterType == KCAN) sNumECUs = 3
                utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 1 + "/" + sNumECUs + "\n")

                //Proceso para interfaz ELM327 o adaptador NC123
                if (((sAdapterType == ELM327) || (sAdapterType == NC123)) && (sAdapterInterFace == BT || sAdapterInterFace == WIFI) && sSocketType == 1) {

                    initClasses()

                    sBTDevice = editPreferencesAutoScan.getString("sBTDevice", getString(R.string.unkwnDev) + "\n00:00:00:00:00:00").toString()
                    if (sAdapterType == NC123) sBTDevice = editPreferencesAutoScan.getString("sBTDeviceOBD2", getString(R.string.unkwnDev) + "\n00:00:00:00:00:00").toString()//Establesco la mac del adaptador OBD2
                    if (sBTDevice != getString(R.string.unkwnDev) + "\n00:00:00:00:00:00" || sAdapterInterFace == WIFI) {
                        if (sAdapterInterFace == BT) btConn.Connect(sBTDevice, false) //conncto bluetooth
                        else if (sAdapterInterFace == WIFI) wifiConn.Connect()
                        //Inicio la busqueda del ECU-Engine
                        if (autoScanSearching) {
                            deletEcuInfo()

                            //Detecto el ECM por medio del protocolo BT-NC2 o WIFI-NC2
                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC2_ELM327").commit() // Establezco el protocolo
                                editorAutoScan.putString("EnginesBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC2_ELM327.onDataReceivedListener_BT)
                                nissan_NC2_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_ELM327)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC2_ELM327").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC2_ELM327.onDataReceivedListener_WIFI)
                                nissan_NC2_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_ELM327)
                            }

                            nissan_NC2_ELM327.ecuSearching = true
                            nissan_NC2_ELM327.Start()
                            while (nissan_NC2_ELM327.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if (editPreferencesAutoScan.contains("ENG")) {
                                engineValue = "\n" + editPreferencesAutoScan.getString("ENG", "-")
                                engFound = 1
                                copyEcuInfo("Engine")
                            } else {
                                engFound = 0
                            }
                        } else engFound = 0
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 2 + "/" + sNumECUs + "\n" + engineValue)

                        //Detecto el ABS-ECU por medio del protocolo BT-NC2 o WIFI-NC2
                        if (autoScanSearching) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC2_ABS_ELM327").commit() // Establezco el protocolo
                                editorAutoScan.putString("ABSsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC2_ABS_ELM327.onDataReceivedListener_BT)
                                nissan_NC2_ABS_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_ABS_ELM327)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC2_ABS_ELM327").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC2_ABS_ELM327.onDataReceivedListener_WIFI)
                                nissan_NC2_ABS_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_ABS_ELM327)
                            }

                            nissan_NC2_ABS_ELM327.ecuSearching = true
                            nissan_NC2_ABS_ELM327.Start()
                            while (nissan_NC2_ABS_ELM327.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if (editPreferencesAutoScan.contains("ABS")) {
                                absValue = "\n" + editPreferencesAutoScan.getString("ABS", "-")
                                absFound = 1
                                copyEcuInfo("ABS")
                            } else absFound = 0
                        } else absFound = 0
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 3 + "/" + sNumECUs + "\n" + engineValue + absValue)

                        //Detecto la informacion de otros ECUs por medio del protocolo BT-NC23 o WIFI-NC23
                        if (autoScanSearching) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC23_OtherECUs").commit() // Establezco el protocolo
                                editorAutoScan.putString("SRSsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.onDataReceivedListener_BT)
                                nissan_NC23_OtherECUs.setOnDataSendListener(btConn.onDataSendListenerNissan_NC23_OtherECUs)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC23_OtherECUs").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.onDataReceivedListener_WIFI)
                                nissan_NC23_OtherECUs.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC23_OtherECUs)
                            }
                            nissan_NC23_OtherECUs.ecuSearching = true
                            nissan_NC23_OtherECUs.Start()
                            while (nissan_NC23_OtherECUs.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if (editPreferencesAutoScan.contains("SRS")) {  // Si el ECU SRS es encontrado se incremental contador
                                srsValue = "\n" + editPreferencesAutoScan.getString("SRS", "-")
                                srsFound = 1
                                copyEcuInfo("SRS")
                            } else srsFound = 0
                        } else srsFound = 0
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 4 + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue)

                        //Detecto el CVT por medio de un protocolo espec√≠fico
                        if (autoScanSearching) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC2_AT_ELM327").commit() // Establezco el protocolo
                                editorAutoScan.putString("ATCVTsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC2_AT_ELM327.onDataReceivedListener_BT)
                                nissan_NC2_AT_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC2_AT_ELM327)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC2_AT_ELM327").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC2_AT_ELM327.onDataReceivedListener_WIFI)
                                nissan_NC2_AT_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC2_AT_ELM327)
                            }
                            nissan_NC2_AT_ELM327.ecuSearching = true
                            nissan_NC2_AT_ELM327.Start()
                            while (nissan_NC2_AT_ELM327.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if (editPreferencesAutoScan.contains("ATCVT")) {   // Si el CVT-ECU es encontrado se incremental contador
                                cvtValue = "\n" + editPreferencesAutoScan.getString("ATCVT", "-")
                                cvtFound = 1
                                copyEcuInfo("ATCVT")
                            } else cvtFound = 0
                        } else cvtFound = 0
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + 5 + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Si no se encontro, detecto el ATCVT por medio del protocolo NC3
                        if (autoScanSearching && cvtFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC3_CVT_ELM327").commit() // Establezco el protocolo
                                editorAutoScan.putString("ATCVTsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC3_CVT_ELM327.onDataReceivedListener_BT)
                                nissan_NC3_CVT_ELM327.setOnDataSendListener(btConn.onDataSendListenerNissan_NC3_CVT_ELM327)
                            } else if (sAdapterInterFace == WIFI) {
                                editorAutoScan.putString("sProtocol", "WIFI_NC3_CVT_ELM327").commit() // Establezco el protocolo
                                wifiConn.setOnDataReceivedListener(nissan_NC3_CVT_ELM327.onDataReceivedListener_WIFI)
                                nissan_NC3_CVT_ELM327.setOnDataSendListener(wifiConn.onDataSendListenerNissan_NC3_CVT_ELM327)
                            }
                            nissan_NC3_CVT_ELM327.ecuSearching = true
                            nissan_NC3_CVT_ELM327.Start()
                            while (nissan_NC3_CVT_ELM327.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if (editPreferencesAutoScan.contains("ATCVT")) {   // Si el CVT-ECU es encontrado se incremental contador
                                cvtValue = "\n" + editPreferencesAutoScan.getString("ATCVT", "-")
                                cvtFound = 1
                                copyEcuInfo("ATCVT")
                            }
                        }
                        nStep = 6
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + nStep + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)
                        DisconnectECU()}
                    else utils.SendConnInfo(application, sBTDevice) //If there is not device paired
               }

                //Proceso para interfaz CONSULT-I o adaptador NC123
                if (((sAdapterType == CONSULTI) || (sAdapterType == NC123)) && (sAdapterInterFace == BT || sAdapterInterFace == USB)) {
                    initClasses()

                    sBTDevice = if(sAdapterType == NC123) editPreferencesAutoScan.getString("sBTDeviceNC1", getString(R.string.unkwnDev) + "\n00:00:00:00:00:00").toString() // Establesco el Device Target
                    else editPreferencesAutoScan.getString("sBTDevice", getString(R.string.unkwnDev) + "\n00:00:00:00:00:00").toString()
                    if (sBTDevice != getString(R.string.unkwnDev) + "\n00:00:00:00:00:00" || sAdapterInterFace == USB) {
                        if (sAdapterInterFace == BT) btConn.Connect(sBTDevice, true) //conncto bluetooth
                        else if (sAdapterInterFace == USB) usbConn.Connect()

                        //Detecto el ECM por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && engFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1").commit() // Establezco el protocolo
                                editorAutoScan.putString("EnginesBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1.onDataReceivedListener_BT)
                                nissan_NC1.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1.onDataReceivedListener_USB)
                                nissan_NC1.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1)
                            }

                            nissan_NC1.ecuSearching = true
                            nissan_NC1.Start()
                            while (nissan_NC1.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("ENG")) {
                                engineValue = "\n" + editPreferencesAutoScan.getString("ENG", "-")
                                copyEcuInfo("Engine")
                                engFound = 1     // Si el ECU es encontrado se incremental contador.
                            }
                        }
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 1) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Detecto el SRS por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && srsFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1_SRS").commit() // Establezco el protocolo
                                editorAutoScan.putString("SRSsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1_SRS.onDataReceivedListener_BT)
                                nissan_NC1_SRS.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_SRS)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1_SRS").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1_SRS.onDataReceivedListener_USB)
                                nissan_NC1_SRS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_SRS)
                            }

                            nissan_NC1_SRS.ecuSearching = true
                            nissan_NC1_SRS.Start()
                            while (nissan_NC1_SRS.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("SRS")) {
                                srsValue = "\n" + editPreferencesAutoScan.getString("SRS", "-")
                                copyEcuInfo("SRS")
                                srsFound = 1  // Si el SRS es encontrado se incremental contador
                            }
                        }
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 2) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Detecto el ABS por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && absFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1_ABS").commit() // Establezco el protocolo
                                editorAutoScan.putString("ABSsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1_ABS.onDataReceivedListener_BT)
                                nissan_NC1_ABS.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_ABS)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1_ABS").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1_ABS.onDataReceivedListener_USB)
                                nissan_NC1_ABS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_ABS)
                            }

                            nissan_NC1_ABS.ecuSearching = true
                            nissan_NC1_ABS.Start()
                            while (nissan_NC1_ABS.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("ABS")) {
                                absValue = "\n" + editPreferencesAutoScan.getString("ABS", "-")
                                copyEcuInfo("ABS")
                                absFound = 1  // Si el ABS es encontrado se incremental contador
                            }
                        }
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 3) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Detecto el CVT por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && cvtFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1_CVT").commit() // Establezco el protocolo
                                editorAutoScan.putString("ATCVTsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1_CVT.onDataReceivedListener_BT)
                                nissan_NC1_CVT.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_CVT)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1_CVT").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1_CVT.onDataReceivedListener_USB)
                                nissan_NC1_CVT.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_CVT)
                            }

                            nissan_NC1_CVT.ecuSearching = true
                            nissan_NC1_CVT.Start()
                            while (nissan_NC1_CVT.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("ATCVT")) {
                                cvtValue = "\n" + editPreferencesAutoScan.getString("ATCVT", "-")
                                copyEcuInfo("ATCVT")
                                cvtFound = 1  // Si el CVT es encontrado se incremental contador
                            }
                        }
                        nStep += 4
                        utils.SendInfo(application, "ECUsInfo", sECUScanProgress + nStep + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                        //Detecto el AT por medio del protocolo BT-NC1 o USB-NC1
                        if (autoScanSearching && cvtFound == 0) {
                            deletEcuInfo()

                            if (sAdapterInterFace == BT) {
                                editorAutoScan.putString("sProtocol", "BT_NC1_AT").commit() // Establezco el protocolo
                                editorAutoScan.putString("ATCVTsBTDevice", sBTDevice).commit()
                                btConn.setOnDataReceivedListener(nissan_NC1_AT.onDataReceivedListener_BT)
                                nissan_NC1_AT.setOnDataSendListener(btConn.onDataSendListenerNissan_NC1_AT)
                            } else if (sAdapterInterFace == USB) {
                                editorAutoScan.putString("sProtocol", "USB_NC1_AT").commit() // Establezco el protocolo
                                usbConn.setOnDataReceivedListener(nissan_NC1_AT.onDataReceivedListener_USB)
                                nissan_NC1_AT.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC1_AT)
                            }

                            nissan_NC1_AT.ecuSearching = true
                            nissan_NC1_AT.Start()
                            while (nissan_NC1_AT.ecuSearching && autoScanSearching) Thread.sleep(10)

                            if(editPreferencesAutoScan.contains("ATCVT")) {
                                cvtValue = "\n" + editPreferencesAutoScan.getString("ATCVT", "-")
                                copyEcuInfo("ATCVT")
                                cvtFound = 1  // Si el AT es encontrado se incremental contador
                            }
                        }
                        DisconnectECU()}
                    else utils.SendConnInfo(application, sBTDevice) //If there is not device paired
                }

                //Proceso para el interfaz USB-KLINE o USB-KCAN
                if(sAdapterType == KLINE || sAdapterType == KCAN) {
                    initClasses()
                    usbConn.Connect()

                    //Inicio la busqueda del ECU-Engine
                    if (autoScanSearching) {
                        deletEcuInfo()

                        editorAutoScan.putString("sProtocol", "USB_NC2").commit() // Establezco el protocolo
                        usbConn.setRawMode(true)
                        usbConn.setOnDataReceivedListener(nissan_NC2.onDataReceivedListener)
                        nissan_NC2.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC2)
                        nissan_NC2.ecuSearching = true
                        nissan_NC2.Start()
                        while (nissan_NC2.ecuSearching && autoScanSearching) Thread.sleep(10)

                        if (editPreferencesAutoScan.contains("ENG")) {
                            engineValue = "\n" + editPreferencesAutoScan.getString("ENG", "-")
                            engFound = 1
                            copyEcuInfo("Engine")
                        }
                    }
                    utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 1) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                    //Detecto el ABS-ECU por medio del protocolo USB-NC2
                    if (autoScanSearching) {
                        deletEcuInfo()

                        editorAutoScan.putString("sProtocol", "USB_NC2_ABS").commit() // Establezco el protocolo
                        usbConn.setOnDataReceivedListener(nissan_NC2_ABS.onDataReceivedListener)
                        nissan_NC2_ABS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC2_ABS)
                        nissan_NC2_ABS.ecuSearching = true
                        nissan_NC2_ABS.Start()
                        while (nissan_NC2_ABS.ecuSearching && autoScanSearching) Thread.sleep(10)

                        if (editPreferencesAutoScan.contains("ABS")) {
                            absValue = "\n" + editPreferencesAutoScan.getString("ABS", "-")
                            absFound = 1
                            copyEcuInfo("ABS")
                        }
                    }
                    utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 2) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                    //Detecto el SRS-ECU por medio del protocolo USB-NC2
                    if (autoScanSearching) {
                        deletEcuInfo()

                        editorAutoScan.putString("sProtocol", "USB_NC2_SRS").commit() // Establezco el protocolo
                        usbConn.setOnDataReceivedListener(nissan_NC2_SRS.onDataReceivedListener)
                        nissan_NC2_SRS.setOnDataSendListener(usbConn.onDataSendListenerNissan_NC2_SRS)
                        nissan_NC2_SRS.ecuSearching = true
                        nissan_NC2_SRS.Start()
                        while (nissan_NC2_SRS.ecuSearching && autoScanSearching) Thread.sleep(10)

                        if (editPreferencesAutoScan.contains("SRS")) {
                            srsValue = "\n" + editPreferencesAutoScan.getString("SRS", "-")
                            srsFound = 1
                            copyEcuInfo("SRS")
                        }
                    }
                    utils.SendInfo(application, "ECUsInfo", sECUScanProgress + (nStep + 3) + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue)

                    DisconnectECU()
                }
                utils.SendInfo(application, "ECUsInfo", sECUScanProgress + sNumECUs + "/" + sNumECUs + "\n" + engineValue + absValue + srsValue + cvtValue) //Imprimo la ultima linea de ECU
                utils.sleepms(2000)

                if (autoScanSearching) {     // Procedo a ejecutar el broadcast EcusFound si ninguna cancelacion es detectada.
                    autoScanSearching = false

                    btConn.ecuSearching = false

                    val sScanFinished = getString(R.string.ScanFinished)
                    utils.SendConnInfo(application, sScanFinished)

                    result.clear()
                    if (engFound != 0) result.add(engineValue.replace("\n", "")) // Remuevo salto de linea
                    if (absFound != 0) result.add(absValue.replace("\n", ""))
                    if (srsFound != 0) result.add(srsValue.replace("\n", ""))
                    if (cvtFound != 0 && cvtValue != "") result.add(cvtValue.replace("\n", ""))

                    if (((engFound != 0 && engineValue.contains("NC2") && absFound == 0 && srsFound == 0 && cvtFound == 0) ||
                                (engFound != 0 && engineValue.contains("NC2") && absFound == 0 && srsFound != 0 && cvtFound == 0)) && sAdapterType == ELM327) utils.SendBroadcastCMD(application, "OnlyNC2EcusFound", result.toTypedArray(), 0)
                    else if (engFound == 0 && absFound == 0 && srsFound == 0 && cvtFound == 0) utils.SendBroadcastCMD(application, "EcusNotFound", 0, 0)
                    else utils.SendBroadcastCMD(application, "EcusFound", result.toTypedArray(), 0)
                } else {
                    val sCanceled = getString(R.string.ScanCanceled)
                    utils.SendConnInfo(application, sCanceled)
                }
            }.start()
        }
    }

}
