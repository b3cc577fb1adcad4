/*
 * Comment thread for a feed item held as a JSONObject in the static Constant.COMMENT_OBJECT, which
 * must be set before this activity starts. The top list shows that single item through
 * FeedListAdapter, and the bottom list shows its comments through CommentListAdapter. Loading and
 * posting both read the item id from "id" (0 when missing) and the type from "_shortAlias" through
 * ClientUtils.entityTypeToExtItemId. The Done button or the keyboard action posts; a successful
 * post that isn't anonymous reloads the comments. The Localytics session and the ImageLoader cache
 * are tied to resume and pause.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydanex.ubalert.R;
import com.cydanex.ubalert.client.GetCommentsRequest;
import com.cydanex.ubalert.client.PostCommentRequest;
import com.cydanex.ubalert.client.RequestAsyncTask;
import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.common.ImageLoader;
import com.cydanex.ubalert.common.Util;
import com.cydanex.ubalert.entity.Comment;
import com.cydanex.ubalert.listadapter.CommentListAdapter;
import com.cydanex.ubalert.listadapter.FeedListAdapter;
import com.cydanex.ubalert.util.ClientUtils;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentScreen extends Activity {
  public static final String EXTRA_COMMENT = "comment";

  private Button buttonDone = null;
  private ImageButton buttonBack = null;

  public CommentListAdapter listAdapter;
  private List<Comment> commentList = new ArrayList<Comment>();

  private ListView listView;

  private ProgressDialog progDialog = null;

  private LocalyticsSession localyticsSession;

  private TextView textComment;

  private ImageLoader imageLoader;

  /** Feed item screen: declaration of list view */
  private ListView itemListView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(R.layout.comment);

    imageLoader = new ImageLoader();

    /** Feed item screen: list view initialization and binding to list adapter */
    itemListView = (ListView) findViewById(R.id.item_view);
    // The item is wrapped in a one-element list so the feed adapter can render it as a single row.
    List<JSONObject> jsonObjects = new ArrayList<JSONObject>();
    jsonObjects.add(Constant.COMMENT_OBJECT);
    FeedListAdapter feedListAdapter = new FeedListAdapter(this, imageLoader, jsonObjects);
    feedListAdapter.setEllipsizeDescription(true);
    // Turns off the adapter's opening of the comments screen for this row, since the user is
    // already on it.
    feedListAdapter.setOpenCommentsScreen(false);
    itemListView.setAdapter(feedListAdapter);

    listView = (ListView) findViewById(R.id.listView);
    textComment = (TextView) findViewById(R.id.text_comment);
    buttonBack = (ImageButton) findViewById(R.id.button_back);
    buttonDone = (Button) findViewById(R.id.button_done);

    // commentList is the adapter's backing list and is refilled in place by loadComments.
    listAdapter = new CommentListAdapter(this, 0, commentList);
    listView.setAdapter(listAdapter);

    initListener();
    loadComments();

    localyticsSession = new LocalyticsSession(getApplicationContext(), "YOUR_LOCALYTICS_APP_KEY");
    localyticsSession.open();
    localyticsSession.upload();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Id 0 and id 1 both build a plain spinner with no message. Any other id returns the field's
    // current value, which may be null.
    if (id == 0) {
      progDialog = new ProgressDialog(this);
      progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
    else if (id == 1) {
      progDialog = new ProgressDialog(this);
      progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }
    return progDialog;
  }

  private void initListener() {
    buttonBack.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
    buttonDone.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        postComment();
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
    // Empty text sends nothing and leaves the field as it is.
    if (!TextUtils.isEmpty(comment)) {
      textComment.setText("");

      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(textComment.getWindowToken(), 0);

      int extItemId = ClientUtils.entityTypeToExtItemId(Constant.COMMENT_OBJECT.optString("_shortAlias"));
      // An object without a usable "id" yields 0, so the request then targets item 0.
      int itemId = Util.getJSONIntValue(Constant.COMMENT_OBJECT, "id", 0);
      // Type comes first, then the id as a string; for example, id 42 is sent as "42".
      final PostCommentRequest postCommentRequest = new PostCommentRequest(extItemId, Integer.toString(itemId), comment);
      postCommentRequest.showProgress(this);

      postCommentRequest.setListener(new RequestAsyncTask.RequestListener() {

        @Override
        public void onSuccess() {
          // Only a post that isn't anonymous reloads the list; an anonymous one shows a toast
          // instead.
          if (postCommentRequest.isAnonymous()) {
            Toast.makeText(CommentScreen.this,  getString(R.string.post_comment_anonymous), Toast.LENGTH_SHORT).show();
          }
          else {
            loadComments();
          }
        }

        @Override
        public void onFail() {
          // The comment is given back to the field, so that it is not lost.
          textComment.setText(comment);
          Toast.makeText(CommentScreen.this, "Unable to post the comment. Please try again later.", Toast.LENGTH_SHORT).show();
        }
      });

      postCommentRequest.execute();
    }
  }

  /**
   * Each call starts a new request without cancelling an earlier one. On failure the list is left
   * unchanged and nothing is shown.
   */
  private void loadComments() {
    int itemId = Util.getJSONIntValue(Constant.COMMENT_OBJECT, "id", 0);
    int extItemId = ClientUtils.entityTypeToExtItemId(Constant.COMMENT_OBJECT.optString("_shortAlias"));

    // Here the order is id first, then type, the reverse of PostCommentRequest.
    final GetCommentsRequest commentsRequest = new GetCommentsRequest(Integer.toString(itemId), extItemId);
    commentsRequest.showProgress(this);
    commentsRequest.setListener(new RequestAsyncTask.RequestListener() {

      @Override
      public void onSuccess() {
        commentList.clear();
        commentList.addAll(commentsRequest.getCommentList());
        listAdapter.notifyDataSetChanged();
      }

      @Override
      public void onFail() {

      }
    });

    commentsRequest.execute();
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
    // Clears the cached images when the screen leaves the foreground, so rows load their images
    // again once it is visible again.
    imageLoader.clearCache();
    super.onPause();
  }
}
