/*
 * Keeps app-wide settings and session data in one private SharedPreferences file, fetched by its
 * fixed name on every call and exposed through static getter and setter pairs. Flags read as false
 * and strings as null when a key was never written. Alarmed event ids and unread inbox ids are
 * stored as JSON array strings that are read, changed and written back whole, while cleared inbox
 * ids are kept as one comma-joined string. Each write commits synchronously before returning, and
 * clear wipes every key at once, including the cookies and the first-boot flag.
 */
package com.cydanex.ubalert.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import junit.framework.Assert;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;

public class SessionStore {

	/**
	 * Name of the preferences file that every method reads and writes. Changing it leaves all
	 * values saved under the old name unreachable.
	 */
	private static final String KEY = "synkmonkey_Session";
	private static final String NAME = "_name";
	
	private static final String USE_FACEBOOK = "_use_facebook";
	private static final String USE_TWITTER = "_use_twitter";
	private static final String USE_LOGOUT = "_use_logout";


	private static final String USE_SMS = "_use_sms";

	
	private static final String USE_EMAIL = "_use_email";
	
	private static final String USE_COPY = "_use_copy";
	
	private static final String FIRST_BOOT = "_first_boot";


	private static final String LINK_CALENDAR = "_link_calendar";
	private static final String FIND_FRIEND_ONCE = "_find_friend_once";
	
	/**
	 * Only the cookie's value string is stored here and under COOKIE_REMEMBER. Domain, path and
	 * expiry are not kept.
	 */
	private static final String COOKIE_SESSION = "_cookie_session";

	private static final String COOKIE_REMEMBER = "_cookie_remember";
	
	private static final String PUSH_REGISTER_ID = "_push_registered_id";
	private static final String PUSH_REGISTERED_TO_SYNKMONKEY = "_resigered_to_synkmonkey";
	
	/**
	 * Comma-separated text, not JSON, unlike the unread ids and alarm ids.
	 */
	private static final String CLEAR_INBOX_IDS = "_clear_inbox_ids";
	/**
	 * JSON array of int inbox ids.
	 */
	private static final String UN_READED_INBOX_IDS = "_unread_inbox_ids";
	private static final String TONE = "_tone";
	
	private static final String PUSH_MODE = "_push_mode";
	private static final String VIBRATE_MODE = "_vibrate_mode";
	private static final String SOUND_MODE = "_sound_mode";
	/**
	 * These three state flags live in preferences, so they outlast a process restart and are seen
	 * by any code that reads this file.
	 */
	private static final String IS_PUSH_PROC = "_proc_push";
	private static final String IS_FETCHING = "_fetch_inbox";
	private static final String IS_RUNNING_INBOX_THREAD = "_running_fetch_inbox";

	
	
	/**
	 * Three ints that saveShareMenuOrder always writes together in one commit.
	 */
	private static final String SHARE_FIRST_MENU = "_share_first_menu";
	private static final String SHARE_SECOND_MENU = "_share_second_menu";
	private static final String SHARE_THIRD_MENU = "_share_third_menu";
	
	/**
	 * JSON array of int event ids.
	 */
	private static final String ALARM_EVENT = "_alarm_event";
	
	/**
	 * Int user id. getUserID reads -1 when none is stored.
	 */
	private static final String UID = "_uid";	
	
	/**
	 * Returns the same file the other methods use, so keys written through it share storage with
	 * this class.
	 */
	public static SharedPreferences getPrefrences(Context aContext){
		return aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}
	
	/**
	 * aAry needs at least three entries. Indexes 0, 1 and 2 become the first, second and third
	 * menu, and extra entries are ignored. A shorter array throws ArrayIndexOutOfBoundsException
	 * before commit, so nothing is saved.
	 */
	public static void saveShareMenuOrder(Context aContext, int[] aAry){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putInt(SHARE_FIRST_MENU, aAry[0]);
		editor.putInt(SHARE_SECOND_MENU, aAry[1]);
		editor.putInt(SHARE_THIRD_MENU, aAry[2]);
		editor.commit();
	}
	
	public static boolean isUseFacebookMenu(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(USE_FACEBOOK, false);
	}
	
	public static void setUseFacebook(Context aContext, boolean bUse){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(USE_FACEBOOK, bUse);
		editor.commit();
	}

	
	/**
	 * Scans the stored array in order and returns on the first match. It returns false when
	 * nothing is stored, and throws JSONException if the text is not a JSON array of ints.
	 */
	public static boolean isAlarmedEvent(Context aContext, int aEventId) throws JSONException{
		boolean bAlarmed = false;
	
		String strJsonAry = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(ALARM_EVENT, null);

		if(strJsonAry != null){
			JSONArray jAryId = new JSONArray(strJsonAry);
			int iLen = jAryId.length();
			for(int i = 0; i < iLen; i++){
				int iEventID = jAryId.getInt(i);
				if(iEventID == aEventId){
					return true;
				}
			}
		}
		
		return bAlarmed;
	
	}
	
	/**
	 * Appends without checking for duplicates, so saving 5 twice stores [5,5]. A new array is
	 * started when nothing has been stored yet.
	 */
	public static void saveAlarmedEvent(Context aContext, int aEventId) throws JSONException{

		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		String strIds = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(ALARM_EVENT, null);
		
		JSONArray jAry = (strIds != null ? new JSONArray(strIds):new JSONArray());
		jAry.put(aEventId);

		editor.putString(ALARM_EVENT, jAry.toString());
		
		editor.commit();
	}
	
	/**
	 * Builds a new array that leaves out every copy of the id: [5,8,5] cleared of 5 becomes [8].
	 * When nothing is stored, no write happens.
	 */
	public static void clearAlarmedEvent(Context aContext, int aEventId) throws JSONException{

		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		String strIds = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(ALARM_EVENT, null);
		
		if(strIds != null){
			JSONArray jSrcAry	= new JSONArray(strIds);
			JSONArray jNewAry	= new JSONArray();
			
			int iCnt = jSrcAry.length();
			for(int i = 0; i < iCnt; i++){
				int iEventId = jSrcAry.getInt(i);
				if(aEventId != iEventId){
					jNewAry.put(iEventId);
				}
			}

			editor.putString(ALARM_EVENT, jNewAry.toString());
			
			editor.commit();
		}
	}

	
	public static boolean isUseTwitterMenu(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(USE_TWITTER, false);
	}
	
	public static void setUseTwitter(Context aContext, boolean bUse){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(USE_TWITTER, bUse);
		editor.commit();
	}
	
	
	public static boolean isUseLogoutMenu(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(USE_LOGOUT, false);
	}
	
	public static void setUseLogout(Context aContext, boolean bUse){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(USE_LOGOUT, bUse);
		editor.commit();
	}
	
	
	public static boolean isUseSmsMenu(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(USE_SMS, false);
	}
	
	public static void setUseSms(Context aContext, boolean bUse){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(USE_SMS, bUse);
		editor.commit();
	}
	
	/**
	 * Read and set as a plain persisted flag. No locking is involved, so two threads can both read
	 * false before either writes true.
	 */
	public static boolean isRunningInboxThread(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(IS_RUNNING_INBOX_THREAD, false);
	}
	
	public static void setRunningInboxThread(Context aContext, boolean aFlag){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(IS_RUNNING_INBOX_THREAD, aFlag);
		editor.commit();
	}
	
	public static boolean isFetchInbox(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(IS_FETCHING, false);
	}
	
	public static void procFetchInboxStat(Context aContext, boolean bUse){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(IS_FETCHING, bUse);
		editor.commit();
	}
	
	public static boolean isPushProcStat(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(IS_PUSH_PROC, false);
	}
	
	public static void setPushProcStat(Context aContext, boolean bUse){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(IS_PUSH_PROC, bUse);
		editor.commit();
	}
	
	public static boolean isUseEmailMenu(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(USE_EMAIL, false);
	}
	
	public static void setUseEmail(Context aContext, boolean bUse){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(USE_EMAIL, bUse);
		editor.commit();
	}
	
	public static boolean isUseCopyMenu(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(USE_COPY, false);
	}
	
	public static void setUseCopy(Context aContext, boolean bUse){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(USE_COPY, bUse);
		editor.commit();
	}
	
	/**
	 * Inverts the stored flag, so this returns true until setFirstBooted writes true. A later
	 * clear() makes it true again.
	 */
	public static boolean isFirstBoot(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return !userInfo.getBoolean(FIRST_BOOT, false);
	}
	
	public static void setFirstBooted(Context aContext){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(FIRST_BOOT, true);
		editor.commit();
	}
	
	
	/**
	 * Removes every key in the file. Afterwards the getters return their defaults: false, null, -1
	 * for the user id, and true for isFirstBoot.
	 */
	public static void clear(Context aContext){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}
	
	public static void setFirstShowed(Context aContext){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(FIND_FRIEND_ONCE, true);
		editor.commit();
	}

	/**
	 * Returns the stored flag as is, unlike isFirstBoot. It is false until setFirstShowed has run.
	 */
	public static boolean isFirstShow(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(FIND_FRIEND_ONCE, false);
	}
	
	/**
	 * The flag comes before the context here, the reverse of the other setters.
	 */
	public static void saveLinkCalendar(boolean bCheck, Context aContext){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(LINK_CALENDAR, bCheck);
		editor.commit();
	}
	
	
	public static boolean isLinkedCalendar(Context aContext){
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(LINK_CALENDAR, false);
	}

	public static int getUserID(Context aContext) {
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getInt(UID, -1);
	}


	/**
	 * Rebuilds a cookie named "rememberMe" from the stored value alone, or returns null when none
	 * is saved.
	 */
	public static Cookie getRememberCookie(Context aContext){
		String strVal = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(COOKIE_REMEMBER, null);
		return  (strVal != null ? new BasicClientCookie("rememberMe", strVal):null);
	}
	
	/**
	 * Removes both cookie values in a single commit. Other keys stay.
	 */
	public static void removeAllCookies(Context aContext){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.remove(COOKIE_SESSION);
		editor.remove(COOKIE_REMEMBER);
		editor.commit();
	}

	/**
	 * Rebuilds a cookie named "JSESSIONID" from the stored value, or returns null when none is
	 * saved.
	 */
	public static Cookie getSessionCookie(Context aContext){
		String strVal = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(COOKIE_SESSION, null);
		return  (strVal != null ? new BasicClientCookie("JSESSIONID", strVal):null);
	}
	
	public static void saveRememberCookie(Context aContext, Cookie aRememberCookie){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
		// A null cookie makes Assert throw AssertionFailedError before anything is put, so no
		// write happens.
		Assert.assertTrue(aRememberCookie != null);
		
		editor.putString(COOKIE_REMEMBER, aRememberCookie.getValue());
		
		editor.commit();
	}
	
	
	public static void saveSessionCookie(Context aContext, Cookie aSessionCookie){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
		Assert.assertTrue(aSessionCookie != null);
		
		editor.putString(COOKIE_SESSION, aSessionCookie.getValue());
		
		editor.commit();
	}
	
	public static boolean isRegisteredPuchClientToSynkMonkey(Context aContext) {
		SharedPreferences userInfo = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		return userInfo.getBoolean(PUSH_REGISTERED_TO_SYNKMONKEY, false);
	}

	public static void setRegisteredPuchClientToSynkMonkey(Context aContext, boolean aSet) {
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(PUSH_REGISTERED_TO_SYNKMONKEY, aSet);
		editor.commit();
	}
	
	/**
	 * True only when a stored id exists and contains a non-whitespace character. A value of "  "
	 * counts as not registered.
	 */
	public static boolean isRegisteredPuchClientToGoogle(Context aContext) {
		String strVal = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(PUSH_REGISTER_ID, null);
		return (strVal != null && strVal.trim().length() != 0);
	}
	
	/**
	 * Raw stored value, which may be null or blank; isRegisteredPuchClientToGoogle applies the
	 * blank check.
	 */
	public static String getPushRegisterId(Context aContext){
		return aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(PUSH_REGISTER_ID, null);
	}


	public static void savePushRegisterID(Context aContext, String aRegistrationId) {
		
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
		Assert.assertTrue(aRegistrationId != null);
		
		editor.putString(PUSH_REGISTER_ID, aRegistrationId);
		
		editor.commit();
		
	}
	
	public static String getClearInboxIds(Context aContext) {
		return aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(CLEAR_INBOX_IDS, null);
	}
	
	/**
	 * SharedPreferences treats putString with null as removing the key, so getClearInboxIds
	 * returns null afterwards.
	 */
	public static void clearInboxIds(Context aContext){
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
		editor.putString(CLEAR_INBOX_IDS, null);
		
		editor.commit();
	}

	/**
	 * Appends to whatever is stored, joined by a comma. For example, stored "3,4" plus "7" becomes
	 * "3,4,7". A null aIds fails the assert before anything is written.
	 */
	public static void saveClearInboxIds(Context aContext, String aIds) {
		
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
		Assert.assertTrue(aIds != null);
		
		String strIds = getClearInboxIds(aContext);
		
		if(strIds != null){
			strIds += ("," + aIds);
		}else strIds = aIds;
		
		editor.putString(CLEAR_INBOX_IDS, strIds);
		
		editor.commit();
		
	}
	
	/**
	 * The count is the array length, so an id saved twice counts twice. It is 0 when nothing is
	 * stored.
	 */
	public static int getUnreadInboxItemCount(Context aContext) throws JSONException{
		int iCount = 0;
		String strJsonAryIds = getUnreadInboxIdsJsonString(aContext);
		if(strJsonAryIds != null){
			JSONArray jAry = new JSONArray(strJsonAryIds);
			iCount = jAry.length();
		}
		
		return iCount;
		
	}
	
	private static String getUnreadInboxIdsJsonString(Context aContext){
		return aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(UN_READED_INBOX_IDS, null);
	}
	
	/**
	 * Appends even when the id is already present, so repeated saves raise
	 * getUnreadInboxItemCount.
	 */
	public static void saveUnReadInboxIds(Context aContext, int aInboxId) throws JSONException{
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		
		String strIds = getUnreadInboxIdsJsonString(aContext);
		
		JSONArray jAry = (strIds != null ? new JSONArray(strIds):new JSONArray());
		jAry.put(aInboxId);

		editor.putString(UN_READED_INBOX_IDS, jAry.toString());
		
		editor.commit();
	}
	
	/**
	 * Linear scan that returns on the first match, or false when nothing is stored. Malformed
	 * stored text throws JSONException.
	 */
	public static boolean isUnReadInboxItem(Context aContext, int aInboxId) throws JSONException{
		String strIds = getUnreadInboxIdsJsonString(aContext);
		if(strIds != null){
			JSONArray jSrcAry	= new JSONArray(strIds);
			
			int iCnt = jSrcAry.length();
			for(int i = 0; i < iCnt; i++){
				int id = jSrcAry.getInt(i);
				if(id == aInboxId){
					return true;
				}
			}
		}
		return false;
		
	}

	/**
	 * Passing null removes the key, so getNotificationTone returns null afterwards.
	 */
	public static void saveNotificationTone(Context aContext, String aTone) {
		
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TONE, aTone);
		editor.commit();
	}

	public static String getNotificationTone(Context aContext) {
		return aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(TONE, null);
	}

	public static void savePushMode(Context aContext, boolean aTone) {
		
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(PUSH_MODE, aTone);
		editor.commit();
	}

	/**
	 * Push, vibrate and sound modes all read false until they are saved.
	 */
	public static boolean getPushMode(Context aContext) {
		return aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(PUSH_MODE, false);
	}
	
	public static void saveVibrateMode(Context aContext, boolean aTone) {
		
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(VIBRATE_MODE, aTone);
		editor.commit();
	}

	public static boolean getVibrateMode(Context aContext) {
		return aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(VIBRATE_MODE, false);
	}
	
	public static void saveSoundMode(Context aContext, boolean aTone) {
		
		SharedPreferences.Editor editor = aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putBoolean(SOUND_MODE, aTone);
		editor.commit();
	}

	public static boolean getSoundMode(Context aContext) {
		return aContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(SOUND_MODE, false);
	}


	/**
	 * True when aSrc is no earlier than 60 days before aDest. There is no upper bound, so an aSrc
	 * after aDest also passes. For example, with aDest at day 100 and aSrc at day 50, 50 >= 40
	 * gives true.
	 */
	public static boolean isBetween2MonthsEvent(Date aSrc, Date aDest){
		long lSrc	= aSrc.getTime();
		long lDest	= aDest.getTime();
		
		// 60 days in milliseconds
		long lL		= 60 * 24 * 60 * 60 * 1000L;
		// The L on the last factor makes the product long, because 5,184,000,000 ms does not fit
		// in an int.
		long lDest2m = (lDest - lL);
		return (lSrc >= lDest2m);
	}
	

}
