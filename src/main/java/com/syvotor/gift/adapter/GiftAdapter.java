/*
 * Declares an abstract BaseAdapter type with no members of its own.
 */
package com.syvotor.gift.adapter;

import android.widget.BaseAdapter;

public abstract class GiftAdapter extends BaseAdapter  {}
