/*
 * Fills a related-alert row from an Alert object: the title, a "Related Alert // severity //
 * category" line, update age with country, comments count and an image container. It then makes
 * the row open ListDetailScreen. It holds no state and looks every view up again on each call.
 */
package com.cydanex.ubalert.listitemwrapper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.activity.ListDetailScreen;
import com.cydanex.ubalert.common.AlertMapLoader;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.entity.Alert;
import com.cydanex.ubalert.widget.AlertImageContainer;

public class RelatedAlertItemWrapper {
	public static void displayAlert(final Alert alert, View row, final Context context) {
		TextView titleTextView = (TextView) row.findViewById(R.id.title);
		titleTextView.setText(alert.getTitle());
		String categoryString = String.format("Related Alert // %s // %s",
				alert.getSeverity(), alert.getCategory());
		TextView categoryTextView = (TextView) row.findViewById(R.id.category);
		categoryTextView.setText(categoryString);
		TextView occurredTextView = (TextView) row.findViewById(R.id.text_occured);
		occurredTextView.setText(String.format("%s >> %s", alert.getUpdateAgo(),
				alert.getCountry()));
		TextView commentsCountTextView = (TextView) row.findViewById(R.id.text_commentsCount);
		commentsCountTextView.setText(String.format("%d Comments", alert.getComments_count()));
		AlertImageContainer alertImageContainer = (AlertImageContainer) row.findViewById(R.id.image_container);
		alertImageContainer.display(alert, new AlertMapLoader());
	
		row.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View view) {
				// The alert goes into the static Constant.alert before the activity starts; with
				// FLAG_ACTIVITY_CLEAR_TOP, a ListDetailScreen already in the task comes forward,
				// and the activities above it are closed.
				Constant.alert = alert;
				Intent intent = new Intent(context, ListDetailScreen.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
	}
}
