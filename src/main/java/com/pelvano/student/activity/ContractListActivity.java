/*
 * Shows a user's contracts in a four-page ViewPager (all, to-buy, doing, done) under a row of tab
 * headers, and keeps the highlighted header and the pager page in step. Header clicks and an
 * EventBus redirect set currentTab first, then call updateTabs and move the pager. Swipes are
 * caught afterwards in the adapter's finishUpdate, which copies the pager position back into
 * currentTab. currentTab is the shared state read by updateTabs, the click handlers and the
 * adapter, and the header views must be looked up before the pager is built, because building it
 * calls updateTabs.
 */
package com.pelvano.student.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.event.EventBusHelper;
import com.pelvano.event.KeyValue;
import com.pelvano.stats.StatisticsManager;
import com.pelvano.student.dialog.SimpleShowDialog;
import com.pelvano.student.fragment.contractList.ContractListAllFragment;
import com.pelvano.student.fragment.contractList.ContractListDoingFragment;
import com.pelvano.student.fragment.contractList.ContractListDoneFragment;
import com.pelvano.student.fragment.contractList.ContractListTobuyFragment;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContractListActivity extends BaseActivity implements View.OnClickListener{


    TextView tabAllText;
    TextView tabDoingText;
    TextView tabTobuyText;
    TextView tabDoneText;
    LinearLayout backButton;
    TextView titleText;
    TextView rightText;

    /**
     * Key of the EventBus KeyValue message that onEvent reacts to by jumping to the doing page and
     * refreshing the lists.
     */
    public  static  final  String REDIRECT_CONTRACT_LIST_ON="contract_list_on";

    LinearLayout wrapTabAll,wrapTabDoing,wrapTabTobuy,wrapTabDone;
    View viewAll,viewDoing,viewTobuy,viewDone;

    // 0代表全部，1代表部分待支付，2部分支付中，3部分完成
    int currentTab = 0;

    /**
     * Kept in fields so onEvent can refresh them; the done fragment is created inline and not
     * kept.
     */
    ContractListTobuyFragment tobuyFragment;
    ContractListDoingFragment doingFragment;
    ContractListAllFragment allFragment;

    Context context;



    /**
     * Order matters: initAnalytics must find the header views before dismissLoading calls
     * updateTabs, or updateTabs would dereference null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_list);
        EventBusHelper.register(this);
        initAnalytics();
        dismissLoading();
        StatisticsManager.getInstance().onEvent(this,"stu_wd_9");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsManager.getInstance().onEvent(this,"stu_wd_9");
    }

    /**
     * Looks up the header bar and tab views, hooks every tab wrapper, the back button and the
     * right-hand text to onClick, and sets the title and status bar color; it does not build the
     * pager.
     */
    private void initAnalytics() {
        context = this;

        backButton=(LinearLayout)findViewById(R.id.id_left_linear);
        titleText = (TextView)findViewById(R.id.text_title);

        View decorView = findViewById(R.id.view_top);
        decorView.setVisibility(View.GONE);

        findViewById(R.id.id_right_linear).setVisibility(View.VISIBLE);

        tabAllText=(TextView)findViewById(R.id.tv_tab_all);
        tabDoingText=(TextView)findViewById(R.id.tv_tab_doing);
        tabTobuyText=(TextView)findViewById(R.id.tv_tab_tobuy);
        tabDoneText=(TextView)findViewById(R.id.tv_tab_done);

        wrapTabAll=(LinearLayout)findViewById(R.id.wrap_tab_all);
        wrapTabDoing=(LinearLayout)findViewById(R.id.wrap_tab_doing);
        wrapTabTobuy=(LinearLayout)findViewById(R.id.wrap_tab_tobuy);
        wrapTabDone=(LinearLayout)findViewById(R.id.wrap_tab_done);

        viewAll = findViewById(R.id.view_all);
        viewDoing = findViewById(R.id.view_doing);
        viewTobuy= findViewById(R.id.view_tobuy);
        viewDone = findViewById(R.id.view_done);

        wrapTabDone.setOnClickListener(this);
        wrapTabDoing.setOnClickListener(this);
        wrapTabTobuy.setOnClickListener(this);
        wrapTabAll.setOnClickListener(this);
        titleText.setText("我的合同");
        backButton.setOnClickListener(this);

        rightText = (TextView)findViewById(R.id.right_text);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first.
        Drawable nav_up=getResources().getDrawable(R.drawable.contract_btn_question);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());
        rightText.setCompoundDrawables(nav_up, null, null, null);
        rightText.setOnClickListener(this);

        setStatusBarColor(this,getResources().getColor(R.color.orange_ff6700));
    }

    /**
     * Builds the pager: the start page comes from the "type" intent extra, default 0, and
     * fragments are added in the index order the tabs use, 0 all, 1 to-buy, 2 doing, 3 done.
     */
    private  void  dismissLoading() {
        currentTab = getIntent().getIntExtra("type",0);

        vPager = (ViewPager)findViewById(R.id.viewpager);

        allFragment=new ContractListAllFragment();
        tobuyFragment = new ContractListTobuyFragment();
        doingFragment = new ContractListDoingFragment();

        // fragments is a field filled only here, so this must run once per activity instance; a
        // second call would append four more pages.
        fragments.add(allFragment);
        fragments.add(tobuyFragment);
        fragments.add(doingFragment);
        fragments.add(new ContractListDoneFragment());

        // With four pages, a limit of 3 keeps every other page within range from any position, so
        // none of the four fragments is destroyed as the user moves between them.
        vPager.setOffscreenPageLimit(3);
        vPager.setAdapter(new ContractPagerAdapter(getSupportFragmentManager()));
        vPager.setCurrentItem(currentTab,true);
        updateTabs();
    }

    @Override
    public void onClick(View v) {
        // Each tab case does nothing, and logs no event, when its tab is already current. Setting
        // currentTab before setCurrentItem means finishUpdate later sees the pager already
        // matching and skips its own update.
        switch (v.getId()){
            case R.id.id_left_linear:{
                finish();
            };break;
            case  R.id.wrap_tab_all:{
                if(currentTab!=0){
                    currentTab=0;
                    updateTabs();
                    vPager.setCurrentItem(currentTab,true);
                    StatisticsManager.getInstance().onEvent(this,"stu_wd_5");
                }
            };break;
            case  R.id.wrap_tab_tobuy:{
                if(currentTab!=1){
                    currentTab=1;
                    updateTabs();
                    vPager.setCurrentItem(currentTab,true);
                    StatisticsManager.getInstance().onEvent(this,"stu_wd_6");
                }
            };break;
            case  R.id.wrap_tab_doing:{
                if(currentTab!=2){
                    currentTab=2;
                    updateTabs();
                    vPager.setCurrentItem(currentTab,true);
                    StatisticsManager.getInstance().onEvent(this,"stu_wd_7");
                }
            };break;
            case  R.id.wrap_tab_done:{
                if(currentTab!=3){
                    currentTab=3;
                    updateTabs();
                    vPager.setCurrentItem(currentTab,true);
                    StatisticsManager.getInstance().onEvent(this,"stu_wd_8");
                }
            };break;
            case R.id.right_text:{
                StatisticsManager.getInstance().onEvent(this,"stu_wd_4");
                SimpleShowDialog dialog = new SimpleShowDialog(ContractListActivity.this);
                dialog.setTitle("",8);
                dialog.setDescription("合同说明：合同是用户购买课程的协议。一个合同可以包含多个不同科目的订单，用户可在合同有效期内进行排课上课，换老师，拆分订单等操作",0);
                dialog.show();
            };break;
        }
    }

    /**
     * Resets all four headers to the normal color with their underline views hidden, then
     * highlights the one matching currentTab; a value outside 0–3 leaves none highlighted.
     */
    private void updateTabs(){
        tabAllText.setTextColor(getResources().getColor(R.color.redpacket_topbar));
        tabDoingText.setTextColor(getResources().getColor(R.color.redpacket_topbar));
        tabTobuyText.setTextColor(getResources().getColor(R.color.redpacket_topbar));
        tabDoneText.setTextColor(getResources().getColor(R.color.redpacket_topbar));

        viewAll.setVisibility(View.GONE);
        viewDone.setVisibility(View.GONE);
        viewTobuy.setVisibility(View.GONE);
        viewDoing.setVisibility(View.GONE);

        if(currentTab==0){
            tabAllText.setTextColor(getResources().getColor(R.color.redpacket_topbar_selected));
            viewAll.setVisibility(View.VISIBLE);
        }
        if(currentTab==1){
            tabTobuyText.setTextColor(getResources().getColor(R.color.redpacket_topbar_selected));
            viewTobuy.setVisibility(View.VISIBLE);
        }
        if(currentTab==2){
            tabDoingText.setTextColor(getResources().getColor(R.color.redpacket_topbar_selected));
            viewDoing.setVisibility(View.VISIBLE);
        }
        if(currentTab==3){
            tabDoneText.setTextColor(getResources().getColor(R.color.redpacket_topbar_selected));
            viewDone.setVisibility(View.VISIBLE);
        }
    }

    public ViewPager vPager;

    List<Fragment> fragments = new ArrayList<>();
    /**
     * getItem hands back the prebuilt fragments by position, so the pager shows the same instances
     * the activity holds in its fields.
     */
    class ContractPagerAdapter extends FragmentStatePagerAdapter {

        public ContractPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Runs after the pager settles its pages; a mismatch here means the page changed by swipe
         * rather than through currentTab. For example, swiping from 0 to 1 sets currentTab to 1,
         * highlights the to-buy header and calls the to-buy fragment's onActivityResult(0, 0,
         * null).
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            if (vPager.getCurrentItem() != currentTab){
                currentTab = vPager.getCurrentItem();
                updateTabs();
                fragments.get(currentTab).onActivityResult(0,0,null);
            }
        }

    }

    /**
     * Runs on the main thread. On the redirect key it switches to page 2 (doing) if not already
     * there, then calls onRefresh on the all, to-buy and doing fragments; the done page is not
     * refreshed. Because currentTab is set first, finishUpdate does not also call
     * onActivityResult.
     */
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void onEvent(KeyValue msg) {
        if (msg.getKey().equals(REDIRECT_CONTRACT_LIST_ON)) {
            if (currentTab!=2) {
                currentTab = 2;
                updateTabs();
                vPager.setCurrentItem(currentTab, true);
            }

            if (tobuyFragment!=null) tobuyFragment.onRefresh();
            if (doingFragment!=null) doingFragment.onRefresh();
            if (allFragment!=null) allFragment.onRefresh();
        }
    }
}
