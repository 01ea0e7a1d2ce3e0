package com.calrerex.econtool.protocols

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TripCompTest {
    // A sample as the readers' tables send it: names with their float values in step
    private fun sample(rpm: Float, injMs: Float, speed: Float): Intent {
        val names = arrayOf("UPDATE TIME", "ENG SPEED", "INJ PULSE-B1", "VHCL SPEED SE")
        val floats = floatArrayOf(1.0f, rpm, injMs, speed)
        return Intent("com.calrerex.econtool")
            .putExtra("Names", names)
            .putExtra("Values", floats.map { it.toString() }.toTypedArray())
            .putExtra("FloatValues", floats)
    }

    @Test
    fun fuelConsumptionFromInjectorPulseAndFallbackOnImplausibleReading() {
        val tripComp = TripComp(RuntimeEnvironment.getApplication())

        // 3000 rpm with 4 ms pulses: 3000/120 * 4 * 0.06 = 6 L/h, at 60 km/h 10 L/100 km
        val out = tripComp.AddCalculatedValuesAndTrips(sample(3000f, 4f, 60f))
        assertEquals(6.0f, out.getFloatExtra("FUEL CONS. L/H", -1f), 0.001f)
        assertEquals(10.0f, out.getFloatExtra("FUEL CONS. L/100KM", -1f), 0.001f)
        val names = out.getStringArrayExtra("Names")!!.toList()
        assertEquals(true, names.contains("FUEL CONS. L/H") && names.contains("FC MODE"))
        // each name has its number in FloatValues, the calculated ones too
        val floats = out.getFloatArrayExtra("FloatValues")!!
        assertEquals(names.size, floats.size)
        assertEquals(6.0f, floats[names.indexOf("FUEL CONS. L/H")], 0.001f)

        // Over 13000 rpm is a bad reading: the last accepted sample is used instead
        val bad = tripComp.AddCalculatedValuesAndTrips(sample(20000f, 8f, 10f))
        assertEquals(6.0f, bad.getFloatExtra("FUEL CONS. L/H", -1f), 0.001f)
    }

    @Test
    fun fuelConsumptionFromAirflowWhenTheCarSendsNoInjectorPulse() {
        // MAF mode is off, but with no pulse value 10 g/s of air gives 10 * 0.3265306 L/h
        val floats = floatArrayOf(1.0f, 3000f, 10f, 60f)
        val sample = Intent("com.calrerex.econtool")
            .putExtra("Names", arrayOf("UPDATE TIME", "ENG SPEED", "MASS AIRFLOW", "VHCL SPEED SE"))
            .putExtra("Values", floats.map { it.toString() }.toTypedArray())
            .putExtra("FloatValues", floats)
        val out = TripComp(RuntimeEnvironment.getApplication()).AddCalculatedValuesAndTrips(sample)
        assertEquals(3.265f, out.getFloatExtra("FUEL CONS. L/H", -1f), 0.001f)
    }
}
