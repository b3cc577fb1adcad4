/*
 * Turns a list of Comment entities into rows of the comment layout, each showing the author's
 * name, the comment text and its update time. getView fills a CommentListItemWrapper, kept as the
 * row's tag, from the item at the requested position.
 */
package com.cydanex.ubalert.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.common.UiUtils;
import com.cydanex.ubalert.entity.Comment;
import com.cydanex.ubalert.entity.User;
import com.cydanex.ubalert.listitemwrapper.CommentListItemWrapper;

import java.util.List;

public class CommentListAdapter extends ArrayAdapter<Comment> {

    View.OnClickListener mClickListener;

    private Context context = null;

    public CommentListAdapter(Context context, int textViewResourceId,
                              List<Comment> items) {
        super(context, textViewResourceId, items);
        this.context = context;
    }

    public void setClickListener(View.OnClickListener listener)

    {

        mClickListener = listener;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because the constructor stores the context, the reuse branch runs only when a recycled
        // row exists and no context was set. With a context, every call inflates a fresh row and
        // tags it with a new wrapper.
        View rowView = convertView;
        CommentListItemWrapper rowWrapper = null;

        final Comment item = getItem(position);

        if (rowView != null && (context == null)) {

            rowWrapper = (CommentListItemWrapper) rowView.getTag();
            rowView.setTag(rowWrapper);
        } else {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.feed_comment_item, null);
            rowWrapper = new CommentListItemWrapper(rowView);
            rowView.setTag(rowWrapper);

        }

        final TextView txtTitle = rowWrapper.getTextTitle();
        TextView txtDescription = rowWrapper.getTextDescription();
        TextView txtLastUpdate = rowWrapper.getTextUpdate();
        View lyComment = rowWrapper.getLayoutComment();
        // The comment-action area of this layout is hidden for every row in this list.
        lyComment.setVisibility(View.GONE);

        txtLastUpdate.setText(item.getUpdatedAt());
        txtDescription.setText(item.getDescription());

        User author = item.getAuthor();
        // The title shows the author's name as UiUtils derives it from the User, not text from the
        // comment itself.
        txtTitle.setText(UiUtils.getUsername(author));


        return rowView;
    }

}
