/*
 * Shows ListScreen's alerts as rows in one of two layouts, chosen by each Alert's isSwipe flag: a
 * detail layout, or a swipe layout holding share and watch buttons. Each row's touch listener
 * records the touched item and view in shared fields and feeds the event to a single
 * GestureDetector. A fling flips the item's flag and redraws the list. A single tap opens the
 * alert details or, on a swipe row, hit-tests the buttons. The chosen alert reaches the share,
 * watch and details actions through the static Constant.alert, which each tap sets before acting.
 */
package com.cydanex.ubalert.listadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.activity.ListScreen;
import com.cydanex.ubalert.common.AlertMapLoader;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.UiUtils;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.listitemwrapper.HomeListItemWrapper;
import com.cydanex.ubalert.listitemwrapper.HomeListSwipeItemWrapper;
import com.cydanex.ubalert.widget.AlertImageContainer;

import java.text.NumberFormat;
import java.util.List;

public class HomeListAdapter extends ArrayAdapter<Alert> {
    View.OnClickListener mClickListener;

    private ListScreen listScreen = null;
    /**
     * Set by a row's touch listener before the event reaches the detector, so the gesture
     * callbacks act on the row touched last; these fields are never cleared.
     */
    private Alert touchedItem;
    private View touchedView;

    private GestureDetector gestureDetector;
    private AlertMapLoader alertMapLoader;

    public HomeListAdapter(ListScreen context, int textViewResourceId, List<Alert> items) {
        super(context, textViewResourceId, items);

        this.listScreen = context;
        this.gestureDetector = new GestureDetector(new AlertGestureListener());
        // One map loader is shared by the image containers of all rows.
        this.alertMapLoader = new AlertMapLoader();
    }

    public void setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        HomeListItemWrapper rowWrapper = null;
        HomeListSwipeItemWrapper rowSwipeWrapper = null;

        final Alert item = getItem(position);

        // Since the constructor stores the ListScreen, every call with it set inflates a new row
        // in the layout matching the item's swipe flag. A recycled row of the other layout is
        // therefore never reused.
        if (contentView != null && (listScreen == null)) {

            if (item.getIsSwipe()) {
                rowSwipeWrapper = (HomeListSwipeItemWrapper) contentView.getTag();
            } else {
                 rowWrapper = (HomeListItemWrapper) contentView.getTag();
            }
        } else {

            LayoutInflater inflater = (LayoutInflater) listScreen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (item.getIsSwipe()) {

                contentView = inflater.inflate(R.layout.list_home_swipe, null);
                rowSwipeWrapper = new HomeListSwipeItemWrapper(contentView);
                contentView.setTag(rowSwipeWrapper);

            } else {

                contentView = inflater.inflate(R.layout.alert_list_item, null);
                rowWrapper = new HomeListItemWrapper(contentView);
                contentView.setTag(rowWrapper);
            }
        }

        // A new listener per call captures this row's item. Returning the detector's result keeps
        // the row receiving the rest of the gesture, because onDown always returns true.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                touchedItem = item;
                touchedView = view;

                return gestureDetector.onTouchEvent(event);
            }
        });

        // Swipe rows get no field binding here; only their buttons react, through the tap
        // hit-test.
        if (!item.getIsSwipe()) {
            // Display map
            AlertImageContainer alertImageContainer = (AlertImageContainer) contentView.findViewById(R.id.image_container);
            alertImageContainer.display(item, alertMapLoader);

            ImageView imgAlert = rowWrapper.getImageAlert();
            // Because the icon is clickable it consumes its own touches, so a tap on it runs this
            // listener instead of the row's gesture detector.
            imgAlert.setOnClickListener(new AlertIconClickListener(position));
            ImageView imgWatch = rowWrapper.getImageWatch();
            ImageView imgUser = rowWrapper.getImageUser();

            TextView txtTitle = rowWrapper.getTextTitle();
            TextView txtCategory = rowWrapper.getTextCategory();
            TextView txtLocation = rowWrapper.getTextLocation();
            TextView txtVerified = rowWrapper.getTextVerified();
            TextView txtUpdate = rowWrapper.getTextUpdate();

            // Any exception while reading the edit state or loading a checkbox drawable is
            // ignored, which leaves the icon as the layout set it.
            try {
                if (listScreen.isEdit) {
                    if (item.getIsSelected()) {
                        imgAlert.setImageDrawable(listScreen.getResources().getDrawable(R.drawable.checkbox_delete));
                    } else {
                        imgAlert.setImageDrawable(listScreen.getResources().getDrawable(R.drawable.checkbox));
                    }
                }
            } catch (Exception e) {
            }

            imgUser.setImageResource(UiUtils.getUserIconResource(item));
            // INVISIBLE rather than GONE keeps the watch icon's space, so the row layout does not
            // shift between watched and unwatched alerts.
            if (item.getIsSubscribed()) {
                imgWatch.setVisibility(View.VISIBLE);
            } else {
                imgWatch.setVisibility(View.INVISIBLE);
            }

            txtTitle.setText(item.getTitle());
            txtCategory.setText(String.format("%s // %s", item.getSeverity(), item.getCategory()));
            txtLocation.setText(item.getCountry());

            // The location tab shows distance instead of verification status. The divisors are metres per km
            // and per mile. For example, 2500 gives "2.5 km" or "1.55 mi", with at most two
            // fraction digits in the default locale.
            int tabIndex = listScreen.getTabIndex();
            if (tabIndex == ListScreen.TAB_LOCATION) {
                boolean isKm = listScreen.getMeasureType();
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setMaximumFractionDigits(2);
                if (isKm) {
                    txtVerified.setText(String.format("%s km", formatter.format(item.getDistance() / 1000.0)));
                } else {
                    txtVerified.setText(String.format("%s mi", formatter.format(item.getDistance() / 1609.34)));
                }
            } else {

                // setText with a resource id shows the verified or rumored string from resources.
                txtVerified.setText(item.getIsVerified() ? R.string.verified : R.string.rumored);
            }
            txtUpdate.setText("Updated " + item.getUpdateAgo());
        }

        return contentView;
    }

    private void shareOnFacebook() {

        ListScreen.getInstance().uploadfb();
    }

    private void shareOnTwitter() {

        ListScreen.getInstance().uploadtwitt();
    }

    /**
     * Builds a plain-text send intent with the alert's title as subject and its URL as body. It is
     * started directly from the ListScreen instance, with no createChooser wrapper.
     */
    private void shareInEmail() {

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, Constant.alert.getTitle());
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Constant.alert.getUrl());

        ListScreen.getInstance().startActivity(emailIntent);
    }

    /**
     * Relies on Constant.alert having been set by onClickIsSwipe just before this call.
     */
    private void addToWatchlist() {

        ListScreen.getInstance().updateWatchlist(Constant.alert);
    }

    /**
     * A tap on a normal row selects the touched alert and opens its details through ListScreen
     * with an empty Intent.
     */
    private void onClickNoSwipe() {

        Constant.alert = touchedItem;
        listScreen.openAlertDetailsScreen(new Intent());
    }

    /**
     * Only the first button whose rectangle holds the tap runs, checked in the order Facebook,
     * Twitter, mail, watch. A tap outside all four only sets Constant.alert.
     */
    private void onClickIsSwipe(MotionEvent event) {

        Constant.alert = touchedItem;

        HomeListSwipeItemWrapper rowWrapper = (HomeListSwipeItemWrapper) touchedView.getTag();

        // The event coordinates are relative to the touched row, while getHitRect gives a button's
        // bounds in its parent's coordinates. The test therefore lines up when the buttons are
        // direct children of the row.
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        if (wasButtonClicked(rowWrapper.getImageFacebook(), eventX, eventY)) {
            shareOnFacebook();

        } else if (wasButtonClicked(rowWrapper.getImageTwitter(), eventX, eventY)) {
            shareOnTwitter();

        } else if (wasButtonClicked(rowWrapper.getImageMail(), eventX, eventY)) {
            shareInEmail();

        } else if (wasButtonClicked(rowWrapper.getImageWatch(), eventX, eventY)) {
            addToWatchlist();
        }
    }

    /**
     * Determine if the click event is a button click
     *
     * @param button Button to check if it was clicked
     * @param x X-axis position of the click event
     * @param y Y-axis position of the click event
     * @return true, if the button was clicked; false, otherwise
     */
    private boolean wasButtonClicked(View button, int x, int y) {

        // Rect.contains counts the left and top edges but not the right and bottom. For a hit
        // rectangle of (10, 10, 50, 50), the point (10, 10) is inside and (50, 20) is not.
        Rect rect = new Rect();
        button.getHitRect(rect);

        if (rect.contains(x, y)) {
            return true;
        }

        return false;
    }

    private class AlertGestureListener implements GestureDetector.OnGestureListener {

        /**
         * Returning true is required: otherwise the detector ignores the rest of the gesture, and
         * no tap or fling would be reported.
         */
        @Override
        public boolean onDown(MotionEvent event) {

            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {

            if (touchedItem != null) {

                if (!touchedItem.getIsSwipe()) {

                    onClickNoSwipe();
                } else {

                    // The item's flag and the view's layout can disagree until the list redraws
                    // after a fling, so the tag type is checked before onClickIsSwipe casts it.
                    if ((touchedView != null) && (touchedView.getTag() instanceof HomeListSwipeItemWrapper)) {

                        onClickIsSwipe(event);
                    }
                }
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX, float distanceY) {

            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {

            // A fling in any direction and at any speed toggles the item. notifyDataSetChanged
            // then makes getView inflate the other layout for it.
            if (touchedItem != null) {

                touchedItem.setIsSwipe(!touchedItem.getIsSwipe());

                notifyDataSetChanged();
            }

            return true;
        }
    }

    /**
     * Reads the item at the stored position on each click, so it follows the adapter's current
     * contents.
     */
    class AlertIconClickListener implements View.OnClickListener {

        int position;

        public AlertIconClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            Alert alert = getItem(position);

            ListScreen listScreen = HomeListAdapter.this.listScreen;
            // In edit mode the click toggles selection and swaps the drawable in place without
            // redrawing the list. Otherwise it opens the details, just as a row tap does.
            if (listScreen.isEdit) {
                alert.setIsSelected(!alert.getIsSelected());
                ImageView imgAlert = (ImageView) view;
                if (alert.getIsSelected()) {
                    imgAlert.setImageDrawable(HomeListAdapter.this.getContext().getResources().getDrawable(R.drawable.checkbox_delete));

                } else {
                    imgAlert.setImageDrawable(HomeListAdapter.this.getContext().getResources().getDrawable(R.drawable.checkbox));
                }
            } else {

                Constant.alert = alert;

                Intent myIntent = new Intent();
                listScreen.openAlertDetailsScreen(myIntent);
            }
        }
    }
}
