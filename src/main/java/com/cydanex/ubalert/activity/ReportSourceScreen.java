/*
 * Lets the user pick where a report's information came from, plus a URL for some sources, and
 * stores the choice in shared preferences. onCreate loads the stored id, title and URL through
 * initSourceInfo, and onSourceSelected then sets the URL row's visibility and whether Save is
 * enabled. Tapping the source text opens a context menu, and the chosen item's id and title go
 * through the same onSourceSelected path. Save writes id, title and URL back and leaves the
 * screen. A Localytics session is opened on create and resume, and closed and uploaded on pause.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.localytics.android.LocalyticsSession;

public class ReportSourceScreen extends Activity {

	private LinearLayout layoutURL =  null;	
	private View buttonSave = null;
	private View buttonBack = null;
	private TextView textSpinner;	
	private TextView textURL;	
	private int id = 0;
	private String title = "";
	private String url = "";
	private LocalyticsSession localyticsSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.report_source);		
		
		layoutURL = (LinearLayout)findViewById(R.id.layout_url);
		// The URL row starts hidden; initSourceInfo shows it again if the stored source id calls
		// for it.
		layoutURL.setVisibility(View.INVISIBLE);
		
		buttonSave = findViewById(R.id.button_action);
		buttonBack = findViewById(R.id.button_back);
		
		textSpinner = (TextView)findViewById(R.id.text_spinner);
		textURL = (TextView)findViewById(R.id.text_url);		
		
		// initSourceInfo fills the URL field before initListener attaches the TextWatcher, so
		// loading the stored URL does not fire afterTextChanged.
		initSourceInfo();
		initListener();
		
        localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");  // Context used to access device resources.
        localyticsSession.open();
        localyticsSession.upload();
	}
    
	/**
	 * Each item id is the value later stored under report_source_id. The order argument puts
	 * Overheard (id 2) above On Location (id 1). Both ids hide the URL row in onSourceSelected.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    menu.add(0, 2, 0, "Overheard");
	    menu.add(0, 1, 1, "On Location");
	    menu.add(0, 3, 2, "Internet");
	    menu.add(0, 4, 3, "News Media");
	    menu.add(0, 5, 4, "Relief Agency");
	    menu.add(0, 6, 5, "Other");
	}
	
	public boolean onContextItemSelected(MenuItem item) {
	    // The id and title are kept in fields and only reach preferences when Save runs
	    // setSourceInfo.
	    this.id = item.getItemId();
	    this.title = item.getTitle().toString();
	    
	    this.onSourceSelected(this.id, this.title);
	    return true;
	}
	
	private void onSourceSelected(int id, String title)
	{
		this.buttonSave.setEnabled(true);
		this.textSpinner.setText(title);
		
		// Ids 1–2 hide the URL row. Ids 3–5 show it and disable Save while the URL field is empty.
		// Id 6 shows it but leaves Save enabled. For example, picking Internet (3) with an empty
		// field disables Save. Any other id only sets the title and enables Save.
		switch(id){
		case 1:
		case 2:
			this.layoutURL.setVisibility(View.INVISIBLE);
			break;
		case 3:
		case 4:
		case 5:
			this.layoutURL.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(this.textURL.getText().toString())) {
				this.buttonSave.setEnabled(false);	
			}				
			break;
		case 6:
			this.layoutURL.setVisibility(View.VISIBLE);
			break;
		}

		
	}
	
	private void initListener()
	{
		this.buttonBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ReportSourceScreen.this.onBackPressed();
			}	
		});
		
		this.buttonSave.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ReportSourceScreen.this.setSourceInfo();
				ReportSourceScreen.this.onBackPressed();
			}	
		});
		
		this.textSpinner.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The activity is set as the menu listener on each tap, just before the menu is
				// shown, so onCreateContextMenu builds the items.
				v.setOnCreateContextMenuListener(ReportSourceScreen.this);
				v.showContextMenu();
			}
		});
		
		this.textURL.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {		
			}

			@Override
			public void afterTextChanged(Editable s) {				
				// This check applies whatever source id is chosen, including ids whose URL row is
				// hidden: an empty field disables Save and any text enables it.
				if (TextUtils.isEmpty(ReportSourceScreen.this.textURL.getText())) {					
					ReportSourceScreen.this.buttonSave.setEnabled(false);					
				} else {
					ReportSourceScreen.this.buttonSave.setEnabled(true);
				}    
			}
		});
	}
		
	private void initSourceInfo()
	{
		// A missing key falls back to id 1, the title "Overheard" and an empty URL.
		SharedPreferences prefs = getSharedPreferences("com.cydanex.ubalert", android.content.Context.MODE_PRIVATE);			
		this.id = prefs.getInt("report_source_id", 1);
		this.title = prefs.getString("report_source_title", "Overheard");
		this.url = prefs.getString("report_source_url", "");
		this.textSpinner.setText(this.title);
		this.textURL.setText(this.url);
		
		this.onSourceSelected(this.id, this.title);
	}
		
	private void setSourceInfo()
	{
		// The URL is stored as the field currently holds it, even when the row is hidden.
		this.url = this.textURL.getText().toString();

		SharedPreferences prefs = getSharedPreferences("com.cydanex.ubalert", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("report_source_id", this.id);
		editor.putString("report_source_title", this.title);
		editor.putString("report_source_url", this.url);
	    // commit writes synchronously, so the values are stored before onBackPressed returns to
	    // the previous screen.
	    editor.commit();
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
}
