/*
 * Backs a list with PayVoucher rows, each a padded TextView built in code. setData swaps in the
 * whole list and asks the list to redraw.
 */
package com.norlatro.layout.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlatro.layout.bean.PayVoucher;

import java.util.ArrayList;

/**
 * A row a voucher: its name, amount and why it can't be used.
 */
public class VoucherListAdapter extends BaseAdapter {
    /**
     * Replaced by setData without a copy; getCount reads its size directly.
     */
    private ArrayList<PayVoucher> vouchers;
    private final Context context;

    public VoucherListAdapter(ArrayList<PayVoucher> vouchers, Context context) {
        this.vouchers = vouchers;
        this.context = context;
    }

    public void setData(ArrayList<PayVoucher> vouchers) {
        this.vouchers = vouchers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vouchers.size();
    }

    @Override
    public Object getItem(int position) {
        return vouchers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when setData
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView. Padding and text are set every time,
        // so no earlier voucher's text remains.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        PayVoucher voucher = vouchers.get(position);
        row.setPadding(24, 16, 24, 16);
        // For example, name Full10, amount 5 and reason Expired show as "Full10  ¥5" on the first
        // line and "Expired" on the second.
        row.setText(voucher.getName() + "  ¥" + voucher.getAmount() + "\n" + voucher.getReason());
        return row;
    }
}
