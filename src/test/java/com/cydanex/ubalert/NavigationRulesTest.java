package com.cydanex.ubalert;

import static com.cydanex.ubalert.SettingsJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.cydanex.ubalert.activity.SettingAboutScreen;
import com.cydanex.ubalert.activity.SettingSubscribeMonthLimitScreen;
import com.cydanex.ubalert.activity.SettingTermScreen;
import com.cydanex.ubalert.billing.Purchase;
import com.cydanex.ubalert.client.GetPurchasesRequest;
import com.cydanex.ubalert.client.PurchaseRequest;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.inapp.PurchaseDatabase;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.cydanex.ubalert.viewgroup.SettingGroup;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;
import java.util.TimeZone;

/** Rules the settings jobs rest on: the navigation history of a group, and when a purchase is active. */
public class NavigationRulesTest extends AppTestBase {

	/**
	 * Back at a group's first screen pops nothing (the platform's Back applies, which leaves an embedded screen on
	 * sdk 35); outside a group a screen goes forward with startActivity and Back finishes it.
	 */
	@Test
	public void backAtFirstScreenAndOutsideGroup() throws Exception {
		BottomTab tabs = home(null, null);
		SettingGroup group = settings(tabs);
		Activity first = group.getCurrentActivity();
		back(tabs);
		assertSame(first, group.getCurrentActivity());
		assertFalse(first.isFinishing());

		SettingAboutScreen about = Robolectric.buildActivity(SettingAboutScreen.class).setup().get();
		about.findViewById(R.id.text_term).performClick();
		assertEquals(SettingTermScreen.class.getName(), next(about).getComponent().getClassName());
		about.findViewById(R.id.button_back).performClick();
		assertTrue(about.isFinishing());
	}

	/** A result that comes to the group (the store's purchase screen answers the group) reaches the screen shown. */
	@Test
	public void resultGoesToShownScreen() throws Exception {
		BottomTab tabs = home(null, null);
		tabs.openSubscriptionsScreen();
		waitFor(() -> true);
		SettingGroup group = (SettingGroup) tabs.getCurrentActivity();
		Activity screen = group.getCurrentActivity();
		assertTrue(screen instanceof SettingSubscribeMonthLimitScreen);
		view(group, R.id.layout_third).performClick();
		Object helper = ReflectionHelpers.getField(screen, "billingHelper");
		while (ReflectionHelpers.getField(helper, "purchaseListener") == null) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		String data = new JSONObject().put("orderId", "order-7").put("productId", Constant.getSkuTwelveMonth())
				.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("purchaseToken", "t7").toString();
		ReflectionHelpers.callInstanceMethod(group, "onActivityResult", ClassParameter.from(int.class, 9876),
				ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, new Intent().putExtra("INAPP_PURCHASE_DATA", data)));
		waitFor(() -> true);
		assertEquals("Subscription purchased", ShadowToast.getTextOfLatestToast());
		assertTrue(view(group, R.id.button_next).isEnabled());
		assertEquals("order-7", UBAlertApp.getInstance().getStore().getLatestActivePurchase().getOrderId());
	}

	/**
	 * Purchase.isActive: the local store keeps only the purchase time, so after its round trip the expiry comes from the
	 * SKU's period (newest active first; a state other than bought is inactive); a purchase sent to the server and read
	 * back, where only its expiry travels, keeps that expiry in any time zone.
	 */
	@Test
	public void purchaseActiveAcrossStoreAndServer() throws Exception {
		long month = 365L * 24 * 3600 * 1000 / 12, now = System.currentTimeMillis();
		PurchaseDatabase store = UBAlertApp.getInstance().getStore();
		store.updateOrInsertPurchase(purchase("a", Constant.getSkuThreeMonth(), now - 4 * month, 0));
		store.updateOrInsertPurchase(purchase("b", Constant.getSkuTwelveMonth(), now - 5 * month, 1));
		assertNull(store.getLatestActivePurchaseByUserId("u"));
		store.updateOrInsertPurchase(purchase("c", Constant.getSkuTwelveMonth(), now - 6 * month, 0));
		store.updateOrInsertPurchase(purchase("d", Constant.getSkuSixMonth(), now - 5 * month, 0));
		assertEquals("d", store.getLatestActivePurchaseByUserId("u").getOrderId());
		assertNull(store.getLatestActivePurchaseByUserId("v"));

		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			Constant.USER_ID = "w";
			Constant.USER_AUTHORIZATION = "";
			Purchase sent = purchase("e", Constant.getSkuThreeMonth(), now - 2 * month, 0);
			run(new PurchaseRequest(app, sent, "token"));
			run(new PurchaseRequest(app, purchase("f", Constant.getSkuThreeMonth(), now - 4 * month, 0), "token"));
			GetPurchasesRequest request = new GetPurchasesRequest("w");
			run(request);
			List<Purchase> fetched = request.getPurchases();
			assertEquals(sent.getExpiresTime() / 1000, fetched.get(0).getExpiresTime() / 1000);
			assertTrue(fetched.get(0).isActive());
			assertFalse(fetched.get(1).isActive());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static Purchase purchase(String orderId, String sku, long time, int state) {
		Purchase purchase = new Purchase();
		purchase.setOrderId(orderId);
		purchase.setSku(sku);
		purchase.setPurchaseTime(time);
		purchase.setPurchaseState(state);
		purchase.setUserId("u");
		return purchase;
	}

	private static void run(AsyncTask<Void, Void, Boolean> request) throws Exception {
		request.execute();
		waitFor(() -> request.getStatus() == AsyncTask.Status.FINISHED);
	}
}
