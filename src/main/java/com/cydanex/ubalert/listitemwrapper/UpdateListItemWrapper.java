/*
 * Fills one update row's views from a JSON update record, looking up each child view on first use
 * and caching it in a field so that later calls skip the lookup. displayItem first hides all four
 * counter/arrow pairs, then sets the last-update text, the title and the comment count. After that
 * it reveals each counter (casualties, evacuated, injured, missing) only when that item's changed
 * flag is set. Each revealed counter shows its total and signed change as HTML styled text, and
 * its colour and arrow drawable are picked by the sign of the change.
 */
package com.cydanex.ubalert.listitemwrapper;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateListItemWrapper {
	/**
	 * Root view of the row; every getter searches only inside it, and each cached child field
	 * stays null until its getter first runs.
	 */
	private View rowContents;
	private LinearLayout layoutComment;
	private TextView txtUpdate, txtDescription, txtLastUpdate, txtCommentsCount;
	private TextView txtFirstValue, txtSecondValue, txtThirdValue, txtFourthValue;
	private ImageView imageFirstArrow, imageSecondArrow, imageThirdArrow, imageFourthArrow;
	
	/**
	 * base must be the row view that contains the ids used below; nothing is looked up here, so an
	 * unsuitable view only fails once a getter or displayItem runs.
	 */
	public UpdateListItemWrapper(View base) {
		rowContents = base;
	}
	
	public LinearLayout getLayoutComment() {
		// findViewById returns null when the id is absent from the row, and in that case the
		// lookup is repeated on every call and null is returned each time.
		if (layoutComment == null) {
			layoutComment = (LinearLayout) rowContents.findViewById(R.id.layout_comment);
		}
		return layoutComment;
	}
	
	public TextView getTextUpdate() {
		if (txtUpdate == null) {
			txtUpdate = (TextView) rowContents.findViewById(R.id.text_update);
		}
		return txtUpdate;
	}
	
	public TextView getTextDescription() {
		if (txtDescription == null) {
			txtDescription = (TextView) rowContents.findViewById(R.id.text_description);
		}
		return txtDescription;
	}
	
	public TextView getTextLastUpdate() {
		if (txtLastUpdate == null) {
			txtLastUpdate = (TextView) rowContents.findViewById(R.id.text_lastUpdate);
		}
		return txtLastUpdate;
	}
	
	public TextView getTextCommentsCount() {
		if (txtCommentsCount == null) {
			txtCommentsCount = (TextView) rowContents.findViewById(R.id.text_commentsCount);
		}
		return txtCommentsCount;
	}
	
	public TextView getTextFirstValue() {
		if (txtFirstValue == null) {
			txtFirstValue = (TextView) rowContents.findViewById(R.id.text_firstValue);
		}
		return txtFirstValue;
	}
	
	public TextView getTextSecondValue() {
		if (txtSecondValue == null) {
			txtSecondValue = (TextView) rowContents.findViewById(R.id.text_secondValue);
		}
		return txtSecondValue;
	}
	
	public TextView getTextThirdValue() {
		if (txtThirdValue == null) {
			txtThirdValue = (TextView) rowContents.findViewById(R.id.text_thirdValue);
		}
		return txtThirdValue;
	}
	
	public TextView getTextFourthValue() {
		if (txtFourthValue == null) {
			txtFourthValue = (TextView) rowContents.findViewById(R.id.text_fourthValue);
		}
		return txtFourthValue;
	}

	public ImageView getImageFirstArrow() {
		if (imageFirstArrow == null) {
			imageFirstArrow = (ImageView) rowContents.findViewById(R.id.image_firstArrow);
		}
		return imageFirstArrow;
	}
	
	public ImageView getImageSecondArrow() {
		if (imageSecondArrow == null) {
			imageSecondArrow = (ImageView) rowContents.findViewById(R.id.image_secondArrow);
		}
		return imageSecondArrow;
	}
	
	public ImageView getImageThirdArrow() {
		if (imageThirdArrow == null) {
			imageThirdArrow = (ImageView) rowContents.findViewById(R.id.image_thirdArrow);
		}
		return imageThirdArrow;
	}
	
	public ImageView getImageFourthArrow() {
		if (imageFourthArrow == null) {
			imageFourthArrow = (ImageView) rowContents.findViewById(R.id.image_fourthArrow);
		}
		return imageFourthArrow;
	}
	
	public void displayItem(JSONObject item) {
		getTextUpdate();
		TextView txtDescription = getTextDescription();
		TextView txtLastUpdate = getTextLastUpdate();
		TextView txtCommentsCount = getTextCommentsCount();
		TextView txtFirstValue = getTextFirstValue();
		TextView txtSecondValue = getTextSecondValue();
		TextView txtThirdValue = getTextThirdValue();
		TextView txtFourthValue = getTextFourthValue();
		ImageView imgFirstArrow = getImageFirstArrow();
		ImageView imgSecondArrow = getImageSecondArrow();
		ImageView imgThirdArrow = getImageThirdArrow();
		ImageView imgFourthArrow = getImageFourthArrow();
		
		// Hiding all four pairs first keeps a reused row from showing counters left over from an
		// earlier item whose flags were set; INVISIBLE, unlike GONE, keeps their space in the
		// layout.
		txtFirstValue.setVisibility(View.INVISIBLE);
		txtSecondValue.setVisibility(View.INVISIBLE);
		txtThirdValue.setVisibility(View.INVISIBLE);
		txtFourthValue.setVisibility(View.INVISIBLE);
		
		imgFirstArrow.setVisibility(View.INVISIBLE);
		imgSecondArrow.setVisibility(View.INVISIBLE);
		imgThirdArrow.setVisibility(View.INVISIBLE);
		imgFourthArrow.setVisibility(View.INVISIBLE);
		
		// optString gives "just now" when the record has no "_updated_at2" key.
		txtLastUpdate.setText(item.optString("_updated_at2", "just now"));
		txtDescription.setText(Util.getJSONStringValue(item, "title", null));
		try {
			// getJSONObject throws when "_comments" is missing or is not an object, and the catch
			// then shows "0 Comments"; otherwise length() counts the object's keys, so
			// {"a":{},"b":{}} gives "2 Comments".
			JSONObject comment = item.getJSONObject("_comments");
			txtCommentsCount.setText(String.format("%d Comments", comment.length()));
		} catch (JSONException e) {
			txtCommentsCount.setText(String.format("%d Comments", 0));
		}
		
		// Check for change in casualties
		boolean didChange = Util.getJSONBooleanValue(item, "_changed_casualties", false);
		// Reassigned in each of the four counter blocks; each block writes it before use.
		String strText;
		if (didChange) {
			txtFirstValue.setVisibility(View.VISIBLE);
			imgFirstArrow.setVisibility(View.VISIBLE);
			
			String sIssue = "Casualties:";
			int iIssue = Util.getJSONIntValue(item, "casualties", 0);
			int iChange = Util.getJSONIntValue(item, "_changed_qty_casualties", 0);
			// Only positive changes get an explicit "+", and zero and negatives rely on %d: 3
			// gives "+3", 0 gives "0", -2 gives "-2".
			String sChange = String.format("%s%d", iChange <= 0 ? "" : "+", iChange);
			String sValue = String.valueOf(iIssue); 
			
			// Example: casualties 12 and change 3 give "Casualties: 12 (+3)" with the change in
			// #DB0B5F; a change of 0 or less takes the else branch and uses #0BDB6C instead.
			if (iChange > 0) {
				strText = String.format("<font size = '%d' color = '#241A1E'>%s</font> <font size = '%d' color = '#0A0A0A'>%s</font> (<font size = '%d' color = '#DB0B5F'>%s</font>)", 
						10,
						sIssue, 9, sValue, 8, sChange);
			} else {
				strText = String.format("<font size = '%d' color = '#241A1E'>%s</font> <font size = '%d' color = '#0A0A0A'>%s</font> (<font size = '%d' color = '#0BDB6C'>%s</font>)", 
						10,
						sIssue, 9, sValue, 8, sChange);
			}
			// Html.fromHtml turns the font tags into styled text, so the label, total and change
			// can carry different colours inside one TextView.
			txtFirstValue.setText(Html.fromHtml(strText));
			// Zero falls on the same side as a decrease here, matching the colour choice above, so
			// an unchanged count gets arrow_green.
			if (iChange <= 0) {
				imgFirstArrow.setBackgroundResource(R.drawable.arrow_green);
			} else {
				imgFirstArrow.setBackgroundResource(R.drawable.arrow_red);
			}
		}
		
		// Same layout as the casualties block, driven by the evacuated flag, total and change, and
		// filling the second value/arrow pair.
		didChange = Util.getJSONBooleanValue(item, "_changed_evacuated", false);
		if (didChange) {
			txtSecondValue.setVisibility(View.VISIBLE);
			imgSecondArrow.setVisibility(View.VISIBLE);
			
			String sIssue = "Evacuated:";
			int iIssue = Util.getJSONIntValue(item, "evacuated", 0);
			int iChange = Util.getJSONIntValue(item, "_changed_qty_evacuated", 0);
			String sChange = String.format("%s%d", iChange <= 0 ? "" : "+", iChange);
			String sValue = String.valueOf(iIssue); 
			
			if (iChange > 0) {
				strText = String.format("<font size = '%d' color = '#241A1E'>%s</font> <font size = '%d' color = '#0A0A0A'>%s</font> (<font size = '%d' color = '#DB0B5F'>%s</font>)", 
						10,
						sIssue, 9, sValue, 8, sChange);
			} else {
				strText = String.format("<font size = '%d' color = '#241A1E'>%s</font> <font size = '%d' color = '#0A0A0A'>%s</font> (<font size = '%d' color = '#0BDB6C'>%s</font>)", 
						10,
						sIssue, 9, sValue, 8, sChange);
			}
			txtSecondValue.setText(Html.fromHtml(strText));
			if (iChange <= 0) {
				imgSecondArrow.setBackgroundResource(R.drawable.arrow_green);
			} else {
				imgSecondArrow.setBackgroundResource(R.drawable.arrow_red);
			}
		}
		
		// Same pattern for injured, filling the third value/arrow pair.
		didChange = Util.getJSONBooleanValue(item, "_changed_injured", false);
		if (didChange) {
			txtThirdValue.setVisibility(View.VISIBLE);
			imgThirdArrow.setVisibility(View.VISIBLE);
			
			String sIssue = "Injured:";
			int iIssue = Util.getJSONIntValue(item, "injured", 0);
			int iChange = Util.getJSONIntValue(item, "_changed_qty_injured", 0);
			String sChange = String.format("%s%d", iChange <= 0 ? "" : "+", iChange);
			String sValue = String.valueOf(iIssue); 
			
			if (iChange > 0) {
				strText = String.format("<font size = '%d' color = '#241A1E'>%s</font> <font size = '%d' color = '#0A0A0A'>%s</font> (<font size = '%d' color = '#DB0B5F'>%s</font>)", 
						10,
						sIssue, 9, sValue, 8, sChange);
			} else {
				strText = String.format("<font size = '%d' color = '#241A1E'>%s</font> <font size = '%d' color = '#0A0A0A'>%s</font> (<font size = '%d' color = '#0BDB6C'>%s</font>)", 
						10,
						sIssue, 9, sValue, 8, sChange);
			}
			txtThirdValue.setText(Html.fromHtml(strText));
			if (iChange <= 0) {
				imgThirdArrow.setBackgroundResource(R.drawable.arrow_green);
			} else {
				imgThirdArrow.setBackgroundResource(R.drawable.arrow_red);
			}
		}
		
		// Same pattern for missing, filling the fourth pair; a record with none of the four flags
		// set leaves every counter hidden.
		didChange = Util.getJSONBooleanValue(item, "_changed_missing", false);
		if (didChange) {
			txtFourthValue.setVisibility(View.VISIBLE);
			imgFourthArrow.setVisibility(View.VISIBLE);
			
			String sIssue = "Missing:";
			int iIssue = Util.getJSONIntValue(item, "missing", 0);
			int iChange = Util.getJSONIntValue(item, "_changed_qty_missing", 0);
			String sChange = String.format("%s%d", iChange <= 0 ? "" : "+", iChange);
			String sValue = String.valueOf(iIssue); 
			
			if (iChange > 0) {
				strText = String.format("<font size = '%d' color = '#241A1E'>%s</font> <font size = '%d' color = '#0A0A0A'>%s</font> (<font size = '%d' color = '#DB0B5F'>%s</font>)", 
						10,
						sIssue, 9, sValue, 8, sChange);
			} else {
				strText = String.format("<font size = '%d' color = '#241A1E'>%s</font> <font size = '%d' color = '#0A0A0A'>%s</font> (<font size = '%d' color = '#0BDB6C'>%s</font>)", 
						10,
						sIssue, 9, sValue, 8, sChange);
			}
			txtFourthValue.setText(Html.fromHtml(strText));
			if (iChange <= 0) {
				imgFourthArrow.setBackgroundResource(R.drawable.arrow_green);
			} else {
				imgFourthArrow.setBackgroundResource(R.drawable.arrow_red);
			}
		}
	}
}
