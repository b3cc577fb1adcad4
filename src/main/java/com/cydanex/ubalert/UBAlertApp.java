/*
 * Application subclass that publishes itself as a process-wide singleton. The instance is set in
 * the constructor, so getInstance works before onCreate runs. On creation it deletes "ubalert.db"
 * once, starts a location request, initializes ActiveAndroid, prepares a directory and opens the
 * PurchaseDatabase that getStore returns. The location callback writes coordinates to Constant's
 * static fields and to preferences. onTerminate closes the store and cancels the location request.
 */
package com.cydanex.ubalert;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.location.Location;

import com.activeandroid.ActiveAndroid;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.inapp.PurchaseDatabase;
import com.cydanex.ubalert.location.MyLocation;
import com.cydanex.ubalert.util.UbAlertPreferences;

public class UBAlertApp extends Application {
  private static UBAlertApp instance;
  private PurchaseDatabase store;
  private MyLocation myPlaceLocation;

  public static UBAlertApp getInstance() {
    return instance;
  };

  public UBAlertApp() {
    instance = this;
  }

  @Override
  public void onCreate() {
    // delete the database once, on the first launch
    if (!UbAlertPreferences.wasDbCleaned(this)) {
      this.deleteDatabase("ubalert.db");
      // The flag is saved only after the delete. If the process dies between the two steps, the
      // delete simply runs again on the next launch.
      UbAlertPreferences.saveDbCleaned(this, true);
    }

    // locationResult is a field initializer, so it is already set when this runs. Constant keeps
    // its earlier coordinates until gotLocation is called later.
    updateCurrentLocation();
    ActiveAndroid.initialize(this);

    Util.initDirectory();

    // The store stays null until this point, so getStore returns null if it is called before
    // onCreate.
    store = new PurchaseDatabase(this);
  }

  @Override
  public void onTerminate() {
    if (store != null) {
      store.close();
    }
    // A fix still awaited is no longer wanted.
    if (myPlaceLocation != null) {
      myPlaceLocation.cancel();
    }
    super.onTerminate();
  }

  public PurchaseDatabase getStore() {
    return store;
  }

  private void updateCurrentLocation() {
    myPlaceLocation = new MyLocation();
    myPlaceLocation.getLocation(this, locationResult);
  }

  public boolean isDebuggable() {
    // Reads the debuggable flag from the installed application info, not from BuildConfig.DEBUG.
    return (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
  }

  public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
    @Override
    public void gotLocation(Location location) {
      Constant.CURRENT_LATITUDE = location.getLatitude();
      Constant.CURRENT_LONGITUDE = location.getLongitude();
      // The preferences file is named after the package and is private.
      SharedPreferences sharedPrefs = UBAlertApp.this.getSharedPreferences(UBAlertApp.this.getPackageName(), MODE_PRIVATE);
      SharedPreferences.Editor edit = sharedPrefs.edit();
      // The doubles are narrowed to float, which keeps only about seven significant digits. A
      // value read back from preferences can therefore differ slightly from the double in
      // Constant.
      edit.putFloat("current_latitude", (float) Constant.CURRENT_LATITUDE);
      edit.putFloat("current_longitude", (float) Constant.CURRENT_LONGITUDE);
      // commit writes to disk on the thread that delivers the location.
      edit.commit();
    }
  };
}
