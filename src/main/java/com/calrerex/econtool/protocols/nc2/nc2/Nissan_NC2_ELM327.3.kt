package com.calrerex.econtool.protocols.nc2.nc2

import com.calrerex.econtool.utils.Utils

class Nissan_NC2_ELM327 {

    private var nc2Pids = Nissan_NC2_Pids()
    private val utils = Utils()

    // shared
    private var strECUAnswer = ""

    private var ECUSoftID                               = ""

    // Reads the ECU answer for the given command and fills in supported PIDs, AT commands,
    // learnings, corrections and the ECU software ID and serial number.
    private fun getECUInfo(ECUCmd: String) {
        var i: Int
        var pidCMD: String
        var tmpsup: String

        //*********** check supported PIDS *****************
        if (ECUCmd == "2211000401" || ECUCmd == "2211200401" || ECUCmd == "2211400401" || ECUCmd == "2211600401" ||
            ECUCmd == "2212000401" || ECUCmd == "2212200401" || ECUCmd == "2212400401" || ECUCmd == "2212600401" ||
            ECUCmd == "2213000401" || ECUCmd == "2213200401" || ECUCmd == "2213400401" || ECUCmd == "2213600401" ||
            ECUCmd == "2214000401" || ECUCmd == "2214200401" || ECUCmd == "2214400401" || ECUCmd == "2214600401" ||
            ECUCmd == "2215000401" || ECUCmd == "2215200401" || ECUCmd == "2215400401" || ECUCmd == "2215600401") {
            // The response echoes the request byte that follows the service byte, so "2212000401"
            // expects the answer to contain "6212"; the PID byte in the command becomes the base
            // for the bitmask below.
            tmpsup = ECUCmd.substring(2, 4)               //answer start
            val tmpsup2 = "62$tmpsup"               //answer it takes from ECU + start

            //current answer have expect repsonse start
            if (strECUAnswer.indexOf(tmpsup2) >= 0) {
                // Everything before the first match is dropped, so all later offsets count from
                // the response header; the shortened answer is kept in the shared field and is
                // what the later blocks see.
                strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf(tmpsup2))
                // 14 hex chars are the 4-char header, the 2-char PID byte and two 2-byte masks at
                // offsets 6 and 10.
                if (strECUAnswer.length >= 14) {                                //and all what we need
                    val header = ECUCmd.substring(0, 4)                   //command header
                    val pcid: String = ECUCmd.substring(4, 6)                   //get first data of CMD
                    val pcidHex: Int = pcid.toInt(16)                            //get it in Integer form

                    //get previous array OR create new one
                    var tmpPids: ArrayList<String> = ArrayList<String>()
                    // An empty string in slot 0 marks the list as unfilled; otherwise new entries
                    // are appended, so calling the same command twice adds duplicate entries.
                    if (nc2Pids.supportedPids[0] != "") {
                        tmpPids = nc2Pids.supportedPids.toCollection(ArrayList<String>())
                    }
                    tmpsup = strECUAnswer.substring(6, 10)

                    try {
                        // A mask that is not valid hex counts as no supported PIDs rather than
                        // aborting the scan; the second mask has no such guard and throws instead.
                        i = tmpsup.toInt(16)
                    } catch (ex: Exception) {
                        i = 0
                    }
                    // For this one command the bit for PID base+9 is always set, whatever the ECU
                    // reports.
                    if (ECUCmd == "2212000401") i = i or 0x80
                    var j: Int = 1
                    // j runs 1..16 so bit 15 maps to base+1 and bit 0 to base+16; for example base
                    // 0x00 with mask 0x8001 yields PIDs 0x01 and 0x10.
                    while (j < 17) {
                        // each set bit marks a supported PID
                        if (((0x1 shl (16 - j)) and i) != 0) {
                            pidCMD = "$header" + utils.ByteToHexStr(utils.ItoB(pcidHex + j)) + "0401"
                            tmpPids.add(pidCMD)
                        }
                        j++
                    }
                    // The second mask covers base+17 onward, so bit 15 gives base+17.
                    val newpcidHex = pcidHex + 16                     //offset for the second mask

                    //LAST 2 bytes
                    tmpsup = strECUAnswer.substring(10, 14)
                    val intmpsup3: Int = tmpsup.toInt(16)
                    j = 1
                    // This loop stops at j=15, so bit 0 of the second mask (base+32) is never
                    // read; only 31 PIDs per request can be added.
                    while (j < 16) {
                        if (((0x1 shl (16 - j)) and intmpsup3) != 0) {
                            pidCMD = "$header" + utils.ByteToHexStr(utils.ItoB(newpcidHex + j)) + "0401"
                            tmpPids.add(pidCMD)
                        }
                        j++
                    }

                    //store back (only if needet)
                    if (tmpPids.size > 0) {
                        nc2Pids.supportedPids = tmpPids.toTypedArray()
                    }
                }
            }
        }

        //*********** READ AT PIDS *****************
        if ((ECUCmd == "30000401" || ECUCmd == "30200401" || ECUCmd == "30400401" || ECUCmd == "30600401")
            && strECUAnswer.indexOf("70") >= 0) {
            // AT answers start with "70", one 4-char header, and carry their masks at offsets 4
            // and 8, two chars earlier than the PID answers; 12 chars hold both masks.
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("70"))

            if (strECUAnswer.length >= 12) {
                val Acmd: String = ECUCmd.substring(0, 2)                   //command header
                val cidStr: String = ECUCmd.substring(2, 4)                   //get first data of CMD
                val cidDec: Int = cidStr.toInt(16)                            //get it in Integer form

                //get previous array OR create new one
                var Temp: ArrayList<String> = ArrayList<String>()
                if (nc2Pids.supportedAT[0] != "") {
                    Temp = nc2Pids.supportedAT.toCollection(ArrayList<String>())
                }

                //FIRST 2 bytes
                tmpsup = strECUAnswer.substring(4, 8)
                try {
                    i = tmpsup.toInt(16)
                } catch (ex: Exception) {
                    i = 0
                }
                var j: Int = 1
                while (j < 17) {
                    if (((0x1 shl (16 - j)) and i) != 0) {
                        // AT, learning and correction entries are stored as service byte plus item
                        // byte only, without the "0401" suffix used for PIDs.
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(cidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                val newcidDec = cidDec + 16

                //LAST 2 bytes
                tmpsup = strECUAnswer.substring(8, 12)
                val intmpsup3: Int= tmpsup.toInt(16)
                j = 1
                while (j < 16) {
                    if (((0x1 shl (16 - j)) and intmpsup3) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(newcidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                if (Temp.size > 0) {
                    nc2Pids.supportedAT = Temp.toTypedArray()
                }
            }
        }

        //*********** READ LEARNING PIDS *****************
        if ((ECUCmd == "31000401") && strECUAnswer.indexOf("71") >= 0) {
            // Same layout as the AT answer, but the header is "71".
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("71"))

            if (strECUAnswer.length >= 12) {
                val Acmd: String = ECUCmd.substring(0, 2)                   //command header
                val cidStr: String = ECUCmd.substring(2, 4)                   //get first data of CMD
                val cidDec: Int = cidStr.toInt(16)                            //get it in Integer form

                //get previous array OR create new one
                var Temp: ArrayList<String> = ArrayList<String>()
                if (nc2Pids.supportedLearnings[0] != "") {
                    Temp = nc2Pids.supportedLearnings.toCollection(ArrayList<String>())
                }

                //FIRST 2 bytes
                tmpsup = strECUAnswer.substring(4, 8)
                try {
                    i = tmpsup.toInt(16)
                } catch (ex: Exception) {
                    i = 0
                }
                var j: Int = 1
                while (j < 17) {
                    if (((0x1 shl (16 - j)) and i) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(cidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                val newcidDec = cidDec + 16

                //LAST 2 bytes
                tmpsup = strECUAnswer.substring(8, 12)
                val intmpsup3: Int= tmpsup.toInt(16)
                j = 1
                while (j < 16) {
                    if (((0x1 shl (16 - j)) and intmpsup3) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(newcidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                if (Temp.size > 0) {
                    nc2Pids.supportedLearnings = Temp.toTypedArray()
                }
            }
        }

        //*********** READ CORRECTIONS *****************
        if ((ECUCmd == "3B000401") && strECUAnswer.indexOf("7B") >= 0) {
            // Same layout as the AT answer, but the header is "7B".
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("7B"))

            if (strECUAnswer.length >= 12) {
                val Acmd: String = ECUCmd.substring(0, 2)                   //command header
                val cidStr: String = ECUCmd.substring(2, 4)                   //get first data of CMD
                val cidDec: Int = cidStr.toInt(16)                            //get it in Integer form

                //get previous array OR create new one
                var Temp: ArrayList<String> = ArrayList<String>()
                if (nc2Pids.supportedCorrections[0] != "") {
                    Temp = nc2Pids.supportedCorrections.toCollection(ArrayList<String>())
                }

                //FIRST 2 bytes
                tmpsup = strECUAnswer.substring(4, 8)
                try {
                    i = tmpsup.toInt(16)
                } catch (ex: Exception) {
                    i = 0
                }
                var j: Int = 1
                while (j < 17) {
                    if (((0x1 shl (16 - j)) and i) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(cidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                val newcidDec = cidDec + 16

                //LAST 2 bytes
                tmpsup = strECUAnswer.substring(8, 12)
                val intmpsup3: Int= tmpsup.toInt(16)
                j = 1
                while (j < 16) {
                    if (((0x1 shl (16 - j)) and intmpsup3) != 0) {
                        pidCMD = "$Acmd" + utils.ByteToHexStr(utils.ItoB(newcidDec + j))
                        Temp.add(pidCMD)
                    }
                    j++
                }
                if (Temp.size > 0) {
                    nc2Pids.supportedCorrections = Temp.toTypedArray()
                }
            }
        }

        //ECU SOFTWARE ID
        if ((ECUCmd == "1A80") && strECUAnswer.indexOf("5A") >= 0) {
            // The two chars after "5A" echo the request, so the software ID is the next four
            // chars.
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A"))
            if (strECUAnswer.length >= 6) {
                // Stored for the serial-number request that follows; "1A81" must be sent after
                // "1A80" or the serial is built with whatever ID is stored at that moment.
                ECUSoftID = strECUAnswer.substring(2, 6)
            }
        }

        //ECU SERIAL NUM
        if ((ECUCmd == "1A81") && strECUAnswer.indexOf("5A") >= 0) {
            strECUAnswer = strECUAnswer.substring(strECUAnswer.indexOf("5A"))
            if (strECUAnswer.length >= 14) {
                // The serial number stored is the software ID followed by 12 answer chars.
                nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer.substring(2, 14)
            }
        }

        //********** LAST check ****************************
        if (ECUCmd == "2182") {
            if (strECUAnswer.length >= 8) {
                // Truncates to the header plus four chars; a shorter answer is kept whole and may
                // still pass the prefix check below.
                strECUAnswer = strECUAnswer.substring(0, 8)                           // 6182+softID
            }
            // Unlike the other blocks, the header must be at position 0 and is kept as part of the
            // stored ID.
            if (strECUAnswer.indexOf("6182") == 0) {
                ECUSoftID = strECUAnswer
            }
        }
        if (ECUCmd == "2183") {
            if (strECUAnswer.length >= 22) {
                strECUAnswer = strECUAnswer.substring(0, 22)                          // 6183+serialNr
            }
            if (strECUAnswer.indexOf("6183") == 0) {
                // Here too the "6183" header stays inside the stored serial, after the ID from
                // "2182".
                nc2Pids.ECUSerialNum = ECUSoftID + strECUAnswer
            }
        }}

}
