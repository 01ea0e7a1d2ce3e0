/*
 * Serves the application's most recent trip snapshot to other apps as a read-only, single-row
 * table. query accepts only one fixed URI. It then reads the snapshot from the EconToolApp
 * application object. Each failed check returns an empty cursor with the same columns, so readers
 * always see one schema. Values are placed by position, so the row built in query must follow
 * columnNames exactly. The write methods change nothing.
 */
package com.calrerex.econtool.utils.carexpexchange;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.calrerex.econtool.utils.EconToolApp;

import trip.LastTripSnapshot;

public final class LastTripProvider extends ContentProvider {
   /**
    * This array defines the cursor schema, and the row in query is filled by position against it.
    * A new column needs its value at the same index there, and the two arrays must stay the same
    * length. If they differ, MatrixCursor.addRow throws IllegalArgumentException.
    */
   public static final String[] columnNames = new String[]{
      "syncID",
      "startTime", "stopTime", "stopTimeValue", "stopFC", "stopHFC", "stopCost", "stopHCost",
      "warmUpTime", "warmUpFC", "warmUpHFC", "warmUpCost", "warmUpHCost",
      "ftDistance", "ftTime", "ftFC", "ftASPD", "ftAFC", "ftHFC", "ftCost", "ftKmCost", "ftHCost",
      "cityDistance", "cityTime",
      "cityFC", "cityASPD", "cityHFC", "cityAFC", "cityCost", "cityKmCost", "cityHCost",
      "jamDistance", "jamTime", "jamFC", "jamASPD", "jamHFC", "jamAFC", "jamCost", "jamKmCost", "jamHCost",
      "hwDistance", "hwTime", "hwFC", "hwASPD", "hwHFC", "hwAFC", "hwCost", "hwKmCost", "hwHCost",
      "motionTime", "motionFC", "motionASPD", "motionHFC", "motionAFC", "motionCost", "motionKmCost", "motionHCost",
      "distance", "time", "fc", "aspd", "hFC", "afc", "cost", "kmCost", "hCost",
      "gdDistance", "gdTime", "gdFC", "gdCost", "gdAvSpd", "gdHFC", "gdAFC", "gdKmCost", "gdHCost",
      "lpgDistance", "lpgTime", "lpgFC", "lpgCost", "lpgAvSpd", "lpgHFC", "lpgAFC", "lpgKmCost", "lpgHCost",
      "millage", "hours"
   };
	/**
	 * query matches this URI with equals, so a URI with an extra path segment or query string gets
	 * the empty cursor.
	 */
	public static final Uri currentTripUri = Uri.parse("content://com.calrerex.econtool.lasttrip/current");

	public LastTripProvider() {}

	@Override
	public boolean onCreate() {
		// No setup is needed because query fetches the snapshot from the application object on
		// every call.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection,
	                    String selection, String[] selectionArgs,
	                    String sortOrder) {
		// Each rejection path returns an empty cursor with the full column set instead of null, so
		// callers can resolve column indexes without a null check.
		if (!uri.equals(currentTripUri)) {
			return new MatrixCursor(columnNames);
		}

		Context context = getContext();
		if (context == null) {
			return new MatrixCursor(columnNames);
		}
		// The snapshot is held by the application object, so a context whose application is not an
		// EconToolApp has nothing to serve.
		Context appCtx = context.getApplicationContext();
		LastTripSnapshot lastTrip;
		if (appCtx instanceof EconToolApp) {
			lastTrip = ((EconToolApp) appCtx).getLastTripSnapshot();
		} else {
			return new MatrixCursor(columnNames);
		}
		if (lastTrip == null) {
			return new MatrixCursor(columnNames);
		}
		// The capacity is 1 because a query yields at most this one row.
		MatrixCursor cursor = new MatrixCursor(columnNames, 1);
		// gd/lpg average speed and AFC columns are always sent as 0
		cursor.addRow(new Object[] {
				lastTrip.syncID,
				lastTrip.startTime,
				lastTrip.stopTime,
				lastTrip.stopTimeValue,
				lastTrip.stopFC,
				lastTrip.stopHFC,
				lastTrip.stopCost,
				lastTrip.stopHCost,
				lastTrip.warmUpTime,
				lastTrip.warmUpFC,
				lastTrip.warmUpHFC,
				lastTrip.warmUpCost,
				lastTrip.warmUpHCost,
				lastTrip.ftDistance,
				lastTrip.ftTime,
				lastTrip.ftFC,
				lastTrip.ftASPD,
				lastTrip.ftAFC,
				lastTrip.ftHFC,
				lastTrip.ftCost,
				lastTrip.ftKmCost,
				lastTrip.ftHCost,
				lastTrip.cityDistance,
				lastTrip.cityTime,
				lastTrip.cityFC,
				lastTrip.cityASPD,
				lastTrip.cityHFC,
				lastTrip.cityAFC,
				lastTrip.cityCost,
				lastTrip.cityKmCost,
				lastTrip.cityHCost,
				lastTrip.jamDistance,
				lastTrip.jamTime,
				lastTrip.jamFC,
				lastTrip.jamASPD,
				lastTrip.jamHFC,
				lastTrip.jamAFC,
				lastTrip.jamCost,
				lastTrip.jamKmCost,
				lastTrip.jamHCost,
				lastTrip.hwDistance,
				lastTrip.hwTime,
				lastTrip.hwFC,
				lastTrip.hwASPD,
				lastTrip.hwHFC,
				lastTrip.hwAFC,
				lastTrip.hwCost,
				lastTrip.hwKmCost,
				lastTrip.hwHCost,
				lastTrip.motionTime,
				lastTrip.motionFC,
				lastTrip.motionASPD,
				lastTrip.motionHFC,
				lastTrip.motionAFC,
				lastTrip.motionCost,
				lastTrip.motionKmCost,
				lastTrip.motionHCost,
				lastTrip.distance,
				lastTrip.time,
				lastTrip.fc,
				lastTrip.aspd,
				lastTrip.hFC,
				lastTrip.afc,
				lastTrip.cost,
				lastTrip.kmCost,
				lastTrip.hCost,
				lastTrip.gdDistance,
				lastTrip.gdTime,
				lastTrip.gdFC,
				lastTrip.gdCost,
				0.0f,
				lastTrip.gdHFC,
				0.0f,
				lastTrip.gdKmCost,
				lastTrip.gdHCost,
				lastTrip.lpgDistance,
				lastTrip.lpgTime,
				lastTrip.lpgFC,
				lastTrip.lpgCost,
				0.0f,
				lastTrip.lpgHFC,
				0.0f,
				lastTrip.lpgKmCost,
				lastTrip.lpgHCost,
				lastTrip.millage,
				lastTrip.hours
			});
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes are ignored: insert returns null, and update and delete report zero affected
		// rows.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// The single-item type is returned for any URI, including URIs that query rejects.
		return "vnd.android.cursor.item/vnd.com.calrerex.econtool.lasttrip.current";
	}
}
