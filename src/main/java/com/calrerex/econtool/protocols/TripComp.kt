/*
 * Derives extra values from each intent of engine readings: fuel use per hour and per 100 km, a
 * throttle percentage, injector load, five-minute averages, a driving-mode string and running
 * totals for three trips. AddCalculatedValuesAndTrips is the entry point. It feeds each accepted
 * sample's time, distance and fuel deltas both into the TripCompData ring buffer, which serves the
 * windowed averages, and into the Trips accumulators. It then calls AddMinMax and the log writer
 * and returns the same intent, now enlarged. Trip totals live in SharedPreferences: trips A and B
 * are loaded once on the first update or trip request, all three are saved after about 30 s of
 * summed update time, and the previous last trip is appended as a binary record to TripsStat.bin.
 * Two receivers share this state: one resets the min/max tables and merges the camera app's
 * broadcasts into ccExtras, and the other answers trip-data requests and resets trip A or B.
 */
package com.calrerex.econtool.protocols

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.calrerex.econtool.utils.Utils
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.Calendar

/**
 * Results depend on earlier calls, because the last accepted readings, the learned throttle range,
 * the ring buffer and the trip totals all persist between calls to AddCalculatedValuesAndTrips.
 * Every update for one connection therefore has to go through the same instance, in order.
 */
class TripComp(CTX: Context) {
    val ctx: Context = CTX
    val utils=Utils()
    /**
     * Settings such as price and coefficients are read from this store, and the trip totals are
     * both read from and written to it, under keys of the form prefix plus field name.
     */
    val sPref:SharedPreferences=utils.GetSPref(ctx)
    /**
     * Ring buffer of per-sample deltas; the five-minute averages and the maximum speed used to
     * pick the driving mode are computed from it.
     */
    val tripCompData=TripCompData()
    /**
     * Accumulators for three trips, indexed 0 for the last trip, 1 for trip A and 2 for trip B,
     * using the column constants declared in Trips.
     */
    val trps=Trips()
    /**
     * All mode flags are recomputed together, only for samples that pass the validity check;
     * between such samples they keep their last values.
     */
    var MODE_STOPPED:Boolean=false //остановка
    var MODE_MOTION:Boolean=false  //движение
    /**
     * Starts true, so the warm-up state holds until the first accepted sample shows movement or
     * coolant above 60.
     */
    var MODE_WU:Boolean=true       //фаза прогревки
    /**
     * CITY, JAM and HW use the five-minute average speed and are strict ranges, so at an average
     * of exactly 15 or 60 none of them is set.
     */
    var MODE_CITY:Boolean=false    //Город  15-60км/ч
    var MODE_JAM:Boolean=false     //Пробки <15км/ч
    var MODE_HW:Boolean=false      //Шоссе  >60км/ч
    var MODE_FT:Boolean=false      //положение дросселя более 90%



    /**
     * Kilometres per hour when Speed is in km/h, because getASPD divides summed S_DELTA by summed
     * milliseconds and scales by 3600000.
     */
    var avrSPD:Float=0.0f//avrg speed for last five minutes
    /**
     * Shared by AddCalculatedValuesAndTrips and ec_CMD_Receiver; whichever of them runs first
     * performs the one-time load and the archiving of the last trip.
     */
    var bTripAreLoaded:Boolean=false

    /**
     * Read once at construction; calcTripValues multiplies litres by it to get every cost field.
     */
    var L_cost:Float=sPref.getFloat("LPrice",50.0f)//цена литровую руб.

    /**
     * Read once and applied as a multiplier in both the injector formula and the airflow formula.
     */
    val kFC:Float=sPref.getFloat("kFC",1.0f)
    /**
     * Used only during the one-time start-up check, to see whether a last trip is stored before it
     * is archived.
     */
    var TripTime:Long=0

    /**
     * Opened in append mode by SaveLTToStat; while it is null, WriteData does nothing.
     */
    var bwLog:FileOutputStream?=null

    /**
     * Last accepted RPM, pulse time and speed; they replace all three readings of a sample that is
     * out of range.
     */
    var oldInjTime:Float=0.0f
    var oldSPD:Float=0.0f
    var oldRPM:Float=0.0f
    /**
     * Read once; when true, airflow replaces the injector-based consumption whenever an airflow
     * value is present.
     */
    var byMaf=sPref.getBoolean("byMaf",false)
    /**
     * The minimum is not persisted and starts at 100, so it is learned again for each instance;
     * the maximum is persisted on every new peak.
     */
    var fThrtlMin:Float=100.0f//минимум поз. дросселя
    var fThrtlMax:Float=sPref.getFloat("fThrtlMax",0.0f)
    val kSPD:Float=sPref.getFloat("kSPD",1.0f) //поправочный коэффициэент скорости
    /**
     * Sum in milliseconds of the update intervals since the last save of the trip totals.
     */
    var SaveTime:Long=0

    val br_tc_ec_cmd_receiver = ec_CMD_Receiver()
    /**
     * Receives the finished intent at the end of each AddCalculatedValuesAndTrips call.
     */
    val logWriter = LogWriter(ctx.applicationContext as Application)

    /**
     * Works in place on the given intent and returns it. Readings are taken by extra name, and the
     * Names and Values arrays written back hold the input pairs followed by every value computed
     * here. Each appended name gets exactly one display string in Values, so the pairs added by
     * this call stay index-aligned.
     */
    fun AddCalculatedValuesAndTrips(intent: Intent) :Intent {
        // Rebuilt on each call, starting from the intent's own arrays. calculatedDataNames
        // collects only the values computed in this method (camera, throttle percent, load,
        // consumption, averages, mode) and never the trip fields.
        var obd_dataNames: ArrayList<String> = ArrayList<String>()
        var obd_dataValues: ArrayList<String> = ArrayList()
        var calculatedDataNames: ArrayList<String> = ArrayList()
        // One list of 63 field names for each trip; they are sent as LT_Names, TA_Names and
        // TB_Names.
        var LT_DataNames: ArrayList<String> = ArrayList()
        var TA_DataNames: ArrayList<String> = ArrayList()
        var TB_DataNames: ArrayList<String> = ArrayList()
        // The readers send their values as the Names/FloatValues arrays; the readings below are
        // taken by name, so each value is also put under its own name.
        val inNames = intent.getStringArrayExtra("Names")
        val inFloats = intent.getFloatArrayExtra("FloatValues")
        if (inNames != null && inFloats != null)
            // A name that already exists as an extra is not overwritten. When the two arrays
            // differ in length, the surplus items of the longer one are ignored.
            for (i in 0 until minOf(inNames.size, inFloats.size)) if (!intent.hasExtra(inNames[i])) intent.putExtra(inNames[i], inFloats[i])
//TRIPS***************************************************************
        if (!bTripAreLoaded) {//статистика поездок
            bTripAreLoaded = true //в эту часть программа заходит только 1 раз при старте
            // Restores only trips A and B; the last trip starts from zero in memory on every run.
            LoadTripsValues()

            // A non-zero stored LT_Time means a previous last trip exists. It is archived first
            // because SaveLTToStat reads the same LT_ keys that are cleared just below.
            TripTime=sPref.getLong("LT_Time",0)
            if(TripTime!=0L) {
                SaveLTToStat()
                TripTime=0
            }
            // commit() writes synchronously, so the new start time and the zeroed totals are
            // stored before any sample is counted.
            sPref.edit().putLong("LT_StartTime", Calendar.getInstance().timeInMillis).commit()
            sPref.edit().putLong("LT_Time", 0L).commit()
            sPref.edit().putFloat("LT_Distance",0.0f).commit()
            sPref.edit().putFloat("LT_FC", 0.0f).commit()

        }


            obd_dataNames.clear()
            obd_dataValues.clear()
            // The input Names and Values are used only when both are present; otherwise the lists
            // start empty and carry only what this call adds.
            if (intent.hasExtra(
                    "Names"
                ) && intent.hasExtra("Values")
            ) {
                obd_dataNames =
                    intent.getStringArrayExtra("Names")!!.toCollection(
                        ArrayList<String>()
                    )
                obd_dataValues =
                    intent.getStringArrayExtra("Values")!!.toCollection(
                        ArrayList<String>()
                    )
            }

            // The camera app's state (ContraCamReciever) for the speed widget. CC_WARN_SPD turns 1
            // once the speed is past the limit plus the margin chosen in CCIntegration.
            val cc = ccExtras
            // ccExtras stays null until the receiver has seen at least one active_state broadcast,
            // so no CC_ values are added before that.
            if (cc != null) {
                val ccLimit = cc.getDouble("speed_limit").toFloat()
                // The speed for the warning prefers VHCL SPEED SE, then VSS, then the camera app's
                // own current speed.
                val ccSpeed = intent.getFloatExtra("VHCL SPEED SE", intent.getFloatExtra("VSS", cc.getDouble("current_speed").toFloat()))
                // CCSpeedLimit selects a margin from 0, 5, 10 and 20 and must stay within 0..3.
                // For example, index 2 with a limit of 60 sets CC_WARN_SPD at any speed above 70.
                // A limit of 0 or less never warns.
                val ccValues = linkedMapOf("CC_ACTIVE_ALERT" to if (cc.getBoolean("active_alert")) 1f else 0f,
                    "CC_SPD_LIMIT" to ccLimit, "CC_CURRENT_SPEED" to cc.getDouble("current_speed").toFloat(),
                    "CC_CAMERA_TYPE" to cc.getInt("camera_type").toFloat(), "CC_DISTANCE" to cc.getInt("distance").toFloat(),
                    "CC_WARN_SPD" to if (ccLimit > 0 && ccSpeed > ccLimit + intArrayOf(0, 5, 10, 20)[sPref.getInt("CCSpeedLimit", 0)]) 1f else 0f)
                for ((ccName, ccValue) in ccValues) {
                    calculatedDataNames.add(ccName)
                    obd_dataNames.add(ccName)
                    // The display string is rounded to a whole number, while the extra keeps the
                    // exact float.
                    obd_dataValues.add(String.format("%.0f", ccValue))
                    intent.putExtra(ccName, ccValue)
                }
            }

            // UPDATE TIME arrives in seconds and is converted to milliseconds, so 0.25 becomes
            // 250. A missing value gives -1, which fails the later interval check.
            val time = if (intent.hasExtra("UPDATE TIME"))
                (intent.getFloatExtra("UPDATE TIME", -1.0F) * 1000).toLong()
            else -1L//время

            // -1 marks a missing reading, and the later checks test for it with >= 0 or > 0.
            var RPM = if (intent.hasExtra("ENG SPEED"))
                intent.getFloatExtra("ENG SPEED", -1.0F)
            else -1.0f//обороты двигателя

            var INJTime = //время впрыска топлива
                if (intent.hasExtra("INJ PULSE-B1")) intent.getFloatExtra("INJ PULSE-B1", -1.0F)
                else -1.0f

            // The Opt.1 pulse wins over the R variant, and either of them wins over INJ PULSE-B1.
            INJTime=if (intent.hasExtra("INJ PULSE (Opt.1)"))  intent.getFloatExtra("INJ PULSE (Opt.1)", -1.0F)
            else if (intent.hasExtra("INJ PULSE-R (Opt.1)"))  intent.getFloatExtra("INJ PULSE-R (Opt.1)", -1.0F) else INJTime

            var Speed = if (intent.hasExtra("VHCL SPEED SE"))
                intent.getFloatExtra("VHCL SPEED SE", -1.0F)
            else -1.0f //скорость
            // A missing coolant temperature defaults to 100, which counts as warmed up because
            // warm-up requires 60 or less.
            val fTemp = if (intent.hasExtra("COOLANT TEMP"))
                intent.getFloatExtra("COOLANT TEMP", -1.0F)
            else 100.0F //температура ОЖ

            // Defaults to 0 when absent. With byMaf set and no airflow extra, the override below
            // uses this 0 and FC becomes 0.
            val fAirFlow = if (intent.hasExtra("MASS AIRFLOW"))
                intent.getFloatExtra("MASS AIRFLOW", -1.0F)
            else 0.0f
            // Takes THRTL POS SEN, then TP SEN 1-B1, then -1.
            var fThrtlPos = if (intent.hasExtra("THRTL POS SEN"))
                intent.getFloatExtra("THRTL POS SEN", -1.0F)
            else if(intent.hasExtra("TP SEN 1-B1")) intent.getFloatExtra("TP SEN 1-B1", -1.0F)
            else -1.0f

            // Learns the sensor's raw range and rescales the reading to 0..100. Scaling needs max
            // > min, so the first reading alone yields no percent. Example: min 12, max 80, raw 46
            // gives (46-12)*100/68 = 50. MODE_FT later tests this variable, which holds the
            // percent only if the scaling ran; otherwise it holds the raw reading or -1.
            if (fThrtlPos >= 0.0f) {
                if (fThrtlPos > fThrtlMax) {
                    fThrtlMax = fThrtlPos
                    // Committed on each new peak, so the maximum survives restarts while the
                    // minimum does not.
                    sPref.edit().putFloat("fThrtlMax", fThrtlMax).commit()
                }
                if (fThrtlPos < fThrtlMin) fThrtlMin = fThrtlPos
                if (fThrtlPos >= fThrtlMin && fThrtlPos <= fThrtlMax && fThrtlMax > fThrtlMin) {
                    fThrtlPos = (fThrtlPos - fThrtlMin) * 100 / (fThrtlMax - fThrtlMin)
                    calculatedDataNames.add("THRTL POS SEN %")
                    obd_dataNames.add("THRTL POS SEN %")
                    obd_dataValues.add(String.format("%.1f",fThrtlPos))
                    intent.putExtra("THRTL POS SEN %", fThrtlPos)
                }
            }

            // Example: 3000 rpm with a 2.0 pulse gives 3000*2/1200 = 5.0. The load is computed
            // before the out-of-range check, so an out-of-range reading still shows up here.
            var INJ_LOAD = if (RPM >= 0 && INJTime >= 0)
                RPM * INJTime / 1200
            else -1.0f


            if (INJ_LOAD >= 0)     //нагрузка на форсунки в %
            {
                calculatedDataNames.add("INJ LOAD")
                obd_dataNames.add("INJ LOAD")
                obd_dataValues.add(String.format("%.1f",INJ_LOAD))

                intent.putExtra("INJ LOAD", INJ_LOAD)
            }

            // Above 13000 rpm or a pulse above 200, RPM, pulse time and speed are all taken from
            // the last accepted sample, even if speed itself was valid. Missing readings (-1) pass
            // this test and become the new stored values.
            if (RPM > 13000 || INJTime >200) //исправление ошибочных показаний OBDII
            {
                RPM = oldRPM
                INJTime = oldInjTime
                Speed = oldSPD
            } else {
                oldRPM = RPM
                oldInjTime = INJTime
                oldSPD = Speed
            }

            // A sample counts only when its interval is 1..6999 ms, the engine is turning, and it
            // has a pulse time or positive airflow. Otherwise consumption, averages, mode and trip
            // totals are not updated, but the trip fields are still recomputed and sent below.
            if (time > 0 && time < 7000 && RPM > 0 && (INJTime >= 0 || fAirFlow > 0))//если нет ошибки CAN протокола
            {
                // Example: 3000 rpm, pulse 2.0, kFC 1 gives 3000/120*2*0.06 = 3.0 L/h.
                var FC: Float =
                    if (INJTime >= 0)// все рассчеты по время впрыску
                        (RPM / 120 * INJTime * 0.06 * kFC).toFloat()
                    else
                        -1.0f

                // When byMaf is set, or there is no pulse time, airflow overrides the injector
                // result whenever it is non-negative. For example, 10 g/s with kFC 1 gives about 3.27 L/h.
                if (fAirFlow >= 0 && (byMaf || INJTime < 0))
                    FC = kFC * (fAirFlow * 0.3265306f)


                // Converts the hourly rate into the amount for this interval: 3.0 L/h over 500 ms
                // gives 3.0*500/3600000 ≈ 0.000417 L. The same scaling turns a speed of 60 over
                // 500 ms into about 0.00833 km.
                val FC_DELTA = FC * time / 3600000f
                val S_DELTA = time * Speed / 3600000f



                calculatedDataNames.add("FUEL CONS. L/H")
                obd_dataNames.add("FUEL CONS. L/H")
                obd_dataValues.add(String.format("%.2f",FC))
                intent.putExtra("FUEL CONS. L/H", FC)

                // Example: 3.0 L/h at 60 gives 5.0 L/100 km. The value is -1 when standing or when
                // speed is missing.
                val FC_L_100KM = // мгновенный расход на 100 км
                    if (Speed > 0) FC * 100 / Speed
                    else -1.0f

                calculatedDataNames.add("FUEL CONS. L/100KM")
                obd_dataNames.add("FUEL CONS. L/100KM")
                // For zero or negative values, the display string is the fixed escaped text
                // instead of a number, since that format has no placeholder; the extra still
                // carries the raw value.
                if(FC_L_100KM>0)
                    obd_dataValues.add(String.format("%.2f",FC_L_100KM))
                else
                    obd_dataValues.add(String.format("\ua74f",FC_L_100KM))

                intent.putExtra("FUEL CONS. L/100KM", FC_L_100KM)

                //добавляем пару дельта время-пройденное расстояние-израсходованное топливо
                tripCompData.AddRecord(time, S_DELTA, FC_DELTA, Speed)

                //средняя скорость, FC усредненное за последние 5мин(300 секунд)
                avrSPD = tripCompData.getASPD(300 * 1000)
                // getASPD adds up records backwards until at least 300000 ms are covered, so the
                // window can run slightly past five minutes, and early in a drive it covers only
                // the samples so far.
                calculatedDataNames.add("AVRG SPEED 5M")
                obd_dataNames.add("AVRG SPEED 5M")
                obd_dataValues.add(String.format("%.2f",avrSPD))
                intent.putExtra("AVRG SPEED 5M", avrSPD)

                // Litres in the same window divided by its time; it is -1 only if the window holds
                // no time.
                val avrgFC_LH = tripCompData.getFC_LH(300 * 1000)
                calculatedDataNames.add("AVRG FUEL CONS. 5M L/H")
                obd_dataNames.add("AVRG FUEL CONS. 5M L/H")
                obd_dataValues.add(String.format("%.2f",avrgFC_LH))
                intent.putExtra("AVRG FUEL CONS. 5M L/H", avrgFC_LH)

                // Litres per 100 km over the window's distance; it is -1 when no distance was
                // covered in the window, for example after five minutes standing.
                val avrF_c = tripCompData.getFC_L100km(300 * 1000)

                calculatedDataNames.add("AVRG FUEL CONS. 5M L/100KM")
                obd_dataNames.add("AVRG FUEL CONS. 5M L/100KM")
                if(avrF_c>0)
                    obd_dataValues.add(String.format("%.2f",avrF_c))
                else
                    obd_dataValues.add(String.format("\ua74f",avrF_c))
                intent.putExtra("AVRG FUEL CONS. 5M L/100KM", avrF_c)

                //определяем режим движения

                MODE_STOPPED = Speed == 0f
                // Both flags come from the instantaneous speed, so a missing speed (-1) leaves
                // both false.
                MODE_MOTION = Speed > 0f
                // Warm-up holds only while standing with coolant at 60 or below. It is recomputed
                // on each sample, so stopping with cold coolant turns it back on.
                MODE_WU = !(Speed>0||fTemp>60)
                MODE_CITY = avrSPD > 15 && avrSPD < 60
                MODE_HW = avrSPD >60
                MODE_JAM = avrSPD > 0 && avrSPD< 15
                // A slow average with a burst of 30 or more in the window counts as city, not jam;
                // for example an average of 10 with a peak of 35.
                if(MODE_JAM&&tripCompData.getMaxSPD(300*1000)>=30){
                    MODE_JAM = false
                    MODE_CITY = true
                }
                MODE_FT = fThrtlPos>90

                // Builds text such as "STOPPED + WARMUP" or "MOTION + CITY + FULLTRHRTL"; it is
                // sent both as a display value and as a String extra.
                var FC_MODE=(if(MODE_STOPPED) "STOPPED" else "MOTION")+(if(MODE_WU)" + WARMUP" else "")
                FC_MODE+=if(MODE_CITY) " + CITY" else ""
                FC_MODE+=if(MODE_JAM) " + JAM" else ""
                FC_MODE+=if(MODE_HW) " + HIWAY" else ""
                FC_MODE+=if(MODE_FT) " + FULLTRHRTL" else ""

                calculatedDataNames.add("FC MODE")
                obd_dataNames.add("FC MODE")
                obd_dataValues.add(FC_MODE)
                intent.putExtra("FC MODE",FC_MODE)

                // Every trip receives the same deltas, and the categories overlap. A cold stop
                // adds time and fuel to Stop, WarmUP and the totals. Only FT, City, Jam, HW and
                // the totals collect distance, while Distance, Time and FC collect every accepted
                // sample.
                for (i in 0..2) {//run through all trips
                    if (MODE_STOPPED) {
                        trps.Trips[i][trps.Stop_Time].LongValue += time
                        trps.Trips[i][trps.Stop_FC].FloatValue += FC_DELTA
                    }//Stop_Time

                    if (MODE_WU) {
                        trps.Trips[i][trps.WarmUP_Time].LongValue += time
                        trps.Trips[i][trps.WarmUP_FC].FloatValue += FC_DELTA
                    }//WarmUP

                    if (MODE_FT) {
                        trps.Trips[i][trps.FT_Distance].FloatValue += S_DELTA
                        trps.Trips[i][trps.FT_Time].LongValue += time
                        trps.Trips[i][trps.FT_FC].FloatValue += FC_DELTA

                    }//FT

                    if (MODE_CITY) {
                        trps.Trips[i][trps.City_Distance].FloatValue += S_DELTA
                        trps.Trips[i][trps.City_Time].LongValue += time
                        trps.Trips[i][trps.City_FC].FloatValue += FC_DELTA
                    }//CITY

                    if (MODE_JAM) {
                        trps.Trips[i][trps.Jam_Distance].FloatValue += S_DELTA
                        trps.Trips[i][trps.Jam_Time].LongValue += time
                        trps.Trips[i][trps.Jam_FC].FloatValue += FC_DELTA
                    }//JAM

                    if (MODE_HW) {
                        trps.Trips[i][trps.HW_Distance].FloatValue += S_DELTA
                        trps.Trips[i][trps.HW_Time].LongValue += time
                        trps.Trips[i][trps.HW_FC].FloatValue += FC_DELTA
                    }//HW

                    if (MODE_MOTION) {
                        trps.Trips[i][trps.Motion_Time].LongValue += time

                        trps.Trips[i][trps.Motion_FC].FloatValue += FC_DELTA
                    }//MOTION_MODE;

                    trps.Trips[i][trps.Distance].FloatValue += S_DELTA
                    trps.Trips[i][trps.Time].LongValue += time
                    trps.Trips[i][trps.FC].FloatValue += FC_DELTA

                }//for поездок
            }//RPM>0
            //Расчет и показ рассчитанных значений значений

            for (i in 0..2) {//calculate trips values for all trips
                // Derived fields are rebuilt from the totals on every call, including calls whose
                // sample was rejected.
                trps.calcTripValues(i)
                for (k in 0 until trps.Trips[0].size) {
                    var strValue: String
                    // The eight time columns are switched to the time type here; the type stays
                    // set, and the formatted string is refreshed each call.
                    if (k == trps.Time || k == trps.Motion_Time || k == trps.City_Time || k == trps.FT_Time || k == trps.HW_Time || k == trps.Jam_Time || k == trps.Stop_Time || k == trps.WarmUP_Time) {
                        trps.Trips[i][k].dataType = trps.VALUE_TYPE_TIME
                        trps.Trips[i][k].StringValue = utils.MSToTime(trps.Trips[i][k].LongValue)
                    }
                    strValue = trps.Trips[i][k].ValueName
                    when (i) {
                        0 -> LT_DataNames.add(strValue)
                        1 -> TA_DataNames.add(strValue)
                        2 -> TB_DataNames.add(strValue)
                    }
                    obd_dataNames.add(strValue)
                    // Float fields that are zero or negative, including the -1 used for an
                    // undefined average, are shown as "-", while the extra keeps the raw number.
                    if (trps.Trips[i][k].dataType == trps.VALUE_TYPE_FLOAT) {
                        if (trps.Trips[i][k].FloatValue > 0)
                            obd_dataValues.add(String.format("%.2f", trps.Trips[i][k].FloatValue))
                        else
                            obd_dataValues.add("-")
                        intent.putExtra(strValue, trps.Trips[i][k].FloatValue)
                    }
                    if (trps.Trips[i][k].dataType == trps.VALUE_TYPE_TIME) {
                        obd_dataValues.add(trps.Trips[i][k].StringValue)
                        // Time fields go out twice: as a Long in milliseconds and as a formatted
                        // string under the name plus ".StringValue".
                        intent.putExtra(strValue, trps.Trips[i][k].LongValue)
                        intent.putExtra("$strValue.StringValue", trps.Trips[i][k].StringValue)
                    }
                }//
            }//for all trips

            // The trip loop alone adds 189 pairs, so both lists are non-empty here on every call.
            if (obd_dataNames.isNotEmpty() && obd_dataValues.isNotEmpty()) {
                intent.putExtra("Names", obd_dataNames.toTypedArray())
                intent.putExtra("Values", obd_dataValues.toTypedArray())
            }
        if(calculatedDataNames.isNotEmpty())
            intent.putExtra("CalculatedNames",calculatedDataNames.toTypedArray())
//TA & TB & LT
        SaveTime+=time
        // The sum includes every interval, even -1 from a missing UPDATE TIME. With 250 ms updates
        // it passes 30000 after 121 calls, so the totals are saved roughly every 30 s.
        if(SaveTime>30000){
            SaveTime=0
            SaveTripsValues()
        }
        if(LT_DataNames.isNotEmpty()&&TA_DataNames.isNotEmpty()&&TB_DataNames.isNotEmpty()) {
            intent.putExtra("LT_Names",LT_DataNames.toTypedArray())
            intent.putExtra("TA_Names",TA_DataNames.toTypedArray())
            intent.putExtra("TB_Names",TB_DataNames.toTypedArray())
        }
        // Runs before FloatValues is rebuilt, so it sees the reader's original array, which covers
        // only the input names. Appended names are looked up through CalculatedNames and their
        // Float extras.
        AddMinMax(intent)
        // FloatValues follows Names: the reader's numbers, then each appended value's own number,
        // NaN where a value has none
        val outNames = intent.getStringArrayExtra("Names")
        val extras = intent.extras
        if (inNames != null && inFloats != null && outNames != null)
            // Appended names take their Float extra when it is a Float. Time fields are stored as
            // Long and FC MODE as String, so their entries become NaN. Without the input Names and
            // FloatValues pair, no FloatValues array is written.
            intent.putExtra("FloatValues", FloatArray(outNames.size) { i ->
                if (i < inNames.size) inFloats.getOrElse(i) { Float.NaN } else (extras?.get(outNames[i]) as? Float) ?: Float.NaN })
        // The log writer receives the intent only after every extra above is in place, and the
        // same object is then returned to the caller.
        logWriter.WriteLog(intent)
        return intent

    }

    // Minimum and maximum of each ECU and calculated value since the start or the last
    // ResetMinMax; they go out on the values intent to the widgets and ViewPeaks. The receiver
    // also keeps the camera app's state as ContraCamReciever relays it, each broadcast over the last.
    @Volatile var ccExtras: Bundle? = null
    /**
     * Five parallel lists in which position i always refers to the same name. Every read and write
     * holds the lock on minMaxNames, including the reset in the receiver.
     */
    val minMaxNames = ArrayList<String>()
    val mins = ArrayList<String>()
    val maxs = ArrayList<String>()
    val minsFloats = ArrayList<Float>()
    val maxsFloats = ArrayList<Float>()
    val br_minmax_receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("ResetMinMax")) synchronized(minMaxNames) {
                minMaxNames.clear(); mins.clear(); maxs.clear(); minsFloats.clear(); maxsFloats.clear()
            }
            // Each broadcast is merged into a copy of the previous bundle, so keys absent from a
            // later broadcast keep their old values. Replacing the reference in a single write
            // means a reader sees either the whole old bundle or the whole new one.
            if (intent.hasExtra("active_state")) ccExtras = Bundle(ccExtras ?: Bundle()).apply { putAll(intent.extras!!) }
        }
    }
    init {
        // Kotlin runs property initializers and init blocks in declaration order, so
        // br_minmax_receiver is already built when it is registered here.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(br_minmax_receiver, utils.intFilt)
    }

    /**
     * Compares values by their floats but stores the display strings from the same sample, so Mins
     * and Maxs keep the formatting of the sample that set them. Example: FUEL CONS. L/H readings
     * of 3.0, 1.5 and 4.2 leave a min of "1.50" and a max of "4.20". A name is added on first
     * sight with both bounds equal to its value.
     */
    fun AddMinMax(intent: Intent) {
        val names = intent.getStringArrayExtra("Names") ?: return
        val values = intent.getStringArrayExtra("Values") ?: return
        // Without FloatValues, only the names listed in CalculatedNames can be tracked.
        val floats = intent.getFloatArrayExtra("FloatValues") ?: floatArrayOf()
        val calculated = intent.getStringArrayExtra("CalculatedNames") ?: arrayOf()
        val extras = intent.extras
        synchronized(minMaxNames) {
            for (i in names.indices) {
                // the ECU values come first, in step with FloatValues; calculated ones have their own float extra
                val f = if (i < floats.size) floats[i]
                else if (names[i] in calculated) (extras?.get(names[i]) as? Float) ?: Float.NaN else Float.NaN
                // NaN values are skipped, and so are names whose index goes past the Values array.
                if (f.isNaN() || i >= values.size) continue
                val pos = minMaxNames.indexOf(names[i])
                if (pos < 0) {
                    minMaxNames.add(names[i]); mins.add(values[i]); maxs.add(values[i]); minsFloats.add(f); maxsFloats.add(f)
                } else {
                    if (f < minsFloats[pos]) { minsFloats[pos] = f; mins[pos] = values[i] }
                    if (f > maxsFloats[pos]) { maxsFloats[pos] = f; maxs[pos] = values[i] }
                }
            }
            // Copies are sent, so later updates to the tables do not change the lists already
            // placed in this intent.
            intent.putStringArrayListExtra("MinMaxNames", ArrayList(minMaxNames))
            intent.putStringArrayListExtra("Mins", ArrayList(mins))
            intent.putStringArrayListExtra("Maxs", ArrayList(maxs))
            intent.putExtra("MinsFloats", minsFloats.toFloatArray())
            intent.putExtra("MaxsFloats", maxsFloats.toFloatArray())
        }
    }


    /**
     * Restores the accumulated fields of trips A and B from keys such as "TA_City_FC". Derived
     * fields are not stored, because calcTripValues rebuilds them from these totals.
     */
    fun LoadTripsValues(){
        for (i in 1..2) {
            var TN=""
            when(i) {
                1 -> TN = "TA_"//TN="TripA";
                2 -> TN = "TB_"//TN="TripB";
                else -> TN = ""
            }
            trps.Trips[i][trps.Stop_Time].LongValue = sPref.getLong(TN + "Stop_Time", 0L)
            trps.Trips[i][trps.Stop_FC].FloatValue = sPref.getFloat(TN+"Stop_FC", 0.0f)

            trps.Trips[i][trps.WarmUP_Time].LongValue = sPref.getLong(TN+"WarmUP_Time", 0L)
            trps.Trips[i][trps.WarmUP_FC].FloatValue = sPref.getFloat(TN+"WarmUP_FC", 0.0f)

            trps.Trips[i][trps.FT_Distance].FloatValue = sPref.getFloat(TN+"FT_Distance", 0.0f)
            trps.Trips[i][trps.FT_Time].LongValue = sPref.getLong(TN+"FT_Time", 0L)
            trps.Trips[i][trps.FT_FC].FloatValue = sPref.getFloat(TN+"FT_FC", 0.0f)

            trps.Trips[i][trps.City_Distance].FloatValue = sPref.getFloat(TN+"City_Distance", 0.0f)
            trps.Trips[i][trps.City_Time].LongValue = sPref.getLong(TN+"City_Time", 0L)
            trps.Trips[i][trps.City_FC].FloatValue = sPref.getFloat(TN+"City_FC", 0.0f)

            trps.Trips[i][trps.Jam_Distance].FloatValue = sPref.getFloat(TN+"Jam_Distance", 0.0f)
            trps.Trips[i][trps.Jam_Time].LongValue = sPref.getLong(TN+"Jam_Time", 0L)
            trps.Trips[i][trps.Jam_FC].FloatValue = sPref.getFloat(TN+"Jam_FC", 0.0f)

            trps.Trips[i][trps.HW_Distance].FloatValue = sPref.getFloat(TN+"HW_Distance", 0.0f)
            trps.Trips[i][trps.HW_Time].LongValue = sPref.getLong(TN+"HW_Time", 0L)
            trps.Trips[i][trps.HW_FC].FloatValue=sPref.getFloat(TN+"HW_FC", 0.0f)

            trps.Trips[i][trps.Motion_Time].LongValue=sPref.getLong(TN+"Motion_Time", 0L)
            trps.Trips[i][trps.Motion_FC].FloatValue = sPref.getFloat(TN+"Motion_FC", 0.0f)


            trps.Trips[i][trps.Distance].FloatValue = sPref.getFloat(TN+"Distance", 0.0f)
            trps.Trips[i][trps.Time].LongValue = sPref.getLong(TN+"Time", 0L)
            trps.Trips[i][trps.FC].FloatValue = sPref.getFloat(TN+"FC", 0.0f)
        }
    }

    /**
     * Appends one 24-byte record: start time (8 bytes), trip time (8), distance (4) and fuel (4),
     * in ByteBuffer's default big-endian order. The values come from the LT_ keys that
     * SaveTripsValues last wrote, and nothing is written when the stored time is 0.
     */
    fun SaveLTToStat() {
        var StartTime=sPref.getLong("LT_StartTime",0L)
        var Distance=sPref.getFloat("LT_Distance",0.0f)
        var Time=sPref.getLong("LT_Time",0L)
        var FC=sPref.getFloat("LT_FC",0.0f)
        // The TripsStat folder in the app's external files directory is created if it does not
        // exist.
        val sdCard = File(ctx.getExternalFilesDir(null), "TripsStat")
        sdCard.mkdirs()
        val tripStatFile = File(sdCard, "TripsStat.bin")
        try {
            // Opened in append mode, so records build up across runs. An open failure is
            // swallowed, and with bwLog null nothing is written.
            bwLog = FileOutputStream(tripStatFile, true)
        } catch (e: Exception) {
        }

        if(bwLog!=null&&Time>0) {
            WriteData(ByteBuffer.allocate(8).putLong(StartTime).array())
            WriteData(ByteBuffer.allocate(8).putLong(Time).array())
            WriteData(ByteBuffer.allocate(4).putFloat(Distance).array())
            WriteData(ByteBuffer.allocate(4).putFloat(FC).array())

        }
    }
    /**
     * Each part of a record is written separately; an exception on one part is printed, and the
     * next part is still tried.
     */
    private fun WriteData(data: ByteArray) {
        if (bwLog != null) {
            try {
                bwLog!!.write(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Saves only the accumulated fields of all three trips, including the last trip under LT_.
     * Each key uses its own editor with apply(), which writes asynchronously.
     */
    private fun SaveTripsValues(){
        for (i in 0..2) {
            var TN=""
            when(i) {
                0 -> TN = "LT_"//TN="LastTrip";
                1 -> TN = "TA_"//TN="TripA";
                2 -> TN = "TB_"//TN="TripB";
                else -> TN = ""
            }
            sPref.edit().putLong(TN+"Stop_Time", trps.Trips[i][trps.Stop_Time].LongValue).apply()
            sPref.edit().putFloat(TN+"Stop_FC",trps.Trips[i][trps.Stop_FC].FloatValue).apply()

            sPref.edit().putLong(TN+"WarmUP_Time", trps.Trips[i][trps.WarmUP_Time].LongValue).apply()
            sPref.edit().putFloat(TN+"WarmUP_FC", trps.Trips[i][trps.WarmUP_FC].FloatValue).apply()

            sPref.edit().putFloat(TN+"FT_Distance", trps.Trips[i][trps.FT_Distance].FloatValue).apply()
            sPref.edit().putLong(TN+"FT_Time", trps.Trips[i][trps.FT_Time].LongValue).apply()
            sPref.edit().putFloat(TN+"FT_FC", trps.Trips[i][trps.FT_FC].FloatValue).apply()

            sPref.edit().putFloat(TN+"City_Distance", trps.Trips[i][trps.City_Distance].FloatValue).apply()
            sPref.edit().putLong(TN+"City_Time", trps.Trips[i][trps.City_Time].LongValue).apply()
            sPref.edit().putFloat(TN+"City_FC", trps.Trips[i][trps.City_FC].FloatValue).apply()

            sPref.edit().putFloat(TN+"Jam_Distance", trps.Trips[i][trps.Jam_Distance].FloatValue).apply()
            sPref.edit().putLong(TN+"Jam_Time", trps.Trips[i][trps.Jam_Time].LongValue).apply()
            sPref.edit().putFloat(TN+"Jam_FC", trps.Trips[i][trps.Jam_FC].FloatValue).apply()

            sPref.edit().putFloat(TN+"HW_Distance", trps.Trips[i][trps.HW_Distance].FloatValue).apply()
            sPref.edit().putLong(TN+"HW_Time", trps.Trips[i][trps.HW_Time].LongValue).apply()
            sPref.edit().putFloat(TN+"HW_FC", trps.Trips[i][trps.HW_FC].FloatValue).apply()

            sPref.edit().putLong(TN+"Motion_Time", trps.Trips[i][trps.Motion_Time].LongValue).apply()
            sPref.edit().putFloat(TN+"Motion_FC", trps.Trips[i][trps.Motion_FC].FloatValue).apply()

            sPref.edit().putFloat(TN+"Distance", trps.Trips[i][trps.Distance].FloatValue).apply()
            sPref.edit().putLong(TN+"Time", trps.Trips[i][trps.Time].LongValue).apply()
            sPref.edit().putFloat(TN+"FC", trps.Trips[i][trps.FC].FloatValue).apply()

        }
    }

    /**
     * Fixed-size ring of per-sample records. AddRecord overwrites the oldest slot, and each reader
     * walks backwards from the newest record until its time window is covered or it comes back to
     * ind.
     */
    inner class TripCompData {

        inner class TripCompDataRecord {
            var fT: Long = 0
            var fS: Float = 0f
            var fSpd:Float=0f
            var fFC: Float = 0f

        }

        /**
         * 6000 slots; at 250 ms per sample that is 25 minutes, more than the five-minute window
         * the callers use. Slots never written have all fields zero and add nothing to any sum.
         */
        var Data:Array<TripCompDataRecord> = Array(6000) { TripCompDataRecord() }
        /**
         * Index of the next slot to write; the newest record sits at ind - 1, wrapping to the end
         * of the array.
         */
        var ind: Int =0

        /**
         * Wraps before writing, so after filling the last slot ind equals Data.size until the next
         * call. Readers still start correctly at Data.size - 1 in that state.
         */
        fun AddRecord(t: Long, s: Float, fc: Float, fspd:Float) {
            if (ind >= Data.size) ind = 0
            Data[ind].fT = t
            Data[ind].fS = s
            Data[ind].fFC = fc
            Data[ind].fSpd=fspd
            ind++
        }

        /**
         * Example: 600 records of 500 ms with 0.0004 L each cover 300000 ms and 0.24 L, giving
         * 0.24*3600000/300000 = 2.88 L/h.
         */
        fun getFC_LH(period: Long): Float {
            var i: Int = ind - 1
            var t: Long = 0
            var f: Float = 0f
            if (i < 0) i = Data.size - 1
            while (i != ind && t < period) {
                t += Data[i].fT
                f += Data[i].fFC
                i--
                if (i < 0) i = Data.size - 1
            }
            // -1 when the walk found no time, for example before any record was added.
            if (t > 0) return f * 3600000 / t else return -1.0f
        }
        /**
         * Example: 0.24 L over 4 km gives 6.0 L/100 km. The result is -1 when the window covers no
         * distance.
         */
        fun getFC_L100km(period: Long): Float {
            var i: Int = ind - 1
            var t: Long = 0
            var f: Float = 0f
            var s:Float=0.0f
            if (i < 0) i = Data.size - 1
            while (i != ind && t < period) {
                t += Data[i].fT
                s+=Data[i].fS
                f += Data[i].fFC
                i--
                if (i < 0) i = Data.size - 1
            }

            if (s > 0) return f * 100 / s else return -1.0f
        }
        /**
         * Example: 4 km over 300000 ms gives 4*3600000/300000 = 48.
         */
        fun getASPD(period:Long):Float{
            var i: Int = ind - 1
            var t: Long = 0
            var s: Float=0f
            if (i < 0) i = Data.size - 1
            while (i != ind && t < period) {
                t += Data[i].fT
                s+=Data[i].fS
                i--
                if (i < 0) i = Data.size - 1
            }
            if (t > 0) return  s*3600000/t else return -1.0f
        }

            /**
             * Returns 0 when no record in the window has a positive speed.
             */
            fun getMaxSPD(period:Long):Float{
                var i: Int = ind - 1
                var t: Long = 0
                var maxSPD: Float =0f
                if (i < 0) i = Data.size - 1
                while (i != ind && t < period) {
                    t += Data[i].fT
                    if(Data[i].fSpd>maxSPD)maxSPD=Data[i].fSpd
                    i--
                    if (i < 0) i = Data.size - 1
                }
                return  maxSPD
        }
    }//RPMData

    /**
     * A table of 3 trips by 63 columns. Time, fuel and distance columns are accumulated by the
     * caller and persisted; averages, per-hour values and costs are derived by calcTripValues and
     * never stored.
     */
    inner class Trips{

        /**
         * Holds either a float or a long; dataType decides which one is displayed and sent. It
         * starts as a float, and time columns are switched later by the callers.
         */
        inner class TripValue{
            var ValueName:String=""
            var FloatValue:Float=0f
            var LongValue:Long=0
            var StringValue=""
            var dataType=VALUE_TYPE_FLOAT

        }

/**
 * Type codes stored in TripValue.dataType.
 */
val VALUE_TYPE_FLOAT=0
val VALUE_TYPE_TIME=1

            /**
             * Row indices into Trips.
             */
            val LastTrip: Int = 0
            val TripA: Int = 1
            val TripB: Int = 2

//Stop_Time|Stop_H_FC|Stop_Cost|Stop_H_Cost
            val Stop_Time:Int = 0
            val Stop_FC:Int = 1
            val Stop_H_FC:Int = 2
            val Stop_Cost:Int = 3
            val Stop_H_Cost:Int = 4

//WarmUP_Time|WarmUP_H_FC|WarmUP_Cost|WarmUP_H_Cost
            val WarmUP_Time:Int=5
            val WarmUP_FC:Int = 6
            val WarmUP_H_FC:Int = 7
            val WarmUP_Cost:Int = 8
            val WarmUP_H_Cost:Int = 9

//FT_Distance|FT_Time|FT_FC|FT_ASPD|FT_AFC|FT_H_FC|FT_Cost|FT_KM_Cost|FT_H_Cost
            val FT_Distance:Int = 10
            val FT_Time:Int = 11
            val FT_FC:Int = 12
            val FT_ASPD:Int = 13
            val FT_AFC:Int = 14
            val FT_H_FC:Int = 15
            val FT_Cost:Int = 16
            val FT_KM_Cost:Int = 17
            val FT_H_Cost:Int = 18


//CITY_Distance|CITY_Time|CITY_FC|CITY_ASPD|CITY_H_FC|CITY_AFC|CITY_Cost|CITY_KM_Cost|CITY_H_Cost
             val City_Distance:Int = 19
             val City_Time:Int = 20
             val City_FC:Int = 21
             val City_ASPD:Int = 22
             val  City_H_FC:Int = 23
             val City_AFC:Int = 24
             val City_Cost:Int = 25
             val City_KM_Cost:Int = 26
             val City_H_Cost:Int = 27

//JAM_Distance|JAM_Time|JAM_FC|JAM_ASPD|JAM_H_FC|JAM_AFC|JAM_Cost|JAM_KM_Cost|JAM_H_Cost_
             val Jam_Distance:Int = 28
             val Jam_Time:Int = 29
             val Jam_FC:Int = 30
             val Jam_ASPD:Int = 31
             val Jam_H_FC:Int = 32
             val Jam_AFC:Int = 33
             val Jam_Cost:Int = 34
             val Jam_KM_Cost:Int = 35
             val Jam_H_Cost:Int = 36

//HW_Distance|HW_Time|HW_FC|HW_ASPD|HW_H_FC|HW_AFC|HW_Cost|HW_KM_Cost|HW_H_Cost_
             val HW_Distance:Int = 37
             val HW_Time:Int = 38
             val HW_FC:Int = 39
             val HW_ASPD:Int = 40
             val HW_H_FC:Int = 41
             val HW_AFC:Int = 42
             val HW_Cost:Int = 43
             val HW_KM_Cost:Int = 44
             val HW_H_Cost:Int = 45

//Motion_Time|Motion_FC|MOTION_ASPD|Motion_H_FC|Motion_AFC|Motion_Cost|Motion_KM_Cost|Motion_H_Cost_
             val Motion_Time:Int = 46
             val Motion_FC:Int = 47
             val Motion_ASPD:Int = 48
             val Motion_H_FC:Int = 49
             val Motion_AFC:Int = 50
             val Motion_Cost:Int = 51
             val Motion_KM_Cost:Int = 52
             val Motion_H_Cost:Int = 53

//Distance|Time|FC|ASPD|H_FC|AFC|Cost|KM_Cost|H_Cost
             val Distance:Int = 54
             val Time:Int = 55
             val FC:Int = 56
             val ASPD:Int =57
             val H_FC:Int = 58
             val AFC:Int = 59
             val Cost:Int = 60
             val KM_Cost:Int = 61
             val  H_Cost:Int = 62


/**
 * The size of 63 must cover the largest column index, so adding a field means raising it and
 * adding a name in init.
 */
var Trips:Array<Array<TripValue>> = Array(3) { Array(63) { TripValue() } }
        /**
         * Names are set once for the LastTrip row and then copied with prefixes. The LT_ prefix is
         * added last, so TA_ and TB_ copy the bare name. For example, "City_FC" becomes
         * "TA_City_FC", "TB_City_FC" and "LT_City_FC", which match the SharedPreferences keys
         * built from prefix plus field.
         */
        init{
            //Trip 0
            Trips[LastTrip][Stop_Time].ValueName = "Stop_Time"
            Trips[LastTrip][Stop_FC].ValueName = "Stop_FC"
            Trips[LastTrip][Stop_H_FC].ValueName = "Stop_H_FC"
            Trips[LastTrip][Stop_Cost].ValueName = "Stop_Cost"
            Trips[LastTrip][Stop_H_Cost].ValueName = "Stop_H_Cost"

            Trips[LastTrip][WarmUP_Time].ValueName = "WarmUP_Time"
            Trips[LastTrip][WarmUP_FC].ValueName = "WarmUP_FC"
            Trips[LastTrip][WarmUP_H_FC].ValueName = "WarmUP_H_FC"
            Trips[LastTrip][WarmUP_Cost].ValueName = "WarmUP_Cost"
            Trips[LastTrip][WarmUP_H_Cost].ValueName = "WarmUP_H_Cost"

            Trips[LastTrip][FT_Distance].ValueName = "FT_Distance"
            Trips[LastTrip][FT_Time].ValueName = "FT_Time"
            Trips[LastTrip][FT_FC].ValueName = "FT_FC"
            Trips[LastTrip][FT_ASPD].ValueName = "FT_ASPD"
            Trips[LastTrip][FT_AFC].ValueName = "FT_AFC"
            Trips[LastTrip][FT_H_FC].ValueName = "FT_H_FC"
            Trips[LastTrip][FT_Cost].ValueName ="FT_Cost"
            Trips[LastTrip][FT_KM_Cost].ValueName ="FT_KM_Cost"
            Trips[LastTrip][FT_H_Cost].ValueName = "FT_H_Cost"

            Trips[LastTrip][City_Distance].ValueName = "City_Distance"
            Trips[LastTrip][City_Time].ValueName = "City_Time"
            Trips[LastTrip][City_FC].ValueName = "City_FC"
            Trips[LastTrip][City_ASPD].ValueName = "City_ASPD"
            Trips[LastTrip][City_H_FC].ValueName = "City_H_FC"
            Trips[LastTrip][City_AFC].ValueName = "City_AFC"
            Trips[LastTrip][City_Cost].ValueName ="City_Cost"
            Trips[LastTrip][City_KM_Cost].ValueName ="City_KM_Cost"
            Trips[LastTrip][City_H_Cost].ValueName = "City_H_Cost"

            Trips[LastTrip][Jam_Distance].ValueName = "Jam_Distance"
            Trips[LastTrip][Jam_Time].ValueName = "Jam_Time"
            Trips[LastTrip][Jam_FC].ValueName = "Jam_FC"
            Trips[LastTrip][Jam_ASPD].ValueName = "Jam_ASPD"
            Trips[LastTrip][Jam_H_FC].ValueName = "Jam_H_FC"
            Trips[LastTrip][Jam_AFC].ValueName = "Jam_AFC"
            Trips[LastTrip][Jam_Cost].ValueName ="Jam_Cost"
            Trips[LastTrip][Jam_KM_Cost].ValueName ="Jam_KM_Cost"
            Trips[LastTrip][Jam_H_Cost].ValueName = "Jam_H_Cost"

            Trips[LastTrip][HW_Distance].ValueName = "HW_Distance"
            Trips[LastTrip][HW_Time].ValueName = "HW_Time"
            Trips[LastTrip][HW_FC].ValueName = "HW_FC"
            Trips[LastTrip][HW_ASPD].ValueName = "HW_ASPD"
            Trips[LastTrip][HW_H_FC].ValueName = "HW_H_FC"
            Trips[LastTrip][HW_AFC].ValueName = "HW_AFC"
            Trips[LastTrip][HW_Cost].ValueName ="HW_Cost"
            Trips[LastTrip][HW_KM_Cost].ValueName ="HW_KM_Cost"
            Trips[LastTrip][HW_H_Cost].ValueName = "HW_H_Cost"

            Trips[LastTrip][Motion_Time].ValueName = "Motion_Time"
            Trips[LastTrip][Motion_FC].ValueName = "Motion_FC"
            Trips[LastTrip][Motion_ASPD].ValueName = "Motion_ASPD"
            Trips[LastTrip][Motion_H_FC].ValueName = "Motion_H_FC"
            Trips[LastTrip][Motion_AFC].ValueName = "Motion_AFC"
            Trips[LastTrip][Motion_Cost].ValueName ="Motion_Cost"
            Trips[LastTrip][Motion_KM_Cost].ValueName ="Motion_KM_Cost"
            Trips[LastTrip][Motion_H_Cost].ValueName = "Motion_H_Cost"

            Trips[LastTrip][Distance].ValueName = "Distance"
            Trips[LastTrip][Time].ValueName = "Time"
            Trips[LastTrip][FC].ValueName = "FC"
            Trips[LastTrip][ASPD].ValueName = "ASPD"
            Trips[LastTrip][H_FC].ValueName = "H_FC"
            Trips[LastTrip][AFC].ValueName = "AFC"
            Trips[LastTrip][Cost].ValueName ="Cost"
            Trips[LastTrip][KM_Cost].ValueName ="KM_Cost"
            Trips[LastTrip][H_Cost].ValueName = "H_Cost"



            for(i in 0 until Trips[0].size)
                {
                Trips[TripA][i].ValueName="TA_"+Trips[LastTrip][i].ValueName
                Trips[TripB][i].ValueName="TB_"+Trips[LastTrip][i].ValueName
                Trips[LastTrip][i].ValueName="LT_"+Trips[LastTrip][i].ValueName
                }
        }

        /**
         * Rebuilds the derived fields of one trip from its totals. A per-hour value is the amount
         * divided by ms/3600000, so 0.5 L over 1800000 ms gives 1.0 L/h. Per 100 km is
         * litres*100/km, cost is litres*L_cost (2 L at 50 gives 100), and cost per km is cost/km.
         * Each value that would divide by zero is set to -1 instead.
         */
        fun calcTripValues(trip:Int)
        {
                if(Trips[trip][Stop_Time].LongValue>0)
                    Trips[trip][Stop_H_FC].FloatValue=Trips[trip][Stop_FC].FloatValue/((Trips[trip][Stop_Time].LongValue/3600000f))//час
                else Trips[trip][Stop_H_FC].FloatValue=-1.0f
                Trips[trip][Stop_Cost].FloatValue=Trips[trip][Stop_FC].FloatValue*L_cost

                if(Trips[trip][Stop_Time].LongValue>0)
                    Trips[trip][Stop_H_Cost].FloatValue=Trips[trip][Stop_Cost].FloatValue/((Trips[trip][Stop_Time].LongValue/3600000f))//час
                else Trips[trip][Stop_H_Cost].FloatValue=-1.0f

//WarmUP_Time|WarmUP_H_FC|WarmUP_Cost|WarmUP_H_Cost
                if(Trips[trip][WarmUP_Time].LongValue>0)
                        Trips[trip][WarmUP_H_FC].FloatValue=Trips[trip][WarmUP_FC].FloatValue/((Trips[trip][WarmUP_Time].LongValue/3600000f))//час
                else Trips[trip][WarmUP_H_FC].FloatValue=-1.0f

                Trips[trip][WarmUP_Cost].FloatValue=Trips[trip][WarmUP_FC].FloatValue*L_cost


                if(Trips[trip][WarmUP_Time].LongValue>0)
                        Trips[trip][WarmUP_H_Cost].FloatValue=Trips[trip][WarmUP_Cost].FloatValue/((Trips[trip][WarmUP_Time].LongValue/3600000f))//час
                else Trips[trip][WarmUP_H_Cost].FloatValue=-1.0f

//FT_Distance|FT_Time|FT_FC|FT_ASPD|FT_AFC|FT_H_FC|FT_Cost|FT_KM_Cost|FT_H_Cost
                if(Trips[trip][FT_Time].LongValue>0)
                Trips[trip][FT_ASPD].FloatValue=Trips[trip][FT_Distance].FloatValue/((Trips[trip][FT_Time].LongValue/3600000f))//часa
                else Trips[trip][FT_ASPD].FloatValue=-1.0f

                if(Trips[trip][FT_Time].LongValue>0)
                Trips[trip][FT_H_FC].FloatValue=Trips[trip][FT_FC].FloatValue/((Trips[trip][FT_Time].LongValue/3600000f))//час
                else Trips[trip][FT_H_FC].FloatValue=-1.0f

                if(Trips[trip][FT_Distance].FloatValue>0)
                Trips[trip][FT_AFC].FloatValue=Trips[trip][FT_FC].FloatValue*100.0f/Trips[trip][FT_Distance].FloatValue
                else Trips[trip][FT_AFC].FloatValue=-1.0f

                Trips[trip][FT_Cost].FloatValue=Trips[trip][FT_FC].FloatValue*L_cost

                if(Trips[trip][FT_Distance].FloatValue>0)
                Trips[trip][FT_KM_Cost].FloatValue=Trips[trip][FT_Cost].FloatValue/Trips[trip][FT_Distance].FloatValue
                else Trips[trip][FT_KM_Cost].FloatValue=-1.0f

                if(Trips[trip][FT_Time].LongValue>0)
                Trips[trip][FT_H_Cost].FloatValue=Trips[trip][FT_Cost].FloatValue/((Trips[trip][FT_Time].LongValue/3600000f))//час
                else Trips[trip][FT_H_Cost].FloatValue=-1.0f

//CITY_Distance|CITY_Time|CITY_FC|CITY_ASPD|CITY_H_FC|CITY_AFC|CITY_Cost|CITY_KM_Cost|CITY_H_Cost
                if(Trips[trip][Motion_Time].LongValue>0)
                        // Average motion speed divides the total Distance by motion time only, so
                        // standing time is left out. For example, 10 km with 900000 ms of motion
                        // gives 40.
                        Trips[trip][Motion_ASPD].FloatValue=Trips[trip][Distance].FloatValue/((Trips[trip][Motion_Time].LongValue/3600000f))//часa
                else  Trips[trip][Motion_ASPD].FloatValue=-1.0f

                if(Trips[trip][City_Time].LongValue>0)
                        Trips[trip][City_ASPD].FloatValue=Trips[trip][City_Distance].FloatValue/((Trips[trip][City_Time].LongValue/3600000f))//часa
                else Trips[trip][City_ASPD].FloatValue=-1.0f

                if(Trips[trip][City_Time].LongValue>0)
                Trips[trip][City_H_FC].FloatValue=Trips[trip][City_FC].FloatValue/((Trips[trip][City_Time].LongValue/3600000f))//час
                else Trips[trip][City_H_FC].FloatValue=-1.0f

                if(Trips[trip][City_Distance].FloatValue>0)
                Trips[trip][City_AFC].FloatValue=Trips[trip][City_FC].FloatValue*100.0f/Trips[trip][City_Distance].FloatValue
                else Trips[trip][City_AFC].FloatValue=-1.0f

                Trips[trip][City_Cost].FloatValue=Trips[trip][City_FC].FloatValue*L_cost
                if(Trips[trip][City_Distance].FloatValue>0)
                Trips[trip][City_KM_Cost].FloatValue=Trips[trip][City_Cost].FloatValue/Trips[trip][City_Distance].FloatValue
                else Trips[trip][City_KM_Cost].FloatValue=-1.0f

                if(Trips[trip][City_Time].LongValue>0)
                Trips[trip][City_H_Cost].FloatValue=Trips[trip][City_Cost].FloatValue/((Trips[trip][City_Time].LongValue/3600000f))//час
                else Trips[trip][City_H_Cost].FloatValue=-1.0f

//JAM_Distance|JAM_Time|JAM_FC|JAM_ASPD|JAM_H_FC|JAM_AFC|JAM_Cost|JAM_KM_Cost|JAM_H_Cost
                if(Trips[trip][Motion_Time].LongValue>0)
                        Trips[trip][Motion_ASPD].FloatValue=Trips[trip][Distance].FloatValue/((Trips[trip][Motion_Time].LongValue/3600000f))//часa
                else  Trips[trip][Motion_ASPD].FloatValue=-1.0f

                if(Trips[trip][Jam_Time].LongValue>0)
                        Trips[trip][Jam_ASPD].FloatValue=Trips[trip][Jam_Distance].FloatValue/((Trips[trip][Jam_Time].LongValue/3600000f))//часa
                else Trips[trip][Jam_ASPD].FloatValue=-1.0f

                if(Trips[trip][Jam_Time].LongValue>0)
                Trips[trip][Jam_H_FC].FloatValue=Trips[trip][Jam_FC].FloatValue/((Trips[trip][Jam_Time].LongValue/3600000f))//час
                else Trips[trip][Jam_H_FC].FloatValue=-1.0f

                if(Trips[trip][Jam_Distance].FloatValue>0)
                Trips[trip][Jam_AFC].FloatValue=Trips[trip][Jam_FC].FloatValue*100.0f/Trips[trip][Jam_Distance].FloatValue
                else Trips[trip][Jam_AFC].FloatValue=-1.0f

                Trips[trip][Jam_Cost].FloatValue=Trips[trip][Jam_FC].FloatValue*L_cost
                if(Trips[trip][Jam_Distance].FloatValue>0)
                Trips[trip][Jam_KM_Cost].FloatValue=Trips[trip][Jam_Cost].FloatValue/Trips[trip][Jam_Distance].FloatValue
                else Trips[trip][Jam_KM_Cost].FloatValue=-1.0f

                if(Trips[trip][Jam_Time].LongValue>0)
                Trips[trip][Jam_H_Cost].FloatValue=Trips[trip][Jam_Cost].FloatValue/((Trips[trip][Jam_Time].LongValue/3600000f))//час
                else Trips[trip][Jam_H_Cost].FloatValue=-1.0f

//HW_Distance|HW_Time|HW_FC|HW_ASPD|HW_H_FC|HW_AFC|HW_Cost|HW_KM_Cost|HW_H_Cost
                if(Trips[trip][HW_Time].LongValue>0)
                        Trips[trip][HW_ASPD].FloatValue=Trips[trip][HW_Distance].FloatValue/((Trips[trip][HW_Time].LongValue/3600000f))//часa
                else Trips[trip][HW_ASPD].FloatValue=-1.0f

                if(Trips[trip][HW_Time].LongValue>0)
                Trips[trip][HW_H_FC].FloatValue=Trips[trip][HW_FC].FloatValue/((Trips[trip][HW_Time].LongValue/3600000f))//час
                else Trips[trip][HW_H_FC].FloatValue=-1.0f

                if(Trips[trip][HW_Distance].FloatValue>0)
                Trips[trip][HW_AFC].FloatValue=Trips[trip][HW_FC].FloatValue*100.0f/Trips[trip][HW_Distance].FloatValue
                else Trips[trip][HW_AFC].FloatValue=-1.0f

                Trips[trip][HW_Cost].FloatValue=Trips[trip][HW_FC].FloatValue*L_cost
                if(Trips[trip][HW_Distance].FloatValue>0)
                Trips[trip][HW_KM_Cost].FloatValue=Trips[trip][HW_Cost].FloatValue/Trips[trip][HW_Distance].FloatValue
                else Trips[trip][HW_KM_Cost].FloatValue=-1.0f

                if(Trips[trip][HW_Time].LongValue>0)
                Trips[trip][HW_H_Cost].FloatValue=Trips[trip][HW_Cost].FloatValue/((Trips[trip][HW_Time].LongValue/3600000f))//час
                else Trips[trip][HW_H_Cost].FloatValue=-1.0f

//Motion_Time|Motion_FC|Motion_ASPD|Motion_H_FC|Motion_AFC|Motion_Cost|Motion_KM_Cost|Motion_H_Cost_
                if(Trips[trip][Motion_Time].LongValue>0)
                    Trips[trip][Motion_ASPD].FloatValue=Trips[trip][Distance].FloatValue/((Trips[trip][Motion_Time].LongValue/3600000f))//H_SPD
                else Trips[trip][Motion_ASPD].FloatValue=-1.0f

                if(Trips[trip][Motion_Time].LongValue>0)
                    Trips[trip][Motion_H_FC].FloatValue=Trips[trip][Motion_FC].FloatValue/((Trips[trip][Motion_Time].LongValue/3600000f))//час
                else Trips[trip][Motion_H_FC].FloatValue=-1.0f

                if(Trips[trip][Distance].FloatValue>0)
                    // Uses the total Distance, since motion has no distance column of its own.
                    Trips[trip][Motion_AFC].FloatValue=Trips[trip][Motion_FC].FloatValue*100.0f/Trips[trip][Distance].FloatValue
                else Trips[trip][Motion_AFC].FloatValue=-1.0f

                Trips[trip][Motion_Cost].FloatValue=Trips[trip][Motion_FC].FloatValue*L_cost
                if(Trips[trip][Distance].FloatValue>0)
                    Trips[trip][Motion_KM_Cost].FloatValue=Trips[trip][Motion_Cost].FloatValue/Trips[trip][Distance].FloatValue
                else  Trips[trip][Motion_KM_Cost].FloatValue=-1.0f

                if(Trips[trip][Motion_Time].LongValue>0)
                    Trips[trip][Motion_H_Cost].FloatValue=Trips[trip][Motion_Cost].FloatValue/((Trips[trip][Motion_Time].LongValue/3600000f))//час
                else Trips[trip][Motion_H_Cost].FloatValue=-1.0f

//Distance|Time|FC|ASPD|H_FC|AFC|Cost|KM_Cost|H_Cost
                if(Trips[trip][Time].LongValue>0)
                // Overall averages divide by total time, standing included, so ASPD is lower than
                // Motion_ASPD whenever the car has stood.
                Trips[trip][ASPD].FloatValue=Trips[trip][Distance].FloatValue/(Trips[trip][Time].LongValue/3600000f)//SPD
                else Trips[trip][ASPD].FloatValue=-1.0f

                if(Trips[trip][Time].LongValue>0)
                Trips[trip][H_FC].FloatValue=Trips[trip][FC].FloatValue/(Trips[trip][Time].LongValue/3600000f)//час
                else Trips[trip][H_FC].FloatValue=-1.0f

                if(Trips[trip][Distance].FloatValue>0)
                Trips[trip][AFC].FloatValue=Trips[trip][FC].FloatValue*100.0f/Trips[trip][Distance].FloatValue
                else  Trips[trip][AFC].FloatValue=-1.0f

                Trips[trip][Cost].FloatValue=Trips[trip][FC].FloatValue*L_cost
                if(Trips[trip][Distance].FloatValue>0)
                Trips[trip][KM_Cost].FloatValue=Trips[trip][Cost].FloatValue/Trips[trip][Distance].FloatValue
                else Trips[trip][KM_Cost].FloatValue= -1.0f

                if(Trips[trip][Time].LongValue>0)
                Trips[trip][H_Cost].FloatValue=Trips[trip][Cost].FloatValue/(Trips[trip][Time].LongValue/3600000f)//час
                else Trips[trip][H_Cost].FloatValue= -1.0f
         }
}


   /**
    * On the app's action it does two things. SendTripsData sends a fresh intent with the values of
    * trips A and B, and TA_Reset or TB_Reset zero a trip. Both can arrive in one intent; the send
    * then runs before the reset.
    */
   inner class ec_CMD_Receiver: BroadcastReceiver() {
        override fun onReceive(context:Context, intent:Intent) {
            if(intent.action.equals("com.calrerex.econtool")) {

                if(intent.hasExtra("SendTripsData")) {
                     // Same one-time load and archiving as in AddCalculatedValuesAndTrips, so a
                     // trip request that arrives before any update also starts a new last trip.
                     if(!bTripAreLoaded){
                         bTripAreLoaded = true //в эту часть программа заходит только 1 раз при старте
                         LoadTripsValues()

                         TripTime=sPref.getLong("LT_Time",0)
                         if(TripTime!=0L) {
                             SaveLTToStat()
                             TripTime=0
                         }
                         sPref.edit().putLong("LT_StartTime", Calendar.getInstance().timeInMillis).commit()
                         sPref.edit().putLong("LT_Time", 0L).commit()
                         sPref.edit().putFloat("LT_Distance",0.0f).commit()
                         sPref.edit().putFloat("LT_FC", 0.0f).commit()
                    }
                    val tripsIntent=Intent("com.calrerex.econtool")

                    var TA_Names:ArrayList<String> =ArrayList<String>()
                    var TB_Names:ArrayList<String> =ArrayList<String>()
                    var obd_dataNames:ArrayList<String> =ArrayList<String>()
                    var obd_dataValues:ArrayList<String> =ArrayList<String>()

                    // Only rows 1 and 2 are sent, from the in-memory totals, giving 126 names; the
                    // last trip is not included.
                    for (i in 1..2) {//calculate trips values for all trips
                        trps.calcTripValues(i)
                        for (k in 0 until trps.Trips[0].size) {
                            var strValue = ""
                            if (k == trps.Time || k == trps.Motion_Time || k == trps.City_Time || k == trps.FT_Time || k == trps.HW_Time || k == trps.Jam_Time || k == trps.Stop_Time || k == trps.WarmUP_Time) {
                                trps.Trips[i][k].dataType = trps.VALUE_TYPE_TIME
                                trps.Trips[i][k].StringValue = utils.MSToTime(trps.Trips[i][k].LongValue)
                            }
                            strValue = trps.Trips[i][k].ValueName
                            when (i) {
                                1 -> TA_Names.add(strValue)
                                2 -> TB_Names.add(strValue)

                            }
                            obd_dataNames.add(strValue)
                            if (trps.Trips[i][k].dataType == trps.VALUE_TYPE_FLOAT) {
                                if (trps.Trips[i][k].FloatValue > 0)
                                    obd_dataValues.add(String.format("%.2f", trps.Trips[i][k].FloatValue))
                                else
                                    obd_dataValues.add("-")
                                tripsIntent.putExtra(strValue, trps.Trips[i][k].FloatValue)
                            }
                            if (trps.Trips[i][k].dataType == trps.VALUE_TYPE_TIME) {
                                obd_dataValues.add(trps.Trips[i][k].StringValue)
                                tripsIntent.putExtra(strValue, trps.Trips[i][k].LongValue)
                                tripsIntent.putExtra("$strValue.StringValue", trps.Trips[i][k].StringValue)
                            }
                        }//
                    }//for all trips

                    // Each of trips A and B adds 63 names, so these lists are non-empty whenever
                    // this code runs.
                    if (obd_dataNames.isNotEmpty()&&obd_dataValues.isNotEmpty()&&TA_Names.isNotEmpty()&&TB_Names.isNotEmpty()) {
                        tripsIntent.putExtra("Names",obd_dataNames.toTypedArray())
                        tripsIntent.putExtra("Values",obd_dataValues.toTypedArray())
                        tripsIntent.putExtra("TA_Names",TA_Names.toTypedArray())
                        tripsIntent.putExtra("TB_Names",TB_Names.toTypedArray())
                    }
                    LocalBroadcastManager.getInstance(ctx).sendBroadcast(tripsIntent)}

                if ((intent.hasExtra("TA_Reset")||(intent.hasExtra("TB_Reset"))))
                    {
                    // When both reset extras are present, only trip B is reset.
                    val i = when
                    {
                        intent.hasExtra("TB_Reset") -> 2
                        intent.hasExtra("TA_Reset") -> 1
                        else -> 1
                    }
            var TN=""
            when(i) {
                1 -> TN = "TA_"
                2 -> TN = "TB_"
            }
            // Only the accumulated fields are zeroed and saved. The derived fields keep their old
            // values until the next calcTripValues rebuilds them from the zeros, giving 0 or -1.
            trps.Trips[i][trps.Stop_Time].LongValue = 0L
            sPref.edit().putLong(TN + "Stop_Time", trps.Trips[i][trps.Stop_Time].LongValue).apply()

            trps.Trips[i][trps.Stop_FC].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "Stop_FC", trps.Trips[i][trps.Stop_FC].FloatValue).apply()

            trps.Trips[i][trps.WarmUP_Time].LongValue = 0L
            sPref.edit().putLong(TN + "WarmUP_Time", trps.Trips[i][trps.WarmUP_Time].LongValue).apply()

            trps.Trips[i][trps.WarmUP_FC].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "WarmUP_FC", trps.Trips[i][trps.WarmUP_FC].FloatValue).apply()

            trps.Trips[i][trps.FT_Distance].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "FT_Distance", trps.Trips[i][trps.FT_Distance].FloatValue).apply()

            trps.Trips[i][trps.FT_Time].LongValue = 0L
            sPref.edit().putLong(TN + "FT_Time", trps.Trips[i][trps.FT_Time].LongValue).apply()

            trps.Trips[i][trps.FT_FC].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "FT_FC", trps.Trips[i][trps.FT_FC].FloatValue).apply()

            trps.Trips[i][trps.City_Distance].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "City_Distance", trps.Trips[i][trps.City_Distance].FloatValue).apply()

            trps.Trips[i][trps.City_Time].LongValue = 0L
            sPref.edit().putLong(TN + "City_Time", trps.Trips[i][trps.City_Time].LongValue).apply()

            trps.Trips[i][trps.City_FC].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "City_FC", trps.Trips[i][trps.City_FC].FloatValue).apply()

            trps.Trips[i][trps.Jam_Distance].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "Jam_Distance", trps.Trips[i][trps.Jam_Distance].FloatValue).apply()

            trps.Trips[i][trps.Jam_Time].LongValue = 0L
            sPref.edit().putLong(TN + "Jam_Time", trps.Trips[i][trps.Jam_Time].LongValue).apply()

            trps.Trips[i][trps.Jam_FC].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "Jam_FC", trps.Trips[i][trps.Jam_FC].FloatValue).apply()

            trps.Trips[i][trps.HW_Distance].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "HW_Distance", trps.Trips[i][trps.HW_Distance].FloatValue).apply()

            trps.Trips[i][trps.HW_Time].LongValue = 0L
            sPref.edit().putLong(TN + "HW_Time", trps.Trips[i][trps.HW_Time].LongValue).apply()


            trps.Trips[i][trps.HW_FC].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "HW_FC", trps.Trips[i][trps.HW_FC].FloatValue).apply()

            trps.Trips[i][trps.Motion_Time].LongValue = 0L
            sPref.edit().putLong(TN + "Motion_Time", trps.Trips[i][trps.Motion_Time].LongValue).apply()

            trps.Trips[i][trps.Motion_FC].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "Motion_FC", trps.Trips[i][trps.Motion_FC].FloatValue).apply()

            trps.Trips[i][trps.Distance].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "Distance", trps.Trips[i][trps.Distance].FloatValue).apply()

            trps.Trips[i][trps.Time].LongValue = 0L
            sPref.edit().putLong(TN + "Time", trps.Trips[i][trps.Time].LongValue).apply()

            trps.Trips[i][trps.FC].FloatValue = 0.0f
            sPref.edit().putFloat(TN + "FC", trps.Trips[i][trps.FC].FloatValue).apply()

            }
            }}

    }
}
