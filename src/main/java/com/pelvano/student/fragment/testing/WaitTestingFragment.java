/*
 * Shows a list of testing records for the current user, loaded from the server when changeDatas is
 * called rather than when the view is created. onCreateView inflates the layout and keeps the list
 * and empty-state views. loadTestingList sends the user id and a status of "1", parses the JSON
 * reply into TestingListInfo items, and then either fills the list through a new adapter or shows
 * the empty layout. The callback touches listView and emptyLayout, so changeDatas must only be
 * called after onCreateView has run.
 */
package com.pelvano.student.fragment.testing;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.AppContext;
import com.pelvano.library.core.Logger;
import com.pelvano.libs.business.models.teacherModel.UserInfo;
import com.pelvano.student.bean.TestingListInfo;
import com.pelvano.student.mobile.BaseFragment;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.TestingListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitTestingFragment extends BaseFragment {
    private TestingListAdapter adapter;
    private ListView listView;
    private LinearLayout emptyLayout;
    /**
     * Holds the last non-empty list that was loaded; each successful load replaces it rather than
     * adding to it.
     */
    private List<TestingListInfo> testingList;
    private MyTestingFragment myTestingFragment;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= getActivity().getLayoutInflater().inflate(R.layout.testing_list,
                container, false);
        listView = (ListView) view.findViewById(R.id.id_listview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.id_empty_linear);

		return view;
	}
	public void changeDatas(){
		loadTestingList();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof  MyTestingFragment){
			myTestingFragment = (MyTestingFragment) activity;
		}
	}
	private void loadTestingList(){
		// A fresh list is made for each request, so repeated loads never pile up duplicate rows.
		final List<TestingListInfo> loadedList = new ArrayList<TestingListInfo>();
		HashMap<String,String> param = new HashMap<>();
		param.put("userId",""+UserInfo.getUser().getId());
		param.put("status","1");
		LessonApi lessonApi = new LessonApi(AppContext.context);
		lessonApi.getTestingList(param, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
				Logger.log("SSSS","data=="+data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String code = jsonObject.getString("result");
					// Any result other than "1" is treated like an empty reply: the list is hidden
					// and the empty layout is shown.
					if(code.equals("1")){
						JSONArray array = jsonObject.getJSONObject("data").getJSONArray("leaveList");
						// An empty array hides the list but leaves the adapter and testingList
						// from any earlier load in place.
						if(array.length() ==0){
							listView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
						}else {
							for(int i =0 ; i<array.length() ;i++){
								TestingListInfo tlf= new TestingListInfo();
								// getString throws JSONException if any of these keys is absent,
								// which stops the whole parse. The catch below only prints the
								// trace, so the views keep whatever visibility they had before.
								JSONObject jsonObject1 = array.getJSONObject(i);
								tlf.setClientFid(jsonObject1.getString("clientFid"));
								tlf.setStudentFid(jsonObject1.getString("studentFid"));
								tlf.setGrade(jsonObject1.getString("grade"));
								tlf.setMemo(jsonObject1.getString("memo"));
								tlf.setLastUpdatedOn(jsonObject1.getString("lastUpdatedOn"));
								tlf.setStatus(jsonObject1.getString("status"));
								tlf.setId(jsonObject1.getString("id"));
								tlf.setCreatedOn(jsonObject1.getString("createdOn"));
								tlf.setTitle(jsonObject1.getString("title"));
								loadedList.add(tlf);
							}
							testingList = loadedList;
							// A new adapter is built on every load instead of updating the old
							// one.
							adapter = new TestingListAdapter(getActivity(),testingList);
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
							emptyLayout.setVisibility(View.GONE);
						}
					}else {
						listView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMsg, String errorEvent) {
                Logger.log("SSSS","errorEvent=="+errorMsg);
                // A failed request shows the same empty state as a reply with no records.
                listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}
		});
	}
}
