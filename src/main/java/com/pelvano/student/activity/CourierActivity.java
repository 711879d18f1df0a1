package com.pelvano.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.bean.MessageDetails;
import com.pelvano.student.fragment.HomePageFragment;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.MessageAdapter;
import com.pelvano.student.mobile.view.FastListView;
import com.pelvano.student.network.ApiRequester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourierActivity extends BaseActivity implements MessageAdapter.SwipeListener {

    private LinearLayout parentLayout;
    private LinearLayout backButton;
    private TextView titleText;
    private FastListView listView;
    private List<MessageDetails> messageList;
    private MessageAdapter adapter;
    private int lastPosition;
    private String selectedNoticeType;
    private final String changeMgNumTag = "changeMgNum";

    private final int readRequestCode = 0x1111;
    private final int deleteRequestCode = 0x2222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.courier_fragment);
        initAnalytics();
    }

    private void initAnalytics() {
        messageList = new ArrayList<MessageDetails>();
        parentLayout = (LinearLayout)findViewById(R.id.linear_father);
        backButton=(LinearLayout)findViewById(R.id.id_left_linear);
        titleText = (TextView)findViewById(R.id.text_title);
        listView = (FastListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(new MessageItemClickListener());

        titleText.setText(getResources().getString(R.string.message));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHomeResult();
                finish();
            }
        });

        setStatusBarColor(this,getResources().getColor(R.color.main_orange));
    }

    @Override
    public void onResume() {
        super.onResume();
        initMessageList();
    }

    public void initMessageList(){
        if (UserInfo.getUser()!=null){
            messageList.clear();
            HashMap<String,String> params = new HashMap <>();
            params.put("userId",""+UserInfo.getUser().getId());
            params.put("source","YIMI");
            new ApiRequester(this,"getMessageNum").requestForActivity("/notification/getLatestMessages",params);
        }
    }

    /**
     * 获取第一条非空的消息内容
     */
    private String dismissLoading(){
        String message ="";
        for (int i = 0; i < messageList.size(); i++) {
            message = messageList.get(i).getMessage();
            if (!message.equals("")) {
                break;
            }
        }
        return message;
    }

    @Override
    public void onSwipeRead(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public void onSwipeEmpty(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * 从MessageListActivity返回到本页面时调用，更新对应类型的未读消息个数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int selectUReadNum;   //单选的未读消息个数
        int deleteNum;     //多条删除的个数
        int messageIndex = 0;   //相对应NoticeType 在messageList中的position   应一样
        switch (resultCode){
            case readRequestCode:
                Logger.log("SSSS","REQUESTCODE");
                selectUReadNum = data.getIntExtra("selectUReadNum",0);
                deleteNum = data.getIntExtra("deleteNum",0);
                int totalDeleteNum = selectUReadNum+deleteNum;

                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getNoticeType().equals(selectedNoticeType)) {
                        messageIndex = i;
                    }
                }
                int totalNum = 0;
                for (int i = 0; i < messageList.size(); i++) {
                    String unReadNum = messageList.get(i).getUnReadNum();
                    if (!unReadNum.equals("")) {
                        totalNum+=Integer.parseInt(unReadNum);
                    }
                }
                int diff = totalNum-totalDeleteNum;


                int num = Integer.parseInt(messageList.get(messageIndex).getUnReadNum());
                if (num - totalDeleteNum > 0) {
                    messageList.get(messageIndex).setUnReadNum((num - totalDeleteNum)+"");
                } else {
                    messageList.get(messageIndex).setUnReadNum("0");
                }
                adapter.notifyDataSetChanged();
                break;

            case deleteRequestCode:
                Logger.log("SSSS","REQUESTCODE_DELETE");
                selectUReadNum = data.getIntExtra("selectUReadNum",0);
                deleteNum = data.getIntExtra("deleteNum",0);
                totalDeleteNum = selectUReadNum+deleteNum;

                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getNoticeType().equals(selectedNoticeType)) {
                        messageIndex = i;
                    }
                }

                totalNum = 0;
                for (int i = 0; i < messageList.size(); i++) {
                    String unReadNum = messageList.get(i).getUnReadNum();
                    if (!unReadNum.equals("")) {
                        totalNum+=Integer.parseInt(unReadNum);
                    }
                }
                diff = totalNum-totalDeleteNum;


                num = Integer.parseInt(messageList.get(messageIndex).getUnReadNum());
                if (num - totalDeleteNum > 0) {
                    messageList.get(messageIndex).setUnReadNum((num - totalDeleteNum)+"");
                } else {
                    messageList.get(messageIndex).setUnReadNum("0");
                }

                boolean hasEmptyMessage = false;
                for (int i = 0; i < messageList.size(); i++) {
                    if (messageList.get(i).getMessage().equals("")) {
                        hasEmptyMessage = true;
                    }
                }
                Logger.log("SSSS","message=="+hasEmptyMessage);
                if (!hasEmptyMessage) {
                    initMessageList();
                    break;
                }
                adapter.notifyDataSetChanged();
                break;
        }

    }

    private void setHomeResult(){
        Intent intent = new Intent(CourierActivity.this, HomePageFragment.class);
        setResult(readRequestCode,intent);
    }

    @Override
    public void onBackPressed() {
        setHomeResult();
        super.onBackPressed();
    }

    @Override
    public void DataReceived(String data, String tag) {
        super.DataReceived(data, tag);
        Logger.log("SSSS","dataReceived=="+data);
        if (tag.equals("getMessageNum")) {
            try {
                JSONObject json = new JSONObject(data);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject j = jsonArray.getJSONObject(i);
                    MessageDetails md = new MessageDetails();
                    md.setUnReadNum(j.getString("unReadNum"));
                    md.setCreateTime(j.getString("createTime"));
                    md.setMessageId(j.getString("messageId"));
                    md.setMessage(j.getString("message"));
                    md.setNoticeType(j.getString("noticeType"));
                    md.setTitle(j.getString("title"));
                    md.setUrl(j.getString("url"));
                    messageList.add(md);
                }
                dismissLoading();
                if (adapter == null) {
                    adapter = new MessageAdapter(this, messageList);
                    adapter.setSwipeListener(this);
                } else {
                    adapter.notifyDataSetChanged();
                }

                parentLayout.setBackgroundColor(getResources().getColor(R.color.white));
                listView.setAdapter(adapter);

                int totalNum = 0;
                for (int i = 0; i < messageList.size(); i++) {
                    String unReadNum = "" + messageList.get(i).getUnReadNum();
                    if (!unReadNum.equals("")) {
                        totalNum += Integer.parseInt(unReadNum);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (tag.equals("setMgRead")) {
            initMessageList();
        } else if (tag.equals("deleteMg")) {
            initMessageList();
        }
    }

    class MessageItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedNoticeType = messageList.get(position).getNoticeType();
            Intent intent = new Intent(CourierActivity.this,MessageListActivity.class);
            if (selectedNoticeType.equals("ASSISTANE")) {
                intent.putExtra("type", "ASSISTANE");
            } else if (selectedNoticeType.equals("NOTICE")) {
                intent.putExtra("type", "NOTICE");
            }
            if (UserInfo.getUser()!=null){
                startActivityForResult(intent, readRequestCode);
            } else {
                Toast.makeText(CourierActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(CourierActivity.this, LoginActivity.class));
            }
        }
    }
}
