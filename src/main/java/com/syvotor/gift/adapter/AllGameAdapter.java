/*
 * Lays games out two per list row, each half showing an icon, a name and two counts passed through
 * the fragment's getProcessText. setData supplies the list and getCount halves its size, rounding
 * up. getView maps row i to games 2i and 2i+1. A shared click listener opens RelationGiftActivity
 * with the game whose index is stored in the tapped half's tag.
 */
package com.syvotor.gift.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvotor.gift.R;
import com.syvotor.gift.activity.RelationGiftActivity;
import com.syvotor.gift.beans.Game;
import com.syvotor.gift.fragment.ChildFragment;
import com.zenvono.framework.utils.ImageLoader4nostra13;

import java.util.List;

public class AllGameAdapter extends BaseAdapter {

    private static final String TAG = AllGameAdapter.class.getSimpleName();
    private List<Game> games;
    private LayoutInflater layoutInflater;
    private ChildFragment childFragment;
    int id;

    public AllGameAdapter(LayoutInflater layoutInflater, ChildFragment childFragment) {
        this.layoutInflater = layoutInflater;
        this.childFragment = childFragment;
    }

    /**
     * Keeps the list by reference and does not call notifyDataSetChanged.
     */
    public void setData(List<Game> games){
        this.games = games;
    }

    @Override
    public int getCount() {
        if(games == null){
            return 0;
        }else {
            // Rounds up so an odd count still gets a last row: 5 games give (5+1)/2 = 3 rows, and
            // 4 games give 2.
            return (games.size() + 1) / 2;
        }

    }

    @Override
    public Object getItem(int i) {
        return games.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh = null;
        // A fresh row inflates its views and caches them in a holder; a recycled convertView
        // brings its holder back through its tag.
        if (convertView == null) {

            vh = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_custom_gift_all_game, null, false);

            vh.ll_l = (LinearLayout) convertView.findViewById(R.id.ll_l);
            vh.ll_m = (LinearLayout) convertView.findViewById(R.id.ll_m);

            vh.iv_l = (ImageView)  vh.ll_l.findViewById(R.id.icon_l);
            vh.tv_name_l = (TextView)  vh.ll_l.findViewById(R.id.tv_name_l);
            vh.tv_content_l = (TextView)  vh.ll_l.findViewById(R.id.tv_content_l);
            vh.tv_remain_time_l = (TextView)  vh.ll_l.findViewById(R.id.tv_remain_time_l);

            vh.iv_m = (ImageView)  vh.ll_m.findViewById(R.id.icon_m);
            vh.tv_name_m = (TextView)  vh.ll_m.findViewById(R.id.tv_name_m);
            vh.tv_content_m = (TextView)  vh.ll_m.findViewById(R.id.tv_content_m);
            vh.tv_remain_time_m = (TextView)  vh.ll_m.findViewById(R.id.tv_remain_time_m);

            convertView.setTag(vh);
        }

        if(vh == null){
            vh = (ViewHolder) convertView.getTag();
        }

        if(games != null && games.size()>=i) {

            // Row i covers game indices 2i and 2i+1; for example, row 1 shows games 2 and 3.
            Game game1 = games.get(i * 2);
            // an odd last game has the row to itself: the right half repeats it, hidden
            Game game2 = games.size() > i * 2 + 1 ? games.get(i * 2 + 1) : game1;
            // INVISIBLE still takes up layout space, so the left half keeps the same room as in a
            // full row.
            vh.ll_m.setVisibility(game2 == game1 ? View.INVISIBLE : View.VISIBLE);
            // The tags carry each half's absolute game index, which ItemClicker reads back.
            vh.ll_l.setTag(i * 2);
            vh.ll_m.setTag(i * 2 + 1);

            // A new listener replaces the field on each bind; all its state comes from the tapped
            // view's tag, so any instance handles any row.
            clicker = new ItemClicker();

            vh.ll_l.setOnClickListener(clicker);
            vh.ll_m.setOnClickListener(clicker);


            ImageLoader4nostra13.getInstance().displayImage(game1.picurl,
                    vh.iv_l, R.color.default_bg);
            ImageLoader4nostra13.getInstance().displayImage(game2.picurl,
                    vh.iv_m, R.color.default_bg);

            vh.tv_name_l.setText(game1.gamename);
            vh.tv_name_m.setText(game2.gamename);
            // Each label string is built here and passed through the fragment's getProcessText
            // before it is shown.
            vh.tv_content_l.setText(childFragment.getProcessText("今日更新:"
                    + game1.today_update + "款"));
            vh.tv_content_m.setText(childFragment.getProcessText("今日更新:"
                    + game2.today_update + "款"));
            vh.tv_remain_time_l.setText(childFragment.getProcessText("共有礼包:"
                    + game1.fahao_count + "款"));
            vh.tv_remain_time_m.setText(childFragment.getProcessText("共有礼包:"
                    + game2.fahao_count + "款"));

        }

        return convertView;
    }

    private ItemClicker clicker;

    private class ItemClicker implements  View.OnClickListener{

        @Override
        public void onClick(View v) {

            // The tag holds the absolute index into games; for example, the right half of row 1
            // gives 3.
            int pos = (int) v.getTag();

            Intent intent = new Intent(layoutInflater.getContext(), RelationGiftActivity.class);

            Game game = games.get(pos);
            // The whole game object is passed as an extra, so Game has to be Serializable or
            // Parcelable for this call to compile.
            intent.putExtra("game", game);

            layoutInflater.getContext().startActivity(intent);

        }
    }

    /**
     * Holds the views of both halves of a row: the _l views show game 2i and the _m views show
     * game 2i+1.
     */
    private static class ViewHolder {
        public LinearLayout ll_l;
        public ImageView iv_l;
        public TextView tv_name_l;
        public TextView tv_content_l;
        public TextView tv_remain_time_l;
        public LinearLayout ll_m;
        public ImageView iv_m;
        public TextView tv_name_m;
        public TextView tv_content_m;
        public TextView tv_remain_time_m;
    }
}
