/*
 * Keeps an ECU's parameter table in Pids and reconciles it with code sets read through SPref under
 * the keys "SupportedPids", "EnabledPids", "SupportedAT", "SupportedLearnings" and
 * "SupportedCorrections". ReadSupportedPidsAndNames and ReadEnabledPids both walk Pids, so Pids
 * must be assigned before either is called or the lateinit access throws. CheckNC2Ansewr validates
 * a hex answer frame on its own. addParam appends to three parallel lists, and names and values
 * must be assigned before it runs.
 */
package com.calrerex.econtool.protocols.nc2.nc2

import com.calrerex.econtool.utils.Utils

class Nissan_NC2_Pids {
    private lateinit var Pids:Array<Nissan_NC2_Pid>   //Пиды блока
    private lateinit var EnabledPids:Array<Nissan_NC2_Pid>
    private lateinit var SupportedPids:Array<String>  //Поддерживаемые
    private lateinit var SupportedAT:Array<String>  //Поддерживаемые пиды Акпп
    private lateinit var SupportedCorrections:Array<String>  //Поддерживаемые пиды коррекций
    private lateinit var SupportedLearnings:Array<String>  //Поддерживаемые пиды самообучения
    private lateinit var names:java.util.ArrayList<String>
    private lateinit var values:java.util.ArrayList<String>
    private val floatValues = java.util.ArrayList<Float>()

    /**
     * Each stored code is compared with every Pids entry, so a code shared by two entries yields
     * two display strings.
     */
    fun ReadSupportedPidsAndNames():Array<String> {  //Читаем поддерживаемые пиды из памяти, в виде массива Имен
        var defaultsSupportedPids = HashSet<String>()
        // This default is a notice, not a pid code, so with nothing stored no entry matches and
        // the returned array is empty.
        defaultsSupportedPids.add("необходимо хотя бы раз соединиться с эбу")
        var supportedPids: Set<String> = SPref.getStringSet("SupportedPids", defaultsSupportedPids)!!

        var tmpPids = supportedPids.toTypedArray()
        var supportedPidsArrayList = ArrayList<String>(0)

        for (i in 0..tmpPids.size-1) {
            for (i1 in 0..Pids.size-1) {
                if (tmpPids[i] == Pids[i1].pid) {
                    var value = Pids[i1].pid
                    // Each display string starts with the code, followed by the translated name,
                    // byte names and hint, one per line, skipping empty ones.
                    if (Pids[i1].name.length > 0) value += "\n" + Trslt.translate(Pids[i1].name, true)
                    if (Pids[i1].B0_Name.length > 0) value += "\n" + Trslt.translate(Pids[i1].B0_Name, true)
                    if (Pids[i1].B1_Name.length > 0) value += "\n" + Trslt.translate(Pids[i1].B1_Name, true)
                    if (Pids[i1].B2_Name.length > 0) value += "\n" + Trslt.translate(Pids[i1].B2_Name, true)
                    if (Pids[i1].B3_Name.length > 0) value += "\n" + Trslt.translate(Pids[i1].B3_Name, true)
                    if (Pids[i1].B4_Name.length > 0) value += "\n" + Trslt.translate(Pids[i1].B4_Name, true)
                    if (Pids[i1].B5_Name.length > 0) value += "\n" + Trslt.translate(Pids[i1].B5_Name, true)
                    if (Pids[i1].B6_Name.length > 0) value += "\n" + Trslt.translate(Pids[i1].B6_Name, true)
                    if (Pids[i1].B7_Name.length > 0) value += "\n" + Trslt.translate(Pids[i1].B7_Name, true)
                    if (Pids[i1].hint.length > 0) value += "\n" + Trslt.translate(Pids[i1].hint, true)
                    // An entry whose name, byte names and hint are all empty is left out of the
                    // returned list.
                    if (value != Pids[i1].pid) supportedPidsArrayList.add(value)
                }
            }
        }
        // All stored codes are kept here, including ones that matched no Pids entry.
        SupportedPids = tmpPids
        return supportedPidsArrayList.toTypedArray()
    }


    fun ReadEnabledPids():Array<String> {  //Читаем включенные пиды из памяти, в виде массива кодов пидов
        var enabledPids = HashSet<String>()
        var enabledPidsArrayList = ArrayList<String>(0)
        // With nothing stored, the read set is {""}, which matches no real code.
        enabledPids.add("")

        var enabledPidsRead: Set<String> = SPref.getStringSet("EnabledPids", enabledPids)!!

        // The array is sized by the stored set rather than by the number of matches. For example,
        // with stored {"A","X"} and only "A" in Pids, slot 0 holds the "A" entry and slot 1 keeps
        // a blank Nissan_NC2_Pid().
        EnabledPids = Array<Nissan_NC2_Pid>(enabledPidsRead.size) { Nissan_NC2_Pid() } // Включенные Pid

        var id=0
        for (i1 in 0..Pids.size-1) {
            // The enabled flag is reset on every entry, so codes removed from storage turn their
            // entries off.
            Pids[i1].enabled = enabledPidsRead.contains(Pids[i1].pid)
            if (enabledPidsRead.contains(Pids[i1].pid)) {
                enabledPidsArrayList.add(Pids[i1].pid)
                // The same object is stored, not a copy, so later changes to a Pids entry show
                // through EnabledPids.
                EnabledPids[id] = Pids[i1]
                id++
            }
        }
        return enabledPidsArrayList.toTypedArray()
    }

    fun ReadSupportedAT() {  //Читаем поддерживаемые пиды Акпп из памяти
        var supportedAt = HashSet<String>()
        var supportedPidsArrayList = ArrayList<String>(0)
        supportedAt.add("")

        var supportedAtRead: Set<String> = SPref.getStringSet("SupportedAT", supportedAt)!!
        // With the key absent, this holds the single element "".
        SupportedAT = supportedAtRead.toTypedArray()
    }

    fun ReadSupportedLearnings() {  //Читаем поддерживаемые пиды самообучения из памяти
        var supportedAt = HashSet<String>()
        var supportedPidsArrayList = ArrayList<String>(0)
        supportedAt.add("")

        var supportedLearningsRead: Set<String> = SPref.getStringSet("SupportedLearnings", supportedAt)!!
        SupportedLearnings = supportedLearningsRead.toTypedArray()
    }

    fun ReadSupportedCorrections() {  //Читаем поддерживаемые пиды коррекций из памяти
        var supportedAt = HashSet<String>()
        var supportedCorrectionsArrayList = ArrayList<String>(0)
        supportedAt.add("")

        var supportedCorrectionsRead: Set<String> = SPref.getStringSet("SupportedCorrections", supportedAt)!!
        SupportedCorrections = supportedCorrectionsRead.toTypedArray()
    }

    //Проверяем правильность ответа
    fun CheckNC2Ansewr (Data:String) : Boolean {
        var Answer  = Utils().StringToByteArray(Data)

        // The first byte must equal the frame length minus 2. It is read as a signed byte, so a
        // value of 0x80 or above always fails.
        if (Answer[0].toInt() != Answer.size - 2) return false

        var crc: Byte = 0
        // The range ends at size-2, so every byte except the last is added, with the sum wrapping
        // modulo 256. For example, 02 10 20 32 passes because 2 = 4-2 and 0x02+0x10+0x20 = 0x32.
        for (i in 0..Answer.size - 2) {
            crc = (crc + Answer[i].toByte()).toByte()
        }

        if (crc != Answer[Answer.size - 1]) return false

        return true
    }

    private fun addParam(name: String, value: String, floatValue: Float){
        // The same index in names, values and floatValues describes one parameter, so all three
        // must grow together.
        names.add(name)
        values.add(value)
        floatValues.add(floatValue)
    }

    /**
     * As an inner class, each instance holds a reference to its Nissan_NC2_Pids owner.
     */
    inner class Nissan_NC2_Pid{
        var pid:String = "" //код Пида
        var name:String = ""    //Имя пида
        var answerType:Int = VALUE_TYPE_FLOAT
        var answerTamplate:String =""  //Максимальный ответ в зависимости от длинны
        /**
         * This is the starting scale factor, used unless it is overwritten.
         */
        var k:Float = 0.01F    //Scale начальный
        /**
         * Non-empty byte names are appended to the display string in ReadSupportedPidsAndNames.
         */
        var B0_Name:String = ""
        var B1_Name:String = ""
        var B2_Name:String = ""
        var B3_Name:String = ""
        var B4_Name:String = ""
        var B5_Name:String = ""
        var B6_Name:String = ""
        var B7_Name:String = ""
        var B0_Value:Float = 0F
        var B1_Value:Float = 0F
        var B2_Value:Float = 0F
        var B3_Value:Float = 0F
        var B4_Value:Float = 0F
        var B5_Value:Float = 0F
        var B6_Value:Float = 0F
        var B7_Value:Float = 0F
        var Value:Float = 0F
        var strValue:String = ""
        var hint:String = ""
        var enabled:Boolean = false
        var shortbyte = false //беззнаковый 1 байтовый
        var smallint = false    //Беззнаковый 2 байтовый
        var truncVal:Int = 3
        var a:Float = 0F
    }
}
