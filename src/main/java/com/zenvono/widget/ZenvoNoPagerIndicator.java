/*
 * Tab strip for a ViewPager, built from a LinearLayout of TextViews inside a horizontal scroll
 * view. setViewPager must be called before anything else: it installs the page listener and calls
 * notifyDataSetChanged, which rebuilds one tab per page. As the pager scrolls, PageListener
 * records the current page and offset, scrolls the strip to keep that tab in view, and
 * invalidates. onDraw then paints the indicator under the current tab, sliding it towards the next
 * one by the offset, along with a full-width underline and dividers between tabs.
 */
package com.zenvono.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotor.gift.R;

/**
 * 导航条: one text tab per ViewPager page (titles from the adapter's getPageTitle). A tap on a tab
 * selects its page, and the indicator line follows the pager while it scrolls.
 * Attributes: R.styleable.Zenvono.
 */
public class ZenvoNoPagerIndicator extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener();
	private ViewPager pager;

	private int tabCount;
	/**
	 * currentPosition and currentPositionOffset hold the pager's latest scroll state and are read
	 * by onDraw.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	/**
	 * lastScrollX skips a scrollTo when the target has not changed.
	 */
	private int lastScrollX = 0;

	private final Paint rectPaint;
	private final Paint dividerPaint;

	private int indicatorColor;
	private int underlineColor;
	private int dividerColor;
	private int indicatorHeight;
	private int underlineHeight;
	private int dividerPadding;
	private int tabPadding;
	private int scrollOffset;
	private int tabBackgroundResId;
	private boolean shouldExpand;
	private boolean textAllCaps;
	private int tabTextSize;
	private int tabTextColor;

	public ZenvoNoPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the container to at least the visible width, which weighted tabs
		// need when shouldExpand is set.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the lines are drawn there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Zenvono);
		indicatorColor = a.getColor(R.styleable.Zenvono_indicatorColor, getResources().getColor(R.color.green_bg));
		underlineColor = a.getColor(R.styleable.Zenvono_underlineColor, 0x1A000000);
		dividerColor = a.getColor(R.styleable.Zenvono_dividerColor, 0x1A000000);
		indicatorHeight = a.getDimensionPixelSize(R.styleable.Zenvono_indicatorHeight, dp(3));
		underlineHeight = a.getDimensionPixelSize(R.styleable.Zenvono_underlineHeight, dp(1));
		dividerPadding = a.getDimensionPixelSize(R.styleable.Zenvono_dividerPadding, dp(12));
		tabPadding = a.getDimensionPixelSize(R.styleable.Zenvono_tabPaddingLeftRight, dp(12));
		scrollOffset = a.getDimensionPixelSize(R.styleable.Zenvono_scrollOffset, dp(52));
		tabBackgroundResId = a.getResourceId(R.styleable.Zenvono_tabBackground, 0);
		shouldExpand = a.getBoolean(R.styleable.Zenvono_shouldExpand, false);
		textAllCaps = a.getBoolean(R.styleable.Zenvono_textAllCaps_2, false);
		a.recycle();
		// 14sp is turned into pixels once here, and addTab applies it as COMPLEX_UNIT_PX.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		tabTextColor = getResources().getColor(R.color.child_title);

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(dp(1));
	}

	private int dp(int value) {
		// The cast truncates, so 1.5 × 3dp gives 4px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// The pager is stored before this check, so the field is already set when the check
		// throws.
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// setOnPageChangeListener replaces any listener the pager already had.
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** 重新读取页数和标题 */
	public void notifyDataSetChanged() {
		// Old tabs are dropped, and tabCount and titles are read again from the adapter.
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, pager.getAdapter().getPageTitle(i));
		}
		currentPosition = pager.getCurrentItem();
		// Posted so that it runs after layout, since tab positions are still 0 before then.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		tab.setTextColor(tabTextColor);
		tab.setAllCaps(textAllCaps);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		if (tabBackgroundResId != 0) {
			tab.setBackgroundResource(tabBackgroundResId);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab's click listener captures its own index.
				pager.setCurrentItem(position);
			}
		});
		// With shouldExpand, width 0 and weight 1 split the strip equally between tabs. Otherwise
		// each tab is as wide as its text.
		tabsContainer.addView(tab, position, shouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/** true: 每个tab等宽铺满 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Scrolls the strip so the tab's left edge plus the offset sits scrollOffset px from the left
	 * edge. Only the first tab at rest is left at its own left edge. For example, a tab at left
	 * 300 with a 156px scrollOffset scrolls to 144.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabCount) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until tabs exist and the position is inside them.
		if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
			return;
		}
		final int height = getHeight();

		// 指示线: 当前tab下方，滑动时向下一个tab过渡
		rectPaint.setColor(indicatorColor);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear interpolation between the two tabs' edges. At offset 0.25, with the current
			// tab spanning 0 to 100 and the next 100 to 250, the line spans 25 to 137.5.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		// 底线
		rectPaint.setColor(underlineColor);
		// The underline spans the whole container, including tabs that are scrolled out of view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// 分割线
		dividerPaint.setColor(dividerColor);
		// One divider sits at the right edge of each tab except the last, inset dividerPadding
		// from the top and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the left page of the pair being scrolled between, and positionOffset
			// runs from 0 to 1 towards the next page.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (position < tabCount) {
				// The offset is converted to pixels of the current tab's width, so the strip
				// scrolls in step with the pager.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the strip settles on the selected tab with no offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;
			// Resetting the offset drops any leftover slide, and the next onPageScrolled call sets
			// it again.
			currentPositionOffset = 0f;
			invalidate();
		}
	}
}
