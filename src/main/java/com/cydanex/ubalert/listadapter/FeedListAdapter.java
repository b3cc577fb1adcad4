/*
 * Builds feed rows from JSON objects. It picks a layout from the "_shortAlias" category and, for
 * content sets, from the "contenttype" number, then hands the object to the matching wrapper to
 * fill the row. A related-alert row is first merged into an Alert stored with ActiveAndroid and
 * marked as related. A row whose layout has a layout_comment view gets a listener, unless
 * disabled, that stores the row's JSON in Constant.COMMENT_OBJECT and starts CommentScreen.
 */
package com.cydanex.ubalert.listadapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.activeandroid.query.Select;
import com.cydanex.ubalert.R;
import com.cydanex.ubalert.activity.CommentScreen;
import com.cydanex.ubalert.client.AlertParser;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.ImageLoader;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.listitemwrapper.CommentListItemWrapper;
import com.cydanex.ubalert.listitemwrapper.LinkListItemWrapper;
import com.cydanex.ubalert.listitemwrapper.PhotoListItemWrapper;
import com.cydanex.ubalert.listitemwrapper.RelatedAlertItemWrapper;
import com.cydanex.ubalert.listitemwrapper.UpdateListItemWrapper;
import com.cydanex.ubalert.listitemwrapper.VideoListItemWrapper;

import java.util.List;

import org.json.JSONObject;

public class FeedListAdapter extends ArrayAdapter<JSONObject> {

    /**
     * Defaults to false until setEllipsizeDescription is called, and is only read when filling
     * comment rows.
     */
    private boolean ellipsizeDescription;
    /**
     * Set to true in the constructor, so comment areas are clickable unless
     * setOpenCommentsScreen(false) is called.
     */
    private boolean openCommentsScreen;

    private ImageLoader imageLoader;

    public FeedListAdapter(Context context, ImageLoader imageLoader, List<JSONObject> items) {
        // Resource id 0 is passed because getView inflates its own layouts and never uses
        // ArrayAdapter's default row.
        super(context, 0, items);

        this.openCommentsScreen = true;
        this.imageLoader = imageLoader;
    }

    public void setEllipsizeDescription(boolean ellipsize) {
        ellipsizeDescription = ellipsize;
    }

    public void setOpenCommentsScreen(boolean openCommentsScreen) {
        this.openCommentsScreen = openCommentsScreen;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        JSONObject entity = getItem(position);
        // optString returns an empty string and optInt returns 0 when the key is missing, so a row
        // with a missing category or content type falls through to the empty row.
        String category = entity.optString("_shortAlias");
        int contentType = entity.optInt("contenttype");

        // Each known category inflates a new view instead of reusing contentView. Layouts differ
        // per category, so a recycled row may belong to another type. An unknown category or
        // content type shows an empty row.
        contentView = new View(getContext());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (category == null || category.equals("Hazards_Hazards")) {               // related alerts

            contentView = inflater.inflate(R.layout.list_detail_related_alert, null);
            RelatedAlertItemWrapper.displayAlert(getRelatedAlert(entity), contentView, getContext());

        } else if (category.equals("Contentsets_Contentsets")){               // photos and videos

            // Content sets use contenttype 1 for photos and 2 for videos. Any other value, such as
            // a missing key read as 0, leaves the plain empty View.
            if (contentType == 1) {                                          // photos
                contentView = inflater.inflate(R.layout.feed_photo_item, null);

                PhotoListItemWrapper rowWrapper = new PhotoListItemWrapper(contentView);
                rowWrapper.displayItem(entity, imageLoader, getContext());

            } else if(contentType == 2) {

                contentView = inflater.inflate(R.layout.feed_video_item, null);

                VideoListItemWrapper rowWrapper = new VideoListItemWrapper(contentView);
                rowWrapper.displayItem(entity, imageLoader, getContext());
            }

        } else if (category.equals("Hazards_Updates")){                                      // updates

            contentView = inflater.inflate(R.layout.feed_update_item, null);

            UpdateListItemWrapper rowWrapper = new UpdateListItemWrapper(contentView);
            rowWrapper.displayItem(entity);

        } else if (category.equals("Links_Links")){                                       // links

            contentView = inflater.inflate(R.layout.feed_link_item, null);

            LinkListItemWrapper rowWrapper = new LinkListItemWrapper(contentView);
            rowWrapper.displayItem(entity, imageLoader, getContext());

        } else if (category.equals("Comments_Comments")){                                    // comments

            contentView = inflater.inflate(R.layout.feed_comment_item, null);

            CommentListItemWrapper rowWrapper = new CommentListItemWrapper(contentView);
            rowWrapper.displayItem(entity, ellipsizeDescription);
        }

        // Add open comments screen listener
        View commentLayout = contentView.findViewById(R.id.layout_comment);
        // The plain View made for an unknown type has no layout_comment child, so it gets no
        // listener.
        if (commentLayout != null && openCommentsScreen) {
            commentLayout.setOnClickListener(new CommentButtonClickListener(position));
        }

        return contentView;
    }

    /**
     * Finds the stored alert whose alertID equals the JSON "id", or starts a new Alert when none
     * exists. It then applies the JSON to it and flags it as related before display.
     */
    private Alert getRelatedAlert(JSONObject entity) {
        String alertID = entity.optString("id");

        Alert alert = new Select().from(Alert.class).where("alertID = ?", alertID).executeSingle();
        if (alert == null) {
            alert = new Alert();
        }
        AlertParser.parse(entity, alert);
        alert.setIsRelated(true);

        return alert;
    }

    /**
     * Keeps only the position, so the click reads whatever item sits at that position when it
     * happens.
     */
    class CommentButtonClickListener implements View.OnClickListener {

        int position;

        public CommentButtonClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The JSON object reaches the comment screen through this static field rather than the
            // Intent, so it has to be set before startActivity.
            Constant.COMMENT_OBJECT = getItem(position);

            Intent intent = new Intent(getContext(), CommentScreen.class);
            // No FLAG_ACTIVITY_NEW_TASK is added, so the adapter's context needs to be an Activity
            // for this start to succeed.
            getContext().startActivity(intent);
        }
    }
}
