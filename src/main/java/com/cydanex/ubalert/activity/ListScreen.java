/*
 * Shows alerts stored in the local ActiveAndroid database in a pull-to-refresh list, with tabs for
 * recent, credibility, severity and location views and a separate watch mode for subscribed
 * alerts. A pull-to-refresh first fetches the watchlist from the server and then the regular
 * alerts; a successful fetch re-queries the database through RefreshFromDbTask, which reads the
 * shared fields isWatch, tab_index, verified and strSeverity. Each query result is copied into
 * Constant.alertList and the adapter, and edit mode and deleteFromWatchList work from that list.
 * The screen also posts the alert held in Constant.alert to Facebook or Twitter.
 */
package com.cydanex.ubalert.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.cydanex.ubalert.R;
import com.cydanex.ubalert.UBAlertApp;
import com.cydanex.ubalert.billing.Purchase;
import com.cydanex.ubalert.client.AddToFavoriteRequest;
import com.cydanex.ubalert.client.GetAlertsRequest;
import com.cydanex.ubalert.client.GetWatchlistAlertsRequest;
import com.cydanex.ubalert.client.RequestAsyncTask;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.MapUtil;
import com.cydanex.ubalert.common.UiUtils;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.entity.User;
import com.cydanex.ubalert.facebook.FacebookManager;
import com.cydanex.ubalert.listadapter.HomeListAdapter;
import com.cydanex.ubalert.twitter.TwitterApp;
import com.cydanex.ubalert.viewgroup.BottomTab;
import com.costum.android.widget.PullToRefreshListView;
import com.localytics.android.LocalyticsSession;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs inside a parent activity: dialogs, the spinner and toasts are built on getParent(), and
 * openSubscriptionScreen casts the parent to BottomTab. It implements FBLoginDialogListener so
 * FacebookManager can report the login result through onLoginSuccess and onLoginFailed.
 */
public class ListScreen extends ListActivity implements FacebookManager.FBLoginDialogListener {
    /**
     * Broadcast action sent after a successful regular alert fetch, once the database reload has
     * been started.
     */
    public static String ACTION_UPDATE_ALERTS = "update_alerts";
    /**
     * Boolean extra that the details screen returns; when true, onActivityResult cleans the
     * database and fetches alerts again.
     */
    public static final String EXTRA_RELOAD_ALERTS = "reloadAlerts";

    /**
     * Stored in tab_index and read by RefreshFromDbTask to pick its query; TAB_LOCATION and any
     * other value fall to the distance-ordered query.
     */
    public static final int TAB_RECENT = 0;
    public static final int TAB_CREDIBILITY = 1;
    public static final int TAB_SEVERITY = 2;
	public static final int TAB_LOCATION = 3;

    private PullToRefreshListView listView;
    public HomeListAdapter listAdapter;
    /**
     * Set as the list's touch listener and records the direction of the last horizontal swipe; it
     * never consumes the touch, so scrolling and item clicks still work.
     */
    private SwipeDetector swipeDetector = null;
    
    //top bar
    private ImageButton buttonBack;
    private Button buttonEdit;
    private ImageButton buttonFind;
    
    //find bar
    private LinearLayout layoutFindBar;
    private ImageButton buttonFindSearch, buttonFindBack;
    private TextView txtSearch;    
    
    //tab bar
    private LinearLayout layoutTabBar;
    private Button tabWatchlist, buttonWatchlist, buttonRecent, buttonCredibility, buttonSeverity, buttonLocation;

    /**
     * Set only at the end of onCreate, so getInstance returns null before then.
     */
    private static ListScreen instance = null;

    ProgressDialog mProgressDialog;
    
    /**
     * When isWatch is true the list shows subscribed alerts instead of the isRelated = 0 set;
     * isEdit switches the edit button to Done and is only reachable while in watch mode.
     */
    public boolean isWatch = false;
    public boolean isEdit = false;

    /**
     * Request code for the details screen, matched in onActivityResult.
     */
    private static final int REQUEST_OPEN_DETAILS = 12345;
    /**
     * Dialog ids for showDialog; they share values with the menu group ids below, but dialogs and
     * menu groups are separate id spaces.
     */
    private static final int BUY_SUBSCRIPTION_DIALOG = 1337;
    private static final int LOGIN_DIALOG = 1338;
    
    /**
     * Spinner shown by readFromDB and cancelled by RefreshFromDbTask when its query finishes.
     */
    private Dialog mSpinner = null;

    /**
     * Title of the severity menu item last chosen; "All" turns the severity filter off.
     */
    private String strSeverity = "";
    /**
     * True after "Verified" is chosen from the credibility menu, false after any other credibility
     * item.
     */
    private boolean verified = false;
    private int tab_index = TAB_RECENT;
    
    /**
     * True until the first pull-to-refresh, so only that refresh fetches the watchlist before the
     * regular alerts.
     */
    private boolean loadFullList = true;

    public static final int MENU_GROUP_SEVERITY = 1337;
    public static final int MENU_GROUP_CREDIBILITY = 1338;

    public static final int MENU_ID_VERIFIED = 1234;
    public static final int MENU_ID_RUMORED = 1235;
    
    /**
     * Kept so a new regular alert fetch can cancel the one still held from an earlier call.
     */
    private GetAlertsRequest getAlertsRequest;

    private LocalyticsSession localyticsSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_home);
        // Runs before anything is loaded, so the first query sees only watchlist alerts and the
        // users who wrote them.
        deleteOldAlerts();
        
        layoutTabBar = (LinearLayout) findViewById(R.id.layout_tapbar);
        layoutFindBar = (LinearLayout) findViewById(R.id.layout_findbar);
        layoutFindBar.setVisibility(View.GONE);

        listView = (PullToRefreshListView) getListView();

        listAdapter = new HomeListAdapter(this, 0, new ArrayList<Alert>());
        listView.setAdapter(listAdapter);

        swipeDetector = new SwipeDetector();
        listView.setOnTouchListener(swipeDetector);

        //loading dialog:
        mSpinner = new Dialog(getParent(), R.style.NewDialog);
        mSpinner.addContentView(new ProgressBar(getParent()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //top bar:
        buttonWatchlist = (Button) findViewById(R.id.button_watchlist);
        buttonFind = (ImageButton) findViewById(R.id.button_find);
        buttonBack = (ImageButton) findViewById(R.id.button_back);
        buttonBack.setVisibility(View.GONE);

        buttonEdit = (Button) findViewById(R.id.button_edit);
        
        //find bar:
        buttonFindSearch = (ImageButton) findViewById(R.id.button_find_srch);
        buttonFindBack = (ImageButton) findViewById(R.id.button_find_back);

        //tab bar:
        tabWatchlist = (Button) findViewById(R.id.tab_watchlist);
        buttonRecent = (Button) findViewById(R.id.button_recent);
        buttonRecent.setSelected(true);

        buttonCredibility = (Button) findViewById(R.id.button_credibility);
        buttonSeverity = (Button) findViewById(R.id.button_severity);
        buttonLocation = (Button) findViewById(R.id.button_location);
        
        txtSearch = (TextView) findViewById(R.id.text_search);
        txtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action starts the same search as the button, but only while the
        // button is enabled; SearchDataTask disables it until its results arrive, so a second
        // search is not started while one is pending. Every editor action is consumed.
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (buttonFindSearch.isEnabled())
                    new SearchDataTask().execute();
                return true;  // Return true if you have consumed the action, else false
            }
        });

        // Listeners go on before the refresh below, which reaches getAlertList through the refresh
        // listener set in initListener.
        initListener();

        // With no active network, no refresh is started and the adapter stays empty behind dialog
        // 101.
        if (checkNetworkState()) {
            listView.prepareForRefresh();
            listView.onRefresh();
        } else
            showDialog(101);

        instance = this;

		localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
		localyticsSession.open();
		localyticsSession.upload();
		localyticsSession.tagScreen("AlertList");

        // The extra is removed after use so later reads of this intent no longer see it.
        if (getIntent().getStringExtra("alertId") != null) {
            // an alert id was passed in, so open its details
            openAlertDetailsScreen(getIntent());
            getIntent().removeExtra("alertId");
        }

        // A separate watchlist request with no listener; nothing here reloads the list when it
        // finishes.
        new GetWatchlistAlertsRequest().execute();
    }

    /**
     * Copies alertId whenever the given intent has any extras, so an intent with extras but no
     * alertId passes a null id. The result comes back to onActivityResult under
     * REQUEST_OPEN_DETAILS.
     */
    public void openAlertDetailsScreen(Intent intent) {
        Intent listDetailsIntent = new Intent(this, ListDetailScreen.class);

        if (intent.getExtras() != null)
            listDetailsIntent.putExtra("alertId", intent.getStringExtra("alertId"));

        startActivityForResult(listDetailsIntent, REQUEST_OPEN_DETAILS);
    }

    /**
     * Keeps only the users who wrote a subscribed alert, then deletes every unsubscribed alert.
     * The authors are collected first, while the subscribed rows are read; alerts with no author
     * or no author id add nothing to the kept set.
     */
    private void deleteOldAlerts() {
        // Only the author ids are needed; the Id column is selected too, since a row is built
        // around its Id.
        List<Alert> alerts = new Select("Id", "author").from(Alert.class).where("isSubscribed=?", 1).execute();
        List<Long> authorIds = new ArrayList<Long>(alerts.size());

        for (Alert alert : alerts) {
            if (alert.getAuthor() != null && alert.getAuthor().getId() != null)
                authorIds.add(alert.getAuthor().getId());
        }

        String separatedAuthorIds = UiUtils.formatListWithSeparator(authorIds, ", ");
        // The id list built by formatListWithSeparator goes straight into the NOT IN clause, so
        // every user whose Id is not an author of a subscribed alert is deleted.
        String whereClause = String.format("Id not in (%s)", separatedAuthorIds);

        new Delete().from(User.class).where(whereClause).execute();

        // delete the alerts not in watchlist:
        new Delete().from(Alert.class).where("isSubscribed=?", 0).execute();
    }

    @Override
    protected void onDestroy() {
        // The map cache lives in MapUtil's static state and would outlive this screen if it were
        // not cleared here.
        super.onDestroy();

        //clean up the map cache.
        MapUtil.removeMaps();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case 101: {
            return new AlertDialog.Builder(getParent())
                    .setMessage("No internet connection available. Please try again later.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create();
        }
        case 201: {
            return new AlertDialog.Builder(getParent()).setMessage("Failed to post record to Facebook.")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
        }
        case BUY_SUBSCRIPTION_DIALOG: {
            return new AlertDialog.Builder(getParent()).setMessage(R.string.subscribe_dialog_message)
                    .setPositiveButton(R.string.subscribe_dialog_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openSubscriptionScreen();
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.subscribe_dialog_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create();
        }
        // Accepting the login prompt closes this screen before opening LaunchScreen.
        case LOGIN_DIALOG: {
            return new AlertDialog.Builder(getParent())
            .setMessage(R.string.login_dialog_message)
            .setPositiveButton(R.string.login_dialog_yes,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            Intent intent = new Intent(ListScreen.this, LaunchScreen.class);
                         startActivity(intent);
                        }
                    })
            .setNegativeButton(R.string.login_dialog_no,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        default:
            break;
        }
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        switch (v.getId()) {
        case R.id.button_credibility: {
            menu.add(MENU_GROUP_CREDIBILITY, MENU_ID_VERIFIED, 0, "Verified");
            menu.add(MENU_GROUP_CREDIBILITY, MENU_ID_RUMORED, 1, "Rumored");
            break;
        }
        case R.id.button_severity: {
            menu.add(MENU_GROUP_SEVERITY, 0, 0, "All");
            menu.add(MENU_GROUP_SEVERITY, 0, 1, "Extreme");
            menu.add(MENU_GROUP_SEVERITY, 0, 2, "Severe");
            menu.add(MENU_GROUP_SEVERITY, 0, 3, "Moderate");
            menu.add(MENU_GROUP_SEVERITY, 0, 4, "Minor");
            menu.add(MENU_GROUP_SEVERITY, 0, 5, "Unknown");
            menu.add(MENU_GROUP_SEVERITY, 0, 6, "Isolated Incident");

            break;
        }

        default:
            break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {    	
        switch (item.getGroupId()) {
        case MENU_GROUP_SEVERITY: {            
            strSeverity = item.getTitle().toString();
            break;
        }
        case MENU_GROUP_CREDIBILITY: {
            // Any credibility item other than MENU_ID_VERIFIED, which here means "Rumored",
            // selects rows with isVerified = 0.
            if (item.getItemId() == MENU_ID_VERIFIED)
                verified = true;
            else
                verified = false;
            break;
        }
        default:
            break;
        }

        // update tabs.
        readFromDB();
        return true;
    }

    /**
     * Wires every control of the top bar, find bar and tab bar; onCreate must call this before it
     * starts the first refresh.
     */
    protected void initListener() {
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                getAlertList();
            }
        });

        // A View keeps only its last click listener, so the buttonWatchlist listener set further
        // down replaces this one and a tap calls gotoWatch.
        buttonWatchlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                tabRefresh(TAB_RECENT);
                readFromDB();
            }
        });

        buttonRecent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabRefresh(TAB_RECENT);
                readFromDB();        					
			}
		});
        
        // Marks the tab first, then opens the menu; the list reloads only when an item is picked,
        // in onContextItemSelected.
        buttonCredibility.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		        tabRefresh(TAB_CREDIBILITY);		        
		        v.setOnCreateContextMenuListener(ListScreen.this);
		        v.showContextMenu();
			}
		});

        buttonSeverity.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
                tabRefresh(TAB_SEVERITY);
		        v.setOnCreateContextMenuListener(ListScreen.this);
		        v.showContextMenu();
        	}
        });

        // The location tab needs an active purchase for Constant.USER_ID. Without one, the "check"
        // preference decides between the subscription offer and the login prompt, and tab_index
        // stays unchanged.
        buttonLocation.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		String USER_ID = Constant.USER_ID;    			

        		Purchase activePurchase = UBAlertApp.getInstance().getStore().getLatestActivePurchaseByUserId(USER_ID);
        		
        		SharedPreferences settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);
                boolean userRegistered = settings.getBoolean("check", false);
        		if (activePurchase == null)
        			showDialog(userRegistered ? BUY_SUBSCRIPTION_DIALOG : LOGIN_DIALOG);
        		else {
					tabRefresh(TAB_LOCATION);
					readFromDB();        			
        		}
        	}
        });

        buttonWatchlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gotoWatch();
            }
        });


        // Swaps the tab bar for the search bar; the list keeps its contents until a search runs.
        buttonFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTabBar.setVisibility(View.GONE);
                buttonFind.setVisibility(View.INVISIBLE);
                layoutFindBar.setVisibility(View.VISIBLE);
            }
        });

        // Pressing Done unsubscribes the selected rows of Constant.alertList, leaves watch mode
        // and reloads. deleteFromWatchList saves its changes before refreshFromDB queries, so the
        // reload sees them. The pull-refresh that follows then fetches server data.
        buttonEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isEdit) {
                    isWatch = false;
                    isEdit = false;

                    // Delete from watch list.
                    deleteFromWatchList();
                    updateTopBar();
                    updateWatchListCount(getWatchListCount());
                    tabRefresh(tab_index);
                    refreshFromDB();

                    listView.prepareForRefresh();
                    listView.onRefresh();
                } else {
                    isEdit = true;
                    updateTopBar();
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        // Back only acts in watch mode and returns to the normal list on the same tab.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isWatch) {
                    isWatch = false;
                    isEdit = false;
                    updateTopBar();
                    tabRefresh(tab_index);
                    readFromDB();
                }
            }
        });
        
        // Restores the tab bar, clears the query and reloads the current tab without the spinner.
        buttonFindBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTabBar.setVisibility(View.VISIBLE);
                buttonFind.setVisibility(View.VISIBLE);
                layoutFindBar.setVisibility(View.GONE);
                txtSearch.setText("");
                refreshFromDB();
            }
        });

        buttonFindSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchDataTask().execute();
            }
        });
    }

    /**
     * Shows tabWatchlist in watch mode and buttonRecent otherwise, clears every selection, then
     * selects the button for the given tab. TAB_RECENT selects both tabWatchlist and buttonRecent,
     * since only one of them is visible at a time.
     */
    private void tabRefresh(int tab_index) {
        this.tab_index = tab_index;
        
        if (isWatch) {
            tabWatchlist.setVisibility(View.VISIBLE);
            buttonRecent.setVisibility(View.GONE);            
        } else {
            tabWatchlist.setVisibility(View.GONE);
            buttonRecent.setVisibility(View.VISIBLE);
        }
            
        tabWatchlist.setSelected(false);
        buttonRecent.setSelected(false);
        buttonCredibility.setSelected(false);
        buttonSeverity.setSelected(false);
        buttonLocation.setSelected(false);

        if (tab_index == TAB_RECENT) {
        	tabWatchlist.setSelected(true);            
            buttonRecent.setSelected(true);
        }
        else if (tab_index == TAB_CREDIBILITY)
            buttonCredibility.setSelected(true);
        else if (tab_index == TAB_SEVERITY)
            buttonSeverity.setSelected(true);
        else if (tab_index == TAB_LOCATION)
            buttonLocation.setSelected(true);
    }

    /**
     * Keeps the current tab_index, so watch mode opens on the tab that was last active.
     */
    public void gotoWatch() {
        isWatch = true;
        updateTopBar();
        tabRefresh(tab_index);
        readFromDB();
    }

    /**
     * In watch mode the find bar is hidden and Back and Edit are shown, with Edit labelled Done
     * while editing. Outside watch mode the find bar's visibility is left unchanged.
     */
    private void updateTopBar() {
        if (isWatch) {
            layoutFindBar.setVisibility(View.GONE);
            buttonBack.setVisibility(View.VISIBLE);
            buttonFind.setVisibility(View.GONE);
            buttonEdit.setVisibility(View.VISIBLE);
            if (isEdit) {
                buttonEdit.setText(R.string.btn_done);
            } else {
                buttonEdit.setText(R.string.btn_edit);
            }
        } else {
            buttonBack.setVisibility(View.GONE);
            buttonFind.setVisibility(View.VISIBLE);
            buttonEdit.setVisibility(View.GONE);
        }
    }

	/**
	 * The flag is cleared before the watchlist request starts, so any later refresh, including one
	 * started from onActivityResult, fetches regular alerts only.
	 */
	private void getAlertList() {
        if (loadFullList) {
            // update watchlist from the server. Once done, get regular alerts.
            loadFullList = false;
            getWatchlist();
        } else {
            // update alerts from the server.
            getRegularAlerts();
        }
	}

    /**
     * Regular alerts are fetched after the watchlist request whether it succeeds or fails.
     */
    private void getWatchlist() {
        GetWatchlistAlertsRequest getWatchlistAlertsRequest = new GetWatchlistAlertsRequest();
        getWatchlistAlertsRequest.setListener(new RequestAsyncTask.RequestListener() {
            @Override
            public void onSuccess() {
                getRegularAlerts();
            }

            @Override
            public void onFail() {
                getRegularAlerts();
            }
        });
        getWatchlistAlertsRequest.execute();
    }

    /**
     * Cancels the request from an earlier call before starting a new one. On success it records
     * the fetch time, reloads from the database and broadcasts ACTION_UPDATE_ALERTS. On failure it
     * only ends the refresh indicator and shows a toast, leaving the old list in place.
     */
    private void getRegularAlerts() {
        if (getAlertsRequest != null)
            getAlertsRequest.cancel(true);

        getAlertsRequest = new GetAlertsRequest(1, 999, 0L);
        getAlertsRequest.setListener(new RequestAsyncTask.RequestListener() {
            @Override
            public void onSuccess() {
                updateTime();
                refreshFromDB();
                sendBroadcast(new Intent(ACTION_UPDATE_ALERTS));
            }

            @Override
            public void onFail() {
                listView.onRefreshComplete();
                Toast.makeText(ListScreen.this, R.string.get_alerts_error, Toast.LENGTH_SHORT).show();
            }
        });
        getAlertsRequest.execute();
    }

    /**
     * Holds the latest database reload so a newer one can cancel it.
     */
    private RefreshFromDbTask refreshFromDbTask;

    /**
     * Posted to the UI thread so request callbacks and other callers can use it from any thread;
     * AsyncTask.execute has to be called from the main thread.
     */
    private void refreshFromDB() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshFromDbTask != null)
                    refreshFromDbTask.cancel(true);

                refreshFromDbTask = new RefreshFromDbTask();
                refreshFromDbTask.execute();
            }
        });
    }

    /**
     * Replaces the adapter's contents with the given alerts instead of merging them.
     */
    private void onAlertsUpdated(List<Alert> alerts) {
        listAdapter.clear();
        for (Alert alert : alerts)
            listAdapter.add(alert);

        listAdapter.notifyDataSetChanged();
    }

    public void openSubscriptionScreen() {
        ((BottomTab) getParent()).openSubscriptionsScreen();
    }

    /**
     * The isShowing check stops a second show when readFromDB runs twice before a reload finishes.
     */
    public void showLoadingDlg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!mSpinner.isShowing())
                    mSpinner.show();
            }
        });
    }

    /**
     * Safe to call when nothing is showing; RefreshFromDbTask calls this even after reloads that
     * never showed the spinner.
     */
    public void hideLoadingDlg() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSpinner.isShowing())
                    mSpinner.cancel();
            }
        });
    }

    /**
     * Update the time which user updated the alert.
     */
    private void updateTime() {
        SharedPreferences pref = getSharedPreferences("com.cydanex.ubalert", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        if (isWatch) {
            editor.putLong("watch_updated_time", System.currentTimeMillis());
        } else {
            editor.putLong("updated_time", System.currentTimeMillis());
        }
        editor.commit();
    }

    /**
     * read the alerts from the db from the current active tab.
     */
    public void readFromDB() {
        refreshFromDB();

        // RefreshFromDbTask hides the spinner shown here once its query has finished.
        showLoadingDlg();
    }

    /**
     * Loads every subscribed row just to count it. It runs on the caller's thread: the background
     * thread inside RefreshFromDbTask, and the UI thread elsewhere.
     */
    private int getWatchListCount() {
        List<Alert> alerts = new Select().from(Alert.class).where("isSubscribed = ?", 1).execute();
        return alerts.size();
    }

    public static ListScreen getInstance() {
        return instance;
    }

    /**
     * Works on Constant.alertList, the list last shown. Each selected alert is saved as
     * unsubscribed locally and then sent to the server with the same request updateWatchlist uses
     * when it flips a subscription.
     */
    private void deleteFromWatchList() {
        for (int i = 0; i < Constant.alertList.size(); i++) {
            Alert alert = Constant.alertList.get(i);

            if (alert.getIsSelected()) {
                alert.setSubscribed(false);
                alert.save();

                updateWatchListOnServer(alert);
            }
        }
    }

    private void updateWatchListOnServer(Alert alert) {
        AddToFavoriteRequest addToFavoriteRequest = new AddToFavoriteRequest(alert.getAlertID());
        addToFavoriteRequest.execute();
    }

    /**
     * Checks only that an active network exists; getActiveNetworkInfo returns null when there is
     * none.
     */
    private boolean checkNetworkState() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null;
    }

    enum Action {
        LR, // Left to Right
        RL, // Right to Left
        None // when no action was detected
    }

    /**
     * This class is a simple utility class for detecting touch events.
     */
    private static class SwipeDetector implements View.OnTouchListener {
        private static final int MIN_DISTANCE = 50;

        private float downX, upX;
        private float downY, upY;

        private Action mSwipeDetected = Action.None;

        public boolean swipeDetected() {
            return mSwipeDetected != Action.None;
        }

        public Action getAction() {
            return mSwipeDetected;
        }

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                mSwipeDetected = Action.None;
                return false;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                float deltaX = downX - upX;

                // horizontal swipe detection
                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    // left or right
                    if (deltaX < 0) {
                        mSwipeDetected = Action.LR;
                        return false;
                    }
                    if (deltaX > 0) {
                        mSwipeDetected = Action.RL;
                        return false;
                    }
                }

                return false; // no horizontal swipe
            }
            }
            return false;
        }
    }

    /**
     * Reads isWatch, tab_index, verified and strSeverity when it runs, so it always follows the
     * latest filter. The base clause is isRelated = 0 in the normal list and isSubscribed = 1 in
     * watch mode, and the tab then adds its own condition and order.
     */
    private class RefreshFromDbTask extends AsyncTask<Void, Void, List<Alert>> {
        private int watchListCount;

        @Override
        protected List<Alert> doInBackground(Void... params) {
            String where = "isRelated = ?";
            Object param = 0;
            if (isWatch) {
                where = "isSubscribed = ?";
                // Inside this branch isWatch is true, so the value is 1.
                param = isWatch ? 1 : 0;
            }

            List<Alert> alerts;
			// The recent tab lists the newest updates first.
			if (tab_index == TAB_RECENT)
			{
				alerts = new Select().from(Alert.class).where(where, param).orderBy("updated_at DESC")
                        .execute();
			}
			else if (tab_index == TAB_CREDIBILITY)			
			{
				where += " AND isVerified = ?";
			    alerts = new Select().from(Alert.class).where(where, param, verified ? 1 : 0)
			            .orderBy("updated_at DESC").execute();				
			}
			else if (tab_index == TAB_SEVERITY)
			{
				// "All" drops the severity condition, and this query sets no order.
				if (strSeverity.equals("All"))				
			        alerts = new Select().from(Alert.class).where(where, param).execute();
				else {
			    	where += " AND severity = ?";
			        alerts = new Select().from(Alert.class).where(where, param, strSeverity)
			        		.where("severity = ?", strSeverity).orderBy("updated_at DESC").execute();					
				}
			}
			else
			{
				// The location tab and any other index list the nearest alerts first, by ascending
				// distance.
				alerts = new Select().from(Alert.class).where(where, param).orderBy("distance").execute();
			}

            // Counted here, in the background, so onPostExecute can update the tab labels without
            // running a query on the UI thread.
            watchListCount = getWatchListCount();
            return alerts;
        }

        @Override
        protected void onPostExecute(List<Alert> alerts) {
            Constant.alertList.clear();
            Constant.alertList.addAll(alerts);

            onAlertsUpdated(alerts);
            listView.onRefreshComplete();
            updateWatchListCount(watchListCount);
            hideLoadingDlg();
        }
    }
    
    /**
     * Returns true when the setting has never been stored.
     */
    public boolean getMeasureType()
    {
        SharedPreferences pref = this.getSharedPreferences("com.cydanex.ubalert", MODE_PRIVATE);
        return pref.getBoolean("setting_map_measure", true);            	    	
    }
    
    public int getTabIndex()
    {
    	return tab_index;
    }

    @Override
    public void onResume() {
        super.onResume();
		localyticsSession.open();

        // update the tab
        updateWatchListCount(getWatchListCount());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Subscribing needs an active purchase, but unsubscribing is always allowed. Example: an
     * unsubscribed alert with no purchase only shows the subscription or login prompt and changes
     * nothing. Otherwise the subscription and selection flags are flipped and saved, the swipe
     * state is cleared, the count and rows are updated, and the server request runs on a new
     * thread.
     */
    public void updateWatchlist(final Alert alert) {
		Purchase activePurchase = UBAlertApp.getInstance().getStore()
				.getLatestActivePurchaseByUserId(Constant.USER_ID);

		SharedPreferences settings = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
		boolean userRegistered = settings.getBoolean(
				"check", false);
		
		if (!alert.getIsSubscribed() && activePurchase == null) {		
			showDialog(userRegistered ? BUY_SUBSCRIPTION_DIALOG : LOGIN_DIALOG);
		} else {			
			alert.setIsSubscribed(!alert.getIsSubscribed());

			alert.setSelected(!alert.getIsSelected());
			alert.save();
			alert.setIsSwipe(false);
			getInstance().updateWatchListCount(
					getWatchListCount());
			listAdapter.notifyDataSetChanged();
			new Thread(new Runnable() {
				@Override
				public void run() {
					updateWatchListOnServer(alert);
				}
			}).start();
		}
    }
    
    /**
     * Hides the keyboard and disables the search button while the query runs. The text is wrapped
     * in % signs, so "flood" becomes "%flood%" and matches it anywhere in the title, severity,
     * full description, country or category. Results come oldest update first and replace the list
     * whatever the tab or mode.
     */
    private class SearchDataTask extends AsyncTask<Void, Void, List<Alert>> {
        @Override
        protected void onPreExecute()
        {
	        InputMethodManager imm = (InputMethodManager)getSystemService( INPUT_METHOD_SERVICE );
	        imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
            
            buttonFindSearch.setEnabled(false);
        }
        
        @Override
        protected List<Alert> doInBackground(Void... params) {
            final String strText = "%" + txtSearch.getText().toString() + "%";            	
            final List<Alert> alertsFromDb = new Select().from(Alert.class).where("title LIKE ? OR severity LIKE ? OR description_full LIKE ? OR country LIKE ? OR category LIKE ?", strText, strText, strText,strText, strText)
            .orderBy("updated_at").execute();
            return alertsFromDb;
        }


        @Override
        protected void onPostExecute(List<Alert> alertsFromDb) {
            // The shared list is changed here, on the UI thread, where the other tasks change it.
            Constant.alertList.clear();
    		Constant.alertList.addAll(alertsFromDb);
            buttonFindSearch.setEnabled(true);
            onAlertsUpdated(alertsFromDb);
        }
    }

    /**
     * Example: a count of 3 shows "(3)" on both watchlist buttons. A count of 0 disables
     * buttonWatchlist, so that button cannot open an empty watchlist.
     */
    private void updateWatchListCount(int watchListCount) {
        buttonWatchlist.setText("(" + watchListCount + ")");        
        tabWatchlist.setText("(" + watchListCount + ")");
        if (watchListCount == 0) {
            buttonWatchlist.setEnabled(false);
        } else {
            buttonWatchlist.setEnabled(true);
        }
    }

    /**
     * The session is closed before its data is uploaded.
     */
    @Override
    public void onPause() {
		localyticsSession.close();
		localyticsSession.upload();
        super.onPause();
    }
    
    TwitterApp mTwitter;
    
    /**
     * Starts a Facebook login; onLoginSuccess then posts Constant.alert.
     */
    public void uploadfb() {
        FacebookManager.loginWithFacebook(this, this);
    }

    /**
     * Starts Twitter authorization on the parent's context; mTwLoginDialogListener posts the alert
     * once it completes.
     */
    public void uploadtwitt() {
        mTwitter = new TwitterApp(this.getParent(), "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        mTwitter.setListener(mTwLoginDialogListener);
        mTwitter.authorize();
    }
    
    /**
     * Created with the activity, so its messages are handled on the UI thread even when
     * onLoginFailed is called from another thread. A "FACEBOOK_FAIL" message removes dialog 100
     * and shows the failure dialog 201.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {            
            String strMsg = (String) msg.obj;

            if (strMsg.equals("FACEBOOK_FAIL")) {
                removeDialog(100);
                showDialog(201);
            }

        }
    };

    /**
     * Once authorization completes, posts Constant.alert; an authorization error only shows a
     * toast.
     */
    private final TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {
        public void onComplete(String value) {
            if (mTwitter.getUsername().equals("")) {}
            new DataPostToTwitter().execute();
        }

        public void onError(String value) {
            Toast.makeText(getParent(), "Twitter connection failed", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Posts the title of Constant.alert, a space and its URL as a status. The result is 1 if
     * updateStatus returns and 0 if it throws, and onPostExecute picks the toast text from that. A
     * non-cancelable progress dialog stays up for the whole post.
     */
    private class DataPostToTwitter extends AsyncTask<URL, Integer, Long> {
        private String url;
        
        @Override
        protected void onPreExecute() {
            mProgressDialog = ProgressDialog.show(ListScreen.this.getParent(), "", "Sending data...", true);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        protected Long doInBackground(URL... urls) {
            long result = 0;
            try {
                mTwitter.updateStatus(Constant.alert.getTitle() + " " + Constant.alert.getUrl());
                result = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void onProgressUpdate(Integer... progress) {}

        protected void onPostExecute(Long result) {
            mProgressDialog.cancel();
            String s = (result == 1) ? "Data sent successfully." : "Failed to send image";
            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
        }

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    	// Every result is passed to FacebookManager first, whatever its request code.
    	FacebookManager.onActivityResult(this, requestCode, resultCode, data);
    	
        // When the details screen asks for a reload, the alert held in Constant.alert leaves the
        // adapter at once. The database is then cleaned and alerts fetched again; after the first
        // refresh this fetches regular alerts only.
        if (requestCode == REQUEST_OPEN_DETAILS && data != null && data.getBooleanExtra(EXTRA_RELOAD_ALERTS, false)) {
            if (Constant.alert != null)
                listAdapter.remove(Constant.alert);

            deleteOldAlerts();
            getAlertList();
        }

        super.onActivityResult(requestCode, resultCode, data);
       
    }
    
    /**
     * Called by FacebookManager after a successful login; posts the alert in Constant.alert on the
     * parent's context.
     */
    public void onLoginSuccess(String userName, String fbUserID, String gender, String accessToken) {
        FacebookManager.postAlert(getParent(), Constant.alert);
    }

    /**
     * Sends the failure through the handler so the dialogs are shown on the UI thread.
     */
    public void onLoginFailed() {
        Message failMessage = new Message();
        failMessage.obj = "FACEBOOK_FAIL";

        handler.sendMessage(failMessage);
    }
    
}
