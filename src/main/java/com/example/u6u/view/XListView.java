/*
 * Extends ListView with pull-to-refresh at the top and load-more at the bottom, both driven by
 * onTouchEvent. A header whose inner box grows with the drag is added first, so the header takes
 * adapter position 0. A footer text is both a tap target and a drag hint. The screen sets a
 * listener and must call stopRefresh or stopLoadMore when its data arrives, because mRefreshing
 * and mLoading block new gestures until then.
 */
package com.example.u6u.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉（或点底部）加载更多的ListView。第0行是刷新头，所以数据行的位置要减1。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListener;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private boolean mEnablePullRefresh = true, mEnablePullLoad = false;
	private boolean mRefreshing = false, mLoading = false;
	/**
	 * -1 means no gesture is under way. It is reset on up or cancel, so a MOVE that arrives
	 * without a DOWN takes its own position as the start.
	 */
	private float mLastY = -1;
	/**
	 * Drag in pixels gathered during the current gesture; both values are reset to 0 when the
	 * gesture ends.
	 */
	private int mPull = 0, mPullUp = 0;
	/**
	 * Threshold for both gestures: 60dp in pixels, for example 180px at density 3. It is also the
	 * header height while refreshing, and a quarter of it pads the footer text.
	 */
	private int mLimit;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mLimit = (int) (60 * context.getResources().getDisplayMetrics().density);
		// 刷新头：外层留在列表里，里层高度随下拉变化
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("下拉刷新");
		mHeaderHint.setTextColor(Color.DKGRAY);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderTime.setTextSize(12);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		// An inner height of 0 hides the header without removing it, so setHeaderHeight can reveal
		// it. Passing false to addHeaderView makes the header not selectable.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		// 底部：点击或上拉加载更多
		LinearLayout footer = new LinearLayout(context);
		mFooterHint = new TextView(context);
		mFooterHint.setText("查看更多");
		mFooterHint.setTextColor(Color.DKGRAY);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setPadding(0, mLimit / 4, 0, mLimit / 4);
		// Hidden until setPullLoadEnable(true) shows it.
		mFooterHint.setVisibility(View.GONE);
		mFooterHint.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterHint, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderHint.setText("下拉刷新");
		// Collapses the header; stopLoadMore only resets the text, because the footer never
		// changes size.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterHint.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		setHeaderHeight(mLimit);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Blocks repeat taps and drags while a load is pending. A tap on the footer works the same
		// way as a drag.
		if (!mEnablePullLoad || mLoading) {
			return;
		}
		mLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Applies only when the first row shows, or when a pull is already under way so that
			// dragging back up shrinks it. Returning true consumes the move, so the list doesn't
			// scroll during the pull.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (mPull > 0 || dy > 0)) {
				// The header grows by half the finger travel: a 200px drag adds 100px. Reversing
				// the drag is clamped at 0.
				mPull = Math.max(0, mPull + (int) (dy / 2));
				setHeaderHeight(mPull);
				mHeaderHint.setText(mPull > mLimit ? "松开刷新数据" : "下拉刷新");
				return true;
			}
			// Upward moves (dy < 0) while the last position shows add their distance to mPullUp.
			// The event still reaches super, so the list keeps scrolling.
			if (mEnablePullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				mPullUp -= (int) dy;
				mFooterHint.setText(mPullUp > mLimit ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Releasing beyond the threshold starts a refresh, which keeps the header at mLimit.
			// Otherwise the header collapses unless a refresh is already showing.
			if (mPull > mLimit) {
				startRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			if (mPullUp > mLimit) {
				startLoadMore();
			}
			mPull = 0;
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
