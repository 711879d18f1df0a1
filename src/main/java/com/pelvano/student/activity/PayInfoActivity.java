/*
 * Shows the payinfo_activity layout only; no views are bound and no extras are read.
 */
package com.pelvano.student.activity;

import android.os.Bundle;

import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;

public class PayInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payinfo_activity);
    }
}
