/*
 * A ViewPager whose swiping can be switched off: while disabled, both touch handlers return false
 * without calling super, so pages change only through code such as setCurrentItem.
 */
package brasaria.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止左右滑动的 ViewPager（翻页只由代码 setCurrentItem）
 */
public class brasaria_ViewPage extends ViewPager {

	/**
	 * Swiping stays on until setPagingEnabled(false).
	 */
	private boolean isPagingEnabled = true;

	public brasaria_ViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		isPagingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isPagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isPagingEnabled && super.onInterceptTouchEvent(event);
	}
}
