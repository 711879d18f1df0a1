/*
 * Shows hot recommendations in a ListView as a full-width image loaded by Glide with a title
 * beneath it. The screen width is read once in the constructor, and every bind sizes the image
 * from it before loading.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.library.core.AppContext;
import com.pelvano.student.bean.Recommend;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;

import java.util.List;

/**
 * 热门活动适配器
 *
 */

public class HotRecommendAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater inflater;

    private List<Recommend> recommends;

    /**
     * Read only once, so a later change of screen width, such as after rotation, is not picked up
     * until a new adapter is made.
     */
    private int screenWidth;


    /**
     * Caches the row's views and is stored as the tag of the inflated row.
     */
    class HotRecommendHolder {

        LinearLayout itemLinear;

        ImageView overdueImage;

        ImageView itemImage;

        TextView itemText;
    }

    public HotRecommendAdapter(Context context, List<Recommend> recommends) {
        this.context = context;
        this.recommends = recommends;
        this.inflater = LayoutInflater.from(this.context);
        this.screenWidth = AppContext.getScreenWidth(context);
    }

    @Override
    public int getCount() {
        // Returns the list size in both branches, so an empty list gives 0 rows.
        return ((recommends.size() == 0) ? 0 : recommends.size());
    }

    @Override
    public Object getItem(int position) {
        return recommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotRecommendHolder holder;

        if (convertView == null) {
            holder = new HotRecommendHolder();
            convertView = inflater.inflate(R.layout.hot_adapter_item, parent, false);

            holder.itemLinear = (LinearLayout) convertView.findViewById(R.id.id_item_linear);
            holder.overdueImage = (ImageView) convertView.findViewById(R.id.id_overdueIimage);
            holder.itemImage = (ImageView) convertView.findViewById(R.id.id_item_image);
            holder.itemText = (TextView) convertView.findViewById(R.id.id_item_text);

            convertView.setTag(holder);
        } else
            holder = (HotRecommendHolder) convertView.getTag();

        // ImageSizer is asked for width x width/1.8 (600 high on a 1080-pixel screen). The layout
        // params are then set directly to width x width/1.78 (606 high).
        ImageSizer.getInstance().setSize(holder.itemImage, screenWidth, (int) (screenWidth / 1.8));

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemImage.getLayoutParams();
        lp.width = screenWidth;
        lp.height = (int) ((screenWidth) / 1.78);
        holder.itemImage.setLayoutParams(lp);

        // Rows are recycled, so the image and title are set on every bind from the item at
        // position.
        com.bumptech.glide.Glide.with(context).load(recommends.get(position).getImageUrl()).into(holder.itemImage);

        holder.itemText.setText(recommends.get(position).getTitle());

        return convertView;
    }
}
