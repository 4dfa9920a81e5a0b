package com.zenvono.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * FragmentTabHost that keeps each tab's fragment: switching tabs hides the old fragment and shows
 * the new one (FragmentTabHost detaches and attaches), so a tab keeps its views, list offset and
 * carousel. Each fragment is added with its tab's tag.
 */
public class MyFragmentTabHost extends FragmentTabHost {

	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private OnTabChangeListener mOnTabChangeListener;
	private boolean mAttached;

	private static final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;
		private Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager, int containerId) {
		super.setup(context, manager, containerId);
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		mOnTabChangeListener = l;
	}

	@Override
	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		// FragmentTabHost also knows the tab: when the host is attached it adds the current tab's
		// fragment (and detaches the others a restored activity brought back).
		super.addTab(tabSpec, clss, args);
		mTabs.add(new TabInfo(tabSpec.getTag(), clss, args));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mAttached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (mAttached) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			for (TabInfo tab : mTabs) {
				if (tab.fragment == null) {
					tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
				}
				if (tab.tag.equals(tabId)) {
					if (tab.fragment == null) {
						tab.fragment = Fragment.instantiate(mContext, tab.clss.getName(), tab.args);
						ft.add(mContainerId, tab.fragment, tab.tag);
					} else {
						if (tab.fragment.isDetached()) {
							ft.attach(tab.fragment);
						}
						ft.show(tab.fragment);
					}
				} else if (tab.fragment != null && !tab.fragment.isHidden()) {
					ft.hide(tab.fragment);
				}
			}
			ft.commit();
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}
}
