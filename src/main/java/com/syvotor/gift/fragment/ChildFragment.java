/*
 * Shared base for the gift section's tab pages. It holds the tab titles and position constants,
 * and getGiftChildFragment builds the page for a tab index. It also saves objects into a Bundle as
 * Gson JSON and reads them back, under a default key or a given one. getProcessText colours text
 * green from its sixth character on.
 */
package com.syvotor.gift.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.syvotor.gift.R;
import com.zenvono.widget.BadgeView;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class ChildFragment extends BaseFragment {
    private static final String KEY_CACHE = "key_cache";
    /**
     * Titles in tab order; their indices match POS_GIFT_ALL_GAMES through POS_MEMBER.
     */
    public static final String[] GIFT_CHILD = {"所有游戏", "推荐", "淘号", "我的"};
    public static final int POS_GIFT_ALL_GAMES = 0;
    public static final int POS_GIFT_RECOMMEND = 1;
    public static final int POS_GIFT_WEED = 2;
    public static final int POS_MEMBER = 3;

    /**
     * Values repeat across groups (100 and 101 appear twice), so a value identifies a position
     * only within its own group.
     */
    public static final int POS_RECOMMEND = 0;
    public static final int POS_INFO = 4;
    public static final int POS_RANK = 3;

    public static final int POS_NEWEST = 1;
    public static final int POS_HOTOPEN = 2;
    public static final int POS_CHILD_RANK = 100;
    public static final int POS_CHILD_MYFOCUS = 101;
    public static final int POS_GAME_RELATION_GIFT = 100;
    public static final int POS_USER_RELATION_GIFT = 101;
    public static final int POS_USER_RELATION_TAOHAO = 102;
    BadgeView mBadge;
    private ImageView iv_download_count;

    /**
     * Returns a new instance on each call, and null for any index outside 0 to 3.
     */
    public static Fragment getGiftChildFragment(int pos) {
        Fragment fragment = null;
        if (pos == POS_MEMBER) {
            fragment = new MemberFragment();
        } else if (pos == POS_GIFT_ALL_GAMES) {
            fragment = new AllGameFragment();
        } else if (pos == POS_GIFT_RECOMMEND) {
            fragment = new GiftRecommendFragment();
        } else if (pos == POS_GIFT_WEED) {
            fragment = new TaohaoFragment();
        }
        return fragment;
    }

    /**
     * Overloads without a key share KEY_CACHE, so two such writes to one Bundle overwrite each
     * other.
     */
    protected void writeCache(Object value, Class<?> classOfT, Bundle outState) {
        outState.putString(KEY_CACHE, new Gson().toJson(value, classOfT));
    }

    protected void writeCache(Object value, Class<?> classOfT, Bundle outState, String key) {
        outState.putString(key, new Gson().toJson(value, classOfT));
    }

    protected Object readCache(Bundle savedState, Class<?> classOfT) {
        // A missing key gives a null string, which Gson turns into a null result.
        return new Gson().fromJson(savedState.getString(KEY_CACHE), classOfT);
    }

    protected Object readCache(Bundle savedState, Class<?> classOfT, String key) {
        return new Gson().fromJson(savedState.getString(key), classOfT);
    }

    /**
     * The Type overloads carry generic types such as lists, which a Class cannot describe.
     */
    protected Object readCache(Bundle savedState, Type classOfT) {
        return new Gson().fromJson(savedState.getString(KEY_CACHE), classOfT);
    }

    protected void writeCache(Object value, Type classOfT, Bundle outState) {
        outState.putString(KEY_CACHE, new Gson().toJson(value, classOfT));
    }

    public static final String KEY_RANK_TYPE = "key_rank_type";

    /**
     * The span runs from index 5 to the end, so a 9-character text colours characters 5 to 8. The
     * text must be at least 5 characters long, and the fragment must be attached for getResources.
     */
    public SpannableStringBuilder getProcessText(String text) {
        int ratioStringColor = getResources().getColor(R.color.green_bg);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ratioStringColor);
        builder.setSpan(colorSpan, 5, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


}
