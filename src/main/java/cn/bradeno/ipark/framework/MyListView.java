/*
 * Pull-to-refresh list. Each touch goes to PullHeader along with whether its header row is the
 * first visible row, and a release past the threshold calls onRefresh. The header then ignores
 * touches until onRefreshComplete clears its refreshing flag. Without a listener the header is
 * never consulted.
 */
package cn.bradeno.ipark.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bradeno.ipark.R;

/**
 * 下拉刷新的ListView。头部（homepage_headerview）始终是第0行，数据从第1行开始。
 */
public class MyListView extends ListView {

	private PullHeader mHeader;
	private OnRefreshListener mRefreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullHeader(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mHeader.complete();
	}

	/**
	 * 隐藏头部内容，不再下拉刷新；头部仍占第0行
	 */
	public void hideHeadView() {
		// Nothing resets this flag, so hiding is permanent for this list.
		mHeader.hidden = true;
		mHeader.show(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshListener != null && mHeader.onTouch(ev, getFirstVisiblePosition() == 0)) {
			mRefreshListener.onRefresh();
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 下拉头部：在列表顶部向下拖过阈值后松开即开始刷新
	 */
	static class PullHeader {

		private final View mView;
		private final TextView mTips;
		private final int mThreshold;
		private float mStartY = -1;
		boolean hidden;
		private boolean mRefreshing;

		PullHeader(ListView list) {
			mView = LayoutInflater.from(list.getContext()).inflate(R.layout.homepage_headerview, list, false);
			mTips = (TextView) mView.findViewById(R.id.head_tipsTextView);
			// 60 dp in pixels, e.g. 180 px at density 3.
			mThreshold = (int) (60 * list.getResources().getDisplayMetrics().density);
			// The header is not selectable. Adding it in the constructor places it before any
			// adapter, which keeps it at row 0.
			list.addHeaderView(mView, null, false);
			show(null);
		}

		/** text为null时收起头部内容 */
		void show(String text) {
			mTips.setVisibility(text == null ? View.GONE : View.VISIBLE);
			mTips.setText(text);
		}

		void complete() {
			mRefreshing = false;
			show(null);
		}

		/** 松开时下拉超过阈值返回true，此时头部显示"正在刷新…" */
		boolean onTouch(MotionEvent ev, boolean atTop) {
			if (hidden || mRefreshing) {
				return false;
			}
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = atTop ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that began lower in the list starts the pull from the point where the
				// top row is reached.
				if (mStartY < 0 && atTop) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					float dy = ev.getY() - mStartY;
					// With a 180 px threshold, a 100 px drag shows the pull text and a 200 px drag
					// shows the release text.
					show(dy <= 0 ? null : dy > mThreshold ? "松开刷新" : "下拉刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only an UP past the threshold refreshes; CANCEL always collapses the header.
				mRefreshing = ev.getAction() == MotionEvent.ACTION_UP && mStartY >= 0
						&& ev.getY() - mStartY > mThreshold;
				mStartY = -1;
				show(mRefreshing ? "正在刷新…" : null);
				return mRefreshing;
			}
			return false;
		}
	}
}
