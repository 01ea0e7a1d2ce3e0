/*
 * Lets the user pick one of five sensor pages to edit, and copies the sensor settings file between
 * the app's private shared_prefs folder and an EconTool/ExportedSettings folder on external
 * storage. Import and restore-defaults first broadcast a Bluetooth disconnect and stop
 * EMLBTService, then overwrite sensor_settings.xml and end the process. Import also converts keys
 * in the old layout to the per-orientation layout. Export only writes the external copy, then
 * enables the import button. The import button starts enabled only when an exported file is
 * already present.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class SensorPageSettingsActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sensorpagesettings);
		// The same external path is used by both import and export, so the import button's state
		// follows whether an export has been made.
		File sdFile = new File(Environment.getExternalStorageDirectory(), "EconTool/ExportedSettings/sensor_settings.xml");
		if (sdFile.exists()) {
			Button bt = (Button) findViewById(R.id.btImportSettings);
			bt.setEnabled(true);
		}
	}
	
    /**
     * Maps the tapped page button to a page string "1" to "5" and opens the page editor. A button
     * with any other id sends no PageNum extra, and the editor then finishes itself.
     */
    public void btPageButtonOnClickListener(View bt) {
    	Intent intent = new Intent();
		intent.setClass(getApplicationContext(), SensorPageSettingsActivity_1.class);
		
    	int swId = bt.getId();
    	if (swId == R.id.btPage1) {
    		intent.putExtra("PageNum", "1");
    	} else if (swId == R.id.btPage2) {
    		intent.putExtra("PageNum", "2");
    	} else if (swId == R.id.btPage3) {
    		intent.putExtra("PageNum", "3");
    	} else if (swId == R.id.btPage4) {
    		intent.putExtra("PageNum", "4");
    	} else if (swId == R.id.btPage5) {
    		intent.putExtra("PageNum", "5");
    	}
		startActivity(intent);
    }
    
    public void btImportSettingsOnClickListener(View bt) {
		AlertDialog.Builder alert = new AlertDialog.Builder(bt.getContext());

		alert.setTitle(getString(R.string.Attention));
		alert.setMessage(getString(R.string.ImportSettings) + "?");

		// Set an OK button
		alert.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
				// The settings file is overwritten only after the service is stopped, and the
				// process is ended afterwards so that the app restarts from the file on disk.
				public void onClick(DialogInterface dialog, int whichButton) {
					InputStream inStream;
					OutputStream outStream;
					// Bluetooth is disconnected and the service stopped before the settings file is replaced.
					Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
					intent.putExtra("ServiceCommand", "DisconnectBT");
					intent.putExtra("Exit", "");
					
					sendBroadcast(intent);
					Intent intent3 = new Intent(SensorPageSettingsActivity.this, EMLBTService.class);
					stopService(intent3);
					// Path of the private preferences file backing
					// getSharedPreferences("sensor_settings"); the copy below replaces its whole
					// contents.
					File intFile = new File(getApplicationInfo().dataDir, "/shared_prefs/sensor_settings.xml");
					File sdFile = new File(Environment.getExternalStorageDirectory(), "EconTool/ExportedSettings/sensor_settings.xml");
					if (sdFile.exists()) {
						inStream = null;
						try {
							inStream = new FileInputStream(sdFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// Opening the source failed; nothing has been written yet, so the private
						// file is left as it was.
						if (inStream == null) {
							return;
						}
						outStream = null;
						try {
							outStream = new FileOutputStream(intFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// The source stream is closed before returning so it is not left open when
						// the destination cannot be opened.
						if (outStream == null) {
							try {
								inStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return;
						}
						
						// Both streams are open here, so the cast and getChannel calls are safe.
						FileChannel inChannel = ((FileInputStream)inStream).getChannel();
						FileChannel outChannel = ((FileOutputStream)outStream).getChannel();
						try {
							// Copies the whole source from offset 0 into the destination channel;
							// a failure is only logged and the migration below still runs.
							inChannel.transferTo(0, inChannel.size(), outChannel);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						try {
							inStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					    try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// Convert settings stored in the old key layout to the per-orientation layout
						SharedPreferences sPref = getSharedPreferences("sensor_settings", MODE_PRIVATE);
						// Migrates each of pages 1 to 5 whose "PageN.Orientation" key is missing,
						// so pages already in the new layout are left untouched and running this
						// twice changes nothing. For example, old "Orientation.Page2" = "Land" and
						// "Sensor3.Page2" = 7 become "Page2.Orientation" = "Land" and
						// "Page2.Orientation_Land.Sensor3" = 7.
						for (int i = 1; i <= 5; i++) {
							String Orientation = sPref.getString("Page" + String.valueOf(i) + ".Orientation", "None");
							if (Orientation.equals("None")) {
								Orientation = sPref.getString("Orientation.Page" + String.valueOf(i), "Port");
								sPref.edit().putString("Page" + String.valueOf(i) + ".Orientation", Orientation).commit();
								// Sensor slots 1 to 56 are copied; a slot missing from the old
								// layout gets the value 1.
								for (int j = 1; j <= 56; j++) {
									String strSensorName = "Page" + String.valueOf(i) + ".Orientation_" + Orientation + ".Sensor" + String.valueOf(j);
									int Sen = sPref.getInt("Sensor" + String.valueOf(j) + ".Page" + String.valueOf(i), 1);
									sPref.edit().putInt(strSensorName, Sen).commit();
								}
								// Old pages with no row count default to 14 rows, and each row
								// defaults to 6 sensors.
								int iRowsCount = sPref.getInt("RowsCount.Page" + String.valueOf(i), 14);
								sPref.edit().putInt("Page" + String.valueOf(i) + ".Orientation_" + Orientation + ".RowsCount", iRowsCount).commit();
								for (int j = 1; j <= iRowsCount; j++) {
									int iSensorsCount = sPref.getInt("SensorsCount.Page" + String.valueOf(i) + ".Row" + String.valueOf(j), 6);
									sPref.edit().putInt("Page" + String.valueOf(i) + ".Orientation_" + Orientation + ".Row" + String.valueOf(j) + ".SensorsCount", iSensorsCount).commit();
									for (int k = 1; k <= iSensorsCount; k++) {
										// Missing style values default to font size 0, font color
										// 1 and background 0.
										int iFontSizeIndex = sPref.getInt("FontSize.Page" + String.valueOf(i) + ".Row" + String.valueOf(j) + ".Sensor" + String.valueOf(k), 0);
										int iFontColorIndex = sPref.getInt("FontColor.Page" + String.valueOf(i) + ".Row" + String.valueOf(j) + ".Sensor" + String.valueOf(k), 1);
										int iBGColorIndex = sPref.getInt("BGColor.Page" + String.valueOf(i) + ".Row" + String.valueOf(j) + ".Sensor" + String.valueOf(k), 0);
										sPref.edit().putInt("Page" + String.valueOf(i) + ".Orientation_" + Orientation + ".Row" + String.valueOf(j) + ".Sensor" + String.valueOf(k) + ".FontSize", iFontSizeIndex).commit();
										sPref.edit().putInt("Page" + String.valueOf(i) + ".Orientation_" + Orientation + ".Row" + String.valueOf(j) + ".Sensor" + String.valueOf(k) + ".FontColor", iFontColorIndex).commit();
										sPref.edit().putInt("Page" + String.valueOf(i) + ".Orientation_" + Orientation + ".Row" + String.valueOf(j) + ".Sensor" + String.valueOf(k) + ".BGColor", iBGColorIndex).commit();
									}
								}
							}
						}
						// Ends the process so that the imported and migrated settings are read
						// fresh on the next launch.
						System.exit(0);
					}
				}
		});
		// Set a No button
		alert.setNegativeButton(getString(R.string.No), null);
		alert.show();
   }
    
    public void btExportSettingsOnClickListener(View bt) {
		AlertDialog.Builder alert = new AlertDialog.Builder(bt.getContext());

		alert.setTitle(getString(R.string.Attention));
		alert.setMessage(getString(R.string.ExportSettings) + "?");

		// Set an OK button
		alert.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
				// Export neither stops the service nor exits; it only writes a copy to external
				// storage.
				public void onClick(DialogInterface dialog, int whichButton) {
					InputStream inStream;
					OutputStream outStream;
					File intFile = new File(getApplicationInfo().dataDir, "/shared_prefs/sensor_settings.xml");
					if (intFile.exists()) {
						File sdFile = new File(Environment.getExternalStorageDirectory(), "EconTool/ExportedSettings/");
						// Creates the export folder and any missing parents so that opening the
						// output file can succeed.
						sdFile.mkdirs();
						sdFile = new File(Environment.getExternalStorageDirectory(), "EconTool/ExportedSettings/sensor_settings.xml");

						inStream = null;
						try {
							inStream = new FileInputStream(intFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						outStream = null;
						try {
							outStream = new FileOutputStream(sdFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// If either stream failed to open, whichever one did open is closed and
						// nothing is copied.
						if (inStream == null || outStream == null) {
							try {
								if (inStream != null) inStream.close();
								if (outStream != null) outStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return;
						}
						
						// Records whether the transfer finished without an exception, so the
						// import button is enabled only after a copy that succeeded.
						boolean copied = false;
						FileChannel inChannel = ((FileInputStream)inStream).getChannel();
						FileChannel outChannel = ((FileOutputStream)outStream).getChannel();
						try {
							inChannel.transferTo(0, inChannel.size(), outChannel);
							copied = true;
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						try {
							inStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					    try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						if (copied) {
							Button bt = (Button) findViewById(R.id.btImportSettings);
							bt.setEnabled(true);
						}
					}
				}
		});
		// Set a No button
		alert.setNegativeButton(getString(R.string.No), null);
		alert.show();
    }
    
    public void btRestoreDefaultsOnClickListener(View bt) {
		AlertDialog.Builder alert = new AlertDialog.Builder(bt.getContext());

		alert.setTitle(getString(R.string.Attention));
		alert.setMessage(getString(R.string.RestoreDefaults) + "?");

		// Set an OK button
		alert.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
				// Replaces the settings file with the sensor_settings.xml bundled in the app's
				// assets, after stopping the service as import does.
				public void onClick(DialogInterface dialog, int whichButton) {
					// As with import, Bluetooth is disconnected and the service stopped before the defaults are restored.
					Intent intent = new Intent("com.calrerex.econtool.ServiceCommand");
					intent.putExtra("ServiceCommand", "DisconnectBT");
					intent.putExtra("Exit", "");
					
					sendBroadcast(intent);
					Intent intent3 = new Intent(SensorPageSettingsActivity.this, EMLBTService.class);
					stopService(intent3);
					try {
		                String File_PATH = getApplicationInfo().dataDir + "/shared_prefs/";
		                String File_NAME = "sensor_settings.xml";
						String outFileName = File_PATH + File_NAME;

		                File myFile = new File(File_PATH, File_NAME);
		                if (myFile.exists()) {
		                	// The existing file is deleted before the asset copy is written under
		                	// the same name.
		                	myFile.delete();
		                }
		                
						InputStream myInput = getApplicationContext().getAssets().open(File_NAME);

						OutputStream myOutput = new FileOutputStream(outFileName);

						byte[] buffer = new byte[1024];
						int length;
						// Copies the asset in 1024-byte chunks until read returns -1 at end of
						// stream.
						while ((length = myInput.read(buffer))>0){
							myOutput.write(buffer, 0, length);
						}

						myOutput.flush();
						myOutput.close();
						myInput.close();
						
						// Reached only when the whole copy succeeds; any exception is logged and
						// the app keeps running.
						System.exit(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		});
		// Set a No button
		alert.setNegativeButton(getString(R.string.No), null);
		alert.show();
   }
}
