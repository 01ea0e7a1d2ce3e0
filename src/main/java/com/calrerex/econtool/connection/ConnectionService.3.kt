package com.calrerex.econtool.connection

import android.app.Service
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

/**
 * Holds one field per link type and per protocol reader, all lateinit, so any of them may still be
 * unset when DisconnectECU runs.
 */
class ConnectionService : Service() {

    private val utils = Utils()
    private val className = "ConnectionService"
    private var connected = false

    private lateinit var wifiConn: WifiConnection
    private lateinit var usbConn: USBConnection
    private lateinit var btConn: BTConnection

    private lateinit var nissan_NC1 : Nissan_NC1
    private lateinit var nissan_NC1_ABS: Nissan_NC1_ABS
    private lateinit var nissan_NC1_CVT: Nissan_NC1_CVT
    private lateinit var nissan_NC1_AT: Nissan_NC1_AT
    private lateinit var nissan_NC1_SRS: Nissan_NC1_SRS

    private lateinit var nissan_NC2: Nissan_NC2
    private lateinit var nissan_NC2_ABS: Nissan_NC2_ABS
    private lateinit var nissan_NC2_SRS: Nissan_NC2_SRS
    private lateinit var nissan_NC2_AT_ELM327 : Nissan_NC2_AT_ELM327
    private lateinit var nissan_NC3_CVT_ELM327: Nissan_NC3_CVT_ELM327
    private lateinit var nissan_NC2_ABS_ELM327: Nissan_NC2_ABS_ELM327
    private lateinit var nissan_NC2_ELM327: Nissan_NC2_ELM327
    private lateinit var toyota_JDM_ELM327: Toyota_JDM_ELM327

    private lateinit var nissan_NC23_OtherECUs: Nissan_NC23_OtherECUs
    private lateinit var universalProtocolReaderClass: UniversalProtocolReaderClass

    // Disconnects every link and stops every protocol reader, ignoring failures
    // (including ones that were never initialized), then logs the action.
    fun DisconnectECU()
    {
        // Cleared before any teardown, so the flag already reads false while the links and readers
        // below are still being shut down.
        connected = false

        // Links close before readers stop. Each call has its own try because an uninitialized
        // lateinit throws UninitializedPropertyAccessException, and one failure must not skip the
        // rest.
        try { btConn.Disconnect() } catch (ex: Exception){}
        try { usbConn.Disconnect() } catch (ex: Exception){}
        try { wifiConn.Disconnect() } catch (ex: Exception){}

        // Every reader is stopped whatever protocol was in use, since this method keeps no record
        // of which ones were started; a reader never created just throws and is ignored.
        try { nissan_NC2_ELM327.Stop() } catch (ex: Exception){ }
        try { nissan_NC2_ABS_ELM327.Stop() } catch (ex: Exception){ }
        try { nissan_NC2_AT_ELM327.Stop() } catch (ex: Exception){ }
        try { nissan_NC3_CVT_ELM327.Stop() } catch (ex: Exception){ }
        try { nissan_NC2_SRS.Stop() } catch (ex: Exception){ }

        try { nissan_NC23_OtherECUs.Stop() } catch (ex: Exception){}
        try { toyota_JDM_ELM327.Stop() } catch (ex: Exception){}
        // This reader exposes a lowercase stop(), unlike the Stop() of the others.
        try { universalProtocolReaderClass.stop() } catch (ex: Exception){}

        try { nissan_NC2.Stop() } catch (ex: Exception){ }
        try { nissan_NC2_ABS.Stop() } catch (ex: Exception){ }

        try { nissan_NC1.Stop() } catch (ex: Exception){ }
        try { nissan_NC1_CVT.Stop() } catch (ex: Exception){ }
        try { nissan_NC1_AT.Stop() } catch (ex: Exception){ }
        try { nissan_NC1_ABS.Stop() } catch (ex: Exception){ }
        try { nissan_NC1_SRS.Stop() } catch (ex: Exception){ }

        // Logged even when nothing was connected, because every step above swallows its exception.
        utils.SendLogRecord(application,className,"Disconnecting ECUs")
    }

}
