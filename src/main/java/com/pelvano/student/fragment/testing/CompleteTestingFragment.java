/*
 * Fetches the signed-in user's testing records with status "3" and lists them, falling back to an
 * empty-state layout when the server reports none, returns a non-"1" result or fails. Views are
 * found in onCreateView, and loading starts only when changeDatas is called, which must happen
 * after the view exists because both callbacks use listView and emptyView. A successful reply is
 * parsed into new TestingListInfo objects and shown through a newly built TestingListAdapter.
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteTestingFragment	extends BaseFragment
{
	private MyTestingFragment api;
	private ListView listView;
	private LinearLayout emptyView;
	private List<TestingListInfo> testingList;
	private TestingListAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = getActivity().getLayoutInflater().inflate(R.layout.testing_list, container, false);
		listView = (ListView) view.findViewById(R.id.id_listview);
		emptyView = (LinearLayout) view.findViewById(R.id.id_empty_linear);
		return view;
	}
	
	/**
	 * Each call issues a fresh request; no load runs on creation.
	 */
	public void changeDatas()
	{
		loadTestings();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// api is set only when the attaching activity is a MyTestingFragment, and stays null
		// otherwise.
		if(activity instanceof MyTestingFragment){
			api = (MyTestingFragment) activity;
		}
	}
	
	private void loadTestings()
	{
		// The parsed records go into this local list and reach testingList only once all of them
		// have parsed, so a parse error keeps what was shown before.
		final List<TestingListInfo> loadedList = new ArrayList<>();
		HashMap<String,String> map = new HashMap<>();
		map.put("userId",UserInfo.getUser().getId()+"");
		// Status "3" is the filter sent with the user's id; the rest of the request matches
		// AllTestingFragment.
		map.put("status","3");
		new LessonApi(AppContext.context).getTestingList(map, new Callback<String>() {
			@Override
			public void onSuccess(String data) {
                Logger.log("SSSS", "data==" + data);
                try {
                    JSONObject json = new JSONObject(data);
                    // A result other than "1" shows the empty layout; a missing "result" key
                    // throws and is caught below.
                    if (json.getString("result").equals("1")) {
                        JSONArray jsonArray = json.getJSONObject("data").getJSONArray("leaveList");
                        if (jsonArray.length() == 0) {
							listView.setVisibility(View.GONE);
							emptyView.setVisibility(View.VISIBLE);
                        } else {
                            // Nine string fields are copied from each leaveList entry; a missing
                            // key throws JSONException and aborts the whole list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TestingListInfo info = new TestingListInfo();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                info.setClientFid(jsonObject.getString("clientFid"));
                                info.setStudentFid(jsonObject.getString("studentFid"));
                                info.setGrade(jsonObject.getString("grade"));
                                info.setMemo(jsonObject.getString("memo"));
                                info.setLastUpdatedOn(jsonObject.getString("lastUpdatedOn"));
                                info.setStatus(jsonObject.getString("status"));
                                info.setId(jsonObject.getString("id"));
                                info.setCreatedOn(jsonObject.getString("createdOn"));
                                info.setTitle(jsonObject.getString("title"));
                                loadedList.add(info);
                            }
							// A new adapter replaces any earlier one, and the list is made visible
							// again in case a previous load showed the empty layout.
							testingList = loadedList;
							adapter = new TestingListAdapter(getActivity(),testingList);
							listView.setAdapter(adapter);
							listView.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
                        }
                    } else {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // Views keep their current visibility after a parse failure.
                    e.printStackTrace();
                }
			}

			@Override
			public void onError(String errorEvent, String error) {
				Logger.log("SSSS","errorEvent=="+errorEvent);
				// Any request error hides the list, even one loaded earlier, and shows the empty
				// layout.
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
		});
	}
}
