/*
 * Full-screen gallery of photos whose URLs arrive in the EXTRA_PHOTO_URLS extra. It opens at
 * EXTRA_VISIBLE_PHOTO_POSITION, which defaults to 0. Without the URL list the activity finishes at
 * once. Each gallery cell loads its image through the shared ImageLoader, whose cache is cleared
 * in onPause. A header shows the selected photo's one-based number and the total count.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.ImageLoader;

import java.util.List;

public class LargePhotosScreen extends Activity {

  public static final String EXTRA_PHOTO_URLS = "photo_urls";
  public static final String EXTRA_VISIBLE_PHOTO_POSITION = "visible_photo_position";

  private TextView photoNumberTextView;

  private ImageLoader imageLoader = new ImageLoader();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.large_photos_screen);

    List<String> photoUrls = getIntent().getStringArrayListExtra(EXTRA_PHOTO_URLS);

    if (photoUrls == null) {
      finish();
      // The return is needed because finish does not stop onCreate. Without it the code below
      // would build the adapter from a null list.
      return;
    }

    int photoPosition = getIntent().getIntExtra(EXTRA_VISIBLE_PHOTO_POSITION, 0);

    photoNumberTextView = (TextView) findViewById(R.id.photo_number);

    Gallery gallery = (Gallery) findViewById(R.id.gallery);
    gallery.setAdapter(new GalleryAdapter(this, photoUrls));
    // Moves the gallery to the requested photo. The header text comes from the selection listener
    // set up afterwards.
    gallery.setSelection(photoPosition);

    setupListener(gallery);
  }

  @Override
  protected void onPause() {
    super.onPause();
    imageLoader.clearCache();
  }

  private void setupListener(Gallery gallery) {
    // The header follows the selected photo, not the cell built last: the gallery also builds the
    // cells beside it.
    gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is zero-based. For example, the third of five photos gives position 2, so
        // the format receives 3 and 5.
        photoNumberTextView.setText(
            String.format(
                getString(R.string.photo_details_header_format),
                position + 1, parent.getCount()));
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });

    View backButton = findViewById(R.id.button_back);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The back button behaves the same as the system Back key.
        onBackPressed();
      }
    });
  }

  private class GalleryAdapter extends ArrayAdapter<String> {

    public GalleryAdapter(Context context, List<String> photoUrls) {
      super(context, 0, photoUrls);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled cell is reused, and a new one is inflated only when there is nothing to
      // recycle.
      if (convertView == null) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = layoutInflater.inflate(R.layout.photo_details_cell, null);
      }

      ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
      // The image is loaded on every call, recycled cells included, so a reused cell switches to
      // the URL at its new position.
      imageLoader.loadImage(getItem(position), imageView);

      return convertView;
    }

  }

}
