/*
 * Edits a name or a nickname and returns the trimmed text as the "name" extra with RESULT_OK. The
 * "type" extra chooses the labels: "nick" gives the nickname title and hint, and any other value,
 * or none, gives the name ones. A "name" extra, when present, fills the field in advance.
 */
package com.pelvano.student.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.utils.ToastUtil;

/**
 * 修改姓名(type "name")或昵称(type "nick"): 保存后把新名字放在"name"里返回.
 */
public class SetNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_invite_activity);
        boolean isNick = "nick".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.text_title)).setText(isNick ? "昵称" : "姓名");
        nameEdit = (EditText) findViewById(R.id.id_name_edit);
        nameEdit.setHint(isNick ? "请输入昵称" : "请输入姓名");
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            nameEdit.setText(name);
        }
        findViewById(R.id.id_left_linear).setOnClickListener(this);
        findViewById(R.id.id_save_button).setOnClickListener(this);
        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_left_linear:
                finish();
                break;
            case R.id.id_save_button:
                // Trimming makes input of only spaces count as empty, so it is refused and the
                // screen stays open.
                String name = nameEdit.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtil.show(this, "不能为空");
                    break;
                }
                // Leaving through the left button never calls setResult, so the caller gets
                // Android's default cancelled result.
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
