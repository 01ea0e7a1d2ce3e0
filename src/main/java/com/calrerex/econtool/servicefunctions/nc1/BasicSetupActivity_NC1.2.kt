package com.calrerex.econtool.servicefunctions.nc1

import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.calrerex.econtool.R
import com.calrerex.econtool.databinding.ActivityBasicSetupBinding
import com.calrerex.econtool.utils.AsyncTask
import com.calrerex.econtool.utils.Utils

class BasicSetupActivity_NC1 : AppCompatActivity() {
  private var baseIT = 0
  private var enableStart = false
  private var o2checkPause = false
  private var o2checkStartTime = 0L
  private var targetIDLERPM = 0
  private val utils = Utils()
  private var O2 = "HO2S1"
  private var O2Pid = "09"
  private var readOnlyPids = arrayOf("0001", "08", "13")
  private val showTPSSetup: Int
  private val showSetupList: Int
  private val showTPS2ConSetup: Int
  private val showTPS1ConSetup: Int
  private val showBaseIDLEITSetup: Int
  private val showIACVCheck: Int
  private val showO2Check: Int
  private val showPowerBalance: Int
  private val showCLEARFT: Int
  private val showPURGESPARKPLUGS: Int
  private var atIACVCheck: ATIACVCheck
  private var atPowerBalanceTest: ATPowerBalanceTest
  private var avIdleRPM: Array<Float>
  private var avIdleIACV: Array<Float>
  private var maxDropRPM: Array<Float>
  private var enabledCyls: Array<Boolean>
  private var atPB: String
  private lateinit var sPref: SharedPreferences
  private lateinit var binding: ActivityBasicSetupBinding

  // Click handler for all buttons of the basic setup screens
  fun btClicks(v: View) {
    if (v == this.binding.btExit) {
      finish()
      return
    } else if (v == this.binding.btStartBasicSetup) {
      // Without enableStart the user must confirm the warning dialog first. Both paths then parse,
      // save and fill the limits the same way, so keep the two blocks in step.
      if (this.enableStart) {
        try {
          // If either field fails to parse, the exception is swallowed and the old value stays. If
          // only the second parse fails, baseIT is updated but targetIDLERPM keeps its previous
          // value. Whatever the fields end up holding is still saved below.
          this.baseIT = Integer.parseInt(this.binding.etBaseIT.text.toString())
          this.targetIDLERPM = Integer.parseInt(this.binding.etBaseIdleRPM.text.toString())
        } catch (ignored: Exception) {
        }

        // The saved "targetIDLERPM" is what the idle adjust buttons read back later. They use this
        // stored value, not the text field.
        this.sPref.edit().putInt("targetIDLERPM", this.targetIDLERPM).putInt("BaseIT", this.baseIT).apply()
        this.binding.tvITBaseVal.text = baseIT.toString()
        // Timing window is base ±7. For example, baseIT 10 shows 3..17.
        this.binding.tvITMin.text = (this.baseIT - 7).toString()
        this.binding.tvITMax.text = (this.baseIT + 7).toString()
        this.binding.tvITBaseVal.text = this.baseIT.toString()
        // The RPM band is ±50, and ±100 for the warm band. For example, target 750 shows 700..800
        // and 650..850 warm.
        this.binding.tvRPMMax.text = (this.targetIDLERPM + 50).toString()
        this.binding.tvRPMMin.text = (this.targetIDLERPM - 50).toString()
        this.binding.tvRPMMaxWarm.text = (this.targetIDLERPM + 100).toString()
        this.binding.tvRPMMinWarm.text = (this.targetIDLERPM - 100).toString()
        this.show(this.showSetupList)
      } else {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.attention)
        builder.setMessage(R.string.checkwarning)

        builder.setPositiveButton(R.string.Yes) { _: DialogInterface?, _: Int ->
          try {
            // This has the same rules as the direct path: a failed parse keeps the previous value
            // and still saves it.
            this.baseIT = Integer.parseInt(this.binding.etBaseIT.text.toString())
            this.targetIDLERPM = Integer.parseInt(this.binding.etBaseIdleRPM.text.toString())
          } catch (ignored: Exception) {
          }

          this.sPref.edit().putInt("targetIDLERPM", this.targetIDLERPM).putInt("BaseIT", this.baseIT).apply()
          this.binding.tvITBaseVal.text = baseIT.toString()
          this.binding.tvITMin.text = (this.baseIT - 7).toString()
          this.binding.tvITMax.text = (this.baseIT + 7).toString()
          this.binding.tvITBaseVal.text = this.baseIT.toString()
          this.binding.tvRPMMax.text = (this.targetIDLERPM + 50).toString()
          this.binding.tvRPMMin.text = (this.targetIDLERPM - 50).toString()
          this.binding.tvRPMMaxWarm.text = (this.targetIDLERPM + 100).toString()
          this.binding.tvRPMMinWarm.text = (this.targetIDLERPM - 100).toString()
          this.show(this.showSetupList)
        }

        builder.setNegativeButton(R.string.No) { _: DialogInterface?, _: Int -> }
        builder.show()
      }
      return
    } else if (v != this.binding.btTPSBack1) {
      if (v != this.binding.btTPSBack2) {
        if (v != this.binding.btBaseIDLEITBack) {
          if (v != this.binding.btIACVCheckBack) {
            if (v != this.binding.btO2CheckBack) {
              // These buttons are found under llSetups1 on each click instead of through binding
              // fields. A null result never equals v, so the chain just moves on.
              if (v != binding.llSetups1.findViewById<View>(R.id.btPowerBalanceTestBack)) {
                if (v != binding.llSetups1.findViewById<View>(R.id.btClearFTBack)) {
                  if (v != binding.llSetups1.findViewById<View>(R.id.btPurgeSparkPlugsBack)) {
                    if (v == this.binding.btShowBasicInfoHelp) {
                      this.binding.llBasicInfoHelp.visibility = View.VISIBLE
                      this.binding.btShowBasicInfoHelp.visibility = View.GONE
                      return
                    }

                    if (v == this.binding.btHideBasicInfoHelp) {
                      this.binding.llBasicInfoHelp.visibility = View.GONE
                      this.binding.btShowBasicInfoHelp.visibility = View.VISIBLE
                      return
                    }

                    // This branch has no return of its own. It reaches the return after the chain,
                    // so it does not fall into the setup list.
                    if (v == this.binding.btStartTPSSetup) {
                      this.show(this.showTPSSetup)
                    } else {
                      if (v == this.binding.btStartTPSSetup1) {
                        this.show(this.showTPSSetup)
                        return
                      }

                      if (v == this.binding.btShowTPSHelp) {
                        this.binding.llTPSHelp.visibility = View.VISIBLE
                        this.binding.btShowTPSHelp.visibility = View.GONE
                        return
                      }

                      if (v == this.binding.btHideTPSHelp) {
                        this.binding.llTPSHelp.visibility = View.GONE
                        this.binding.btShowTPSHelp.visibility = View.VISIBLE
                        return
                      }

                      if (v == this.binding.btShowTPS2ConHelp) {
                        this.binding.llTPS2ConHelp.visibility = View.VISIBLE
                        this.binding.btShowTPS2ConHelp.visibility = View.GONE
                        return
                      }

                      if (v == this.binding.btHideTPS2ConHelp) {
                        this.binding.llTPS2ConHelp.visibility = View.GONE
                        this.binding.btShowTPS2ConHelp.visibility = View.VISIBLE
                        return
                      }

                      if (v == this.binding.btShowTPS1ConHelp) {
                        this.binding.llTPS1ConHelp.visibility = View.VISIBLE
                        this.binding.btShowTPS1ConHelp.visibility = View.GONE
                        return
                      }

                      if (v == this.binding.btHideTPS1ConHelp) {
                        this.binding.llTPS1ConHelp.visibility = View.GONE
                        this.binding.btShowTPS1ConHelp.visibility = View.VISIBLE
                        return
                      }

                      if (v == this.binding.btTPSNext) {
                        // Spinner position 0 means the two-connector TPS setup. Every other
                        // position opens the one-connector setup.
                        if (this.binding.spTPSKinds.selectedItemPosition == 0) {
                          this.show(this.showTPS2ConSetup)
                        } else {
                          this.show(this.showTPS1ConSetup)
                        }

                        return
                      }

                      if (v == this.binding.btShowBaseIDLEITHelp) {
                        this.binding.llBaseIDLEITHelp.visibility = View.VISIBLE
                        this.binding.btShowBaseIDLEITHelp.visibility = View.GONE
                        return
                      }

                      if (v == this.binding.btHideBaseIDLEITSHelp) {
                        this.binding.llBaseIDLEITHelp.visibility = View.GONE
                        this.binding.btShowBaseIDLEITHelp.visibility = View.VISIBLE
                        return
                      }

                      if (v == this.binding.btStartIDLEITAdj) {
                        this.show(this.showBaseIDLEITSetup)
                        return
                      }

                      // Activating idle adjust lowers the target by 50 from the stored value. The
                      // displayed max then equals the stored target. For example, stored 750
                      // becomes 700, shown 650..750 and 600..800 warm.
                      if (v == this.binding.btActIDLEITAdj || v == this.binding.btActIDLEAdj) {
                        this.targetIDLERPM = this.sPref.getInt("targetIDLERPM", 0) - 50
                        this.binding.tvRPMMax.text = (this.targetIDLERPM + 50).toString()
                        this.binding.tvRPMMin.text = (this.targetIDLERPM - 50).toString()
                        this.binding.tvRPMMaxWarm.text = (this.targetIDLERPM + 100).toString()
                        this.binding.tvRPMMinWarm.text = (this.targetIDLERPM - 100).toString()
                        // Idle adjust and IT adjust are exclusive. Each disables the other's
                        // activate button until it is deactivated.
                        this.SendATCommand("0A8C00")
                        this.binding.btActIDLEITAdj.visibility = View.GONE
                        this.binding.btActIDLEAdj.visibility = View.GONE
                        this.binding.btDeactIDLEITAdj.visibility = View.VISIBLE
                        this.binding.btDeactIDLEAdj.visibility = View.VISIBLE
                        this.binding.btActITAdj.isEnabled = false
                        return
                      }

                      if (v == this.binding.btActITAdj) {
                        this.SendATCommand("0A9500")
                        this.binding.btActITAdj.visibility = View.GONE
                        this.binding.btDeactITAdj.visibility = View.VISIBLE
                        this.binding.btActIDLEITAdj.isEnabled = false
                        this.binding.btActIDLEAdj.isEnabled = false
                        return
                      }

                      // Both idle-deactivate buttons skip to the else branch further down. That
                      // branch restores the stored target and clears the command.
                      if (v != this.binding.btDeactIDLEITAdj && v != this.binding.btDeactIDLEAdj) {
                        if (v == this.binding.btDeactITAdj) {
                          // An empty command is sent on every stop or deactivate path. It ends
                          // whatever active command was sent before.
                          this.SendATCommand("")
                          this.binding.btActITAdj.visibility = View.VISIBLE
                          this.binding.btDeactITAdj.visibility = View.GONE
                          this.binding.btActIDLEITAdj.isEnabled = true
                          this.binding.btActIDLEAdj.isEnabled = true
                          return
                        }

                        if (v == this.binding.btStartIACVCheckMode) {
                          this.show(this.showIACVCheck)
                        } else if (v == this.binding.btShowIACVChecHelp) {
                          this.binding.llIACVCheckHelp.visibility = View.VISIBLE
                          this.binding.btShowIACVChecHelp.visibility = View.GONE
                        } else if (v == this.binding.btHideIACVCheckHelp) {
                          this.binding.llIACVCheckHelp.visibility = View.GONE
                          this.binding.btShowIACVChecHelp.visibility = View.VISIBLE
                        } else if (v == this.binding.btFAN1S) {
                          // A forced fan hides the controls and the IACV start. Only btFANECU,
                          // which sends the empty command, brings them back.
                          this.binding.llFanControl.visibility = View.GONE
                          this.binding.btStartIACVCheck.visibility = View.GONE
                          this.binding.btFANECU.visibility = View.VISIBLE
                          this.SendATCommand("0A9301")
                        } else if (v == this.binding.btFAN2S) {
                          this.binding.llFanControl.visibility = View.GONE
                          this.binding.btStartIACVCheck.visibility = View.GONE
                          this.binding.btFANECU.visibility = View.VISIBLE
                          this.SendATCommand("0A9401")
                        } else if (v == this.binding.btFANECU) {
                          this.binding.llFanControl.visibility = View.VISIBLE
                          this.binding.btStartIACVCheck.visibility = View.VISIBLE
                          this.binding.btFANECU.visibility = View.GONE
                          this.SendATCommand("")
                        } else if (v == this.binding.btStartIACVCheck) {
                          this.binding.llFanControl.visibility = View.GONE
                          this.binding.btStartIACVCheck.visibility = View.GONE
                          this.binding.btStopIACVCheck.visibility = View.VISIBLE
                          // An AsyncTask can run only once. Any task that is no longer PENDING is
                          // replaced with a new instance, and a running one is cancelled first.
                          if (this.atIACVCheck.status != AsyncTask.Status.PENDING) {
                            if (this.atIACVCheck.status == AsyncTask.Status.RUNNING) {
                              this.atIACVCheck.cancel(true)
                            }

                            this.atIACVCheck = ATIACVCheck()
                          }

                          this.atIACVCheck.execute()
                        } else if (v == this.binding.btStopIACVCheck) {
                          this.binding.llFanControl.visibility = View.VISIBLE
                          this.binding.btStartIACVCheck.visibility = View.VISIBLE
                          this.binding.btStopIACVCheck.visibility = View.GONE
                          this.binding.pbIACVCheck.visibility = View.GONE
                          // Cancelling passes true, so a running task is interrupted. The empty
                          // command then follows right away.
                          this.atIACVCheck.cancel(true)
                          this.SendATCommand("")
                        } else if (v == this.binding.btStartPowerBalanceTestMode) {
                          this.show(this.showPowerBalance)
                        } else if (v == binding.llSetups1.findViewById<View>(R.id.btShowPowerBalanceTestHelp)) {
                          // The literal 0 and 8 used for visibility equal View.VISIBLE and
                          // View.GONE.
                          binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestHelp).visibility = 0
                          binding.llSetups1.findViewById<Button>(R.id.btShowPowerBalanceTestHelp).visibility = View.GONE
                        } else if (v == binding.llSetups1.findViewById<View>(R.id.btHidePowerBalanceTestHelp)) {
                          binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestHelp).visibility = 8
                          binding.llSetups1.findViewById<Button>(R.id.btShowPowerBalanceTestHelp).visibility = 0
                        } else if (v == binding.llSetups1.findViewById<View>(R.id.btStartPowerBalanceTest)) {
                          // Each new run clears the averages and the drop arrays to zero. They
                          // have 16 slots, while enabledCyls has 8.
                          this.avIdleRPM = arrayOf<Float>(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                          this.avIdleIACV = arrayOf<Float>(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                          this.maxDropRPM = arrayOf<Float>(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                          binding.llSetups1.findViewById<Button>(R.id.btStartPowerBalanceTest).visibility = 8
                          binding.llSetups1.findViewById<LinearLayout>(R.id.llBits).visibility = 8
                          binding.llSetups1.findViewById<Button>(R.id.btStopPowerBalanceTest).visibility = 0
                          // Index i of enabledCyls matches switch swBit i. Every entry starts
                          // false, so an unchecked switch leaves its cylinder disabled.
                          this.enabledCyls = arrayOf(false, false, false, false, false, false, false, false)
                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit0).isChecked) {
                            this.enabledCyls[0] = true
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit1).isChecked) {
                            this.enabledCyls[1] = true
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit2).isChecked) {
                            this.enabledCyls[2] = true
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit3).isChecked) {
                            this.enabledCyls[3] = true
                          }

                          // The results for cylinders 5 to 8 are hidden first. They are shown
                          // again only if one of swBit4..swBit7 is checked.
                          binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 8
                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit4).isChecked) {
                            this.enabledCyls[4] = true
                            binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 0
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit5).isChecked) {
                            this.enabledCyls[5] = true
                            binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 0
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit6).isChecked) {
                            this.enabledCyls[6] = true
                            binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 0
                          }

                          if (binding.llSetups1.findViewById<SwitchCompat>(R.id.swBit7).isChecked) {
                            this.enabledCyls[7] = true
                            binding.llSetups1.findViewById<LinearLayout>(R.id.llPowerBalanceTestResults58).visibility = 0
                          }

                          // This uses the same single-use rule as the IACV check: a task that is
                          // not PENDING is replaced before execute.
                          if (this.atPowerBalanceTest.status != AsyncTask.Status.PENDING) {
                            if (this.atPowerBalanceTest.status == AsyncTask.Status.RUNNING) {
                              this.atPowerBalanceTest.cancel(true)
                            }

                            this.atPowerBalanceTest = ATPowerBalanceTest()
                          }

                          this.atPowerBalanceTest.execute()
                        } else if (v == binding.llSetups1.findViewById<View>(R.id.btStopPowerBalanceTest)) {
                          binding.llSetups1.findViewById<Button>(R.id.btStartPowerBalanceTest).visibility = 0
                          binding.llSetups1.findViewById<LinearLayout>(R.id.llBits).visibility = 0
                          binding.llSetups1.findViewById<Button>(R.id.btStopPowerBalanceTest).visibility = 8
                          binding.llSetups1.findViewById<ProgressBar>(R.id.pbPowerBalanceTest).visibility = 8
                          this.atPowerBalanceTest.cancel(true)
                          this.SendATCommand("")
                        } else if (v == this.binding.btStartO2CheckMode) {
                          this.show(this.showO2Check)
                        } else if (v == this.binding.btShowO2CheckHelp) {
                          this.binding.llO2CheckHelp.visibility = View.VISIBLE
                          this.binding.btShowO2CheckHelp.visibility = View.GONE
                        } else if (v != this.binding.btHideO2CheckHelp) {
                          // Restarting clears the pause flag and sets the start time back to 0.
                          // The next reading can then start a new timing run from zero progress.
                          if (v == this.binding.btO2CheckAgain) {
                            this.binding.btO2CheckAgain.visibility = View.GONE
                            this.o2checkPause = false
                            this.o2checkStartTime = 0L
                            this.binding.pbO2CheckTime.progress = 0
                          } else if (v != this.binding.rbHO2S1B1) {
                            if (v != this.binding.rbHO2S1B2) {
                              if (v == this.binding.btStartClearFT) {
                                this.show(this.showCLEARFT)
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btShowClearFTHelp)) {
                                binding.llSetups1.findViewById<LinearLayout>(R.id.llClearFTHelp).visibility = View.VISIBLE
                                binding.llSetups1.findViewById<Button>(R.id.btShowClearFTHelp).visibility = View.GONE
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btHideClearFTHelp)) {
                                binding.llSetups1.findViewById<LinearLayout>(R.id.llClearFTHelp).visibility = View.GONE
                                binding.llSetups1.findViewById<Button>(R.id.btShowClearFTHelp).visibility = View.VISIBLE
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btStartClearFTProgram)) {
                                val builder = android.app.AlertDialog.Builder(this)
                                builder.setTitle(R.string.startResetFuelTrim)

                                builder.setPositiveButton("Ok") { _: DialogInterface?, _: Int ->
                                  this.SendATCommand("0A8B00")
                                  // The reset is a pulse. The command is sent, held for 500 ms on
                                  // a worker thread so the UI thread is not blocked, and then
                                  // cleared with the empty command.
                                  Thread {
                                    this.utils.sleepms(500)
                                    this.SendATCommand("")
                                  }.start()
                                }

                                builder.setNegativeButton("Cancel") { _: DialogInterface?, _: Int -> }
                                builder.show()
                              } else if (v == this.binding.btStartPurgeSparkPlugsMode) {
                                this.show(this.showPURGESPARKPLUGS)
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btShowPurgeSparkPlugsHelp)) {
                                binding.llSetups1.findViewById<LinearLayout>(R.id.llPurgeSparkPlugsHelp).visibility = 0
                                binding.llSetups1.findViewById<Button>(R.id.btShowPurgeSparkPlugsHelp).visibility = 8
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btHidePurgeSparkPlugsHelp)) {
                                binding.llSetups1.findViewById<LinearLayout>(R.id.llPurgeSparkPlugsHelp).visibility = 8
                                binding.llSetups1.findViewById<Button>(R.id.btShowPurgeSparkPlugsHelp).visibility = 0
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btStartPurgeSparkPlugs)) {
                                binding.llSetups1.findViewById<Button>(R.id.btStartPurgeSparkPlugs).isEnabled = false
                                binding.llSetups1.findViewById<Button>(R.id.btStopPurgeSparkPlugs).isEnabled = true
                                // The suffix is a bit mask with one bit per cylinder. 07 sets the
                                // low 3 bits, 0F sets 4, 3F sets 6 and FF sets 8. If no radio
                                // button is checked, no command is sent, yet the start button
                                // stays disabled.
                                if (binding.llSetups1.findViewById<RadioButton>(R.id.rb3Cyls).isChecked) {
                                  // The command is "0A", then atPB, then the mask, all joined with
                                  // no separator.
                                  this.SendATCommand("0A" + this.atPB + "07")
                                }

                                if (binding.llSetups1.findViewById<RadioButton>(R.id.rb4Cyls).isChecked) {
                                  this.SendATCommand("0A" + this.atPB + "0F")
                                }

                                if (binding.llSetups1.findViewById<RadioButton>(R.id.rb6Cyls).isChecked) {
                                  this.SendATCommand("0A" + this.atPB + "3F")
                                }

                                if (binding.llSetups1.findViewById<RadioButton>(R.id.rb8Cyls).isChecked) {
                                  this.SendATCommand("0A" + this.atPB + "FF")
                                }
                              } else if (v == binding.llSetups1.findViewById<View>(R.id.btStopPurgeSparkPlugs)) {
                                binding.llSetups1.findViewById<Button>(R.id.btStopPurgeSparkPlugs).isEnabled = false
                                binding.llSetups1.findViewById<Button>(R.id.btStartPurgeSparkPlugs).isEnabled = true
                                this.SendATCommand("")
                              }
                            } else {
                              // This branch selects the second sensor. The label and PID change
                              // together, and the new PID list is broadcast so polling follows the
                              // choice.
                              this.O2 = "HO2S1-R"
                              this.O2Pid = "0A"
                              this.readOnlyPids = arrayOf("0001", this.O2Pid)
                              this.utils.SendBroadcastCMD(this.application, "ReadOnlyPids", this.readOnlyPids, 0)
                            }
                          } else {
                            this.O2 = "HO2S1"
                            this.O2Pid = "09"
                            this.readOnlyPids = arrayOf("0001", this.O2Pid)
                            this.utils.SendBroadcastCMD(this.application, "ReadOnlyPids", this.readOnlyPids, 0)
                          }
                        } else {
                          this.binding.llO2CheckHelp.visibility = View.GONE
                          this.binding.btShowO2CheckHelp.visibility = View.VISIBLE
                        }
                      } else {
                        // Deactivating restores the stored target without the -50 offset. This
                        // puts the limits back to the values set at setup start.
                        this.targetIDLERPM = this.sPref.getInt("targetIDLERPM", 0)
                        this.binding.tvRPMMax.text = (this.targetIDLERPM + 50).toString()
                        this.binding.tvRPMMin.text = (this.targetIDLERPM - 50).toString()
                        this.binding.tvRPMMaxWarm.text = (this.targetIDLERPM + 100).toString()
                        this.binding.tvRPMMinWarm.text = (this.targetIDLERPM - 100).toString()
                        this.SendATCommand("")
                        this.binding.btActIDLEITAdj.visibility = View.VISIBLE
                        this.binding.btActIDLEAdj.visibility = View.VISIBLE
                        this.binding.btDeactIDLEITAdj.visibility = View.GONE
                        this.binding.btDeactIDLEAdj.visibility = View.GONE
                        this.binding.btActITAdj.isEnabled = true
                      }
                    }

                    return
                  }
                }
              }
            }
          }
        }
      }
    }

    // All the back buttons land here and return to the setup list.
    this.show(this.showSetupList)
  }

}
