/*
 * Shows a list of Active items in a RecyclerView, each row an image loaded by Glide above a title,
 * with the price area hidden on every row. The constructor works out one image size from the
 * screen width and the compact flag, and onBindViewHolder applies that size to every row. Clicks
 * reach the caller through OnActiveClickListener, which each ActiveHolder copies when it is
 * created.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.library.core.AppContext;
import com.pelvano.student.bean.Active;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;

import java.util.List;

public class ActiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private boolean compact;

    private List<Active> activeList;

    /**
     * Image width is 30% of the screen width in compact mode and 66% otherwise, and the height
     * keeps a 1.77 ratio. For example, a 1080-pixel screen gives 324x183 in compact mode and
     * 712x402 otherwise.
     */
    int itemWidth;
    int itemHeight;

    private LayoutInflater inflater;

    private OnActiveClickListener listener;

    public interface OnActiveClickListener {

        public void onItemClick(View v, int position);

    }

    public ActiveAdapter(Context context, List<Active> activeList, boolean compact) {
        this.context = context;
        this.activeList = activeList;
        this.compact = compact;
        this.inflater = LayoutInflater.from(context);

        if (this.compact) {
            this.itemWidth = (int) (AppContext.getScreenWidth(context) * 0.3);
        } else {
            this.itemWidth = (int) (AppContext.getScreenWidth(context) * 0.66);
        }

        this.itemHeight = (int) (itemWidth / 1.77);

    }

    /**
     * Holders copy the listener when they are created, so this must be called before the list
     * creates its rows. Holders built earlier keep the previous value, which may be null.
     */
    public void setOnActiveClickListener(OnActiveClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.test_recycler, parent, false);
        ActiveHolder holder = new ActiveHolder(v, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows are recycled, so the image, its size, the price visibility and the title are all
        // set again on every bind.
        com.bumptech.glide.Glide.with(context).load(activeList.get(position).getLinkImage()).placeholder(R.drawable.index_loading).into(((ActiveHolder) holder).imageView);

        ImageSizer.getInstance().setSize(((ActiveHolder) holder).imageView, itemWidth, itemHeight);

        ((ActiveHolder) holder).priceLayout.setVisibility(View.GONE);

        ((ActiveHolder) holder).titleText.setText(activeList.get(position).getTitle());

    }

    @Override
    public int getItemCount() {
        return activeList.size();
    }

    class ActiveHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;

        LinearLayout priceLayout;

        TextView titleText;

        OnActiveClickListener listener;

        public ActiveHolder(View itemView, OnActiveClickListener listener) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.id_image);

            priceLayout = (LinearLayout) itemView.findViewById(R.id.id_linear_price);

            titleText = (TextView) itemView.findViewById(R.id.id_bottom_text);
            titleText.setTextSize(14);
            titleText.setTextColor(Color.parseColor("#222222"));

            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row is no longer
            // tied to an item, and that value is passed on unchanged.
            if (listener != null)
                listener.onItemClick(v, getAdapterPosition());

        }
    }

}
