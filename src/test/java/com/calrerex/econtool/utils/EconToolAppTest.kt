package com.calrerex.econtool.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EconToolAppTest {
    // The Application builds Room from assets/db/Params.db; ParamsInfo reads titles and units from it
    @Test
    fun paramsInfoTranslatesNamesFromTheAssetDatabase() {
        val app = RuntimeEnvironment.getApplication() as EconToolApp
        val info = app.paramsInfo!!
        assertEquals("Engine speed, rpm", info.translate("ENG SPEED", false))
        assertEquals("VHCL SPEED SE\nVehicle speed, km/h", info.translate("VHCL SPEED SE", true))
        assertEquals("NOT A PARAMETER", info.translate("NOT A PARAMETER", false))
    }
}
