/*
 * Stand-in for the pull-to-refresh list library (PullToRefreshListView): a ListView with a header
 * row that shows the pull and refreshing states. Pulling down from the top of the list further
 * than PULL_DISTANCE_DIP and letting go starts a refresh.
 */
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.widget.R;

public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int PULL_DISTANCE_DIP = 60;
	private static final int NORMAL = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private OnRefreshListener onRefreshListener;
	private View header;
	private TextView headerText;
	private View headerProgress;
	private int state = NORMAL;
	private float startY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		headerProgress = header.findViewById(R.id.pull_to_refresh_progress);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** Shows the refreshing state. */
	public void prepareForRefresh() {
		setState(REFRESHING);
	}

	/** Asks the listener to refresh. */
	public void onRefresh() {
		if (onRefreshListener != null)
			onRefreshListener.onRefresh();
	}

	/** Back to the normal state once the refresh is done. */
	public void onRefreshComplete() {
		setState(NORMAL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A row that takes the down event keeps it from onTouchEvent, so the start is noted here.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			trackPull(event);
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		trackPull(event);
		return super.onTouchEvent(event);
	}

	private void trackPull(MotionEvent event) {
		float pulled = event.getY() - startY;
		boolean far = pulled > PULL_DISTANCE_DIP * getResources().getDisplayMetrics().density;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
			startY = atTop && state != REFRESHING ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0)
				setState(far ? RELEASE : pulled > 0 ? PULL : NORMAL);
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && far) {
				startY = -1;
				prepareForRefresh();
				onRefresh();
			} else if (startY >= 0) {
				startY = -1;
				setState(NORMAL);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (startY >= 0)
				setState(NORMAL);
			startY = -1;
			break;
		}
	}

	private void setState(int state) {
		this.state = state;
		headerProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		headerText.setVisibility(state == NORMAL ? View.GONE : View.VISIBLE);
		if (state != NORMAL)
			headerText.setText(state == PULL ? R.string.pull_to_refresh_pull_label
					: state == RELEASE ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_refreshing_label);
	}
}
