// Stand-in for the QuickAdapter of base-adapter-helper (com.adapterhelp variant), not the
// vendor's code. A list adapter that inflates one row layout and lets convert() bind each item
// through a BaseAdapterHelper. Its fields are private so that the app's anonymous subclasses
// still reach their outer class's members by simple name.
package com.adapterhelp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutResId;
    private final List<T> mData = new ArrayList<>();

    public QuickAdapter(Context context, int layoutResId) {
        mContext = context;
        mLayoutResId = layoutResId;
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    public void addAll(List<T> items) {
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        mData.clear();
        addAll(items);
    }

    public void remove(int index) {
        mData.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper;
        if (convertView == null) {
            helper = new BaseAdapterHelper(mContext, parent, mLayoutResId);
        } else {
            helper = (BaseAdapterHelper) convertView.getTag();
        }
        helper.position = position;
        convert(helper, getItem(position));
        return helper.convertView;
    }
}
