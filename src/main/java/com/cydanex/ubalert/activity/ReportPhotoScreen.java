/*
 * Lets the user attach a photo or a video, with a description, to a report. selectedTab (1 photo,
 * 2 video) decides which inflated layout sits in the content frame, which context-menu entries
 * appear and which capture or chooser intent is launched. A spinner pick switches the tab and
 * opens the context menu. The chosen entry starts the camera or a library chooser.
 * onActivityResult turns the result into a file path and passes it to onPhotoTaken, which keeps it
 * in _sel_path and shows a scaled bitmap or a video thumbnail. Save stores the type, description
 * and path under the same preference keys that initInfo reads when the screen opens.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.Util;
import com.localytics.android.LocalyticsSession;

import java.io.File;

public class ReportPhotoScreen extends Activity {

    /** Request code for media selection */

    private static final int SELECT_MEDIA = 1;

    private LocalyticsSession localyticsSession;

    private View buttonSave = null;
	private View buttonBack = null;
	private Spinner spinner = null;
	private FrameLayout layoutContent = null;
	private LinearLayout layoutPhoto = null;
	private LinearLayout layoutVideo = null;
	private TextView textPhotoDescription = null;
	private ImageView imagePhoto = null;
	private TextView textVideoDescription = null;
	private ImageView imageVideo = null;

	protected boolean _taken;
	/**
	 * Target file for photo capture, or the resolved path of a captured video.
	 */
	private String _temp_path = "";
	/**
	 * Path of the media currently shown, and the path that Save stores.
	 */
	private String _sel_path = "";
	private String selectedMediaPath;

	private int selectedTab = 1;		//1 : photo, 2: video
	/**
	 * Edge length passed to Util.getResizedBitmap: the smaller of the photo view's measured width
	 * and height.
	 */
	private int iSize = 0;

	private ArrayAdapter<String> adapter;
	private String[] popupList={"Add Photo","Add Video"};

	/**
	 * Maps spinner position 0 to the photo tab and 1 to the video tab, then opens this activity's
	 * context menu on the selected view.
	 */
	public class PopupItemSelectedListener implements AdapterView.OnItemSelectedListener {

	    public void onItemSelected(AdapterView<?> parent,
	    		View view, int pos, long id) {
	    	switch (pos) {
        	case 0:
        		tabRefresh(1);
        		break;
        	case 1:
        		tabRefresh(2);
        		break;
        	}
	    	// Registering here makes onCreateContextMenu build the menu from the selectedTab that
	    	// tabRefresh just set.
	    	view.setOnCreateContextMenuListener(ReportPhotoScreen.this);
	    	view.showContextMenu();
        }

	    public void onNothingSelected(AdapterView<?> parent) {
	    }

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_media);

		layoutContent = (FrameLayout) findViewById(R.id.layout_content);
		spinner = (Spinner) findViewById(R.id.spinner);
		buttonSave = findViewById(R.id.button_action);
		buttonBack = findViewById(R.id.button_back);


		initViews();
		initListener();
		initInfo();

        localyticsSession = new LocalyticsSession(this.getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
        localyticsSession.open();
        localyticsSession.upload();

	}

	private void initViews() {
		layoutPhoto = (LinearLayout) View.inflate(this, R.layout.report_media_photo, null);
		textPhotoDescription = (TextView) layoutPhoto.findViewById(R.id.text_photoDescription);
		imagePhoto = (ImageView)layoutPhoto.findViewById(R.id.image_photo);

		layoutVideo = (LinearLayout) View.inflate(this, R.layout.report_media_video, null);
		textVideoDescription = (TextView) layoutVideo.findViewById(R.id.text_videoDescription);
		imageVideo = (ImageView)layoutVideo.findViewById(R.id.image_video);
		imageVideo.setScaleType(ImageView.ScaleType.FIT_XY);

		// Adapter positions follow popupList order, so 0 is "Add Photo" and 1 is "Add Video",
		// which matches the listener's switch.
		adapter=new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, popupList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new PopupItemSelectedListener());
	}

	private void initInfo() {
		SharedPreferences settings = getSharedPreferences("com.cydanex.ubalert", Context.MODE_PRIVATE);
		// With nothing stored the value is 0, which matches neither branch below, so the frame
		// stays empty until the spinner picks a tab.
		this.selectedTab = settings.getInt("report_media_type", 0);
		String description = settings.getString("report_media_description", "");
		this._sel_path = settings.getString("report_media_path", "");

		if(this.selectedTab == 1) {
			spinner.setSelection(0);
			layoutContent.addView(layoutPhoto);
			textPhotoDescription.setText(description);

			// wait for the layout pass so the image view has its measured size
			Thread t = new Thread(
					new Runnable(){
					public void run(){
						// The sleep runs off the UI thread so the screen is not blocked, and the
						// view work is posted back with runOnUiThread because views may only be
						// touched on the UI thread.
						SystemClock.sleep(1000);
						ReportPhotoScreen.this.runOnUiThread(new Runnable(){
							@Override
							public void run(){

								// For example, a view measured at 300 wide and 400 high gives
								// iSize 300.
								if(imagePhoto.getMeasuredHeight() > imagePhoto.getMeasuredWidth()){
									iSize = imagePhoto.getMeasuredWidth();
								}
								else{
									iSize = imagePhoto.getMeasuredHeight();
								}
								imagePhoto.setImageBitmap(Util.getResizedBitmap(_sel_path, iSize, ReportPhotoScreen.this));
							}
						});
					}
					}
			);
			t.start();
		}
		else if(this.selectedTab == 2){
			spinner.setSelection(1);
			layoutContent.addView(layoutVideo);
			textVideoDescription.setText(description);

			// createVideoThumbnail returns null when no frame can be read, and
			// setImageBitmap(null) then leaves the view empty.
			Bitmap bm = ThumbnailUtils.createVideoThumbnail(_sel_path, MediaStore.Images.Thumbnails.MINI_KIND);
			imageVideo.setImageBitmap(bm);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		if(this.selectedTab == 1){
			menu.setHeaderTitle("Select Photo");
			menu.add("Take Photo");
			menu.add("Choose From Library");
			menu.add("Cancel");
		}
		else if(this.selectedTab == 2){
			menu.setHeaderTitle("Select Video");
			menu.add("Take Video");
			menu.add("Choose From Library");
			menu.add("Cancel");
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items are matched by title, so these strings must stay identical to the ones added in
		// onCreateContextMenu. "Cancel" matches nothing and just closes the menu.
		String title = item.getTitle().toString();

		if(this.selectedTab == 1){
			if(title.equals("Take Photo")) {
				startCameraActivity();
			}
			else if(title.equals("Choose From Library")) {
				startChooserActivity();
			}
		}
		else if(this.selectedTab == 2){
			if(title.equals("Take Video")) {
				startCameraActivity();
			}
			else if(title.equals("Choose From Library")) {
				startChooserActivity();
			}
		}
		// Returning true marks the selection as handled.
		return true;
	}




	private void initListener() {

		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves without writing anything, so the stored media stays as it was.
				finish();
			}
		});
		buttonSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a video needs a non-blank description. A whitespace-only description is
				// rejected, while a photo may be saved with none.
				if(selectedTab==2) {
					String temp = textVideoDescription.getText().toString();
					if (temp.trim().equals("")) {
						Toast.makeText(ReportPhotoScreen.this, "Please input the video description.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				setPhotoInfo();
				finish();
			}
		});
	}




	/**
	 * Keeps at most one of the two layouts in the frame and records the tab that the menus and
	 * intents use.
	 */
	private void tabRefresh(int tab_index)
	{
		// The layout being shown still has this frame as its parent, and adding a view that
		// already has a parent throws IllegalStateException.
		layoutContent.removeAllViews();
		selectedTab = tab_index;
		if(tab_index == 1) {
			layoutContent.addView(layoutPhoto);
		}
		else if(tab_index == 2){
			layoutContent.addView(layoutVideo);
		}
	}

	protected void startCameraActivity()
	{
		// Within each branch the conditional picks that branch's directory, so a photo goes to
		// capture.jpg under the photo path and a video to capture.3gp under the video path.
		if(selectedTab==1)
			_temp_path = String.format("%s/capture.jpg" ,
					selectedTab == 1 ?	Util.getPhotoPath(getApplicationContext()):Util.getVideoPath(getApplicationContext()));
		else if(selectedTab == 2)
			_temp_path = String.format("%s/capture.3gp" ,
					selectedTab == 1 ?	Util.getPhotoPath(getApplicationContext()):Util.getVideoPath(getApplicationContext()));

		File file = new File(_temp_path);
		Uri outputFileUri = Uri.fromFile(file);
		Intent intent = null;
		if(selectedTab == 1)
		{
			intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// Only photo capture passes EXTRA_OUTPUT, so the camera writes to _temp_path. Video
			// capture instead returns its URI in the result data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		}
		else if(selectedTab == 2)
		{
			intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
		}
		// Request code 0 separates camera results from SELECT_MEDIA in onActivityResult.
		startActivityForResult(intent, 0);
	}

	protected void startChooserActivity()
	{
		Intent intent = new Intent();
		if(selectedTab == 1){
			intent.setType("image/*");
		}
		else if(selectedTab == 2){
			intent.setType("video/*");
		}
		// ACTION_GET_CONTENT filtered by the MIME type above, wrapped in a chooser so the user
		// picks the source app.
		intent.setAction(Intent.ACTION_GET_CONTENT);
		if(selectedTab == 1)
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_MEDIA);
		else if(selectedTab == 2)
			startActivityForResult(Intent.createChooser(intent, "Select Video"), SELECT_MEDIA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled or failed result is ignored, and the earlier selection stays.
		if (resultCode == RESULT_OK)
		{
			// Library picks return a content URI, which getPath resolves to a file path.
			if(requestCode == SELECT_MEDIA){
				Uri selectedImageUri = data.getData();
                selectedMediaPath = this.getPath(selectedImageUri);

                onPhotoTaken(selectedMediaPath);
			}
			else if (selectedTab == 1) {
				// The camera already wrote the photo to _temp_path, so no result data is needed.
				onPhotoTaken(_temp_path);
			} else {
                // Video capture: the recorded clip's URI comes back in the result and is resolved
                // to a path.
                Uri selectedImageUri = data.getData();
                _temp_path = this.getPath(selectedImageUri);
                onPhotoTaken(_temp_path);
			}
		}
	}

	protected void onPhotoTaken(String aPath)
	{
		// A pick whose path could not be resolved keeps the earlier choice.
		if (aPath == null)
			return;
		// _sel_path changes only here, after a non-null path, so Save stores the last successful
		// pick.
		_taken = true;
		_sel_path = aPath;

		if(selectedTab == 1) {
			// wait for the layout pass so the image view has its measured size
			Thread t = new Thread(
					new Runnable(){
						public void run(){
							SystemClock.sleep(1000);
							ReportPhotoScreen.this.runOnUiThread(new Runnable(){
								@Override
								public void run(){
									if(imagePhoto.getMeasuredHeight() > imagePhoto.getMeasuredWidth()){
										iSize = imagePhoto.getMeasuredWidth();
									}
									else{
										iSize = imagePhoto.getMeasuredHeight();
									}

									imagePhoto.setImageBitmap(Util.getResizedBitmap(_sel_path, iSize, ReportPhotoScreen.this));
								}
							});
						}
					}
			);
			t.start();
		}
		else if(selectedTab == 2) {
			// The thumbnail is built from the file directly, so no layout wait is needed as there
			// is for photos.
			Bitmap bm = ThumbnailUtils.createVideoThumbnail(_sel_path, MediaStore.Images.Thumbnails.MINI_KIND);
			imageVideo.setImageBitmap(bm);
		}
	}


    /**
     * Resolves a media content URI to a file path through the DATA column of its first row. A URI
     * that the media store does not back (no cursor, no such column or no row) gives null.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        // managedQuery hands the cursor's lifecycle to the activity, which is why it is not closed
        // here.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index < 0 || !cursor.moveToFirst())
            return null;
        return cursor.getString(column_index);
    }

	/**
	 * The description comes from the current tab's view, and the path is _sel_path, which may
	 * still be the stored value if nothing new was picked.
	 */
	private void setPhotoInfo() {
		SharedPreferences settings = getSharedPreferences("com.cydanex.ubalert", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

		String description = "";
		if(this.selectedTab == 1) {
			description = textPhotoDescription.getText().toString();
		}
		else if(this.selectedTab == 2){
			description = textVideoDescription.getText().toString();
		}
		editor.putInt("report_media_type", this.selectedTab);
		editor.putString("report_media_description", description);
		editor.putString("report_media_path", this._sel_path);
		editor.commit();
	}

	private void showOptionDialog() {
		final CharSequence[] items = {
										 "Add Photo",
									    "Add Video"
									     };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Selecting an entry sets the spinner position, leaving the tab switch to the spinner's
		// listener.
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int pos) {
		        switch(pos)
		        {
		            case 0:
		            	spinner.setSelection(0);
		            	break;
		            case 1:
		            	spinner.setSelection(1);
		                break;
		        }
		    }
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		localyticsSession.open();
	}

	@Override
	public void onPause(){
	    localyticsSession.close();
	    localyticsSession.upload();
	    super.onPause();
	}

}
