/*
 * Lets the user pick subjects from the server's list and returns them as a comma-separated string.
 * The caller passes the current names in the "subject" extra; initView splits them, loadSubjects
 * fetches all subjects and pre-selects those whose names match, and item taps toggle each
 * subject's selected flag. Leaving through the back arrow or the back key calls saveSelection,
 * which joins the selected names and sets result code 26214 with a "name" extra before finishing.
 */
package com.pelvano.student.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.student.bean.Subject;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.adapter.SubjectAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonSubjectActivity extends BaseActivity{
    private LinearLayout backLayout;
    private TextView titleText;
    private ListView listView;
    private SubjectAdapter adapter;
    private List<Subject> subjects;
    private String extraNames;
    /**
     * Rebuilt from scratch on each save.
     */
    private String selectedNames = "";
    /**
     * Names from the caller, matched against server names with exact, case-sensitive equals.
     */
    private String[] selectedSubjectNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_subject_activity);
        initView();
        loadSubjects();
    }


    private void initView() {
        subjects = new ArrayList<>();
        backLayout = (LinearLayout) findViewById(R.id.id_left_linear);
        titleText = (TextView) findViewById(R.id.text_title);
        listView = (ListView) findViewById(R.id.id_listview);

        // Needs the caller to supply the "subject" extra; for example "Math,English" splits into
        // two names.
        selectedSubjectNames = getIntent().getStringExtra("subject").split(",");

        titleText.setText(getString(R.string.personal_subjects));
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped subject; notifyDataSetChanged then redraws the list with the
                // new state.
                if(subjects.get(position).isSelect()){
                    subjects.get(position).setSelect(false);
                }else{
                    subjects.get(position).setSelect(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        setStatusBarColor(this,getResources().getColor(R.color.orange_ff6700));
    }




    private void loadSubjects() {
        HashMap<String, String> params = new HashMap<>();
        // The request sends a fixed appVersion of "2.4".
        params.put("appVersion", "2.4");
        new LessonApi(this).getAllSubjects(params, new Callback<String>() {

            @Override
            public void onSuccess(String response) {
                Logger.log("SSSS","data=="+response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    if(jsonObject.getString("result").equals("success")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            Subject subject = new Subject();
                            subject.setSubjectId(object.getString("subjectId"));
                            String name = object.getString("subjectName");
                            subject.setSubjectName(name);
                            // Checks every preselected name; a duplicate name just sets the flag
                            // again.
                            for(int t = 0; t < selectedSubjectNames.length; t++){
                                if(name.equals(selectedSubjectNames[t])){
                                    subject.setSelect(true);
                                }
                            }

                            subjects.add(subject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even if parsing fails or the result isn't "success", so the
                // list shows whatever subjects were parsed before that point.
                adapter = new SubjectAdapter(PersonSubjectActivity.this,subjects);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(String errorEvent, String message) {
                Logger.log("SSSS","errorEvent=="+errorEvent);
                Logger.log("SSSS","message=="+message);
            }
        });
    }


    private void saveSelection(){
        selectedNames = "";
        // Joins in list order: selecting Math and then English gives "Math,English", and selecting
        // none gives an empty string.
        for(int i = 0; i < subjects.size(); i++){
            if(subjects.get(i).isSelect()){
                if(selectedNames.equals("")){
                    selectedNames = subjects.get(i).getSubjectName();
                }else{
                    selectedNames = selectedNames + "," + subjects.get(i).getSubjectName();
                }

            }
        }

        Intent intent = new Intent(PersonSubjectActivity.this,PersonalManageActivity.class);
        intent.putExtra("name",selectedNames);
        // The caller reads the joined names from the "name" extra under this result code.
        setResult(26214,intent);
        this.finish();
    }



    @Override
    public void onBackPressed() {
        // The result is set and the activity finished before the default back handling runs.
        saveSelection();
        super.onBackPressed();
    }
}
