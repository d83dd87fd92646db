// Stand-in for com.android.pc's PullToRefreshManager: pull-up/pull-down refresh of injected lists; acts on the list that refreshed last.
package com.android.pc.ioc.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.util.Handler_Inject;

public class PullToRefreshManager {
	private static final PullToRefreshManager manager = new PullToRefreshManager();
	private Pull cur;

	public static PullToRefreshManager getInstance() {
		return manager;
	}

	/**
	 * Scrolling a list to the end or pulling up there calls owner's @InjectPullRefresh with 1 (pull), pulling down at the top
	 * with 2 (down). Other views (RecyclerView) answer to the pulls only.
	 */
	public void add(View v, boolean pull, boolean down, Object owner) {
		cur = new Pull(pull, down, owner);
		if (v instanceof AbsListView)
			((AbsListView) v).setOnScrollListener(cur);
		v.setOnTouchListener(cur);
	}

	public void onFooterRefreshComplete() {
		if (cur != null)
			cur.busy[1] = false;
	}

	public void onHeaderRefreshComplete() {
		if (cur != null)
			cur.busy[2] = false;
	}

	public void headerUnable() {
		if (cur != null)
			cur.off[2] = true;
	}

	public void headerEnable() {
		if (cur != null)
			cur.off[2] = false;
	}

	public void footerUnable() {
		if (cur != null)
			cur.off[1] = true;
	}

	public void footerEnable() {
		if (cur != null)
			cur.off[1] = false;
	}

	/** Index 1 is the footer (pull up), 2 the header (pull down). */
	private class Pull implements AbsListView.OnScrollListener, View.OnTouchListener {
		final boolean[] can = new boolean[3], off = new boolean[3], busy = new boolean[3];
		final Object owner;
		int state;
		float y;
		boolean pressed;

		Pull(boolean pull, boolean down, Object owner) {
			can[1] = pull;
			can[2] = down;
			this.owner = owner;
		}

		void fire(int t) {
			if (!can[t] || off[t] || busy[t])
				return;
			busy[t] = true;
			cur = this;
			Handler_Inject.invoke(owner, InjectPullRefresh.class, t);
		}

		@Override
		public void onScrollStateChanged(AbsListView v, int s) {
			state = s;
		}

		/** Only a scroll by the user loads more, not a layout pass. */
		@Override
		public void onScroll(AbsListView v, int first, int count, int total) {
			if (state != SCROLL_STATE_IDLE && first + count >= total) {
				state = SCROLL_STATE_IDLE;
				fire(1);
			}
		}

		/** A view group whose row took the press sees the gesture from its first intercepted move on. */
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			float d = e.getY() - y, min = 60 * v.getResources().getDisplayMetrics().density;
			if (e.getAction() == MotionEvent.ACTION_DOWN || !pressed) {
				y = e.getY();
				pressed = true;
			} else if (e.getAction() == MotionEvent.ACTION_CANCEL)
				pressed = false;
			else if (e.getAction() == MotionEvent.ACTION_UP) {
				pressed = false;
				if (d > min && !v.canScrollVertically(-1))
					fire(2);
				else if (d < -min && !v.canScrollVertically(1))
					fire(1);
			}
			return false;
		}
	}
}
