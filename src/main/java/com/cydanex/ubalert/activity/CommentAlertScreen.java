/*
 * Shows one alert, taken from the static Constant.comment_alert, which must be set before this
 * activity starts. The screen shows the alert's image, title, severity/category/country line, time
 * and user icon, lists its comments, and posts a new comment from the keyboard's send action.
 * loadComments fetches comments and refills commentList, the list the adapter shares, then
 * notifies the adapter. A successful post that isn't anonymous triggers a reload; an anonymous one
 * only shows a toast. The Localytics session is opened in onCreate and onResume and is closed and
 * uploaded in onPause.
 */
package com.cydanex.ubalert.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.client.GetCommentsRequest;
import com.cydanex.ubalert.client.PostCommentRequest;
import com.cydanex.ubalert.client.RequestAsyncTask;
import com.cydanex.ubalert.common.AlertMapLoader;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.UiUtils;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.Comment;
import com.cydanex.ubalert.listadapter.CommentListAdapter;
import com.cydanex.ubalert.util.ClientUtils;
import com.cydanex.ubalert.widget.AlertImageContainer;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.List;

public class CommentAlertScreen extends Activity {

  private TextView commentHeader = null;
  private TextView textComment = null;

  private AlertImageContainer alertImageContainer;

  private TextView textTitle;
  private TextView textCategory;
  private TextView textOccured;

  private ImageButton buttonBack = null;

  public CommentListAdapter listAdapter;
  /**
   * This is the adapter's backing list. Change it in place with clear/addAll; assigning a new list
   * would leave the adapter showing the old one.
   */
  private List<Comment> commentList = new ArrayList<Comment>();

  private ListView listView;

  private GetCommentsRequest loadCommentsRequest;

  private ProgressDialog progDialog = null;

  private LocalyticsSession localyticsSession;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.alert_comment);

    commentHeader = (TextView) findViewById(R.id.alertCommentHeader);

    listView = (ListView) findViewById(R.id.listView);
    alertImageContainer = (AlertImageContainer) findViewById(R.id.image_container);
    buttonBack = (ImageButton) findViewById(R.id.button_back);
    textComment = (TextView) findViewById(R.id.text_comment);
    textTitle = (TextView) findViewById(R.id.text_title);
    textCategory = (TextView) findViewById(R.id.text_category);
    textOccured = (TextView) findViewById(R.id.text_occured);
    findViewById(R.id.layout_subinfo2).setVisibility(View.GONE);

    // The adapter must exist before loadComments, because the success callback calls
    // notifyDataSetChanged on it.
    listAdapter = new CommentListAdapter(this, 0, commentList);
    listView.setAdapter(listAdapter);

    initInfo();
    initListener();
    loadComments();

    // The session is created on every path through onCreate, and onResume and onPause rely on it
    // being non-null.
    localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
    localyticsSession.open();
    localyticsSession.upload();
    // Sets the keyboard's action key to Send. The listener in initListener posts on any editor
    // action.
    textComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
  }

  private void loadComments() {
    if (loadCommentsRequest != null) {
      // Cancels a load still in flight, so only the newest comments request is left running when
      // the list is reloaded after a post.
      loadCommentsRequest.cancel(true);
    }

    // The constructor takes the alert id first and the item type second.
    loadCommentsRequest = new GetCommentsRequest(Constant.comment_alert.getAlertID(), ClientUtils.ITEM_ALERTS);
    loadCommentsRequest.setListener(new RequestAsyncTask.RequestListener() {

      @Override
      public void onSuccess() {
        commentList.clear();
        commentList.addAll(loadCommentsRequest.getCommentList());
        listAdapter.notifyDataSetChanged();
        // The header switches between the "no comments" text and the normal header, depending on
        // whether the refreshed list is empty.
        if (commentList.size() == 0) {
          commentHeader.setText(R.string.comment_header_no_comments);
        }
        else {
          commentHeader.setText(R.string.comments_header);
        }
      }

      @Override
      public void onFail() {
        Toast.makeText(CommentAlertScreen.this, R.string.load_comments_error, Toast.LENGTH_SHORT).show();
      }
    });

    loadCommentsRequest.execute();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Id 0 is the loading spinner and id 1 is the posting spinner. For any other id, the field's
    // current value is returned, which may be null.
    if (id == 0) {
      progDialog = new ProgressDialog(this);
      progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progDialog.setMessage("Loading...");
    }
    else if (id == 1) {
      progDialog = new ProgressDialog(this);
      progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      progDialog.setMessage("Posting...");
    }
    return progDialog;
  }

  private void initInfo() {
    alertImageContainer.display(Constant.comment_alert, new AlertMapLoader());

    textTitle.setText(Constant.comment_alert.getTitle());
    // For example, severity "High", category "Fire" and country "France" give "High // Fire //
    // France".
    textCategory.setText(String.format("%s // %s // %s",
        Constant.comment_alert.getSeverity(),
        Constant.comment_alert.getCategory(),
        Constant.comment_alert.getCountry()));
    textOccured.setText(String.format("Occured: %s", Util.formatCreateTime(Constant.comment_alert.getHappenDate())));

    ImageView userIcon = (ImageView) findViewById(R.id.image_user);
    userIcon.setImageResource(UiUtils.getUserIconResource(Constant.comment_alert));
  }

  private void initListener() {
    buttonBack.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });

    textComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        postComment();
        return true;
      }
    });
  }

  private void postComment() {
    final String comment = textComment.getText().toString();
    // Empty text does nothing: the field is not cleared and no request is sent.
    if (!TextUtils.isEmpty(comment)) {
      // The field is cleared before the request runs, and onFail puts the text back.
      textComment.setText("");

      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(textComment.getWindowToken(), 0);

      // The type matches loadComments, but the argument order is reversed here: type first, then id.
      final PostCommentRequest postCommentRequest = new PostCommentRequest(ClientUtils.ITEM_ALERTS, Constant.comment_alert.getAlertID(), comment);
      // Hands this activity to the request so it can show its own progress while posting.
      postCommentRequest.showProgress(this);

      postCommentRequest.setListener(new RequestAsyncTask.RequestListener() {

        @Override
        public void onSuccess() {
          // After an anonymous post the list is not reloaded; the user only sees a toast.
          if (postCommentRequest.isAnonymous()) {
            Toast.makeText(CommentAlertScreen.this,  getString(R.string.post_comment_anonymous), Toast.LENGTH_SHORT).show();
          }
          else {
            loadComments();
          }
        }

        @Override
        public void onFail() {
          // The comment is given back to the field, so that it is not lost.
          textComment.setText(comment);
          Toast.makeText(CommentAlertScreen.this, "Unable to post the comment. Please try again later.", Toast.LENGTH_SHORT).show();
        }
      });

      postCommentRequest.execute();
    }
  }

  private void showLoadingDialog() {
    // These helpers route showDialog/removeDialog through runOnUiThread so that other threads can
    // call them. removeDialog discards the dialog, so the next showDialog builds a fresh one
    // through onCreateDialog.
    runOnUiThread(new Runnable() {
      public void run() {
        showDialog(0);
      }
    });
  }

  private void hideLoadingDialog() {
    runOnUiThread(new Runnable() {
      public void run() {
        removeDialog(0);
      }
    });
  }

  private void showPostDialog() {
    runOnUiThread(new Runnable() {
      public void run() {
        showDialog(1);
      }
    });
  }

  private void hidePostDialog() {
    runOnUiThread(new Runnable() {
      public void run() {
        removeDialog(1);
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    localyticsSession.open();
  }

  @Override
  public void onPause() {
    // The session is closed before upload, so the upload includes the session that just ended.
    localyticsSession.close();
    localyticsSession.upload();
    super.onPause();
  }
}
