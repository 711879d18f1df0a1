/*
 * Grid adapter that shows one image per ExpressionInfo, loaded by Universal Image Loader from the
 * item's url with ".png" appended. It caches in memory and on disk. Cell views are recycled, and
 * each keeps its ViewHolder in its tag, so findViewById runs only when a view is first inflated.
 */
package com.pelvano.libs.expression;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvano.libs.android.R;
import com.pelvano.libs.business.models.ExpressionInfo;

import java.util.List;

public class ExpressionAdapter extends BaseAdapter {

    private List<ExpressionInfo> items;
    private  Context context;
    private int selected = -1;
    private LayoutInflater inflater;

    public ExpressionAdapter(Context context, List<ExpressionInfo> list) {

        inflater       = LayoutInflater.from(context);
        this.context = context;
        items = list;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void reset(){
    }

    @Override
    public int getCount() {
        // Counts the list given to the constructor. The adapter holds that same list object, so a
        // change to it appears after notifyDataSetChanged; a null list throws here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null)
        {
            // Inflated without a parent; the holder goes into the tag so recycled views skip the
            // lookup.
            convertView = inflater.inflate(R.layout.item_expression, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        // Example: url "faces/smile" loads "faces/smile.png". The load is reissued on every bind,
        // so a recycled cell gets the image for its new position.
        ImageLoader.getInstance().displayImage(items.get(position).url+".png", holder.icon, options);

        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.my_icon_iv);
        }

    }
}
