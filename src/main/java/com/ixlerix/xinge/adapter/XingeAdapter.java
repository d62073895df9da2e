package com.ixlerix.xinge.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlerix.xinge.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mList (replaced by setDatas), with an inflater, the image loader and the
 * avatar display options its rows use, and the helpers for the letter (alpha) section headers.
 */
public abstract class XingeAdapter<T> extends BaseAdapter {

    protected List<T> mList = new ArrayList<T>();
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar)
            .cacheInMemory(true)
            .build();

    public XingeAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /** Shows the given list (null shows none) and redraws. */
    public void setDatas(List<T> datas) {
        mList = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Sets the visibility of a letter header and its text. */
    protected void setAlphaViewVisible(TextView alpha, View alphaLayout, int visibility) {
        alpha.setVisibility(visibility);
        alphaLayout.setVisibility(visibility);
    }

    /** Shows a letter header with the text and, when given, a drawable left of it. */
    protected void setAlphaViewData(TextView alpha, View alphaLayout, Drawable drawable, String text) {
        setAlphaViewVisible(alpha, alphaLayout, View.VISIBLE);
        alpha.setCompoundDrawables(drawable, null, null, null);
        alpha.setText(text);
    }
}
