/*
 * Shows report fields as rows with a title, an icon and a check image whose selected state mirrors
 * the field's selection. Rows are recycled: a new row is inflated only when no convertView is
 * given, and its CategoryListItemWrapper is kept as the tag for later reuse.
 */
package com.cydanex.ubalert.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.ReportField;
import com.cydanex.ubalert.listitemwrapper.CategoryListItemWrapper;

import java.util.List;

public class ReportFieldAdapter extends ArrayAdapter<ReportField> {

    View.OnClickListener mClickListener;

    public void setClickListener(View.OnClickListener listener)

    {

        mClickListener = listener;

    }


    public ReportFieldAdapter(Context context, int textViewResourceId,
                              List<ReportField> items) {

        super(context, textViewResourceId, items);

    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        CategoryListItemWrapper rowWrapper = null;

        final ReportField item = getItem(position);

        // A row is inflated only on first use. Later calls rebind every shown field, so a reused
        // row carries nothing from its previous item.
        if (contentView == null) {

            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            contentView = inflater.inflate(R.layout.report_field_item, null);

            rowWrapper = new CategoryListItemWrapper(contentView);
            contentView.setTag(rowWrapper);

        } else {

            rowWrapper = (CategoryListItemWrapper) contentView.getTag();
            contentView.setTag(rowWrapper);
        }

        ImageView imgCheck = rowWrapper.getLayoutBorder();
        // The selected state is set on every call, so a recycled row never keeps the previous
        // field's checked look.
        imgCheck.setSelected(item.isSelected());

        ImageView imgIcon = rowWrapper.getLayoutIcon();
        TextView txtDescription = rowWrapper.getTextDescription();
        txtDescription.setText(item.getTitle());

        try {

            // getAlertIcon maps the field's icon value to a drawable resource. When it cannot be
            // loaded the row shows its title with no icon.
            imgIcon.setImageDrawable(getContext().getResources().getDrawable(Util.getAlertIcon(item.getIcon())));
        } catch (Exception e) {
            // Clearing the icon matters for recycled rows, which would otherwise keep the icon of
            // the field they showed before.
            imgIcon.setImageDrawable(null);
        }

        return contentView;
    }

}
