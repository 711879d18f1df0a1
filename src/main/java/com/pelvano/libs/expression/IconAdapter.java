/*
 * Adapter that fills a grid from a fixed array of drawable resource ids, one per cell. It uses the
 * same item_expression layout and ViewHolder reuse as ExpressionAdapter.
 */
package com.pelvano.libs.expression;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvano.libs.android.R;

public class IconAdapter extends BaseAdapter {

    private int[]          icons;
    private int selected = -1;
    private LayoutInflater inflater;

    public IconAdapter(Context context, int[] icons) {

        inflater       = LayoutInflater.from(context);
        // Stores the array object passed in, so the count and images follow that array.
        this.icons     = icons;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public int getCount() {
        // One cell per resource id; an empty array gives an empty grid.
        return icons.length;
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
            convertView = inflater.inflate(R.layout.item_expression, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sets the icon as the background and rebinds it on every call, so a recycled cell always
        // shows the icon for its own position.
        holder.icon.setBackgroundResource(icons[position]);

        return convertView;
    }

    class ViewHolder {
        public ImageView icon;
        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.my_icon_iv);
        }

    }
}
