/*
 * Runs a Bluetooth serial link to an adapter driven by AT commands, in either a data-reading mode
 * or a terminal mode. It is controlled by broadcasts with action
 * "com.calrerex.econtool.ServiceCommand" and answers with broadcasts with action
 * "com.calrerex.econtool.EMLBTService", each tagged by an "AnswerType" extra. Four background
 * tasks share the service fields: a timer that adds up elapsed milliseconds, a listener that
 * collects incoming text into strBTAnswer until a '>' prompt, a connection task that builds the
 * link stage by stage, and a reading task that polls values into emlData. SendCommand and Wait
 * both read the timer, so MakeConnection starts the timer and the listener before the connection
 * task.
 */
package com.calrerex.econtool;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import com.calrerex.econtool.utils.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.UUID;

public class EMLBTService extends Service{

	/**
	 * Single value holder shared by every mode: getEMLAnswers writes parsed readings into it, and
	 * it is sent whole as the "emlData" extra of answer broadcasts.
	 */
	EmlData emlData = new EmlData();
	ReadData readData = null;
	BroadcastReceiver brcommandListener = null;
	static final int ModeDisconnected = 0;
	static final int ModeDataReading = 1;
	static final int ModeTerminal = 2;

	/**
	 * OldMode remembers the mode of the last start command, so a change of mode can be detected
	 * and force a reconnect.
	 */
	int Mode = ModeDisconnected;
	int OldMode = ModeDisconnected;
	
	/**
	 * Reply text collected by ListenBT. SendCommand clears it before each command outside terminal
	 * mode, and callers read it after SendCommand returns.
	 */
	String strBTAnswer = null;
	
	ListenBT listenBT;
	
	/**
	 * Checks each known command string in turn, so one broadcast runs at most the one branch whose
	 * text it carries.
	 */
	public class brCommandListener extends BroadcastReceiver {
		  
		@Override                                                      
		public void onReceive(Context context, Intent intent) {                                 
			String action = intent.getAction();             

			if (action.equals("com.calrerex.econtool.ServiceCommand")) {
				if (intent.hasExtra("ServiceCommand")) {
					if (intent.getStringExtra("ServiceCommand").equals("StartEMLDataReading")) {
						Mode = ModeDataReading; 
						if (Mode != OldMode) {
							// BTDisconnect clears BTDeviceConnected, so a connection task that is
							// already looping drops back and reconnects under the new mode.
							// MakeConnection starts a new task only if none is running.
							if (BTDeviceConnected) {
								BTDisconnect();
								Wait(1000);
							}
							OldMode = Mode;
						}
						MakeConnection();
					}
					
					if (intent.getStringExtra("ServiceCommand").equals("StartEMLTerminal")) {
						Mode = ModeTerminal; 
						if (Mode != OldMode) {
							if (BTDeviceConnected) {
								BTDisconnect();
								Wait(1000);
							}
							OldMode = Mode;
						}
						MakeConnection();
					}
					
					if (intent.getStringExtra("ServiceCommand").equals("DisconnectBT")) {
						Mode = ModeDisconnected; 
						OldMode = Mode;
						BTDisconnect();
						// The trips are saved before the reading task is cancelled, so the trip
						// totals so far are kept.
						if (makeconnection != null) {
							if (makeconnection.Running) {
								makeconnection.cancel(true);
							}
						}
						if (readData != null) {
							if (readData.Running) { 
								SharedPreferences sPref = getSharedPreferences("trips", 0);
								emlData.SaveTrip(2, sPref);
								emlData.SaveTrip(3, sPref);
								readData.cancel(true);
							}
						}
						if (listenBT != null) {
							if (listenBT.Running) {
								listenBT.cancel(true);
							}
						}
						if (timer != null) {
							if (timer.Running) {
								timer.cancel(true);
							}
						}
					}				

					
					
					// Slot 2 is trip A and slot 3 is trip B. The reset is written to preferences
					// at once.
					if (intent.getStringExtra("ServiceCommand").equals("ResetTripA")) {
						emlData.ResetTrip(2);
						emlData.SaveTrip(2, getSharedPreferences("trips", 0));
					}
					if (intent.getStringExtra("ServiceCommand").equals("ResetTripB")) {
						emlData.ResetTrip(3);
						emlData.SaveTrip(3, getSharedPreferences("trips", 0));
					}
					
					// Sends one snapshot with the stored trips loaded, so a screen can show them
					// before any reading starts.
					if (intent.getStringExtra("ServiceCommand").equals("GetDataBeforeReading")) {
						SharedPreferences sPref = getSharedPreferences("trips", 0);
						emlData.LoadTrip(2, sPref);
						emlData.LoadTrip(3, sPref);

						Intent intnt = new Intent("com.calrerex.econtool.EMLBTService");
						intnt.setPackage(getPackageName());
					    intnt.putExtra("AnswerType", "emlData");
						intnt.putExtra("emlData", emlData);
						sendBroadcast(intnt);						
					}
					
					if (intent.getStringExtra("ServiceCommand").equals("ELMTerminalCommand")) {
						// each command waits up to 3 s for its answer: off the main thread
						if (intent.hasExtra("ELMTerminalCommand")) new Thread(() -> {
							strBTAnswer = null;
							String s = intent.getStringExtra("ELMTerminalCommand");
							// commands are separated by ';'
							while (s.contains(";") && Mode == ModeTerminal) {
								String cmd = s.substring(0, s.indexOf(";"));
								s = s.substring(s.indexOf(";")+1);
								if (BTDeviceConnected)
									SendCommand(cmd);
							}
							// Sends the text after the last ';', or the whole string when it has
							// no ';'.
							if (BTDeviceConnected)
								SendCommand(s);
							Intent intnt = new Intent("com.calrerex.econtool.EMLBTService");
							intnt.setPackage(getPackageName());
							intnt.putExtra("AnswerType", "ELMAdapterAnswer");	
							// In terminal mode SendCommand does not clear strBTAnswer, so this
							// holds the joined replies to every part sent.
							String answer = strBTAnswer;
							if (answer != null) {
								// "\r\r" becomes a line break first, and any remaining "\n\r" pair
								// becomes a space.
								answer = answer.replaceAll("\r\r", "\n");
								answer = answer.replaceAll("\n\r", " ");
							}
							intnt.putExtra("ELMAdapterAnswer", answer);	
							sendBroadcast(intnt);
						}).start();
					}
				}
			} 

			if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
			    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			    String RemoteDeviceAddr = device.getAddress();
		        // Only a drop of the configured adapter closes the link. devAddr stays null until
		        // a connection task has read it, and no address equals null.
		        if (RemoteDeviceAddr.equals(devAddr)) 
		        	BTDisconnect();
			} 
			
		}                   
	}
	
	/**
	 * Adds real elapsed milliseconds to t and savetime about every 100 ms. SendCommand resets t to
	 * measure its reply timeout, and ReadData resets savetime after each periodic save.
	 */
	public class atTimer extends AsyncTask<Void, Void, Void> {
		
		long t = 0;
		long savetime = 0;
		Calendar cal;
		boolean Running = false;
		long dt = 0;
		long time = 0;
		long time_old = 0;
		@Override
		protected void onPreExecute() {
			Running = true;
			cal = Calendar.getInstance(); 
		    time_old = cal.getTimeInMillis();			
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			while (!isCancelled()) {
				cal = Calendar.getInstance(); 
				time = cal.getTimeInMillis();
				dt = time - time_old;
				time_old = time; 
				t = t + dt;
				savetime = savetime + dt;
		        try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Both counters are set to one hour on exit, so any SendCommand still waiting passes
			// its 3000 ms limit, and the next save check in ReadData fires at once.
			t = 3600000;
			savetime = 3600000;
			// Wait returns at once once this is false.
			Running = false;
			return null;
		}
		
	}
	
	/**
	 * Loads the correction settings from "app_pref", then polls the adapter for as long as the
	 * engine unit is connected, publishing emlData after every cycle.
	 */
	public class ReadData extends AsyncTask<Void, Void, Void> {
		
		Intent intent;
		boolean Running = false;
		Calendar calendar = null;
		long oldTimeStamp = 0;
		long TimeStamp = 0;
		boolean ReadMain = false;
		int i = 0;
		@Override
		protected void onPreExecute() {
			intent = new Intent("com.calrerex.econtool.EMLBTService");                    
			intent.setPackage(getPackageName());
	    	intent.putExtra("AnswerType", "emlData");
			SharedPreferences sPref = getSharedPreferences("app_pref", 0);
			emlData.FCbyDMRV = sPref.getBoolean("FCbyDMRV", true);
			emlData.kFC = sPref.getFloat("kFC", (float)1.0000);
			emlData.UseFCorrection = sPref.getBoolean("UseFCorrection", false);
			emlData.SumCalPer = sPref.getFloat("SumCalPer", 0);
			Running = true;
			calendar = Calendar.getInstance(); 
			oldTimeStamp = calendar.getTimeInMillis();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			while (!isCancelled()) {
				while (EBUConnected) {
					// i runs 1, 2, 3 (the main group) and then 4 (the second group, and i goes
					// back to 0), so slow values are read once in every four cycles.
					i++;
					if (i > 3) {
						ReadMain = false;
						i = 0;
					} else
						ReadMain = true;
					if (ReadMain) {
						SendCommand("221209"); //DMRV
						SendCommand("221201"); //RPM
						SendCommand("221206"); //InjTime
						SendCommand("221102"); //Speed
						SendCommand("22111E"); //DPDZ_per
					} else {
						SendCommand("ATRV");
						SendCommand("221204"); //UMAF
						SendCommand("221101"); //Temp
						SendCommand("221107"); //IgnL
						SendCommand("221123"); //SFT
						SendCommand("221125"); //LFT
						SendCommand("22110C"); //KHH
						SendCommand("22111C"); //UDPDZ
					}
					
					calendar = Calendar.getInstance(); 
					TimeStamp = calendar.getTimeInMillis();
					// ut is the cycle length in ms. It is integrated only if it is under 10 s and
					// the engine turns. For example, a 400 ms cycle at 800 rpm calls
					// CalculateValues(400). A long gap or a stopped engine reports UT 0.
					long ut = TimeStamp - oldTimeStamp;
					oldTimeStamp = TimeStamp;
					if ((ut < 10000) & (emlData.RPM > 0)) {
						emlData.CalculateValues(ut);
						emlData.UT = ut;
						}
					else 
						emlData.UT = 0;	
					
					// Saves trips A and B about every 30 s of timer time.
					if (timer.savetime > 30000) {
						timer.savetime = 0;
						SharedPreferences sPref = getSharedPreferences("trips", 0);
						emlData.SaveTrip(2, sPref);
						emlData.SaveTrip(3, sPref);
					}
					publishProgress();
					// More than 20 failed answers drop the link. EBUConnected becomes false, which
					// ends this inner loop, and the connection task sees BTDeviceConnected false,
					// reconnects and runs ELMInit again.
					if (ErrorCount > 20) {
						ErrorCount = 0;
						BTDisconnect();
						SharedPreferences sPref = getSharedPreferences("trips", 0);
						emlData.SaveTrip(2, sPref);
						emlData.SaveTrip(3, sPref);
						Wait(2000);
					}
				}
			}
			Running = false;
			return null;
		}
		@Override
		protected void onProgressUpdate(Void... progress) {
			// Runs through publishProgress, so the broadcast is sent once per polling cycle with
			// the updated emlData.
			intent.putExtra("emlData", emlData);
			sendBroadcast(intent);                                               			
		}
		
	}
   	/**
   	 * Adapter address parsed by the connection task, and matched against ACL disconnect events.
   	 */
   	String devAddr = null;

   	atTimer timer = null;
	makeConnection makeconnection = null;
	BluetoothAdapter bluetooth;
	BluetoothSocket clientBTSocket;
	InputStream inBTstream;
	OutputStream outBTstream;

	/**
	 * Connection stages in order: socket, input stream, output stream. BTDeviceConnected is set
	 * with the output stream, and EBUConnected only after ELMInit succeeds.
	 */
	boolean SocketConnected = false;
	boolean inStreamConnected = false;
	boolean outStreamConnected = false;
	boolean BTDeviceConnected = false;
	boolean EBUConnected = false;
	
	/**
	 * Set by SendCommand before writing, and cleared by ListenBT once the '>' prompt arrives.
	 */
	boolean BTIsReading = false;

	/**
	 * Reads up to 1024 bytes at a time while the device is connected, and polls every 100 ms while
	 * it is not.
	 */
	public class ListenBT extends AsyncTask<Void, Void, Void> {
		
		boolean Running = false;
		@Override
		protected void onPreExecute() {
			Running = true;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			while (!isCancelled()) {
				byte[] buffer = new byte[1024];
				int bytesRead=0;
				while (BTDeviceConnected&&!isCancelled()) {
					try {
						bytesRead = inBTstream.read(buffer);
					} catch (IOException e) {
					}	
					// Appends to a reply already started, or else starts a new reply from this
					// chunk.
					if (strBTAnswer != null && bytesRead > 0)
						strBTAnswer += new String(buffer, 0, bytesRead);
					else
						if (bytesRead > 0 && bytesRead < 65535)
							strBTAnswer = new String(buffer, 0, bytesRead);
					// '>' is the adapter prompt that ends an answer
					if ((strBTAnswer != null)&&strBTAnswer.contains(">")) {
						BTIsReading = false;
						// Terminal mode strips the prompt so that joined replies do not carry it.
						if (Mode == ModeTerminal) 
							strBTAnswer = strBTAnswer.replaceAll(">", "");
					}
				}
				Wait(100);
			}
			Running = false;
			return null;	
		}
	}	
	
	/**
	 * Appends "\n\r" to the command, then waits in 10 ms steps until the prompt arrives or timer.t
	 * reaches 3000 ms. A timeout adds one error, and only an answered command is parsed, and only
	 * in data mode. Each of '?', "NO DATA", "ERROR" and a missing '>' adds one more, so a
	 * timed-out partial reply counts twice. The timer must already exist.
	 */
	public void SendCommand(String cmd) {
		if (BTDeviceConnected) {
			if (Mode != ModeTerminal)
				strBTAnswer=null;
			BTIsReading = true;
			if (outBTstream != null) {
				try {
		 		byte[] byteArray = (cmd + "\n\r").getBytes();
		 		outBTstream.write(byteArray);
				} catch (IOException e) {
				}
			}
	 		timer.t = 0;
	 		while (BTIsReading && timer.t <3000) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
					}
			}
	 		if (BTIsReading == true) 
	 			ErrorCount++;
	 		else {
	 			if (Mode == ModeDataReading) 
	 				getEMLAnswers(strBTAnswer, cmd);
	 		}
	 		if (strBTAnswer != null) {
	 			if (strBTAnswer.contains("?"))
	 				ErrorCount++;
	 			if (strBTAnswer.contains("NO DATA"))
	 				ErrorCount++;
	 			if (strBTAnswer.contains("ERROR"))
	 				ErrorCount++;
	 			if (!strBTAnswer.contains(">"))
	 				ErrorCount++;
	 		}
	 		// Terminal mode zeroes the count, so typed commands never trigger the reconnect in
	 		// ReadData.
	 		if (Mode == ModeTerminal) 
	 			ErrorCount = 0;
		}
 	}
	
	int ErrorCount = 0;
	
	/**
	 * Sends the setup sequence and then a test request. Success needs the reply to contain
	 * "621201" once spaces are removed, which is the positive reply to the request "221201". On
	 * success it resets trip 1 and reloads trips A and B. With no reply it returns false.
	 */
	public boolean ELMInit() {
		SendCommand("ATRV");
		SendCommand("ATZ");
		SendCommand("ATSP5");
		SendCommand("ATAL");
		SendCommand("ATIB10");
		SendCommand("ATSH8110FC");
		SendCommand("ATST10");
		SendCommand("ATSW00");
		SendCommand("ATAT1");
		SendCommand("ATE0");
		SendCommand("2212010401");	
		if (strBTAnswer != null) 
			if (strBTAnswer.replaceAll(" ", "").contains("621201")) {
				emlData.ResetTrip(1);
				SharedPreferences sPref = getSharedPreferences("trips", 0);
				emlData.LoadTrip(2, sPref);
				emlData.LoadTrip(3, sPref);
				return true;
			} else
				return false;
		return false;
	}

	/**
	 * The flags are cleared before the streams are closed, so the loops of the other tasks stop
	 * using them. Close errors are ignored, and each field is nulled so the next connect starts
	 * fresh.
	 */
	public void BTDisconnect() {
		SocketConnected = false;
		inStreamConnected = false;
		outStreamConnected = false;
		BTDeviceConnected = false;
		EBUConnected = false;
		if (inBTstream != null) {
			try {
				inBTstream.close();
			} catch (IOException e) {}
			inBTstream = null;
		}
		if (outBTstream != null) {
			try {
				outBTstream.close();
			} catch (IOException e) {}
			outBTstream = null;
		}
		if (clientBTSocket != null) {
			try {
				clientBTSocket.close();
			} catch (IOException e) {}
			clientBTSocket = null;
		}
	}

	/**
	 * A new task is started only when none exists or the last one has finished, so two copies
	 * never run at once.
	 */
	public void StartEMLDataReading() {
		if (readData != null) {
			if (!readData.Running) {
				readData = new ReadData();
				readData.execute();
			}
		}
		else  {
			readData = new ReadData();
			readData.execute();
		}
	}
	
	public void StartListenBT() {
		if (listenBT != null) {
			if (!listenBT.Running) {
				listenBT = new ListenBT();
				listenBT.execute();
			}
		}
		else  {
			listenBT = new ListenBT();
			listenBT.execute();
		}		
	}
	
	public void StartTimer() {
		if (timer != null) {
			if (!timer.Running) {
				timer = new atTimer();
				timer.execute();
			}
		}
		else {
			timer = new atTimer();
			timer.execute();
		}
		
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {                   
	    // Registers the receiver only once for both actions, not exported on API 33 and later, and
	    // gets the Bluetooth adapter the connection task needs.
	    if (brcommandListener == null) {                                                       
	        brcommandListener = new brCommandListener();                           
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(brcommandListener, new IntentFilter(
						"com.calrerex.econtool.ServiceCommand"), Context.RECEIVER_NOT_EXPORTED);
				registerReceiver(brcommandListener, new IntentFilter(
						BluetoothDevice.ACTION_ACL_DISCONNECTED), Context.RECEIVER_NOT_EXPORTED);
			} else {
		        registerReceiver(brcommandListener, new IntentFilter(               
		                "com.calrerex.econtool.ServiceCommand"));                   
				registerReceiver(brcommandListener, new IntentFilter(
					    BluetoothDevice.ACTION_ACL_DISCONNECTED));
			}
			bluetooth = BluetoothAdapter.getDefaultAdapter();
		}
		return super.onStartCommand(intent, flags, startId);
	}                              
                 
	@Override
	public void onDestroy() {

	    // The mode is set before the tasks are cancelled, and the link is closed first, so blocked
	    // reads end.
	    this.Mode = ModeDisconnected;
	    BTDisconnect();
	    if (brcommandListener != null) unregisterReceiver(brcommandListener);
	    if (makeconnection != null) makeconnection.cancel(true);
	    if (readData != null) readData.cancel(true);
	    if (listenBT != null) listenBT.cancel(true);
	    if (timer != null) timer.cancel(true);
	    super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {

	    // Only started through onStartCommand; binding is not offered.
	    return null;

	}
	
	/**
	 * Parses one reply into emlData. Spaces are removed first. Of the AT commands only ATRV is
	 * parsed: for example "12.4V\r\r>" becomes 12.4 in US. A failed parse leaves the field
	 * unchanged.
	 */
	public void getEMLAnswers(String s, String cmd) {
		if (s == null) s = "";
		s = s.replaceAll(" ", "");
		int i=0x400000;
		if (cmd.indexOf("AT") == 0) {
			if (cmd.equals("ATRV")) {
				s = s.replaceAll("V", "");
				s = s.replaceAll("\r", "");
				s = s.replaceAll("\n", "");
				s = s.replaceAll(">", "");
				try {
					emlData.US = Double.valueOf(s);
				} catch (Exception e) {}
			}
			return;
		}	
		// A positive reply starts with '6' and is complete when it holds '>'. Its first six hex
		// digits are parsed, for example "621201" gives 0x621201.
		if (s.contains(">") && s.indexOf("6") == 0 && s.length() >= 6) {
			try {
				// If parsing fails, i stays 0x400000, the switch value is 0 and no case matches.
				i = Integer.parseInt(s.substring(0,6),16);
			} catch (Exception e) {}
			// a positive answer is the request code plus 0x400000
			switch (i - 0x400000) {
			// One-byte values read hex digits 6 to 8 and two-byte values read digits 6 to 10. A
			// reply too short throws, and the catch keeps the old value. For example, byte 0x82
			// (130) gives Temp 80.
			case 0x221101:
				try {
					emlData.Temp = Integer.parseInt(s.substring(6,8), 16) - 50;
				} catch (Exception e) {}
				break;
			case 0x221102:
				try {
					emlData.Speed = Integer.parseInt(s.substring(6,8), 16) * 2;
				} catch (Exception e) {}
				break;
			case 0x221107:
				try {
					emlData.IgnL = 50 - Integer.parseInt(s.substring(6,8), 16);
				} catch (Exception e) {}
				break;
			case 0x22110C:
				try {
					emlData.KHH = Integer.parseInt(s.substring(6,8), 16);
				} catch (Exception e) {}
				break;
			case 0x221123:
				try {
					emlData.SFT = Integer.parseInt(s.substring(6,8), 16) - 100;
				} catch (Exception e) {}
				break;
			case 0x221125:
				try {
					emlData.LFT = Integer.parseInt(s.substring(6,8), 16) - 100;
				} catch (Exception e) {}
				break;
			case 0x22111E:
				try {
					// Scales a byte to percent, so 255 gives 100 and 128 gives 50.
					emlData.DPDZ_per = Math.round((float) (Integer.parseInt(s.substring(6,8), 16) * (100.0/255.0))) ;
				} catch (Exception e) {}
				break;
			case 0x22111C:
				try {
					emlData.UDPDZ = (float) (Integer.parseInt(s.substring(6,8), 16) * 0.02);
				} catch (Exception e) {}
				break;
			case 0x221209:
				try {
					emlData.DMRV = (float) (Integer.parseInt(s.substring(6,10), 16) * 0.01);
				} catch (Exception e) {}
				break;
			case 0x221201:
				try {
					// For example "6212010040" reads 0x0040 = 64, and 64 × 12.5 gives 800 rpm.
					emlData.RPM = Math.round((float) (Integer.parseInt(s.substring(6,10), 16) * 12.5));
				} catch (Exception e) {}
				break;
			case 0x221204:
				try {
					emlData.UMAF = (float) (Integer.parseInt(s.substring(6,10), 16) * 0.005);
				} catch (Exception e) {}
				break;
			case 0x221206:
				try {
					emlData.InjTime = (float) (Integer.parseInt(s.substring(6,10), 16) * 0.01);
				} catch (Exception e) {}
				
				break;
			}
		}	
	}

	/**
	 * Builds the link stage by stage and reports each stage as a "btStatus" broadcast. After
	 * connecting it waits, and rebuilds once BTDisconnect clears the flags. In data mode it then
	 * runs ELMInit and starts ReadData. Terminal mode skips this, so EBUConnected stays false.
	 */
	public class makeConnection extends AsyncTask<Void, Void, Void> {
		 String strBTStatus;
		 boolean Running = false;
		 Intent intent = null;
		 String strBTDeviceName;
		 	@Override
		    protected void onPreExecute() {
				intent = new Intent("com.calrerex.econtool.EMLBTService");                    
				intent.setPackage(getPackageName());
			    intent.putExtra("AnswerType", "btStatus");	
				Running = true;
			}
	
			@Override
			protected Void doInBackground(Void... arg0) {
				SharedPreferences sPref = getSharedPreferences("app_pref", 0);
				// stored as "<name>\n\n<address>"
				devAddr = sPref.getString("BTAdapter", getString(R.string.unkwnDev) + "\n\n" + "00:00:00:00:00:00");
				// For example "OBD\n\n00:11:22:33:44:55" gives the name "OBD" and the address
				// after the two line breaks. The default uses the all-zero address.
				strBTDeviceName = devAddr.substring(0, devAddr.indexOf("\n"));
				devAddr = devAddr.substring(devAddr.indexOf("\n") + 2);
				BluetoothDevice btDevice = bluetooth.getRemoteDevice(devAddr);
				// The standard Serial Port Profile UUID for RFCOMM.
				UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
				BTDeviceConnected = false;
				
				while (!isCancelled()) {
					// While connected the task just sleeps, and a disconnect sends it back through
					// the stages below.
					while (BTDeviceConnected&&!isCancelled())
						Wait(1000);
					while (!bluetooth.isEnabled()&&!isCancelled()) {
						bluetooth.enable();
						while (!bluetooth.isEnabled()&&!isCancelled())
							Wait(1000);
					}
					while (!SocketConnected&&!isCancelled()) {
						strBTStatus = getString(R.string.conTo) + " " + strBTDeviceName + " 0/100%";
						intent.putExtra("btStatus", strBTStatus);	
						sendBroadcast(intent);
						try {
							// A failed connect is retried every 10 s until it succeeds or the task
							// is cancelled.
							clientBTSocket = btDevice.createRfcommSocketToServiceRecord(uuid);
				            clientBTSocket.connect();
				            SocketConnected = true;
				        }
				        catch (IOException connectException) {
				            SocketConnected = false;
				            Wait(10000);
				        }
					}
					while (SocketConnected&&!inStreamConnected&&!isCancelled()) {
						strBTStatus = getString(R.string.conTo) + " " + strBTDeviceName + " 33/100%";
						intent.putExtra("btStatus", strBTStatus);	
						sendBroadcast(intent);
						try {
							inBTstream = clientBTSocket.getInputStream();
				            inStreamConnected = true;
				        }
				        catch (IOException connectException) {
				            inStreamConnected = false;
				            Wait(1000);
				        }
					}
					
					while (SocketConnected&&inStreamConnected&&!outStreamConnected&&!isCancelled()) {
						strBTStatus = getString(R.string.conTo) + " " + strBTDeviceName + " 66/100%";
						intent.putExtra("btStatus", strBTStatus);	
						sendBroadcast(intent);
						try {
							outBTstream = clientBTSocket.getOutputStream();
				            outStreamConnected = true;
				            BTDeviceConnected = true;
							strBTStatus = strBTDeviceName + getString(R.string.connected);
							intent.putExtra("btStatus", strBTStatus);	
							sendBroadcast(intent);
				        }
				        catch (IOException connectException) {
				        	outStreamConnected = false;
				            Wait(10000);
				        }
					}
					while (!EBUConnected&&BTDeviceConnected&&(Mode == ModeDataReading)&&
							SocketConnected&&inStreamConnected&&outStreamConnected&&!isCancelled()) {
						SendCommand("ATRV");
						// Strips line breaks, spaces, the echoed command and the prompt, so the
						// status line shows only the voltage reply.
						if (strBTAnswer == null) strBTAnswer = "";
						strBTAnswer = strBTAnswer.replaceAll("\n", "");
						strBTAnswer = strBTAnswer.replaceAll("\r", "");
						strBTAnswer = strBTAnswer.replaceAll(" ", "");
						strBTAnswer = strBTAnswer.replaceAll("ATRV", "");
						strBTAnswer = strBTAnswer.replaceAll(">", "");
						strBTStatus = getString(R.string.conVia) + strBTDeviceName
								+ "..." + strBTAnswer;
						intent.putExtra("btStatus", strBTStatus);	
						sendBroadcast(intent);
						if (ELMInit()) {
							EBUConnected = true;
							StartEMLDataReading();
							strBTStatus = getString(R.string.ECUconnected);
							intent.putExtra("btStatus", strBTStatus);	
							sendBroadcast(intent);
						}
						else {
							EBUConnected = false;
							// After a failed init it shows the voltage once a second for 10 s
							// before the outer loop tries ELMInit again.
							for (int i=0; i<10; i++)
								if (!isCancelled()) {
									Wait(1000);
									SendCommand("ATRV");
									if (strBTAnswer == null) strBTAnswer = "";
									strBTAnswer = strBTAnswer.replaceAll("\n", "");
									strBTAnswer = strBTAnswer.replaceAll("\r", "");
									strBTAnswer = strBTAnswer.replaceAll(" ", "");
									strBTAnswer = strBTAnswer.replaceAll("ATRV", "");
									strBTAnswer = strBTAnswer.replaceAll(">", "");
									strBTStatus = getString(R.string.conVia) + strBTDeviceName
											+ "..." + strBTAnswer;
									intent.putExtra("btStatus", strBTStatus);	
									sendBroadcast(intent);
								}
						}
					}
				}
				Running = false;
				return null;	
			}
	 }
	
	/**
	 * The timer and the listener start first because SendCommand and Wait depend on them. The
	 * connection task starts only if none is running.
	 */
	public void MakeConnection() {
		StartTimer();
		StartListenBT();
		if (makeconnection != null) {
			if (!makeconnection.Running) {
				makeconnection = new makeConnection();
				makeconnection.execute();
			}
		}
		else  {
			makeconnection = new makeConnection();
			makeconnection.execute();
		}		
	}
	
	// waits up to t ms, returns early once the timer task has stopped
	public void Wait(long t) {
		Calendar cal = Calendar.getInstance(); 
		long TS = cal.getTimeInMillis();
		// Sleeps in 100 ms steps, so the real pause can run past t by up to about one step.
		while (((Calendar.getInstance()).getTimeInMillis() - TS <= t) && timer.Running) {
	        try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}

}
