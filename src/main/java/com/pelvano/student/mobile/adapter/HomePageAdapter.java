/*
 * Builds a home page ListView with three kinds of row: a banner with a horizontal strip first,
 * four category tiles second, and recommendation cards after that. Every row inflates the same
 * layout, and getView shows one section by hiding the others according to position. Banner images
 * and recommendations come from the third HomePageInfo entry. Two empty Recommend placeholders sit
 * at the front of the recommendation list, so row positions index it directly. Taps on the banner
 * and on the categories go to one OnHomeItemClickListener, which is read at click time.
 */
package com.pelvano.student.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mc.config.AppInfo;
import com.pelvano.library.core.AppContext;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.pelvano.student.bean.HomePageInfo;
import com.pelvano.student.bean.Recommend;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.GlideImageLoader;
import com.pelvano.student.mobile.view.HomeCATView;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 ListView adapter
 *
 */

public class HomePageAdapter extends BaseAdapter {

    private Context context;

    private List<HomePageInfo> homePageInfos;
    private LayoutInflater inflater;

    private LinearLayout.LayoutParams layoutParams;

    /**
     * Set from AppInfo.isLargeScreen. When true, the categories and recommendation cards get extra
     * padding and a different image sizing.
     */
    private boolean compactLayout;

    private OnHomeItemClickListener listener;

    /**
     * Filled only in the constructor, so refreshRecommends does not change the banner images.
     */
    private List<String> bannerUrls;

    /**
     * Size of recommends including the two placeholders. getCount returns it, and getView uses it
     * to find the last row.
     */
    private int recommendCount;

    /**
     * Entries 0 and 1 are empty placeholders for the banner and category rows, and real
     * recommendations start at index 2.
     */
    private List<Recommend> recommends;

    /**
     * One holder per inflated row. It keeps the views of all three sections because every position
     * uses the same layout.
     */
    class HomePageHolder {
        //banner
        RecyclerView recyclerView;
        Banner banner;

        //分类
        LinearLayout catLayout;
        HomeCATView category1;
        HomeCATView category2;
        HomeCATView category3;
        HomeCATView category4;

        //精品课程
        TextView boutiqueCourse;

        LinearLayout homeworkListItem;

        LinearLayout itemLinear;

        LinearLayout itemContent;

        ImageView itemTitleImage;

        TextView itemTitle;

        TextView itemDescription;

        LinearLayout labelLinear;

        TextView labelText1;

        TextView labelText2;

        TextView labelText3;

        TextView labelText4;

        View lastLine;

        /**
         * Configures the banner from bannerUrls with Glide loading, the default transition,
         * autoplay and a delay time of 3000. getView calls start afterwards.
         */
        public void setupBanner() {
            // 设置样式和图片加载器
            banner.setBannerStyle(1);
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(bannerUrls);

            banner.setBannerAnimation(com.youth.banner.Transformer.Default);
            banner.isAutoPlay(true);

            banner.setDelayTime(3000);
            banner.setIndicatorGravity(6);
        }

        /**
         * Sets the icons and texts of the four tiles, the new label, equal widths and compact
         * padding. It runs on every bind of row 1.
         */
        public void setupCategories() {
            category1.setTitleImage(R.drawable.index_icon_free);
            category1.setTitleText("免费试听");
            category1.setContentText("0元体验定制辅导");

            category2.setTitleImage(R.drawable.index_icon_1v1);
            category2.setTitleText("1对1辅导");
            category2.setContentText("全职名师互动教学");

            category3.setTitleImage(R.drawable.index_icon_video);
            category3.setTitleText("名师直播");
            category3.setContentText("精品课程在线学习");

            category4.setTitleImage(R.drawable.index_icon_hot);
            category4.setTitleText("热门活动");
            category4.setContentText("优惠好礼福利多多");
            category1.showRightLabel(true);
            // The fourth tile shows the new label only while the stored newHotId preference (empty
            // by default) differs from the newHotId of the first entry in the third HomePageInfo's
            // mCrInfoList. That list must therefore be non-empty.
            if (!PreferenceStore.getInstance(context, null).getStringOrDefault("newHotId", "")
                    .equals(homePageInfos.get(2).getmCrInfoList().get(0).getNewHotId())) {

                category4.showLabel(true);
                category4.setLabelImage(R.drawable.home_icon_new);
            } else
                category4.showLabel(false);

            // All four tiles share one LayoutParams object whose width is a fifth of the screen,
            // for example 216 pixels on a 1080-pixel screen.
            LinearLayout.LayoutParams catParams = (LinearLayout.LayoutParams) category1.getLayoutParams();
            catParams.width = AppContext.getScreenWidth(context) / 5;
            category1.setLayoutParams(catParams);
            category2.setLayoutParams(catParams);
            category3.setLayoutParams(catParams);
            category4.setLayoutParams(catParams);

            category1.setTextHeight();
            category2.setTextHeight();
            category3.setTextHeight();
            category4.setTextHeight();

            // Padding is only added here and never cleared, so in a non-compact layout the tiles
            // keep whatever padding the inflated views carry.
            if (compactLayout) {


                category1.setPadding(50, 0, 0, 0);
                category3.setPadding(50, 0, 0, 0);

                category2.setPadding(15, 0, 0, 0);
                category4.setPadding(15, 0, 0, 0);

                boutiqueCourse.setPadding(60,20,0,20);

            }

        }
    }

    /**
     * The click handlers read this field at the moment of the click, so setting it later still
     * works for rows already shown.
     */
    public void setOnItemClickListener(OnHomeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onCategoryClick receives 1 to 4 for tiles category1 to category4. onBannerClick receives the
     * image address of the tapped banner item.
     */
    public interface OnHomeItemClickListener {
        //Listener: 1-免费试听 2-1对1辅导 3-名师直播 4-热门活动
        void onCategoryClick(int listener);

        //Listener: 返回bannerItem对应的图片地址
        void onBannerClick(String url);
    }


    /**
     * homePageInfos must have at least three entries, because banners and recommendations are read
     * from index 2. A null list throws NullPointerException here.
     */
    public HomePageAdapter(Context context, List<HomePageInfo> homePageInfos) {
        this.context = context;
        this.homePageInfos = homePageInfos;

        inflater = LayoutInflater.from(context);

        compactLayout = AppInfo.isLargeScreen(context);

        bannerUrls = new ArrayList<>();
        recommends = new ArrayList<>();
        // bannerUrls keeps the order of mBannerInfoList, and banner clicks index into it by that
        // order.
        for (int i = 0; i < homePageInfos.get(2).getmBannerInfoList().size(); i++) {
            bannerUrls.add(homePageInfos.get(2).getmBannerInfoList().get(i).getImageAddress());
        }

        // The two placeholders go first. With three server recommendations, recommendCount is 5
        // and rows 2 to 4 show them.
        recommends.add(new Recommend());
        recommends.add(new Recommend());

        for (int i = 0; i < homePageInfos.get(2).getmRecommend().size(); i++)
            recommends.add(homePageInfos.get(2).getmRecommend().get(i));

        recommendCount = recommends.size();


        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Rebuilds the list from the current contents of homePageInfos.get(2), so the caller must
     * update that entry first. The two placeholders are added again and the ListView is told to
     * redraw.
     */
    public void refreshRecommends() {
        recommends.clear();
        recommends.add(new Recommend());
        recommends.add(new Recommend());

        for (int i = 0; i < homePageInfos.get(2).getmRecommend().size(); i++)
            recommends.add(homePageInfos.get(2).getmRecommend().get(i));

        recommendCount = recommends.size();
        notifyDataSetChanged();
    }

    /**
     * The count includes the banner and category rows because of the two placeholders, so with no
     * recommendations it is still 2.
     */
    @Override
    public int getCount() {
        if (homePageInfos != null) {
            return recommendCount;
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions 0 and 1 return the empty placeholder Recommend objects.
        return recommends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HomePageHolder homePageHolder;

        // A recycled view can move between row kinds, so each case below resets the visibility of
        // every section.
        if (convertView == null) {
            homePageHolder = new HomePageHolder();
            convertView = inflater.inflate(R.layout.homepage_adapter, parent, false);

            //banner
            homePageHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.id_recycler_view);
            homePageHolder.banner = (Banner) convertView.findViewById(R.id.id_homepage_banner);

            //分类
            homePageHolder.catLayout = (LinearLayout) convertView.findViewById(R.id.linear_cat);
            homePageHolder.category1 = (HomeCATView) convertView.findViewById(R.id.id_cat_1);
            homePageHolder.category2 = (HomeCATView) convertView.findViewById(R.id.id_cat_2);
            homePageHolder.category3 = (HomeCATView) convertView.findViewById(R.id.id_cat_3);
            homePageHolder.category4 = (HomeCATView) convertView.findViewById(R.id.id_cat_4);

            //精品课程
            homePageHolder.itemContent = (LinearLayout) convertView.findViewById(R.id.linear_item_content);
            homePageHolder.boutiqueCourse = (TextView) convertView.findViewById(R.id.id_boutique_course);

            homePageHolder.homeworkListItem = (LinearLayout) convertView.findViewById(R.id.homepage_list_item);
            homePageHolder.itemTitleImage = (ImageView) convertView.findViewById(R.id.id_item_titleImage);
            homePageHolder.itemLinear = (LinearLayout) convertView.findViewById(R.id.id_item_linear);
            homePageHolder.itemTitle = (TextView) convertView.findViewById(R.id.id_homepage_item_title);
            homePageHolder.itemDescription = (TextView) convertView.findViewById(R.id.id_homepage_item_content);
            homePageHolder.labelLinear = (LinearLayout) convertView.findViewById(R.id.id_lable_linear);
            homePageHolder.labelText1 = (TextView) convertView.findViewById(R.id.id_lable_text1);
            homePageHolder.labelText2 = (TextView) convertView.findViewById(R.id.id_lable_text2);
            homePageHolder.labelText3 = (TextView) convertView.findViewById(R.id.id_lable_text3);
            homePageHolder.labelText4 = (TextView) convertView.findViewById(R.id.id_lable_text4);
            homePageHolder.lastLine = convertView.findViewById(R.id.id_last_line);

            // The holder is stored as the tag, so reused views skip the findViewById lookups.
            convertView.setTag(homePageHolder);
        }else {
            homePageHolder = (HomePageHolder) convertView.getTag();
        }

        switch (position) {
            case 0: {
                homePageHolder.recyclerView.setVisibility(View.VISIBLE);
                // A new horizontal adapter is built every time row 0 is bound.
                setupRecyclerView(homePageHolder.recyclerView);

                homePageHolder.banner.setVisibility(View.VISIBLE);
                homePageHolder.catLayout.setVisibility(View.GONE);
                homePageHolder.homeworkListItem.setVisibility(View.GONE);

                //设置banner大小
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) homePageHolder.banner.getLayoutParams();
                // Banner height is the screen width divided by 2.88, so a 1080-pixel screen gives
                // 375 pixels.
                lp.height = (int) (AppContext.getScreenWidth(context) / 2.88);
                homePageHolder.banner.setLayoutParams(lp);

                //设置banner
                homePageHolder.setupBanner();

                // start is called after setupBanner has passed in the images and settings.
                homePageHolder.banner.start();
                break;
            }
            case 1: {
                homePageHolder.recyclerView.setVisibility(View.GONE);

                homePageHolder.banner.setVisibility(View.GONE);
                homePageHolder.catLayout.setVisibility(View.VISIBLE);
                homePageHolder.homeworkListItem.setVisibility(View.GONE);

                homePageHolder.setupCategories();

                // On the primary app only the first two tiles stay visible. This branch only hides
                // tiles 3 and 4; it never makes them visible.
                if (AppInfo.isPrimaryApp(context)) {

                    homePageHolder.category3.setVisibility(View.GONE);
                    homePageHolder.category4.setVisibility(View.GONE);

                }

                break;
            }
            default: {
                homePageHolder.recyclerView.setVisibility(View.GONE);

                homePageHolder.banner.setVisibility(View.GONE);
                homePageHolder.catLayout.setVisibility(View.GONE);

                homePageHolder.homeworkListItem.setVisibility(View.VISIBLE);

                // From here on, position indexes recommends directly, which works because of the
                // two leading placeholders.
                com.bumptech.glide.Glide.with(context).load(recommends.get(position).getImageUrl()).into(homePageHolder.itemTitleImage);

                // FIT_XY stretches the image to fill the sized view, whatever the image's own
                // ratio.
                homePageHolder.itemTitleImage.setScaleType(ImageView.ScaleType.FIT_XY);

                homePageHolder.itemTitle.setText(recommends.get(position).getTitle());

                homePageHolder.itemDescription.setText(recommends.get(position).getContent());

                // Labels are separated by '#' and at most four are shown. 'A#B#C#D#E' fills four
                // views and drops E, while 'A#B' shows two and hides the rest. String.split drops
                // trailing empty parts, so 'A#' counts as one label.
                String labelString = recommends.get(position).getLable();
                if (labelString == null || labelString.equals("")) {
                    homePageHolder.labelLinear.setVisibility(View.GONE);
                }else {
                    homePageHolder.labelLinear.setVisibility(View.VISIBLE);
                    String labels[] = labelString.split("#");
                    if (labels.length == 1) {
                        homePageHolder.labelText1.setVisibility(View.VISIBLE);
                        homePageHolder.labelText2.setVisibility(View.GONE);
                        homePageHolder.labelText3.setVisibility(View.GONE);
                        homePageHolder.labelText4.setVisibility(View.GONE);
                        homePageHolder.labelText1.setText(labels[0]);
                    }else if (labels.length == 2) {
                        homePageHolder.labelText1.setVisibility(View.VISIBLE);
                        homePageHolder.labelText2.setVisibility(View.VISIBLE);
                        homePageHolder.labelText3.setVisibility(View.GONE);
                        homePageHolder.labelText4.setVisibility(View.GONE);
                        homePageHolder.labelText1.setText(labels[0]);
                        homePageHolder.labelText2.setText(labels[1]);
                    }else if (labels.length == 3) {
                        homePageHolder.labelText1.setVisibility(View.VISIBLE);
                        homePageHolder.labelText2.setVisibility(View.VISIBLE);
                        homePageHolder.labelText3.setVisibility(View.VISIBLE);
                        homePageHolder.labelText4.setVisibility(View.GONE);
                        homePageHolder.labelText1.setText(labels[0]);
                        homePageHolder.labelText2.setText(labels[1]);
                        homePageHolder.labelText3.setText(labels[2]);
                    }else if (labels.length >= 4) {
                        homePageHolder.labelText1.setVisibility(View.VISIBLE);
                        homePageHolder.labelText2.setVisibility(View.VISIBLE);
                        homePageHolder.labelText3.setVisibility(View.VISIBLE);
                        homePageHolder.labelText4.setVisibility(View.VISIBLE);
                        homePageHolder.labelText1.setText(labels[0]);
                        homePageHolder.labelText2.setText(labels[1]);
                        homePageHolder.labelText3.setText(labels[2]);
                        homePageHolder.labelText4.setText(labels[3]);
                    }
                }

                // The divider is hidden only on the final row, for example position 4 when
                // recommendCount is 5.
                if (position == (recommendCount - 1))
                    homePageHolder.lastLine.setVisibility(View.GONE);
                else
                    homePageHolder.lastLine.setVisibility(View.VISIBLE);

                if (compactLayout) {
                    // Compact cards set the image width to 42% of the screen and the container
                    // height to that width divided by 1.77. For example, a 1080-pixel screen gives
                    // 453 and 255.
                    int width1 = (int) (AppContext.getScreenWidth(context) * 0.42);
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) homePageHolder.itemTitleImage.getLayoutParams();
                    lp1.width = width1;
                    homePageHolder.itemTitleImage.setLayoutParams(lp1);

                    homePageHolder.homeworkListItem.setPadding(37,0,50,0);

                    // In compact mode the image height is not set here; the container height is
                    // set instead.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) homePageHolder.itemLinear.getLayoutParams();
                    lp.height = (int) (width1 / 1.77);

                    homePageHolder.itemLinear.setLayoutParams(lp);

                    homePageHolder.itemLinear.setPadding(13, 13, 13, 13);



                }else {
                    // Otherwise the image itself is sized at 43% of the screen width with a 1.78
                    // ratio, so a 1080-pixel screen gives 464x260.
                    int width = (int) (AppContext.getScreenWidth(context) * 0.43);
                    LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) homePageHolder.itemTitleImage.getLayoutParams();
                    lp1.width = width;
                    lp1.height = (int) (width / 1.78);
                    homePageHolder.itemTitleImage.setLayoutParams(lp1);
                }

                break;
            }

        }


        //事件
        homePageHolder.banner.setOnBannerClickListener(new com.youth.banner.listener.OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Listeners are attached on every bind for every row kind, even where the view is
                // hidden. The reported banner position is treated as 1-based, so position 1 maps
                // to bannerUrls.get(0).
                if (listener != null)
                    listener.onBannerClick(bannerUrls.get(position - 1));
            }
        });

        homePageHolder.category1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onCategoryClick(1);
            }
        });

        homePageHolder.category2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onCategoryClick(2);
            }
        });

        homePageHolder.category3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onCategoryClick(3);
            }
        });

        homePageHolder.category4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null)
                    listener.onCategoryClick(4);
            }
        });


        return convertView;
    }

    /**
     * Fills a horizontal RecyclerView with the ten strings "0" to "9", one simple_list_item_1 row
     * each.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            stringList.add("" + i);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        // 0 equals LinearLayoutManager.HORIZONTAL, so this overrides the VERTICAL value passed to
        // the constructor.
        layoutManager.setOrientation(0);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        StringListAdapter adapter = new StringListAdapter(context, stringList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A minimal adapter that shows each string of items in the built-in text1 view.
     */
    class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<String> items;
        private LayoutInflater inflater;

        public StringListAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextViewHolder(inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextViewHolder) holder).titleView.setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Holds the text1 view from android.R.layout.simple_list_item_1.
     */
    class TextViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public TextViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
