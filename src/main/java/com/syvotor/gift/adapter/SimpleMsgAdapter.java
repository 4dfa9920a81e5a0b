/*
 * Shows a read-only list of SimpleNews items, each row displaying the message and its start time.
 * isEnabled returns false for every row, so none can be selected or clicked.
 */
package com.syvotor.gift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvotor.gift.R;
import com.syvotor.gift.beans.SimpleNewses;

import java.util.List;

public class SimpleMsgAdapter extends BaseAdapter {
    /**
     * Swapped by setDatas without notifying, so callers must call notifyDataSetChanged. A null
     * list shows as empty.
     */
    List<SimpleNewses.SimpleNews> datas;
    LayoutInflater layoutInflater;
    Context context;

    public List<SimpleNewses.SimpleNews> getDatas() {
        return datas;
    }

    public void setDatas(List<SimpleNewses.SimpleNews> datas) {
        this.datas = datas;
    }
    public SimpleMsgAdapter( LayoutInflater layoutInflater,Context context) {
        this.layoutInflater = layoutInflater;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null rather than throwing when no list is set.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, and a ListView delivers no item clicks for disabled rows.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false applies the parent's layout params
            // without adding the row to it.
            convertView = layoutInflater.inflate(R.layout.item_child_fragment_news, parent,false);
            vh = new ViewHolder();
            vh.tv_top = (TextView) convertView.findViewById(R.id.top_title);
            vh.tv_middle = (TextView) convertView.findViewById(R.id.middle_title);
            vh.tv_bottom = (TextView) convertView.findViewById(R.id.bottom_title);
            convertView.setTag(vh);
        }
        if (vh == null) {
            vh = (ViewHolder) convertView.getTag();
        }
        final SimpleNewses.SimpleNews simpleNews = datas.get(position);
        // A null entry is not bound. starttime is shown as its raw value through string
        // concatenation.
        if (simpleNews != null) {
            vh.tv_top.setText(simpleNews.message);
            vh.tv_bottom.setText(simpleNews.starttime + "");
        }

        return convertView;
    }



    private static class ViewHolder {
        public TextView tv_top;
        public TextView tv_middle;
        public TextView tv_bottom;
    }


}
