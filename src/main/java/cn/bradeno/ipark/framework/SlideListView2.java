/*
 * Rows slide left to uncover a back view. A press is recorded and passed on, and the list takes
 * over only once startSlide sees a clear horizontal drag. onTouchEvent then moves the front view
 * and animates it open or shut on release. mOpenView keeps the single open row, which closes when
 * another row is pressed or when slideBack is called.
 */
package cn.bradeno.ipark.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import cn.bradeno.ipark.R;

/**
 * 可侧滑的ListView：行的前视图（slide_id_front_view）向左滑开，露出右侧的后视图
 * （slide_id_right_back_view）。只有明显的横向拖动才被拦截，点击照常到达行和行内按钮。
 */
public class SlideListView2 extends ListView {

	/** 向左滑动，露出右侧的后视图 */
	public static final int MOD_RIGHT = 2;

	/**
	 * Only MOD_RIGHT enables sliding; the attribute default 0 leaves sliding off until
	 * initSlideMode sets it.
	 */
	private int mSlideMode;
	private int mAnimationTime;
	private int mTouchSlop;

	/**
	 * mStartTranslation lets a drag on a row that is already open continue from its open offset.
	 */
	private float mDownX, mDownY, mStartTranslation;
	private View mFrontView, mBackView;
	private View mOpenView;
	private boolean mSliding;

	public SlideListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideListView);
		mSlideMode = a.getInt(R.styleable.SlideListView_slideMode, 0);
		mAnimationTime = a.getInt(R.styleable.SlideListView_slideAnimationTime, 200);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void initSlideMode(int slideMode) {
		mSlideMode = slideMode;
	}

	/**
	 * 把滑开的行滑回原位
	 */
	public void slideBack() {
		if (mOpenView != null) {
			mOpenView.animate().translationX(0).setDuration(mAnimationTime);
			mOpenView = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && startSlide(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSliding && (ev.getAction() != MotionEvent.ACTION_MOVE || !startSlide(ev))) {
			return super.onTouchEvent(ev);
		}
		int width = mBackView.getWidth();
		// Clamped to [-width, 0]: with a 120 px back view, a 200 px left drag gives -120.
		float x = Math.max(-width, Math.min(0, mStartTranslation + ev.getX() - mDownX));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mFrontView.setTranslationX(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSliding = false;
			// The row opens past half the back width, e.g. below -60 px for a 120 px back view.
			boolean open = x < -width / 2f;
			mFrontView.animate().translationX(open ? -width : 0).setDuration(mAnimationTime);
			mOpenView = open ? mFrontView : null;
			break;
		}
		return true;
	}

	/** 记下按下的行；按在别的行上时先把已滑开的行滑回 */
	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSliding = false;
		mFrontView = mBackView = null;
		// Converts the adapter position to an on-screen child index.
		int position = pointToPosition((int) mDownX, (int) mDownY);
		if (position != INVALID_POSITION) {
			View row = getChildAt(position - getFirstVisiblePosition());
			// Rows without these views leave null references, and startSlide then refuses to
			// slide.
			mFrontView = row.findViewById(R.id.slide_id_front_view);
			mBackView = row.findViewById(R.id.slide_id_right_back_view);
		}
		if (mOpenView != null && mOpenView != mFrontView) {
			slideBack();
		}
		if (mFrontView != null) {
			mStartTranslation = mFrontView.getTranslationX();
		}
	}

	/** 明显的横向拖动开始侧滑，并取消列表自己的点击/滚动 */
	private boolean startSlide(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// With a 16 px slop, a drag of dx 20 and dy 10 starts a slide, but dx 20 and dy 25 does
		// not.
		if (mSlideMode != MOD_RIGHT || mFrontView == null || mBackView == null
				|| dx <= mTouchSlop || dx <= Math.abs(ev.getY() - mDownY)) {
			return false;
		}
		mSliding = true;
		// The copied CANCEL ends the list's own press, long-press and scroll tracking for this
		// gesture.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		return true;
	}
}
