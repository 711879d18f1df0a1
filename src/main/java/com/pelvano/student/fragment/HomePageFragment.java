package com.pelvano.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.api.ServerUrls;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.libs.ucpaas.common.AgoraConfig;
import com.pelvano.libs.ucpaas.utils.PreferenceStore;
import com.android.mc.config.AppInfo;
import com.pelvano.student.activity.ArticleDetailActivity;
import com.pelvano.student.activity.CourierActivity;
import com.pelvano.student.activity.HotActivity;
import com.pelvano.student.activity.LoginActivity;
import com.pelvano.student.activity.MainFragmentActivity;
import com.pelvano.student.activity.WebCommonActivity;
import com.pelvano.student.activity.homework.HomeWorkListActivity;
import com.pelvano.student.bean.Active;
import com.pelvano.student.bean.BannerInfo;
import com.pelvano.student.bean.CcInfo;
import com.pelvano.student.bean.GradeInfo;
import com.pelvano.student.bean.HeadLines;
import com.pelvano.student.bean.HomePageInfo;
import com.pelvano.student.bean.IndexBooth;
import com.pelvano.student.bean.LiveRecommend;
import com.pelvano.student.bean.Reservation;
import com.pelvano.student.dialog.SimpleShowDialog;
import com.pelvano.student.dialog.TelListDialog;
import com.pelvano.student.mobile.BaseFragment;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.ActiveAdapter;
import com.pelvano.student.mobile.adapter.HomePageAdapter;
import com.pelvano.student.mobile.adapter.LiveRecommendAdapter;
import com.pelvano.student.mobile.utils.GlideImageLoader;
import com.pelvano.student.mobile.utils.ToastUtil;
import com.pelvano.student.mobile.utils.ImageSizer;
import com.pelvano.student.mobile.view.AutoScrollTextView;
import com.pelvano.student.mobile.view.BadgeView;
import com.pelvano.student.mobile.view.HomeOrderView;
import com.pelvano.student.popupwindow.GradePopupWindow;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, TelListDialog.OnTelClickListener, GradePopupWindow.GradeSelectListener {
    private View view;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private Banner banner;
    private RecyclerView mLiveRecycler, mConsultRecycler;
    private RelativeLayout wrapHeader;
    private TextView mFreeAudition, mUnderstand1v1, mLiveClass, mInviteRedP, mGotoClass, mHowClass, mMyHomework, mMySchedule, mLiveZoneText, mMoreText;
    private TextView mFreeSubscribe;

    private MainFragmentActivity mMainFragment;
    private List<HomePageInfo> mDatas;
    private List<LiveRecommend> mLiveRecommendsList;

    private HomePageAdapter mHomePageAdapter;
    private LiveRecommendAdapter liveAdapter;
    private ActiveAdapter mInfoAdapter;

    private ArrayList<String> titleList = new ArrayList<String>();
    private AutoScrollTextView autoTextView;
    private HashMap<String, String> mHashMap;

    private String gotoClassUrl;
    private String oneToOneUrl;
    private boolean isAddEvent;
    private LinearLayout mItemLinear, mFirstItemLinear, mSecondItemLinear, wrapAdM;
    private FrameLayout mFrameLayout;
    private View viewAdM;
    private BadgeView badge1;
    private ImageView id_title_right_image, id_title_left_image;
    private RelativeLayout linearFather;
    private HomeOrderView mHomeOrderName, mHomeOrderGrade, mHomeOrderPhone, mHomeOrderSubject;
    private ImageView mFreeAuditionImageBg, mAdvertisingImage;
    private LinearLayout mFreeAuditionItemLinear, mFreeAuditionLinear;
    private ImageView title_image;
    private GradePopupWindow mGardPopupWindow;
    private List<GradeInfo> mGradeList = new ArrayList<>();
    private List<GradeInfo> orderSubListPri = new ArrayList<>();
    private List<GradeInfo> orderSubList = new ArrayList<>();
    int pickerTarget = 0;
    int selectedGrade = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.homepage_fragment, container, false);

        linearFather = (RelativeLayout) view.findViewById(R.id.linear_father);
        id_title_left_image = (ImageView) view.findViewById(R.id.id_title_left_image);
        title_image = (ImageView) view.findViewById(R.id.title_image);
        id_title_right_image = (ImageView) view.findViewById(R.id.id_title_right_image);
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_list);
        banner = (Banner) view.findViewById(R.id.id_homepage_banner);
        mItemLinear = (LinearLayout) view.findViewById(R.id.id_item_linear);
        mFirstItemLinear = (LinearLayout) view.findViewById(R.id.id_first_item_linear);
        mSecondItemLinear = (LinearLayout) view.findViewById(R.id.id_second_item_linear);
        mFrameLayout = (FrameLayout) view.findViewById(R.id.id_framelayout);
        mFreeAudition = (TextView) view.findViewById(R.id.id_free_audition);
        mUnderstand1v1 = (TextView) view.findViewById(R.id.id_understand_1v1);
        mLiveClass = (TextView) view.findViewById(R.id.id_live_class);
        mInviteRedP = (TextView) view.findViewById(R.id.id_invite_redP);
        mGotoClass = (TextView) view.findViewById(R.id.id_goto_class);
        mHowClass = (TextView) view.findViewById(R.id.id_how_class);
        mMyHomework = (TextView) view.findViewById(R.id.id_my_homework);
        mMySchedule = (TextView) view.findViewById(R.id.id_my_schedule);
        mAdvertisingImage = (ImageView) view.findViewById(R.id.id_advertising_image);
        mFreeSubscribe = (TextView) view.findViewById(R.id.id_free_subscribe);
        wrapAdM = (LinearLayout) view.findViewById(R.id.wrap_ad_m);
        viewAdM = view.findViewById(R.id.view_ad_m);
        mHomeOrderName = (HomeOrderView) view.findViewById(R.id.id_homeorder_name);
        mHomeOrderGrade = (HomeOrderView) view.findViewById(R.id.id_homeorder_grade);
        mHomeOrderPhone = (HomeOrderView) view.findViewById(R.id.id_homeorder_phone);
        mHomeOrderSubject = (HomeOrderView) view.findViewById(R.id.id_homeorder_subject);
        mLiveZoneText = (TextView) view.findViewById(R.id.id_live_zone_text);
        mMoreText = (TextView) view.findViewById(R.id.id_more_text);
        mFreeAuditionImageBg = (ImageView) view.findViewById(R.id.id_free_audition_image_bg);
        mFreeAuditionLinear = (LinearLayout) view.findViewById(R.id.id_free_audition_linear);
        mFreeAuditionItemLinear = (LinearLayout) view.findViewById(R.id.id_free_audition_item_linear);


        mHomeOrderName.setNameStyle(getActivity());
        mHomeOrderPhone.setPhoneStyle(getActivity());
        mHomeOrderGrade.setGradeStyle(getActivity());
        mHomeOrderSubject.setSubjectStyle(getActivity());
        mHomeOrderGrade.setOnClickListener(this);
        mHomeOrderSubject.setOnClickListener(this);
        if (mMainFragment.getIsTablet()) {
            mItemLinear.setOrientation(LinearLayout.HORIZONTAL);
            mFirstItemLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            mSecondItemLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            mFreeAuditionImageBg.setImageResource(R.drawable.ipad_list_bg);
            mFreeAuditionLinear.setBackgroundResource(R.drawable.list_bg);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 15, 0, 15);
            mFreeAuditionImageBg.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParamsNew = (FrameLayout.LayoutParams) mFreeAuditionLinear.getLayoutParams();
            layoutParamsNew.width = AppContext.getScreenWidth(getActivity()) / 2;
            layoutParamsNew.gravity = Gravity.RIGHT + Gravity.CENTER_VERTICAL;
            layoutParamsNew.setMargins(12, 0, 12, 0);
            mFreeAuditionLinear.setLayoutParams(layoutParamsNew);
            LinearLayout.LayoutParams layoutParamsNew1 = (LinearLayout.LayoutParams) mFreeAuditionItemLinear.getLayoutParams();
            layoutParamsNew1.setMargins(30, 0, 30, 0);
            mFreeAuditionItemLinear.setLayoutParams(layoutParamsNew1);
        }
        mLiveRecycler = (RecyclerView) view.findViewById(R.id.id_recycler_view);
        mConsultRecycler = (RecyclerView) view.findViewById(R.id.id_consult_recyclerview);
        wrapHeader = (RelativeLayout) view.findViewById(R.id.wrap_header);
        autoTextView = (AutoScrollTextView) view.findViewById(R.id.text_switcher);

        mHashMap = new HashMap<>();
        mDatas = new ArrayList<>();
        mLiveRecommendsList = new ArrayList<>();

        id_title_left_image.setOnClickListener(this);
        id_title_right_image.setOnClickListener(this);
        mFreeAudition.setOnClickListener(this);
        mUnderstand1v1.setOnClickListener(this);
        mLiveClass.setOnClickListener(this);
        mInviteRedP.setOnClickListener(this);
        mGotoClass.setOnClickListener(this);
        mHowClass.setOnClickListener(this);
        mMyHomework.setOnClickListener(this);
        mMySchedule.setOnClickListener(this);
        mLiveZoneText.setOnClickListener(this);
        mMoreText.setOnClickListener(this);
        mFreeSubscribe.setOnClickListener(this);
        mAdvertisingImage.setOnClickListener(this);

        if (AgoraConfig.useCustomLogo) {
            title_image.setImageResource(R.drawable.index_logo_white_ciwong);
        }

        String json = PreferenceStore.getInstance(getActivity(), null).getStringOrDefault("HomePageInfo", "");
        if (!json.equals("")) {
            parsingJson(json);
        }
        String liveJson = PreferenceStore.getInstance(getActivity(), null).getStringOrDefault("LiveRecommendInfo", "");
        if (!liveJson.equals("")) {
            parsingLiveJson(liveJson);
        }

        initBadge();
        getData();
        getLiveData();
        initEvent();
        initOrderData();

        return view;
    }


    /**
     * 事件监听
     */
    private void initEvent() {
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        ILoadingLayout headerLayoutProxy = mPullToRefreshScrollView
                .getLoadingLayoutProxy(true, false);
        headerLayoutProxy.setPullLabel("向下拉刷新...");
        headerLayoutProxy.setRefreshingLabel("正在刷新...");
        headerLayoutProxy.setReleaseLabel("松开更新...");
        ILoadingLayout footerLayoutProxy = mPullToRefreshScrollView
                .getLoadingLayoutProxy(false, true);
        footerLayoutProxy.setPullLabel("向上拉加载...");
        footerLayoutProxy.setRefreshingLabel("正在加载...");
        footerLayoutProxy.setReleaseLabel("松开加载...");
        mPullToRefreshScrollView.getLoadingLayoutProxy(true, false);


        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
                getLiveData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                mPullToRefreshScrollView.onRefreshComplete();
            }
        });

        mPullToRefreshScrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                updateHeaderView();

            }
        });

        mPullToRefreshScrollView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updateHeaderView();
                return false;
            }
        });




        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {

                List<BannerInfo> bannerList = mDatas.get(0).getmBannerInfoList();
                Logger.log("SSSS", "bannerlist==" + bannerList.size());
                if ((bannerList.get(position - 1)).getUrlType().equals("2")) {
                    Intent intent = new Intent(getActivity(), WebCommonActivity.class);
                    intent.putExtra("tid", "" + bannerList.get(position - 1).getTid());
                    intent.putExtra("url", bannerList.get(position - 1).getWebUrl());
                    intent.putExtra("title", bannerList.get(position - 1).getTitle());
                    startActivity(intent);
                } else if ((bannerList.get(position - 1)).getUrlType().equals("1")) {
                    Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                    intent.putExtra("tid", bannerList.get(position - 1).getTid());
                    startActivity(intent);
                }

                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_5");
            }
        });
        view.findViewById(R.id.header_view).setOnClickListener(this);

    }

    private void updateHeaderView() {
        if (mPullToRefreshScrollView.getRefreshableView().getScrollY() < 500) {
            id_title_right_image.setImageResource(R.drawable.index_btn_chat);
            id_title_left_image.setImageResource(R.drawable.index_btn_call);
            wrapHeader.setBackgroundColor(getResources().getColor(R.color.transparent));
            title_image.setVisibility(View.GONE);
            view.findViewById(R.id.view_top).setVisibility(View.GONE);
        } else {
            id_title_right_image.setImageResource(R.drawable.index_btn_msg_black);
            id_title_left_image.setImageResource(R.drawable.index_btn_call_black);
            wrapHeader.setBackgroundColor(getResources().getColor(R.color.white));
            title_image.setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_top).setVisibility(View.VISIBLE);

        }
    }

    /**
     * 更新头条信息
     */
    private void updateToutiao() {
        titleList.clear();
        for (int i = 0; i < mDatas.get(0).getmHedaLines().size(); i++) {
            titleList.add(mDatas.get(0).getmHedaLines().get(i).getTitle());
        }


        autoTextView.setTextList(titleList);
        autoTextView.setOnItemClickListener(new AutoScrollTextView.ItemClickListener() {
            @Override
            public void onItemClick(int currentPosition) {
                HeadLines headLines = mDatas.get(0).getmHedaLines().get(currentPosition);
                if (headLines.getLinkType().equals("2")) {
                    Intent intent = new Intent(getActivity(), WebCommonActivity.class);
                    intent.putExtra("tid", headLines.getTid());
                    intent.putExtra("url", headLines.getLinkUrl());
                    intent.putExtra("title", headLines.getTitle());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), ArticleDetailActivity.class).putExtra("tid", headLines.getTid()));
                }
                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_14");
            }
        });
        autoTextView.startAutoScroll();
    }

    private void initBadge() {
        badge1 = new BadgeView(getActivity(), id_title_right_image);
        badge1.setBadgePosition(2);
        badge1.setTextColor(getResources().getColor(R.color.main_orange));
        badge1.setBadgeBackgroundColor(-1);
        badge1.setTextSize(12);
        badge1.setBadgeMargin(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        String mRegistrationID = AppInfo.deviceId;
        if (mRegistrationID != null && mRegistrationID.equals("0")) {
            StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainFragmentActivity) {
            mMainFragment = (MainFragmentActivity) activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4369) {
            getUnreadMessNum();
        }
    }

    /**
     * 获取新数据
     */
    public void getData() {
        mHashMap.clear();
        getUnreadMessNum();
        new LessonApi(getActivity()).getHomePageData(mHashMap, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("result");
                    if (result.equals("success")) {
                        parsingJson(data);
                        PreferenceStore.getInstance(getActivity(), null).putString("HomePageInfo", data);

                    } else if (result.equals("fail")) {
                        Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        String json = PreferenceStore.getInstance(getActivity(), null).getStringOrDefault("HomePageInfo", "");
                        if (!json.equals("")) {
                            parsingJson(json);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String error) {
                String json = PreferenceStore.getInstance(getActivity(), null).getStringOrDefault("HomePageInfo", "");
                if (!json.equals("")) {
                    parsingJson(json);
                }
            }
        });

        if (UserInfo.getUser() != null) {
            getUnreadMessNum();
        }

    }

    private void getLiveData() {
        new LessonApi(getActivity()).getLiveRecommends(new HashMap<String, String>(), new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String result = jsonObject.getString("result");
                    if (result.equals("success")) {
                        Logger.log("SSSS", "liveJson==" + data);
                        PreferenceStore.getInstance(getActivity(), null).putString("LiveRecommendInfo", data);
                        parsingLiveJson(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String code, String error) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 释放时关闭自动轮播
        autoTextView.stopAutoScroll();
    }

    /**
     * 获取未读信息数
     */
    private void getUnreadMessNum() {
        if (UserInfo.getUser() == null) {
            if (badge1 != null) {
                badge1.hide();
            }
        } else {
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("userId", "" + UserInfo.getUser().getId());
            new LessonApi(getActivity()).getUnreadMessageCount(mHashMap, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int UnreadMessageNum = jsonObject.getInt("data");
                        if (UnreadMessageNum > 0) {
                            badge1.setText("" + UnreadMessageNum);
                            badge1.show();
                        } else {
                            badge1.hide();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String code, String error) {

                }
            });
        }


    }

    /**
     * 切换fragment
     *
     * @param i
     */
    private void setTab(int i) {
        mMainFragment.setSelect(i);
    }

    /**
     * 解析得到首页数据
     *
     * @param json
     */
    private void parsingJson(String json) {
        Logger.d("indexData", "json = " + json);
        try {
            mDatas.clear();
            JSONObject jsonObject = null;
            jsonObject = new JSONObject(json);
            HomePageInfo homePageInfo = new HomePageInfo();
            CcInfo ccInfo = new CcInfo();
            Reservation reservation = new Reservation();
            List<CcInfo> crInfoList = new ArrayList<>();

            JSONObject dataJson = jsonObject.getJSONObject("data");
            gotoClassUrl = dataJson.getString("goToClassUrl");
            oneToOneUrl = dataJson.getString("oneToOneUrl");
            JSONObject reservationJson = dataJson.getJSONObject("reservation");
            JSONObject telephoneJson = dataJson.getJSONObject("telephone");
            JSONObject crInfoJson = telephoneJson.getJSONObject("crInfo");
            JSONObject ccInfoJson = telephoneJson.getJSONObject("ccInfo");

            reservation.setReservationId(reservationJson.getString("reservationTid"));
            reservation.setReservationUrl(reservationJson.getString("reservationUrl"));

            ccInfo.setTel(telephoneJson.getString("tel400"));
            ccInfo.setCrName(crInfoJson.getString("userRealName"));
            ccInfo.setCrMobile(crInfoJson.getString("userMobile"));
            ccInfo.setCcName(ccInfoJson.getString("userRealName"));
            ccInfo.setCcMobile(ccInfoJson.getString("userMobile"));
            crInfoList.add(ccInfo);
            PreferenceStore.getInstance(getActivity(), null).putObject("cr_telphone", ccInfo);

            List<HeadLines> headLines = new ArrayList<>();
            JSONArray headLinesJson = dataJson.getJSONArray("headLines");
            for (int i = 0; i < headLinesJson.length(); i++) {
                JSONObject headLine = headLinesJson.getJSONObject(i);
                HeadLines headLines1 = new HeadLines();
                headLines1.setTid(headLine.getString("tid"));
                headLines1.setTitle(headLine.getString("title"));
                headLines1.setLinkImage(headLine.getString("linkImage"));
                headLines1.setLinkType(headLine.getString("linkType"));
                headLines1.setLinkUrl(headLine.getString("linkUrl"));
                headLines1.setLocationId(headLine.getString("locationId"));
                headLines1.setTitleDesc(headLine.getString("titleDesc"));
                headLines1.setShareImage(headLine.getString("shareImage"));
                headLines1.setShareTitle(headLine.getString("shareTitle"));
                headLines1.setShareUrl(headLine.getString("shareUrl"));
                headLines1.setShareDesc(headLine.getString("shareDesc"));
                headLines.add(headLines1);
            }

            List<IndexBooth> indexBooths = new ArrayList<>();
            if (dataJson.has("indexBooth") && !(dataJson.getString("indexBooth").equals(""))) {
                mAdvertisingImage.setVisibility(View.VISIBLE);
                JSONObject indexBoothJson = dataJson.getJSONObject("indexBooth");
                Logger.log("SSSS", "indexBooth==" + indexBoothJson);
                IndexBooth indexBooth = new IndexBooth();

                indexBooth.setTid(indexBoothJson.getString("tid"));
                indexBooth.setTitle(indexBoothJson.getString("title"));
                indexBooth.setLinkImage(indexBoothJson.getString("linkImage"));
                indexBooth.setLinkType(indexBoothJson.getString("linkType"));
                indexBooth.setLinkUrl(indexBoothJson.getString("linkUrl"));
                indexBooth.setLocationId(indexBoothJson.getString("locationId"));
                indexBooth.setTitleDesc(indexBoothJson.getString("titleDesc"));
                indexBooth.setShareImage(indexBoothJson.getString("shareImage"));
                indexBooth.setShareTitle(indexBoothJson.getString("shareTitle"));
                indexBooth.setShareUrl(indexBoothJson.getString("shareUrl"));
                indexBooth.setShareDesc(indexBoothJson.getString("shareDesc"));
                indexBooths.add(indexBooth);
                int height = (int) ((AppContext.getScreenWidth(AppContext.context) - 30) / 6.88);
                ImageSizer.getInstance().setSize(mAdvertisingImage, 0, height);
                Glide.with(getActivity())
                        .load(indexBooths.get(0).getLinkImage())
                        .placeholder(R.drawable.deult_bgpic_long)
                        .into(mAdvertisingImage);
                wrapAdM.setVisibility(View.VISIBLE);
                viewAdM.setVisibility(View.GONE);
            } else {
                viewAdM.setVisibility(View.VISIBLE);
                wrapAdM.setVisibility(View.GONE);
            }

            List<Active> activeList = new ArrayList<>();
            JSONObject active = dataJson.getJSONObject("active");
            JSONArray jsonArray = active.getJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                Active active1 = new Active();
                active1.setTid(jsonObject1.getString("tid"));
                active1.setTitle(jsonObject1.getString("title"));
                active1.setLinkImage(jsonObject1.getString("linkImage"));
                active1.setLinkType(jsonObject1.getString("linkType"));
                active1.setLinkUrl("" + jsonObject1.getString("linkUrl"));
                active1.setLocationId(jsonObject1.getString("locationId"));
                activeList.add(active1);
            }
            List<BannerInfo> bannerInfoList = new ArrayList<>();
            JSONArray bannersJson = dataJson.getJSONArray("banners");
            for (int i = 0; i < bannersJson.length(); i++) {
                JSONObject bannerJson = bannersJson.getJSONObject(i);
                BannerInfo bannerInfo = new BannerInfo();
                bannerInfo.setTid(bannerJson.getInt("tid"));
                bannerInfo.setImageAddress(bannerJson.getString("linkImage"));
                bannerInfo.setWebUrl(bannerJson.getString("linkUrl"));
                bannerInfo.setUrlType(bannerJson.getString("linkType"));
                bannerInfo.setTitle(bannerJson.getString("title"));
                bannerInfoList.add(bannerInfo);
            }
            homePageInfo.setmReservation(reservation);
            homePageInfo.setmCrInfoList(crInfoList);
            homePageInfo.setmHedaLines(headLines);
            homePageInfo.setmIndexBooth(indexBooths);
            homePageInfo.setmActive(activeList);
            homePageInfo.setmBannerInfoList(bannerInfoList);
            mDatas.add(homePageInfo);

            updateToutiao();
            setBanner();

            if (mInfoAdapter == null) {
                setRecyclerStyle(mConsultRecycler);
                mInfoAdapter = new ActiveAdapter(getActivity(), mDatas.get(0).getmActive(), mMainFragment.getIsTablet());
                mInfoAdapter.setOnActiveClickListener(new ActiveAdapter.OnActiveClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Logger.log("SSSS", "position==" + position);
                        List<Active> activeList = mDatas.get(0).getmActive();
                        if (activeList.size() != 0) {
                            if (!activeList.get(position).getLinkUrl().equals("")) {
                                Intent intent = new Intent(getActivity(), WebCommonActivity.class);
                                intent.putExtra("tid", "" + activeList.get(position).getTid());
                                intent.putExtra("url", activeList.get(position).getLinkUrl());
                                intent.putExtra("title", activeList.get(position).getTitle());
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                                intent.putExtra("tid", activeList.get(position).getTid());
                                startActivity(intent);
                            }
                            StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_20");
                        }
                    }
                });
                mConsultRecycler.setAdapter(mInfoAdapter);
            } else {
                mInfoAdapter.notifyDataSetChanged();
            }
            mPullToRefreshScrollView.onRefreshComplete();
        } catch (JSONException e) {
            mPullToRefreshScrollView.onRefreshComplete();
            e.printStackTrace();
        }
    }

    private void parsingLiveJson(String json) {
        mLiveRecommendsList.clear();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobject = jsonArray.getJSONObject(i);
                LiveRecommend liveRecommend = new LiveRecommend();
                liveRecommend.setImg(jobject.getString("img"));
                liveRecommend.setLessonName(jobject.getString("lessonName"));
                liveRecommend.setLessonType(jobject.getString("lessonType"));
                liveRecommend.setLinkUrl(jobject.getString("linkUrl"));
                liveRecommend.setPayCount(jobject.getString("payCount"));
                liveRecommend.setPrice(jobject.getString("price"));
                liveRecommend.setQueryId(jobject.getString("queryId"));
                mLiveRecommendsList.add(liveRecommend);
            }

            if (liveAdapter == null) {
                setRecyclerStyle(mLiveRecycler);
                liveAdapter = new LiveRecommendAdapter(getActivity(), mLiveRecommendsList, mMainFragment.getIsTablet());
                mLiveRecycler.setAdapter(liveAdapter);
                liveAdapter.setListener(new LiveRecommendAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Logger.log("SSSS", "postion==" + position);
                        LiveRecommend liveRecommend = mLiveRecommendsList.get(position);
                        Intent intent = new Intent(getActivity(), WebCommonActivity.class);
                        intent.putExtra("tid", "0");
                        intent.putExtra("url", ServerUrls.getLiveHost() + liveRecommend.getLinkUrl());
                        intent.putExtra("title", liveRecommend.getLessonName());
                        startActivity(intent);
                        StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_18");

                    }
                });
            } else {
                liveAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setBanner() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        int with = AppContext.getScreenWidth(AppContext.context);
        double scale = 2.5;
        int height = (int) (with / scale);
        layoutParams.height = height;
        banner.setLayoutParams(layoutParams);
        List<String> bannerlist = new ArrayList<String>();
        for (int i = 0; i < mDatas.get(0).getmBannerInfoList().size(); i++) {
            bannerlist.add(mDatas.get(0).getmBannerInfoList().get(i).getImageAddress());
        }


        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(bannerlist);
        //设置banner动画效果
        banner.setBannerAnimation(com.youth.banner.Transformer.Default);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        //banner设置方法全部调用完毕时最后调用
        banner.start();

    }

    private void setRecyclerStyle(RecyclerView mRecyclerView) {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mLinearLayoutManager.setOrientation(0);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.id_title_left_image:  //联系客服
                if (mDatas.size() > 0) {
                    TelListDialog telListDialog = new TelListDialog(getActivity(), mDatas.get(0).getmCrInfoList().get(0));
                    telListDialog.setOnTelClickListener(HomePageFragment.this);
                    telListDialog.show();
                    StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_3");
                }
                break;
            case R.id.id_title_right_image:  //咨询
                if (UserInfo.getUser() == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent1, 1004);
                } else {
                    startActivityForResult(new Intent(getActivity(), CourierActivity.class), 4369);
                    StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_4");
                }
                break;
            case R.id.id_free_audition:  //移动免试听课
                if (mDatas.isEmpty()) break;
                String reservationurl = "" + mDatas.get(0).getmReservation().getReservationUrl();
                if (!reservationurl.equals("")) {
                    intent = new Intent(getActivity(), WebCommonActivity.class);
                    intent.putExtra("url", reservationurl);
                    intent.putExtra("tid", mDatas.get(0).getmReservation().getReservationId());
                    intent.putExtra("title", "");
                    intent.putExtra("statState", "stu_sy_7");
                    startActivity(intent);
                    StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_6");
                }
                break;
            case R.id.id_understand_1v1:  //移动了解1v1课程
                intent = new Intent(getActivity(), WebCommonActivity.class).putExtra("url", oneToOneUrl).putExtra("title", "");
                startActivity(intent);
                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_8");
                break;
            case R.id.id_live_class:  //移动直播课
                setTab(2);
                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_9");
                break;
            case R.id.id_how_class:  //如何上课
                intent = new Intent(getActivity(), WebCommonActivity.class).putExtra("url", gotoClassUrl).putExtra("title", "");
                startActivity(intent);
                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_13");
                break;
            case R.id.id_invite_redP:
                if (UserInfo.getUser() == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent1, 1004);
                } else {
                    intent = new Intent(getActivity(), WebCommonActivity.class).putExtra("url", "http://h5.tutoring.example/invite").putExtra("title", "").putExtra("isInvite", true).putExtra("statState", "stu_sy_11");
                    startActivity(intent);
                    StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_10");
                }
                break;

            case R.id.id_my_homework: //我的作业
                startActivity(new Intent(getActivity(), HomeWorkListActivity.class));
                break;
            case R.id.id_my_schedule:
                if (UserInfo.getUser() == null) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent1, 1004);
                } else {
                    intent = new Intent(getActivity(), WebCommonActivity.class).putExtra("url", "http://h5.tutoring.example/curriculumplan").putExtra("isHideShare", 1);
                    startActivity(intent);
                }
                break;
            case R.id.id_goto_class:  //移动去上课
                setTab(1);
                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_12");
                break;
            case R.id.id_advertising_image:
                if (mDatas.isEmpty()) break;
                if (mDatas.get(0).getmIndexBooth().size() != 0) {
                    IndexBooth indexBooth = mDatas.get(0).getmIndexBooth().get(0);
                    Logger.log("SSSS", "linkType==" + indexBooth.getLinkType());
                    if (indexBooth.getLinkType().equals("2")) {
                        Intent intent1 = new Intent(getActivity(), WebCommonActivity.class);
                        intent1.putExtra("tid", "" + indexBooth.getTid());
                        intent1.putExtra("url", indexBooth.getLinkUrl());
                        intent1.putExtra("title", indexBooth.getTitle());
                        intent1.putExtra("statState", "stu_sy_16");
                        startActivity(intent1);
                    } else if (indexBooth.getLinkType().equals("1")) {
                        Intent intent1 = new Intent(getActivity(), ArticleDetailActivity.class);
                        intent1.putExtra("tid", indexBooth.getTid());
                        intent1.putExtra("statState", "stu_sy_16");
                        startActivity(intent1);
                    }
                    StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_15");
                }
                break;
            case R.id.id_live_zone_text:
                setTab(2);
                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_17");
                break;
            case R.id.id_more_text:
                startActivity(new Intent(getActivity(), HotActivity.class));
                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_19");
                break;
            case R.id.id_homeorder_grade:
                pickerTarget = 0;
                mGardPopupWindow.loadGrades(mGradeList, "1");
                mGardPopupWindow.showAtLocation(linearFather, Gravity.BOTTOM, 0, 0);
                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_23");
                break;
            case R.id.id_homeorder_subject:
                StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_24");
                pickerTarget = 1;
                if (selectedGrade == 0) {
                    ToastUtil.show(getActivity(), "请先选择年级");
                    return;
                }
                if (selectedGrade < 5) {
                    mGardPopupWindow.loadGrades(orderSubListPri, "1");
                } else {
                    mGardPopupWindow.loadGrades(orderSubList, "1");
                }
                mGardPopupWindow.showAtLocation(linearFather, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.id_free_subscribe:
                addFreeReservation();
                break;
            default:
                break;
        }

    }


    @Override
    public void OnTelClick(String phoneNumber) {
        Logger.log("SSSS", "tel==" + phoneNumber);
        if (!mMainFragment.isHaveSIMCard) {
            Toast.makeText(getActivity(), R.string.unfound_simCard, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * 免费预约
     */
    private void addFreeReservation() {
        StatisticsManager.getInstance().onEvent(getActivity(), "stu_sy_25");
        if (mHomeOrderName.getEditText().toString().equals("")) {
            ToastUtil.show(getActivity(), "请输入名字");
        } else if (mHomeOrderPhone.getEditText().toString().equals("")) {
            ToastUtil.show(getActivity(), "请输入联系人手机号");
        } else if (mHomeOrderGrade.getTextView().toString().equals("")) {
            ToastUtil.show(getActivity(), "请输入年级");
        } else if (mHomeOrderSubject.getTextView().toString().equals("")) {
            ToastUtil.show(getActivity(), "请输入试听科目");
        } else {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("nickName", mHomeOrderName.getEditText());
            hashMap.put("mobileNo", mHomeOrderPhone.getEditText());
            hashMap.put("gradeName", mHomeOrderGrade.getTextView());
            hashMap.put("subjectName", mHomeOrderSubject.getTextView());
            hashMap.put("imgCode", "");
            hashMap.put("from", "5");
            hashMap.put("codeType", "0");
            new LessonApi(getActivity()).submitFreeReservation(hashMap, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    Logger.d("addFreeReservation", "data = " + data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.getInt("code");
                        if (code == -1) {
                            SimpleShowDialog dialog = new SimpleShowDialog(getActivity());
                            dialog.setTitle("预约成功", android.view.Gravity.NO_GRAVITY);
                            dialog.setDescription("请注意接听021开头的来电，我们的课程顾问会尽快联系您，并为您安排试听哦。", android.view.Gravity.NO_GRAVITY);
                            dialog.setButtonText("知道了");
                            dialog.setTvDescriptionCenter();
                            dialog.show();
                            mHomeOrderName.setEditText("");
                            mHomeOrderPhone.setEditText("");
                            mHomeOrderGrade.setTextView("");
                            mHomeOrderSubject.setTextView("");
                        } else {
                            ToastUtil.show(getActivity(), jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error, String msg) {

                }
            });
        }
    }


    //初始化年级
    private void initOrderData() {
        mGardPopupWindow = new GradePopupWindow(getActivity());
        mGardPopupWindow.setListener(this);

        String[] gardList = {"三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三"};
        for (int i = 0; i < 10; i++) {
            GradeInfo gardInfo = new GradeInfo();
            gardInfo.setGradeId("" + (i + 1));
            gardInfo.setGradeName(gardList[i]);
            mGradeList.add(gardInfo);
        }
        String[] primaryorderList = {"语文", "数学", "英语", "奥数"};
        for (int i = 0; i < primaryorderList.length; i++) {
            GradeInfo gradeInfo = new GradeInfo();
            gradeInfo.setGradeId("" + i);
            gradeInfo.setGradeName(primaryorderList[i]);
            orderSubListPri.add(gradeInfo);
        }
        String[] orderList = {"语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "科学", "奥数"};
        for (int i = 0; i < orderList.length; i++) {
            GradeInfo gradeInfo = new GradeInfo();
            gradeInfo.setGradeId("" + i);
            gradeInfo.setGradeName(orderList[i]);
            orderSubList.add(gradeInfo);
        }
    }

    @Override
    public void onSelectGarde(String grade, String gradeId) {
        if (pickerTarget == 0) {
            selectedGrade = Integer.valueOf(gradeId);
            mHomeOrderGrade.setTextView(grade);
        } else {
            mHomeOrderSubject.setTextView(grade);
        }
    }
}
