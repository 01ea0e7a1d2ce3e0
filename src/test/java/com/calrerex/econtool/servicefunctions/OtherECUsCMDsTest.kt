package com.calrerex.econtool.servicefunctions

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.calrerex.econtool.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.experimental.inv

// A command file (bytes inverted) is read, its command chosen and run by Nissan_NC23_OtherECUs on
// the stand-in; the result shows under the command.
@RunWith(RobolectricTestRunner::class)
class OtherECUsCMDsTest : ServiceFunctionsTestSupport() {

    @Test
    fun commandFromAFileReachesTheUnit() {
        val text = "NEWCMD ECU: BCM||CMDNAME: Lights test||CMDCOMMENT: Switches the lights||CMDTYPE: RUN||" +
            "INIT: ATSH745,10C0||INITCHECK: 50C0||CMD: 3B0101||CMDCHECK: 7B01||"
        val dir = File(app.getExternalFilesDir(null), "OtherECUsCMDs").apply { mkdirs() }
        File(dir, "bcm.etcmd").writeBytes(text.toByteArray().map { it.inv() }.toByteArray())
        wifi("WIFI_NC23_OtherECUs")
        startService()
        until("connected", 90) { synchronized(received) { received.any { it.hasExtra("ConnOK") } } }

        val cmds = openFromHub(R.id.btCoding, OtherECUsCMDs::class.java)
        val ecus = cmds.findViewById<ListView>(R.id.lvECUs)
        shadowOf(ecus).populateItems()
        shadowOf(ecus).performItemClick(0)
        val list = cmds.findViewById<ListView>(R.id.lvCMDs)
        shadowOf(list).populateItems()
        shadowOf(list).performItemClick(0)
        cmds.findViewById<View>(R.id.btApply).performClick()
        val info = cmds.findViewById<TextView>(R.id.tvComments)
        until("command run", 60) { info.text.contains("Команда успешно выполнена!") }
        assertTrue(requests.contains("3B0101"))
    }
}
