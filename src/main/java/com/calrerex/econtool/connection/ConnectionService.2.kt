/*
 * Starts one diagnostic session when ConnectECU is called, choosing the handler and transport from
 * the "sProtocol" preference key. initClasses first builds the Wi-Fi, Bluetooth and USB connection
 * objects and then every protocol handler on top of them. After that, at most one key branch
 * couples a connection and a handler through their two listeners, opens the transport and starts
 * the handler. onDestroy matches the same key again to close both the transport and the handler.
 * The connected flag keeps a second ConnectECU call from rebuilding or rewiring anything.
 */
package com.calrerex.econtool.connection

import android.app.Service
import android.content.Intent
import android.os.IBinder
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
import com.calrerex.econtool.protocols.toyota_jdm.Toyota_JDM_ELM327
import com.calrerex.econtool.protocols.universal.UniversalProtocolReaderClass
import com.calrerex.econtool.utils.Utils

// Reads the selected protocol and Bluetooth device from the preferences and starts the
// matching adapter and ECU handlers over Bluetooth, Wi-Fi or USB.
class ConnectionService : Service() {
    /**
     * There is one handler per protocol key family, and initClasses creates them all at once. Only
     * the handler matching sProtocol is ever wired and started. Since these fields are lateinit,
     * reading one before initClasses has run throws UninitializedPropertyAccessException.
     */
    private lateinit var nissan_NC1: Nissan_NC1
    private lateinit var nissan_NC1_ABS: Nissan_NC1_ABS
    private lateinit var nissan_NC1_AT: Nissan_NC1_AT
    private lateinit var nissan_NC1_CVT: Nissan_NC1_CVT
    private lateinit var nissan_NC1_SRS: Nissan_NC1_SRS
    private lateinit var nissan_NC2: Nissan_NC2
    private lateinit var nissan_NC2_ABS: Nissan_NC2_ABS
    private lateinit var nissan_NC2_SRS: Nissan_NC2_SRS
    private lateinit var nissan_NC23_OtherECUs: Nissan_NC23_OtherECUs
    private lateinit var universalProtocolReaderClass: UniversalProtocolReaderClass
    private lateinit var nissan_NC2_ELM327: Nissan_NC2_ELM327
    private lateinit var nissan_NC2_ABS_ELM327: Nissan_NC2_ABS_ELM327
    private lateinit var nissan_NC2_AT_ELM327: Nissan_NC2_AT_ELM327
    private lateinit var nissan_NC3_CVT_ELM327: Nissan_NC3_CVT_ELM327
    private lateinit var toyota_JDM_ELM327: Toyota_JDM_ELM327
    /**
     * Set to true at the end of the first ConnectECU pass whatever sProtocol held, even when no
     * key matched or the Bluetooth device was unknown. This class never sets it back to false, so
     * every later call only writes the log record.
     */
    private var connected = false
    /**
     * Starts empty and is set only in ConnectECU; onDestroy switches on it. An empty or unmatched
     * key hits no branch in onDestroy, so destroying a service that never connected touches no
     * lateinit field.
     */
    private var sProtocol = ""
    /**
     * Holds the raw preference string for Bluetooth keys. Every Bluetooth branch, including the
     * universal-reader one, overwrites it before use.
     */
    private var sBTDevice = ""
    /**
     * The three connection objects are shared by every handler that receives them. initClasses
     * builds them before any handler, because the handlers take them as constructor arguments.
     */
    private lateinit var usbConn: USBConnection
    private lateinit var btConn: BTConnection
    private lateinit var wifiConn: WifiConnection
    val utils: Utils = Utils()
    /**
     * Used as the tag of the log record that ConnectECU sends on every call.
     */
    val className: String = javaClass.simpleName
    /**
     * Called only from inside the !connected guard, so with connected never reset it runs at most
     * once per service instance. The order is fixed: connections first, then handlers.
     */
    private fun initClasses() {
        //initialize objects
        wifiConn = WifiConnection(applicationContext)
        // Unlike wifiConn, the Bluetooth and USB connections also receive this service.
        btConn =BTConnection(applicationContext,this)
        // Empty lambda given only to the USB connection's constructor; the real send path is
        // attached later through setOnDataSendListener on the chosen handler.
        val listener = OnDataSendListener{ }
        usbConn = USBConnection(applicationContext,this, listener)
        nissan_NC2 = Nissan_NC2(applicationContext, usbConn, this)
        // The universal reader gets its own empty send listener and none of the three connection
        // objects. Its branches only write preferences and call start.
        universalProtocolReaderClass = UniversalProtocolReaderClass(applicationContext, this,   OnDataSendListener {  })
        nissan_NC23_OtherECUs = Nissan_NC23_OtherECUs(applicationContext, btConn, wifiConn, usbConn, this)
        nissan_NC2_SRS = Nissan_NC2_SRS(applicationContext, usbConn, this)
        nissan_NC2_ABS = Nissan_NC2_ABS(applicationContext, usbConn, this)
        nissan_NC2_AT_ELM327 = Nissan_NC2_AT_ELM327(applicationContext, btConn, wifiConn, usbConn, this)
        nissan_NC2_ABS_ELM327 = Nissan_NC2_ABS_ELM327(applicationContext, btConn, wifiConn, usbConn, this)
        nissan_NC2_ELM327 = Nissan_NC2_ELM327(applicationContext, btConn, wifiConn, usbConn,this)
        nissan_NC3_CVT_ELM327 = Nissan_NC3_CVT_ELM327(applicationContext, btConn, wifiConn, usbConn,this)
        toyota_JDM_ELM327 = Toyota_JDM_ELM327(applicationContext, btConn, wifiConn, usbConn, this)
        // NC1 receives the Bluetooth and USB connections, while its CVT, AT, ABS and SRS variants
        // receive only btConn. Their USB keys are still coupled to usbConn, but only through the
        // listener pair in ConnectECU.
        nissan_NC1 = Nissan_NC1(applicationContext, btConn, usbConn, this)
        nissan_NC1_CVT = Nissan_NC1_CVT(applicationContext,btConn,this)
        nissan_NC1_AT = Nissan_NC1_AT(applicationContext,btConn,this)
        nissan_NC1_ABS = Nissan_NC1_ABS(applicationContext,btConn,this)
        nissan_NC1_SRS = Nissan_NC1_SRS(applicationContext,btConn,this)

    }
    //method to connect ECU
    fun ConnectECU() {
        // Logged before the guard, so a repeated call still produces a record.
        utils.SendLogRecord(application, className,"Connecting ECU")
        //only if not already connected
        if (!connected) {
         // Rebuilding the objects only while disconnected means the branch below always wires
         // freshly built instances.
         initClasses()
         //get protocol from preferences
         val prefs = utils.GetSPref(applicationContext)
         // toString turns the nullable getString result into a non-null String. The default "-"
         // matches no branch, so nothing starts, yet connected still becomes true.
         sProtocol = prefs.getString("sProtocol", "-").toString()
         //couple all Bluetooth connections
         if(sProtocol == "BT_Toyota_JDM_ELM327"){
             // The default is the localized R.string.unkwnDev text, a line break and a fixed
             // address. The comparison on the next line rebuilds exactly this string.
             sBTDevice =prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
             if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                 // The received listener goes on the connection and the send listener goes on the
                 // handler, and both are set before Connect and Start. Every branch below keeps
                 // this order.
                 btConn.setOnDataReceivedListener(toyota_JDM_ELM327.getOnDataReceivedListener_BT())
                 toyota_JDM_ELM327.setOnDataSendListener(btConn.getOnDataSendListenerToyota_JDM_ELM327())
                 // The Toyota_JDM_ELM327 and NC2/NC3 keys pass false here, while the NC1 keys pass
                 // true.
                 btConn.Connect(sBTDevice,false)
                 toyota_JDM_ELM327.Start()
             }else{
                 // Hands the default device string to utils.SendConnInfo instead of connecting.
                 utils.SendConnInfo(application,sBTDevice)
             }
         }
            //couple all Wifi connections
            if(sProtocol == "WIFI_Toyota_JDM_ELM327"){
                wifiConn.setOnDataReceivedListener(toyota_JDM_ELM327.getOnDataReceivedListener_WIFI())
                toyota_JDM_ELM327.setOnDataSendListener(wifiConn.getOnDataSendListenerToyota_JDM_ELM327())
                wifiConn.Connect()
                toyota_JDM_ELM327.Start()
            }

       //universal protocol reader connection
            if (sProtocol=="UPR"){
                universalProtocolReaderClass.start()
            }
            //Universal protocol reader: store Wifi adapter settings in the preferences
            if (sProtocol=="WIFI_UPR_ELM327"){
                // Both values are written before start. apply updates the in-memory preferences at
                // once even though the disk write is asynchronous, so start can already read them.
                prefs.edit().putString("AdapterInterFace","WIFI").apply()
                prefs.edit().putString("uprProtocol","Universal; OBD2.xml").apply()
                universalProtocolReaderClass.start()
            }
            //Universal protocol reader: store Bluetooth adapter settings in the preferences
            if (sProtocol=="BT_UPR_ELM327"){
                // No unknown-device check is made here. The default string is copied into
                // "BTDevice" just like a real device.
                sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                //save Bluetooth device for the universal protocol reader
                prefs.edit().putString("BTDevice",sBTDevice).apply()
                prefs.edit().putString("AdapterInterFace","BT").apply()
                prefs.edit().putString("uprProtocol","Universal; OBD2.xml").apply()
                universalProtocolReaderClass.start()
            }
            //couple all Wifi connections
            if (sProtocol == "WIFI_NC2_ELM327") {
                wifiConn.setOnDataReceivedListener(nissan_NC2_ELM327.getOnDataReceivedListener_WIFI())
                nissan_NC2_ELM327.setOnDataSendListener(wifiConn.getOnDataSendListenerNissan_NC2_ELM327())
                wifiConn.Connect()
                nissan_NC2_ELM327.Start()
            }
            if (sProtocol == "WIFI_NC2_ABS_ELM327") {
                wifiConn.setOnDataReceivedListener(nissan_NC2_ABS_ELM327.getOnDataReceivedListener_WIFI())
                nissan_NC2_ABS_ELM327.setOnDataSendListener(wifiConn.getOnDataSendListenerNissan_NC2_ABS_ELM327())
                wifiConn.Connect()
                nissan_NC2_ABS_ELM327.Start()
            }
            if (sProtocol == "WIFI_NC2_AT_ELM327") {
                wifiConn.setOnDataReceivedListener(nissan_NC2_AT_ELM327.getOnDataReceivedListener_WIFI())
                nissan_NC2_AT_ELM327.setOnDataSendListener(wifiConn.getOnDataSendListenerNissan_NC2_AT_ELM327())
                wifiConn.Connect()
                nissan_NC2_AT_ELM327.Start()
            }
            if (sProtocol == "WIFI_NC3_CVT_ELM327") {
                wifiConn.setOnDataReceivedListener(nissan_NC3_CVT_ELM327.getOnDataReceivedListener_WIFI())
                nissan_NC3_CVT_ELM327.setOnDataSendListener(wifiConn.getOnDataSendListenerNissan_NC3_CVT_ELM327())
                wifiConn.Connect()
                nissan_NC3_CVT_ELM327.Start()
            }
            // The Wi-Fi SRS key uses nissan_NC2_SRS, which was built with only usbConn. It is tied
            // to wifiConn purely through the listener pair, and its send listener comes from the
            // getOnDataSendListenerNissan_NC2_SRS_ELM327 method.
            if (sProtocol == "WIFI_NC2_SRS_ELM327") {
                wifiConn.setOnDataReceivedListener(nissan_NC2_SRS.getOnDataReceivedListener_WIFI())
                nissan_NC2_SRS.setOnDataSendListener(wifiConn.getOnDataSendListenerNissan_NC2_SRS_ELM327())
                wifiConn.Connect()
                nissan_NC2_SRS.Start()
            }
            // The same nissan_NC23_OtherECUs object also serves the Bluetooth and USB keys; only
            // the listener getters differ per transport.
            if (sProtocol == "WIFI_NC23_OtherECUs") {
                wifiConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.getOnDataReceivedListener_WIFI())
                nissan_NC23_OtherECUs.setOnDataSendListener(wifiConn.getOnDataSendListenerNissan_NC23_OtherECUs())
                wifiConn.Connect()
                nissan_NC23_OtherECUs.Start()
            }
            //couple all Bluetooth connections
            //check if unknown BT device and then abort
                if (sProtocol == "BT_NC2_ELM327") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC2_ELM327.getOnDataReceivedListener_BT())
                        nissan_NC2_ELM327.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC2_ELM327())
                        btConn.Connect(sBTDevice, false)
                        nissan_NC2_ELM327.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                if (sProtocol == "BT_NC2_ABS_ELM327") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC2_ABS_ELM327.getOnDataReceivedListener_BT())
                        nissan_NC2_ABS_ELM327.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC2_ABS_ELM327())
                        btConn.Connect(sBTDevice, false)
                        nissan_NC2_ABS_ELM327.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                if (sProtocol == "BT_NC2_AT_ELM327") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC2_AT_ELM327.getOnDataReceivedListener_BT())
                        nissan_NC2_AT_ELM327.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC2_AT_ELM327())
                        btConn.Connect(sBTDevice, false)
                        nissan_NC2_AT_ELM327.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }

                if (sProtocol == "BT_NC3_CVT_ELM327") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC3_CVT_ELM327.getOnDataReceivedListener_BT())
                        nissan_NC3_CVT_ELM327.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC3_CVT_ELM327())
                        btConn.Connect(sBTDevice, false)
                        nissan_NC3_CVT_ELM327.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                // The Bluetooth SRS key reuses nissan_NC2_SRS with its _BT received listener.
                if (sProtocol == "BT_NC2_SRS_ELM327") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC2_SRS.getOnDataReceivedListener_BT())
                        nissan_NC2_SRS.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC2_SRS_ELM327())
                        btConn.Connect(sBTDevice, false)
                        nissan_NC2_SRS.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                if (sProtocol == "BT_NC23_OtherECUs") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.getOnDataReceivedListener_BT())
                        nissan_NC23_OtherECUs.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC23_OtherECUs())
                        btConn.Connect(sBTDevice, false)
                        nissan_NC23_OtherECUs.Start()
                    }else{
                        utils.SendConnInfo(application,sBTDevice)
                    }
                }
                // NC1-family Bluetooth branches have no else. An unknown device here starts
                // nothing and sends no connection info, so the only trace is the log record.
                if (sProtocol == "BT_NC1") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC1.getOnDataReceivedListener_BT())
                        nissan_NC1.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC1())
                        // The NC1 family passes true as the second Connect argument, unlike the
                        // NC2/NC3 branches above.
                        btConn.Connect(sBTDevice, true)
                        nissan_NC1.Start()
                    }
                }

                if (sProtocol == "BT_NC1_CVT") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC1_CVT.getOnDataReceivedListener_BT())
                        nissan_NC1_CVT.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC1_CVT())
                        btConn.Connect(sBTDevice,true)
                        nissan_NC1_CVT.Start()
                    }
                }
                if (sProtocol == "BT_NC1_AT") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC1_AT.getOnDataReceivedListener_BT())
                        nissan_NC1_AT.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC1_AT())
                        btConn.Connect(sBTDevice,true)
                        nissan_NC1_AT.Start()
                    }
                }
                if (sProtocol == "BT_NC1_ABS") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        btConn.setOnDataReceivedListener(nissan_NC1_ABS.getOnDataReceivedListener_BT())
                        nissan_NC1_ABS.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC1_ABS())
                        btConn.Connect(sBTDevice,true)
                        nissan_NC1_ABS.Start()
                    }
                }
                if (sProtocol == "BT_NC1_SRS") {
                    sBTDevice = prefs.getString("sBTDevice",resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00").toString()
                    if(sBTDevice!=resources.getString(R.string.unkwnDev)+"\n00:00:00:00:00:00") {
                        // setType("SRS") is applied before the listeners are coupled and before
                        // Start, and the USB SRS branch does the same.
                        nissan_NC1_SRS.setType("SRS")
                        btConn.setOnDataReceivedListener(nissan_NC1_SRS.getOnDataReceivedListener_BT())
                        nissan_NC1_SRS.setOnDataSendListener(btConn.getOnDataSendListenerNissan_NC1_SRS())
                        btConn.Connect(sBTDevice,true)
                        nissan_NC1_SRS.Start()
                    }
                }

                //couple all USB connections
            if (sProtocol == "USB_NC2") {
                    usbConn.setOnDataReceivedListener(nissan_NC2.getOnDataReceivedListener())
                    nissan_NC2.setOnDataSendListener(usbConn.getOnDataSendListenerNissan_NC2())
                    usbConn.Connect()
                    nissan_NC2.Start()
                }
            if (sProtocol == "USB_NC2_ABS") {
                usbConn.setOnDataReceivedListener(nissan_NC2_ABS.getOnDataReceivedListener())
                nissan_NC2_ABS.setOnDataSendListener(usbConn.getOnDataSendListenerNissan_NC2_ABS())
                usbConn.Connect()
                nissan_NC2_ABS.Start()
            }
            if (sProtocol == "USB_NC2_SRS") {
                usbConn.setOnDataReceivedListener(nissan_NC2_SRS.getOnDataReceivedListener())
                nissan_NC2_SRS.setOnDataSendListener(usbConn.getOnDataSendListenerNissan_NC2_SRS())
                usbConn.Connect()
                nissan_NC2_SRS.Start()
            }
            if (sProtocol == "USB_NC23_OtherECUs") {
                usbConn.setOnDataReceivedListener(nissan_NC23_OtherECUs.getOnDataReceivedListener())
                nissan_NC23_OtherECUs.setOnDataSendListener(usbConn.getOnDataSendListenerNissan_NC23_OtherECUs())
                usbConn.Connect()
                nissan_NC23_OtherECUs.Start()
            }
            if (sProtocol == "USB_NC1") {
                // The NC1-family handlers supply a separate _USB received listener for this
                // transport.
                usbConn.setOnDataReceivedListener(nissan_NC1.getOnDataReceivedListener_USB())
                nissan_NC1.setOnDataSendListener(usbConn.getOnDataSendListenerNissan_NC1())
                usbConn.Connect()
                nissan_NC1.Start()
            }
            if (sProtocol == "USB_NC1_CVT") {
                usbConn.setOnDataReceivedListener(nissan_NC1_CVT.getOnDataReceivedListener_USB())
                nissan_NC1_CVT.setOnDataSendListener(usbConn.getOnDataSendListenerNissan_NC1_CVT())
                usbConn.Connect()
                nissan_NC1_CVT.Start()
            }
            if (sProtocol == "USB_NC1_AT") {
                usbConn.setOnDataReceivedListener(nissan_NC1_AT.getOnDataReceivedListener_USB())
                nissan_NC1_AT.setOnDataSendListener(usbConn.getOnDataSendListenerNissan_NC1_AT())
                usbConn.Connect()
                nissan_NC1_AT.Start()
            }
            if (sProtocol == "USB_NC1_ABS") {
                usbConn.setOnDataReceivedListener(nissan_NC1_ABS.getOnDataReceivedListener_USB())
                nissan_NC1_ABS.setOnDataSendListener(usbConn.getOnDataSendListenerNissan_NC1_ABS())
                usbConn.Connect()
                nissan_NC1_ABS.Start()
            }
            if (sProtocol == "USB_NC1_SRS") {
                // SRS is set before wiring here too, in the same order as the Bluetooth SRS
                // branch.
                nissan_NC1_SRS.setType("SRS")
                usbConn.setOnDataReceivedListener(nissan_NC1_SRS.getOnDataReceivedListener_USB())
                nissan_NC1_SRS.setOnDataSendListener(usbConn.getOnDataSendListenerNissan_NC1_SRS())
                usbConn.Connect()
                nissan_NC1_SRS.Start()
            }
            // Reached whether or not a branch matched, because the if blocks are independent.
            // Since the 31 key literals above are all distinct, at most one of them runs.
            connected = true
        }
    }
    /**
     * Returning null means clients cannot bind to this service; ConnectECU has to be reached some
     * other way.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    //method to disconnect ECU
    override fun onDestroy() {
        utils.SendInfo(application,sProtocol,"ConnectionService","Disconnecting ECU!")
        // Bluetooth keys whose device was unknown still match here, so Disconnect is called on a
        // transport and handler that were never connected.
        when (sProtocol) {
            "BT_Toyota_JDM_ELM327" -> {
                // In every two-call branch the transport is closed before its handler.
                btConn.Disconnect()
                toyota_JDM_ELM327.Disconnect()
            }
            "WIFI_Toyota_JDM_ELM327" -> {
                wifiConn.Disconnect()
                toyota_JDM_ELM327.Disconnect()
            }
            "WIFI_UPR_ELM327" -> {
                wifiConn.Disconnect()
                // The universal-reader keys stop the reader after closing the transport; plain
                // "UPR" only stops the reader.
                universalProtocolReaderClass.stop()
            }
            "BT_UPR_ELM327" -> {
                btConn.Disconnect()
                universalProtocolReaderClass.stop()
            }
            "UPR" -> {
                universalProtocolReaderClass.stop()
            }
            "WIFI_NC2_ELM327" -> {
                wifiConn.Disconnect()
                nissan_NC2_ELM327.Disconnect()
            }
            "WIFI_NC2_ABS_ELM327" -> {
                wifiConn.Disconnect()
                nissan_NC2_ABS_ELM327.Disconnect()
            }
            "WIFI_NC2_AT_ELM327" -> {
                wifiConn.Disconnect()
                nissan_NC2_AT_ELM327.Disconnect()
            }
            "WIFI_NC3_CVT_ELM327" -> {
                wifiConn.Disconnect()
                nissan_NC3_CVT_ELM327.Disconnect()
            }
            "WIFI_NC2_SRS_ELM327" -> {
                wifiConn.Disconnect()
                // The shared nissan_NC2_SRS object is disconnected here for Wi-Fi, and also under
                // the Bluetooth and USB SRS keys below.
                nissan_NC2_SRS.Disconnect()
            }
            "WIFI_NC23_OtherECUs" -> {
                wifiConn.Disconnect()
                nissan_NC23_OtherECUs.Disconnect()
            }
            "BT_NC2_ELM327" -> {
                btConn.Disconnect()
                nissan_NC2_ELM327.Disconnect()
            }
            "BT_NC2_ABS_ELM327" -> {
                btConn.Disconnect()
                nissan_NC2_ABS_ELM327.Disconnect()
            }
            "BT_NC2_AT_ELM327" -> {
                btConn.Disconnect()
                nissan_NC2_AT_ELM327.Disconnect()
            }
            "BT_NC3_CVT_ELM327" -> {
                btConn.Disconnect()
                nissan_NC3_CVT_ELM327.Disconnect()
            }
            "BT_NC2_SRS_ELM327" -> {
                btConn.Disconnect()
                nissan_NC2_SRS.Disconnect()
            }
            "BT_NC23_OtherECUs" -> {
                btConn.Disconnect()
                nissan_NC23_OtherECUs.Disconnect()
            }
            "BT_NC1" -> {
                // The NC1-family keys mirror their ConnectECU branches, pairing btConn with the
                // same handler that was started.
                btConn.Disconnect()
                nissan_NC1.Disconnect()
            }
            "BT_NC1_CVT" -> {
                btConn.Disconnect()
                nissan_NC1_CVT.Disconnect()
            }
            "BT_NC1_AT" -> {
                btConn.Disconnect()
                nissan_NC1_AT.Disconnect()
            }
            "BT_NC1_ABS" -> {
                btConn.Disconnect()
                nissan_NC1_ABS.Disconnect()
            }
            "BT_NC1_SRS" -> {
                btConn.Disconnect()
                nissan_NC1_SRS.Disconnect()
            }
            "USB_NC2" -> {
                // The USB keys pair usbConn with the same handler their ConnectECU branch wired.
                usbConn.Disconnect()
                nissan_NC2.Disconnect()
            }
            "USB_NC2_ABS" -> {
                usbConn.Disconnect()
                nissan_NC2_ABS.Disconnect()
            }
            "USB_NC2_SRS" -> {
                usbConn.Disconnect()
                nissan_NC2_SRS.Disconnect()
            }
            "USB_NC23_OtherECUs" -> {
                usbConn.Disconnect()
                nissan_NC23_OtherECUs.Disconnect()
            }
            "USB_NC1" -> {
                usbConn.Disconnect()
                nissan_NC1.Disconnect()
            }
            "USB_NC1_CVT" -> {
                usbConn.Disconnect()
                nissan_NC1_CVT.Disconnect()
            }
            "USB_NC1_AT" -> {
                usbConn.Disconnect()
                nissan_NC1_AT.Disconnect()
            }
            "USB_NC1_ABS" -> {
                usbConn.Disconnect()
                nissan_NC1_ABS.Disconnect()
            }
            "USB_NC1_SRS" -> {
                usbConn.Disconnect()
                nissan_NC1_SRS.Disconnect()
            }
        }
        // Called after the key-specific teardown, whatever branch ran or if none did.
        super.onDestroy()

    }
}
