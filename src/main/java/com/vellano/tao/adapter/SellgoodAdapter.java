/*
 * Reuses all of BuygoodAdapter's row handling for the seller's order list; the one change is the
 * inherited sell flag, set to true once construction finishes.
 */
package com.vellano.tao.adapter;

import android.content.Context;

import com.vellano.tao.module.model.OrderBean;

import java.util.ArrayList;

/**
 * The seller's order rows: BuygoodAdapter in seller mode (accept 1->2, decline 1->4, delivered
 * 2->16; the detail screen opens in "sell" mode).
 */
public class SellgoodAdapter extends BuygoodAdapter {
	public SellgoodAdapter(ArrayList<OrderBean> list, Context context) {
		super(list, context);
		sell = true;
	}
}
