/*
 * Lets the user pick a 3-, 6- or 12-month alert subscription and buy it through in-app billing.
 * onCreate looks up the latest active purchase for Constant.USER_ID and hands it to updateUi,
 * which either unlocks the three choices or marks the owned one and enables Next. Tapping a choice
 * locks all three, marks its radio and calls startPurchaseFlow. That sets up billing once, then
 * checkInventory consumes any owned copy of the SKU and purchaseSubscription launches the
 * purchase. onActivityResult must forward results to billingHelper for the flow to complete; on
 * success the purchase is stored locally, sent to the server and push alerts are switched on.
 */
package com.cydanex.ubalert.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.billing.IabHelper;
import com.cydanex.ubalert.billing.IabResult;
import com.cydanex.ubalert.billing.Inventory;
import com.cydanex.ubalert.billing.Purchase;
import com.cydanex.ubalert.client.PurchaseRequest;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.model.GeneralPreferences;
import com.cydanex.ubalert.navigation.NavigationActivity;
import com.google.android.gcm.GCMRegistrar;
import com.localytics.android.LocalyticsSession;

public class SettingSubscribeMonthLimitScreen extends NavigationActivity {

	// request code for the purchase flow
	private static final int BILLING_REQUEST_ID = 9876;
	
	private View buttonBack = null;
	private View buttonNext = null;
	
	private ImageView tabFirst = null;
	private ImageView tabSecond = null;
	private ImageView tabThird = null;
	
	private View layoutFirst = null;
	private View layoutSecond = null;
	private View layoutThird = null;
	
    private LocalyticsSession localyticsSession;
    private IabHelper billingHelper;
    /**
     * Set in the first setup callback whether setup succeeded or not, after which
     * startPurchaseFlow skips startSetup on later taps.
     */
    private boolean setupDone;
    
    /**
     * Ids for onCreateDialog's three cases; any other id yields a null dialog.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final int DIALOG_BILLING_SUPPORTED_ID = 3;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.setting_subscribe_monthlimit);
        
		TextView titleBarText = (TextView)findViewById(R.id.title_bar_text);
		titleBarText.setText(R.string.title_subscription);  
		
        // The shared title bar's action button has no use on this screen, so it is hidden.
        View button = findViewById(R.id.button_action);
		button.setVisibility(View.GONE);
		
		buttonBack = findViewById(R.id.button_back);
		buttonNext = findViewById(R.id.button_next);
		
		tabFirst = (ImageView)findViewById(R.id.tab_first);
		tabSecond = (ImageView)findViewById(R.id.tab_second);
		tabThird = (ImageView)findViewById(R.id.tab_third);
		
		layoutFirst = findViewById(R.id.layout_first);
		layoutSecond = findViewById(R.id.layout_second);
		layoutThird = findViewById(R.id.layout_third);
		
		initListener();
		
        localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        // The session is opened here and then uploaded; onResume opens it again and onPause closes
        // and uploads it.
        localyticsSession.open();
        
        localyticsSession.upload();
        
        // Only the helper is created here; billing setup waits until the first plan is tapped.
        billingHelper = new IabHelper(this, "YOUR_BILLING_PUBLIC_KEY");
        
        // Null when the user has no active purchase, in which case updateUi unlocks the chooser
        // and disables Next.
        final Purchase activePurchase = UBAlertApp.getInstance().getStore().getLatestActivePurchaseByUserId(Constant.USER_ID);
        updateUi(activePurchase);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int  resultCode, final Intent data) {
		// handleActivityResult returns false for results that don't belong to the billing flow;
		// only those go to the default handling.
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
			case DIALOG_CANNOT_CONNECT_ID:
				dialog = createDialog("Connect Fail", "Can't connect to the Server!");
				break;
			case DIALOG_BILLING_NOT_SUPPORTED_ID:
				dialog = createDialog("Billing unavailable", "Billing unavailable");
				break;
			case DIALOG_BILLING_SUPPORTED_ID:
				dialog = createDialog("Billing available", "Billing available");
				break;
		}
		return dialog;
	}
	
	private void initListener() {
		buttonBack.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	onBackPressed();
            }  
        });
		
		buttonNext.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	Intent intent = new Intent(SettingSubscribeMonthLimitScreen.this, SettingSubscribeLocationScreen.class);
            	// SINGLE_TOP with CLEAR_TOP makes an existing instance of the target screen come
            	// to the front instead of a second copy being stacked.
            	intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	
            	goNextHistory("SettingSubscribeLocationScreen", intent);
            }  
        });
		
		layoutFirst.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	// Locking the choices first keeps a second tap from starting another flow while
            	// this one runs; they unlock again only through updateUi(null) after a failed
            	// purchase.
            	setSubscriptionsChooserEnabled(false);
            	tabFirst.setBackgroundResource(R.drawable.radio_selected);
            	tabSecond.setBackgroundResource(R.drawable.radio_normal);
            	tabThird.setBackgroundResource(R.drawable.radio_normal);
            	
            	startPurchaseFlow(Constant.getSkuThreeMonth());
            }  
        });
		
		layoutSecond.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	setSubscriptionsChooserEnabled(false);
            	tabFirst.setBackgroundResource(R.drawable.radio_normal);
            	tabSecond.setBackgroundResource(R.drawable.radio_selected);
            	tabThird.setBackgroundResource(R.drawable.radio_normal);
            	
            	startPurchaseFlow(Constant.getSkuSixMonth());
            }  
        });
		
		layoutThird.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
            	setSubscriptionsChooserEnabled(false);
            	tabFirst.setBackgroundResource(R.drawable.radio_normal);
            	tabSecond.setBackgroundResource(R.drawable.radio_normal);
            	tabThird.setBackgroundResource(R.drawable.radio_selected);
            	
            	startPurchaseFlow(Constant.getSkuTwelveMonth());
            }  
        });
	}
	
	private Dialog createDialog(final String title, final String message) {
		// The dialog uses the parent activity as its context, as purchaseSubscription does for the
		// purchase flow.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder
			.setTitle(title)
			.setIcon(android.R.drawable.stat_sys_warning)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, null);
		return builder.create();
	}
	
	/** Start the purchase flow for the given SKU, setting up billing first if needed. */
	private void startPurchaseFlow(final String sku) {
		// Example: on the first tap setupDone is false, so startSetup runs and checkInventory
		// follows in its callback; on later taps checkInventory is called at once.
		if (setupDone) {
			checkInventory(sku);
		} else {
			billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(final IabResult result) {
					setupDone = true;
					
					if (result.isSuccess()) {
						checkInventory(sku);
					} else {
						// On setup failure only a toast is shown and nothing is bought.
						Toast.makeText(SettingSubscribeMonthLimitScreen.this, "Unable to purchase subscription", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	// Consumes an owned purchase of the SKU before buying it again.
	private void checkInventory(final String sku) {
		billingHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(final IabResult result, final Inventory inv) {
				// inv is null when the query failed; the purchase is then launched directly, as
				// when the SKU isn't owned.
				if (inv != null && inv.hasPurchase(sku)) {
					final Purchase purchase = inv.getPurchase(sku);
					
					// The consume result isn't checked: purchaseSubscription runs once the
					// callback arrives, whether or not the consume succeeded.
					billingHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
						public void onConsumeFinished(final Purchase purchase, final IabResult result) {
							purchaseSubscription(sku);
						}
					});
				} else {
					purchaseSubscription(sku);
				}
			}
		});
	}
	
	private void purchaseSubscription(final String sku) {
		// The flow starts on the parent activity with BILLING_REQUEST_ID, and its callback fires
		// only after onActivityResult passes the result to billingHelper.
		billingHelper.launchPurchaseFlow(this.getParent(), sku, BILLING_REQUEST_ID, new IabHelper.OnIabPurchaseFinishedListener() {

			@Override
			public void onIabPurchaseFinished(final IabResult result, final Purchase purchase) {
				if (result.isSuccess()) {
					Toast.makeText(SettingSubscribeMonthLimitScreen.this, "Subscription purchased", Toast.LENGTH_SHORT).show();
					
					// store the purchase and send it to the server
		            savePurchase(purchase);
		            // make sure alerting is enabled
		            GeneralPreferences.savePushNotificationAllowed(SettingSubscribeMonthLimitScreen.this, true);
					
					// Marks the bought SKU's radio, keeps the choices locked and enables Next.
					updateUi(purchase);
				} else {
					Toast.makeText(SettingSubscribeMonthLimitScreen.this, "Unable to purchase subscription", Toast.LENGTH_SHORT).show();
					// Clears every radio, unlocks the choices and disables Next so the user can
					// try again.
					updateUi(null);
				}
			}
			
		});
	}
	
    // Save a purchase in the local database and send it to the server.
    private void savePurchase(final Purchase purchase) {
    	UBAlertApp.getInstance().getStore().updateOrInsertPurchase(purchase);
    	
    	// The server request carries the device's GCM registration id along with the purchase; it
    	// is sent after the local store is updated.
    	PurchaseRequest purchaseRequest = new PurchaseRequest(this, purchase, GCMRegistrar.getRegistrationId(this));
    	purchaseRequest.execute();
    }
	
	/**
	 * Enables or disables the three plan rows together; the Next button is set separately in
	 * updateUi.
	 */
	private void setSubscriptionsChooserEnabled(final boolean enabled) {
		layoutFirst.setEnabled(enabled);
		layoutSecond.setEnabled(enabled);
		layoutThird.setEnabled(enabled);
	}
	
	@Override  
    public void onResume() {  
    	super.onResume();
    	
    	localyticsSession.open();
    }
	
	@Override  
	public void onPause() {
		localyticsSession.close();
		
        localyticsSession.upload();
		
		super.onPause();
	}
	
	/**
	 * Example: a purchase with the six-month SKU resets all three radios, then marks only
	 * tabSecond; a SKU matching none of the three leaves no radio marked, yet Next is still
	 * enabled.
	 */
	private void updateUi(Purchase purchase) {
		if (purchase == null) {
			buttonNext.setEnabled(false);
			
			setSubscriptionsChooserEnabled(true);
			tabFirst.setBackgroundResource(R.drawable.radio_normal);
        	tabSecond.setBackgroundResource(R.drawable.radio_normal);
        	tabThird.setBackgroundResource(R.drawable.radio_normal);
		} else {
			buttonNext.setEnabled(true);
			
			setSubscriptionsChooserEnabled(false);
			tabFirst.setBackgroundResource(R.drawable.radio_normal);
        	tabSecond.setBackgroundResource(R.drawable.radio_normal);
        	tabThird.setBackgroundResource(R.drawable.radio_normal);
        	
			if (TextUtils.equals(purchase.getSku(), Constant.getSkuThreeMonth())) {
				tabFirst.setBackgroundResource(R.drawable.radio_selected);
			} else if (TextUtils.equals(purchase.getSku(), Constant.getSkuSixMonth())) {
				tabSecond.setBackgroundResource(R.drawable.radio_selected);
			} else if (TextUtils.equals(purchase.getSku(), Constant.getSkuTwelveMonth())) {
				tabThird.setBackgroundResource(R.drawable.radio_selected);
			}
		}
	}
	
	/**
	 * Holds a SKU, its display name and whether it is managed.
	 */
	private static class CatalogEntry {
        public String sku;
        public String name;
        public Managed managed;

        public CatalogEntry(String sku, String name, Managed managed) {
            this.sku = sku;
            this.name = name;
            this.managed = managed;
        }
    }

    private static enum Managed { MANAGED, UNMANAGED}

    /**
     * Lists the 3-, 6- and 12-month alert SKUs, each marked MANAGED.
     */
    private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
        new CatalogEntry("alert_notifications_3", "Alert Notifications (3 months)", Managed.MANAGED),
        new CatalogEntry("alert_notifications_6", "Alert Notifications (6 months)", Managed.MANAGED),
        new CatalogEntry("alert_notifications_12", "Alert Notifications (12 months)", Managed.MANAGED),
    };
}
