/*
 * Mutable holder of flags and integer settings, all public and starting at false or 0, with no
 * behaviour of its own; callers read and set the fields directly.
 */
package com.calrerex.econtool.util;

public class ActiveTests {

	public boolean En = false;
	public int iOption = 0;
	public int iParam = 0;

	public boolean bDeveloperTest = false;
	public int iFanControl = 0;
	public int iFuelPumpRelay = 0;
	public int iIACV_AAC_V_CONTROL = 0;
	public boolean bVTC = false;
	public boolean bEVAP_Solenoid_Test = false;
	public boolean bCoolant_Temp_Test = false;
	public boolean bFuel_Injection_Main_Signals_Test = false;
	public boolean bIgnition_Timing_Test = false;
	public boolean bIACV_AACV_Opening_Test = false;
	public boolean bPower_Balance_Test = false;
	public boolean bSelf_Learn_Reset = false;

}
