/*
 * Backs a list-style view with rows of TaohaoCard.Taohao entries. setData swaps in the list, and
 * getCount reports its size, or zero before any list is set. getView inflates or reuses an
 * item_taohao row, fills in the gift-code line and the count line, and wires a copy button. The
 * gift-code line is built from the gift_code string resource, and getProcessText then colors it
 * from the fifth character on. setData only replaces the reference, so the caller must refresh the
 * view itself.
 */
package com.syvotor.gift.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.R;
import com.syvotor.gift.beans.TaohaoCard;
import com.syvotor.gift.util.AppUtil;

import java.util.List;

public class TaohaoDialogAdapter extends BaseAdapter {

	protected static final String TAG ="GiftAdapter";
	
	private LayoutInflater layoutInflater;
	public Activity activity;
	private List<TaohaoCard.Taohao> codes;
	
	public TaohaoDialogAdapter(LayoutInflater layoutInflater , Activity activity){
		this.layoutInflater = layoutInflater;
		this.activity = activity;
	}
	
	/**
	 * Keeps the caller's list reference as is and does not call notifyDataSetChanged. A null list
	 * is allowed and makes getCount return 0.
	 */
	public void setData(List<TaohaoCard.Taohao> haos)
	{
		this.codes = haos;
	}
	
	@Override
	public int getCount() {
		return codes==null?0:codes.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null check, so it relies on setData having stored a
		// non-null list.
		return codes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// vh stays null on a recycled row, so the holder is fetched from the view tag below. On a
		// fresh row it has just been built and tagged.
		ViewHolder vh = null;
		if(convertView==null)
		{
			convertView = layoutInflater.inflate(R.layout.item_taohao, null,false);
			vh = new ViewHolder();
			
			vh.tv_gift_num = (TextView) convertView.findViewById(R.id.tv_gift_num);
			vh.tv_taohao_num = (TextView) convertView.findViewById(R.id.tv_taohao_num);
			vh.bt_copy = (Button) convertView.findViewById(R.id.btn_copy);
			
			convertView.setTag(vh);
		}
		if(vh==null)
		{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// When no list is set, the row is returned without new text.
		if(codes!=null&&codes.size()>=position)
		{
			final TaohaoCard.Taohao code = codes.get(position);
			vh.tv_gift_num.setText(getProcessText(String.format(activity.getString(R.string.gift_code),code.cardinfo)));
			vh.tv_taohao_num.setText(code.tao_count+"人淘了");
			// A new listener is set on each bind, so a recycled row copies the cardinfo of the
			// item it now shows, captured through the final code variable.
			vh.bt_copy.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					AppUtil.copy(code.cardinfo, activity);
					Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		return convertView;
	}
	
	private static class ViewHolder
	{
		public Button bt_copy;
		public TextView tv_gift_num;
		public TextView tv_taohao_num;

	}

    /**
     * Wraps text in a SpannableStringBuilder and colors indices 4 to the end with green_bg. For a
     * 10-character string, indices 4–9 are colored and 0–3 keep the view's color. Text shorter
     * than 4 characters makes the range inverted, and setSpan throws.
     */
    private SpannableStringBuilder getProcessText(String text)
    {
        int ratioStringColor = activity.getResources().getColor(R.color.green_bg);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ratioStringColor);
        builder.setSpan(foregroundColorSpan, 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

}
