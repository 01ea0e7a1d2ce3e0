/*
 * Lets the user buy an activation or make one of three donations through the in-app billing
 * helper, and mirrors the activation into the shared 'Demo' preference. onCreate starts helper
 * setup; on success it queries inventory and enables the four buttons, and on failure it disables
 * them. Each button asks for confirmation in a dialog and then launches a purchase flow, whose
 * finish listener queries inventory again. The inventory listener sets 'Demo', shows or hides the
 * activate button, consumes any donation it finds and thanks the user. onActivityResult passes
 * results to the helper, and onDestroy disposes of it.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calrerex.econtool.util.IabHelper;
import com.calrerex.econtool.util.IabResult;
import com.calrerex.econtool.util.Inventory;
import com.calrerex.econtool.util.Purchase;

public class BuyActivateDonateActivity extends Activity 
{
	/**
	 * Kept so the anonymous listeners can hand the activity itself to the billing helper and the
	 * dialog builders, where this would mean the listener.
	 */
	final Activity act=this;
    IabHelper mHelper;
	/**
	 * The same product IDs are passed to launchPurchaseFlow and checked against the inventory in
	 * mReceivedInventoryListener, so they must stay in step.
	 */
	final String ACTIVATE_SKU = "com.calrerex.econtool.activate";
    final String DONATE250_SKU = "com.calrerex.econtool.donate250";
    final String DONATE500_SKU = "com.calrerex.econtool.donate500";
    final String DONATE1000_SKU = "com.calrerex.econtool.donate1000";
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buyactivatedonate);
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) 
			{
				// Buttons are enabled only after setup reports success; on failure they are
				// disabled, so no purchase flow starts on a helper that is not ready.
				if (result.isSuccess()) 
				{
					// Querying at start restores the activation state and picks up any donation
					// still owned from an earlier session.
					mHelper.queryInventoryAsync(mReceivedInventoryListener);
					Button bt = (Button) findViewById(R.id.btBuyAcivate);
					bt.setEnabled(true);
					bt = (Button) findViewById(R.id.btDonate250);
					bt.setEnabled(true);
					bt = (Button) findViewById(R.id.btDonate500);
					bt.setEnabled(true);
					bt = (Button) findViewById(R.id.btDonate1000);
					bt.setEnabled(true);
					
				}else{
					Button bt = (Button) findViewById(R.id.btBuyAcivate);
					bt.setEnabled(false);
					bt = (Button) findViewById(R.id.btDonate250);
					bt.setEnabled(false);
					bt = (Button) findViewById(R.id.btDonate500);
					bt.setEnabled(false);
					bt = (Button) findViewById(R.id.btDonate1000);
					bt.setEnabled(false);
					
				}
			}
		});
	}

	public void btBuyActivateOnClick(View v) {
		  AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
		  alert.setTitle(getString(R.string.Attention));
		  alert.setMessage(getString(R.string.Activate)+"?");
		  alert.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  // All four flows use request code 10001; it returns through onActivityResult, where
			  // handleActivityResult routes it to mPurchaseFinishedListener. The last argument is
			  // the payload string for this purchase.
			  mHelper.launchPurchaseFlow(act, ACTIVATE_SKU, 10001,   
		           mPurchaseFinishedListener, "Activation");
		    }
		  });

		  alert.setNegativeButton(getString(R.string.No), null);
		  alert.show();
	}
	public void btDonate250(View v) {
		  AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
		  alert.setTitle(getString(R.string.Attention));
		  alert.setMessage(getString(R.string.Donate250)+"?");
		  alert.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  mHelper.launchPurchaseFlow(act, DONATE250_SKU, 10001,   
		           mPurchaseFinishedListener, "Donate250");
		    }
		  });

		  alert.setNegativeButton(getString(R.string.No), null);
		  alert.show();
	}
	public void btDonate500(View v) {
		  AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
		  alert.setTitle(getString(R.string.Attention));
		  alert.setMessage(getString(R.string.Donate500)+"?");
		  alert.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  mHelper.launchPurchaseFlow(act, DONATE500_SKU, 10001,   
		           mPurchaseFinishedListener, "Donate500");
		    }
		  });

		  alert.setNegativeButton(getString(R.string.No), null);
		  alert.show();
	}
	public void btDonate1000(View v) {
		  AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
		  alert.setTitle(getString(R.string.Attention));
		  alert.setMessage(getString(R.string.Donate1000)+"?");
		  alert.setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  mHelper.launchPurchaseFlow(act, DONATE1000_SKU, 10001,   
		           mPurchaseFinishedListener, "Donate1000");
		    }
		  });

		  alert.setNegativeButton(getString(R.string.No), null);
		  alert.show();
	}
	
    /**
     * Ignores the outcome and queries inventory again, so every state change happens in one place
     * whether the purchase succeeded, failed or was cancelled.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
    = new IabHelper.OnIabPurchaseFinishedListener() {

		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			mHelper.queryInventoryAsync(mReceivedInventoryListener);
		}
	};
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			// On a failed query nothing changes, and the 'Demo' flag and button visibility keep
			// their previous values.
			if (!result.isFailure()) 
			{
				// Activation is never consumed here, so it stays in the inventory and each later
				// query keeps 'Demo' false.
				if(inv.hasPurchase(ACTIVATE_SKU))
				{
					SharedPreferences sPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
				    // commit writes synchronously, so other screens that read 'app_pref' see the
				    // new value at once.
				    sPref.edit().putBoolean("Demo", false).commit();
				    Button bt = (Button) findViewById(R.id.btBuyAcivate);
				    bt.setVisibility(android.view.View.GONE);
					AlertDialog.Builder alert = new AlertDialog.Builder(act);
					alert.setTitle(getString(R.string.Attention));
					alert.setMessage(getString(R.string.ActivateThanks));
					alert.setPositiveButton(getString(R.string.Yes), null);
					alert.show();
				}
				else
				{
					// Without an activation purchase the app goes back to demo mode and the buy
					// button is shown again.
					SharedPreferences sPref = getSharedPreferences("app_pref", Context.MODE_PRIVATE);
				    sPref.edit().putBoolean("Demo", true).commit();
				    Button bt = (Button) findViewById(R.id.btBuyAcivate);
				    bt.setVisibility(android.view.View.VISIBLE);
				}
				if(inv.hasPurchase(DONATE250_SKU))
				{
					// A donation is consumed so the same SKU can be bought again. The thanks
					// dialog does not wait for the consume result, and each donation found shows
					// its own dialog, so several can stack.
					mHelper.consumeAsync(inv.getPurchase(DONATE250_SKU), mConsumeFinishedListener);
					AlertDialog.Builder alert = new AlertDialog.Builder(act);
					alert.setTitle(getString(R.string.Attention));
					alert.setMessage(getString(R.string.DonateThanks));
					alert.setPositiveButton(getString(R.string.Yes), null);
					alert.show();
				}
				if(inv.hasPurchase(DONATE500_SKU))
				{
					mHelper.consumeAsync(inv.getPurchase(DONATE500_SKU), mConsumeFinishedListener);
					AlertDialog.Builder alert = new AlertDialog.Builder(act);
					alert.setTitle(getString(R.string.Attention));
					alert.setMessage(getString(R.string.DonateThanks));
					alert.setPositiveButton(getString(R.string.Yes), null);
					alert.show();
				}
				if(inv.hasPurchase(DONATE1000_SKU))
				{
					mHelper.consumeAsync(inv.getPurchase(DONATE1000_SKU), mConsumeFinishedListener);
					AlertDialog.Builder alert = new AlertDialog.Builder(act);
					alert.setTitle(getString(R.string.Attention));
					alert.setMessage(getString(R.string.DonateThanks));
					alert.setPositiveButton(getString(R.string.Yes), null);
					alert.show();
				}
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			result.isSuccess();
		}
	};

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper claims results from its purchase flow; any other result goes to the default
        // handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the helper's billing connection; nulling the field keeps later callbacks from
		// reusing a disposed helper.
		if (mHelper != null) 
				mHelper.dispose();
		mHelper = null;
	}
}
