/*
 * Lists events with a banner, start and end dates and a name, and marks events whose end date has
 * passed. getView and onItemClick both rely on checkTime, which compares the end date with today
 * by calendar day. An ended event gets the zenvono_overtime background and the "活动结束" label, is
 * made unclickable and does nothing on click. A running event gets back the label the layout first
 * gave the row, and a click opens EventDetailsActivity with its url, banner and name.
 */
package com.syvotor.gift.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotor.gift.R;
import com.syvotor.gift.activity.EventDetailsActivity;
import com.syvotor.gift.beans.GiftActivity;
import com.syvotor.gift.fragment.ChildFragment;
import com.zenvono.framework.utils.ImageLoader4nostra13;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 活动列表的适配器
 */

public class GiftActivityAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private static final String TAG = GiftActivityAdapter.class.getSimpleName();

	private List<GiftActivity.Activity> activities;
	public Activity activity;
	private LayoutInflater layoutInflater;
	private ChildFragment childFragment;
	public  Context context;

	public GiftActivityAdapter(LayoutInflater layoutInflater, ChildFragment childFragment, Context context) {
		this.layoutInflater = layoutInflater;
		this.childFragment = childFragment;
		this.context = context;
	}

	/**
	 * Keeps the list by reference; getCount and getView read it on each call.
	 */
	public void setData(List<GiftActivity.Activity> activities) {
		this.activities = activities;
	}

	@Override
	public int getCount() {
		if (activities == null) {
			return 0;
		} else {
			return activities.size();
		}

	}

	@Override
	public Object getItem(int i) {
		return activities.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	@SuppressLint({ "ViewHolder", "InflateParams", "ResourceAsColor" })
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder vh = null;
		if (convertView == null) {

			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_activity, null, false);

			vh.iv_banner = (ImageView) convertView.findViewById(R.id.iv_banner);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
			vh.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
			vh.tv_attend = (TextView) convertView.findViewById(R.id.tv_attend);
			// the label as the layout gives it, for a reused row of a running event
			vh.attendText = vh.tv_attend.getText();
			// The background and clickable state are saved along with the text, so all three can
			// be restored when a recycled row that showed an ended event is bound to a running
			// one.
			vh.attendBackground = vh.tv_attend.getBackground();
			vh.attendClickable = vh.tv_attend.isClickable();


			convertView.setTag(vh);
		}

		if (vh == null) {
			vh = (ViewHolder) convertView.getTag();
		}

		if (activities != null) {

			GiftActivity.Activity activity = activities.get(i);

			ImageLoader4nostra13.getInstance().displayImage(activity.banner,
					vh.iv_banner);
			vh.tv_start_time.setText(activity.start_time);
			vh.tv_end_time.setText(activity.end_time);
			vh.tv_content.setText(activity.name);

			// Both branches set the background, text and clickable state, so a reused row never
			// keeps the look of the previous event.
			if (checkTime(activity)) {
				vh.tv_attend.setBackgroundResource(R.color.zenvono_overtime);
				vh.tv_attend.setText("活动结束");
				vh.tv_attend.setClickable(false);
			} else {
				vh.tv_attend.setBackgroundDrawable(vh.attendBackground);
				vh.tv_attend.setText(vh.attendText);
				vh.tv_attend.setClickable(vh.attendClickable);
			}
		}

		return convertView;
	}

	/**
	 * 比对当前时间和活动结束时间
	 */
	private boolean checkTime(GiftActivity.Activity activity)  {
		// end_time must match the yyyy年M月dd日 pattern. Both days are rewritten as yyyyMMdd digits,
		// so a later day always gives the larger number.
		String s = activity.end_time;
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年M月dd日");
		try{
		// An end_time that cannot be parsed is logged and returns false, so the event is treated
		// as still running.
		String endTime = sdf1.format(sdf2.parse(s));
		Long end = Long.parseLong(endTime);
		String currentTime = sdf1.format(System.currentTimeMillis());
		Long curr = Long.parseLong(currentTime);
		// The comparison is strict: an event is still running on its end day and counts as ended
		// from the next day.
		if (curr > end) {
			return true;
		}
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The clicked position is one past the activity index, so position 1 opens the first
		// activity.
		Intent intent = new Intent(layoutInflater.getContext(), EventDetailsActivity.class);
		/*
		* 标识点击item
		* */
		GiftActivity.Activity activity = activities.get(position - 1);

		// Ended events are ignored here, which matches the disabled label getView shows for them.
		if (!checkTime(activity)) {
			intent.putExtra("url", activity.url);
			intent.putExtra("imgurl", activity.banner);
			intent.putExtra("name", activity.name);
			layoutInflater.getContext().startActivity(intent);
		}
	}

	/**
	 * Besides the row's views, keeps the attend label's text, background and clickable state as
	 * they were at inflation.
	 */
	private static class ViewHolder {

		public ImageView iv_banner;
		public TextView tv_content;
		public TextView tv_start_time;
		public TextView tv_end_time;
		public TextView tv_attend;
		public CharSequence attendText;
		public Drawable attendBackground;
		public boolean attendClickable;
	}
}
