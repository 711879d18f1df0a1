/*
 * Binds a list of live lesson recommendations to a RecyclerView, with one inflated card per entry.
 * The constructor fixes a cover size once from the screen width. Each bind loads the cover image
 * at that size, fills in the title, sign-up count and price, and stretches a divider from the
 * title's measured width. Clicks go through each holder to an ItemClickListener. A holder copies
 * the listener when it is created, so setListener must be called before the list first creates its
 * rows.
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
import com.pelvano.student.bean.LiveRecommend;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ImageSizer;

import java.util.List;

public class LiveRecommendAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference rather than copied. getItemCount and every bind read it directly, so a
     * change to the list needs a notify call before it shows.
     */
    private List<LiveRecommend> recommends;
    private LayoutInflater inflater;
    private boolean compact;
    private Context context;
    int itemWidth;
    int itemHeight;
    private ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public LiveRecommendAdapter(Context context,
                                List<LiveRecommend> liveRecommends, boolean compact) {
        this.context = context;
        this.recommends = liveRecommends;
        this.compact = compact;
        inflater = LayoutInflater.from(context);
        // Compact cards take 30% of the screen width and other cards take 66%. Height always
        // follows at a width-to-height ratio of 1.77. For a 1080 px wide screen, a non-compact
        // card is 712 px wide (712.8 truncated) and 402 px high (712 / 1.77 = 402.26, truncated).
        if (this.compact) {
            itemWidth = (int) (AppContext.getScreenWidth(context) * 0.3); // 宽占比
        } else {
            itemWidth = (int) (AppContext.getScreenWidth(context) * 0.66);
        }
        itemHeight = (int) (itemWidth / 1.77);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view = inflater.inflate(R.layout.test_recycler, parent, false);
        // The holder keeps the listener held at this moment, so a later setListener does not reach
        // holders that already exist.
        LiveViewHolder holder = new LiveViewHolder(view, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The price string is parsed before anything else is bound. A null or non-numeric price
        // therefore throws here, and the row is left unbound.
        float price = Float.parseFloat(recommends.get(position).getPrice());
        com.bumptech.glide.Glide.with(context).load(recommends.get(position).getImg())
                .placeholder(R.drawable.index_loading).into(((LiveViewHolder) holder).cover);
        // The fixed cover size is applied again on every bind, because a recycled holder may come
        // from any row.
        ImageSizer.getInstance().setSize(((LiveViewHolder) holder).cover, itemWidth, itemHeight);
        ((LiveViewHolder) holder).titleText.setText(recommends.get(position)
                .getLessonName());
        ((LiveViewHolder) holder).payCountText.setText(recommends.get(position).getPayCount() + "人已报名");
        // The divider is set to half of the title's measured width, and its current layout height
        // is kept. For example, a title measuring 300 px gives a 150 px line; integer division
        // means 301 px also gives 150 px.
        int middleWidth = ImageSizer.getInstance().measure(((LiveViewHolder) holder).titleText);
        ImageSizer.getInstance().setSize(((LiveViewHolder) holder).grayLine, middleWidth / 2,
                ((LiveViewHolder) holder).grayLine.getLayoutParams().height);
        // A positive price shows the original string after a ¥ sign, in the main orange. Zero or a
        // negative price shows 免费 in a fixed hex color. Both branches set the text and the color,
        // so a recycled card never keeps the other state.
        if (price > 0l) {
            ((LiveViewHolder) holder).priceText.setText("¥"
                    + recommends.get(position).getPrice());
            ((LiveViewHolder) holder).priceText.setTextColor(context
                    .getResources().getColor(R.color.main_orange));
        } else {
            ((LiveViewHolder) holder).priceText.setTextColor(Color
                    .parseColor("#99cc33"));
            ((LiveViewHolder) holder).priceText.setText("免费");
        }
    }

    @Override
    public int getItemCount() {
        return recommends.size();
    }

    class LiveViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        ImageView cover;
        LinearLayout priceLayout;
        TextView priceText;
        TextView titleText;
        TextView payCountText;
        View grayLine;
        ItemClickListener listener;

        public LiveViewHolder(View itemView, ItemClickListener listener) {
            super(itemView);
            cover = ((ImageView) itemView.findViewById(R.id.id_image));
            priceLayout = ((LinearLayout) itemView
                    .findViewById(R.id.id_linear_price));
            priceText = ((TextView) itemView.findViewById(R.id.id_price_text));
            titleText = (TextView) itemView.findViewById(R.id.id_live_title);
            payCountText = (TextView) itemView.findViewById(R.id.id_bottom_text);
            grayLine = itemView.findViewById(R.id.id_gray_line);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter's data is
            // changing, and that value is passed on unchecked.
            if (listener != null) {
                listener.onItemClick(v, getAdapterPosition());
            }

        }

    }

    /**
     * Receives the clicked card view and its adapter position.
     */
    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

}
