package com.cydanex.ubalert;

import static org.junit.Assert.*;

import com.cydanex.ubalert.common.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules of common/Util that the list, map and report screens rest on. */
public class UtilRulesTest extends AppTestBase {

	@Test
	public void distanceIsInMetresForUnit1() {
		assertEquals(111195.1, Util.getDistance(0, 0, 0, 1, 1), 1);
		// A degree of longitude at 60 degrees north is half as long; Berlin to Paris.
		assertEquals(55597.0, Util.getDistance(60, 0, 60, 1, 1), 1);
		assertEquals(877464.5, Util.getDistance(52.52, 13.405, 48.8566, 2.3522, 1), 1);
		assertEquals(0, Util.getDistance(52.52, 13.405, 52.52, 13.405, 1), 0);
		// Antipodes: rounding must not push asin out of range.
		assertEquals(Math.PI * 6371008.8, Util.getDistance(0, 0, 0, 180, 1), 1);
	}

	@Test
	public void jsonGettersFallBackToDefaults() throws Exception {
		JSONObject o = new JSONObject("{n: 5, ns: '12', bad: 'abc', nul: null, t: 'true', one: 1, zero: 0, d: '1.5'}");
		assertEquals("d", Util.getJSONStringValue(o, "missing", "d"));
		assertEquals("d", Util.getJSONStringValue(o, "nul", "d"));
		assertEquals("d", Util.getJSONStringValue(null, "n", "d"));
		assertEquals("5", Util.getJSONStringValue(o, "n", null));
		assertEquals(12, Util.getJSONIntValue(o, "ns", 0));
		assertEquals(7, Util.getJSONIntValue(o, "bad", 7));
		assertEquals(7, Util.getJSONIntValue(o, "nul", 7));
		assertEquals(1.5, Util.getJSONDoubleValue(o, "d", 0), 0);
		assertEquals(2.5, Util.getJSONDoubleValue(o, "missing", 2.5), 0);
		assertTrue(Util.getJSONBooleanValue(o, "t", false));
		assertTrue(Util.getJSONBooleanValue(o, "one", false));
		assertFalse(Util.getJSONBooleanValue(o, "zero", true));
		assertTrue(Util.getJSONBooleanValue(o, "bad", true));
		assertFalse(Util.getJSONBooleanValue(o, "nul", false));
	}

	/** Every icon the server's categories and severities name is a drawable that loads; no name gives 0. */
	@Test
	public void iconLookupByName() throws Exception {
		assertEquals(R.drawable.fire, Util.getAlertIcon("fire"));
		assertEquals(0, Util.getAlertIcon(null));
		assertEquals(0, Util.getAlertIcon(""));
		assertEquals(0, Util.getAlertIcon("no_such_icon"));
		for (String list : new String[] { "hazards_categories", "hazards_severities" }) {
			JSONArray items = new JSONObject(server.call("/ajax?m=" + list + "&action=getAllApi"))
					.getJSONObject("response").getJSONArray("data");
			for (int i = 0; i < items.length(); i++) {
				String name = items.getJSONObject(i).getJSONObject("content").getString("thumbnailpath").split("/")[1];
				int id = Util.getAlertIcon(name);
				assertNotEquals(name, 0, id);
				assertNotNull(name, RuntimeEnvironment.getApplication().getResources().getDrawable(id, null));
			}
		}
	}
}
