package com.pelvano.student.mobile;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	public void DataReceived(String dataReceived, String CallbackTag) {
	};
	
	public void DataReceivedFailed(String CallbackTag)
	{
		
	}
	

}
