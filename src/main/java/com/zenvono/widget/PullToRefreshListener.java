/*
 * Bundles the pull-to-refresh, click and last-item-visible callbacks so one object can serve a
 * ZenvoNoListView.
 */
package com.zenvono.widget;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface PullToRefreshListener extends PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener,ZenvoNoListView.OnMyItemVisibleListener {
}
