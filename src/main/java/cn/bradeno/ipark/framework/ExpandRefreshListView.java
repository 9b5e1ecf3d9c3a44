/*
 * Adds the same pull-to-refresh header as MyListView on top of an ExpandableListView. Every touch
 * goes to the shared PullHeader, and a release past its threshold calls onRefresh.
 * onRefreshComplete must follow before pulling works again.
 */
package cn.bradeno.ipark.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的ExpandableListView，头部与MyListView相同
 */
public class ExpandRefreshListView extends ExpandableListView {

	private MyListView.PullHeader mHeader;
	private OnRefreshListener mRefreshListener;

	public ExpandRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Adding the header in the constructor puts it at flat row 0 before any adapter is set.
		mHeader = new MyListView.PullHeader(this);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mHeader.complete();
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
}
