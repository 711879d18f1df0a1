/*
 * Lets the user edit a postal address made of a province, city and county, chosen from popup
 * lists, plus a free-text detail line, starting from the PersonInfo passed in the "data" extra.
 * Each list is fetched from a LessonApi call the first time its row is tapped and cached in a
 * field. A county list needs a city id, and a city list needs a province id. A selection that
 * changes a higher level clears the cached levels below it. The edited values are written back
 * into the same PersonInfo and returned as the activity result when the user leaves through either
 * back path.
 */
package com.pelvano.student.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvano.api.Callback;
import com.pelvano.api.LessonApi;
import com.pelvano.library.core.Logger;
import com.pelvano.student.bean.CityInfo;
import com.pelvano.student.bean.PersonInfo;
import com.pelvano.student.mobile.BaseActivity;
import com.pelvano.student.mobile.R;
import com.pelvano.student.mobile.view.MineItemView;
import com.pelvano.student.popupwindow.CityPickerPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own row taps through onClick and the popup's choices through onSelectCity. Both of
 * them read and write the same id/name fields.
 */
public class PersonAddressActivity extends BaseActivity implements View.OnClickListener, CityPickerPopup.CitySelectListener{

    private LinearLayout linearFather,backLayout;
    private TextView titleText;
    private MineItemView provincesItem,cityItem,countyItem;
    private EditText detailsEdit;
    private ImageView clearAddressImage;

    //data
    private List<CityInfo> provinceList;//省列表
    private List<CityInfo> cityList;//市列表
    private List<CityInfo> countyList;//县区列表
    /**
     * Each level keeps an id and a display name. The ids decide which lists can be loaded, and the
     * names are what saveResult writes back. An empty string means nothing is chosen at that
     * level.
     */
    private String provinceId = "",province = "";
    private String cityId = "",city = "";
    private String districtId = "",district = "";

    /**
     * One popup is reused for all three levels. setCityData refills it, and the type constant
     * tells onSelectCity which level answered.
     */
    private CityPickerPopup cityPicker;

    //请求参数
    private HashMap<String, String> requestParams;

    private PersonInfo personInfo;
    /**
     * These type tags are handed to the popup and come back unchanged in onSelectCity, where they
     * are matched in its switch.
     */
    public static final String PROVINCES_TYPE = "provinces";
    public static final String CITY_TYPE = "city";
    public static final String COUNTY_TYPE = "county";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_address_activity);
        initAnalytics();
    }

    /**
     * Reads the PersonInfo extra before anything else, because the rows, the detail text and the
     * six id/name fields are all seeded from it.
     */
    private void initAnalytics(){
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        countyList = new ArrayList<>();
        requestParams = new HashMap<>();
        personInfo = (PersonInfo)getIntent().getSerializableExtra("data");
        cityPicker = new CityPickerPopup(this);
        cityPicker.setCitySelectListener(this);
        linearFather = (LinearLayout)findViewById(R.id.linear_father);
        backLayout = (LinearLayout)findViewById(R.id.id_left_linear);
        titleText = (TextView)findViewById(R.id.text_title);
        provincesItem = (MineItemView)findViewById(R.id.id_provinces_item);
        cityItem = (MineItemView)findViewById(R.id.id_city_item);
        countyItem = (MineItemView)findViewById(R.id.id_county_item);
        detailsEdit = (EditText)findViewById(R.id.id_details_edit);
        clearAddressImage = (ImageView)findViewById(R.id.id_clear_address_image);

        titleText.setText(getResources().getString(R.string.personal_address));
        provincesItem.setDescribeText(getString(R.string.in_provinces));
        cityItem.setDescribeText(getString(R.string.in_city));
        countyItem.setDescribeText(getString(R.string.in_county));

        provincesItem.setContextHintText(getString(R.string.personal_hint));
        cityItem.setContextHintText(getString(R.string.personal_hint));
        countyItem.setContextHintText(getString(R.string.personal_hint));

        // The rows show the saved names, but the lists behind them stay empty until a row is
        // tapped.
        provincesItem.setContextText(personInfo.getProvince());
        cityItem.setContextText(personInfo.getCity());
        countyItem.setContextText(personInfo.getDistrict());
        // The clear icon starts hidden in the layout and is shown only when there is saved detail
        // text.
        if(personInfo.getAddress() != null && !personInfo.getAddress().equals("")){
            detailsEdit.setText(personInfo.getAddress());
            clearAddressImage.setVisibility(View.VISIBLE);
        }

        // Seeding the ids means an existing address can open its city or county list without
        // picking a province first.
        provinceId = personInfo.getProvinceId();
        province = personInfo.getProvince();
        cityId = personInfo.getCityId();
        city = personInfo.getCity();
        districtId = personInfo.getDistrictId();
        district = personInfo.getDistrict();

        backLayout.setOnClickListener(this);
        provincesItem.setOnClickListener(this);
        cityItem.setOnClickListener(this);
        countyItem.setOnClickListener(this);
        clearAddressImage.setOnClickListener(this);

        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon whenever the field has at least one character and hides it
                // when the field is empty, including after a clear-icon tap.
                if(s.length() > 0){
                    clearAddressImage.setVisibility(View.VISIBLE);
                }else{
                    clearAddressImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        detailsEdit.addTextChangedListener(mTextWatcher);


        setStatusBarColor(this, getResources().getColor(R.color.orange_ff6700));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Writes the result before finish(), so the caller receives the edits from this button
            // the same way as from system back.
            case R.id.id_left_linear://返回键
                saveResult();
                finish();
                break;
            case R.id.id_provinces_item://所在省份
                // Hides the keyboard so the detail field's keyboard is not left over the popup.
                hideKeyboard();
                // An empty province list triggers a fetch, which opens the popup itself on
                // success. Otherwise the cached list is shown right away.
                if(provinceList.size() == 0){
                    dismissLoading();
                }else{
                    cityPicker.setCityData(provinceList,getString(R.string.in_provinces),PROVINCES_TYPE,provinceId,provincesItem.getContextText());
                    cityPicker.showAtLocation(linearFather, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.id_city_item://城市
                hideKeyboard();
                // With no province chosen (""), a tap on the city row does nothing.
                if(!provinceId.equals("")){
                    if(cityList.size() == 0){
                        loadCities();
                    }else{
                        cityPicker.setCityData(cityList,getString(R.string.in_city),CITY_TYPE,cityId,cityItem.getContextText());
                        cityPicker.showAtLocation(linearFather, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            case R.id.id_county_item://县区
                hideKeyboard();
                // With no city chosen, a tap on the county row does nothing. After a city change,
                // countyList is empty, so the next tap refetches for the new cityId.
                if(!cityId.equals("")){
                    if(countyList.size() == 0){
                        loadCounties();
                    }else{
                        cityPicker.setCityData(countyList,getString(R.string.in_county),COUNTY_TYPE,districtId,countyItem.getContextText());
                        cityPicker.showAtLocation(linearFather, Gravity.BOTTOM, 0, 0);
                    }
                }
                break;
            // Empties the detail field. The watcher would hide the icon as well, and this line
            // also hides it directly.
            case R.id.id_clear_address_image:
                detailsEdit.setText("");
                clearAddressImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Updates the level named by type. A change at a higher level discards the choices and cached
     * lists beneath it, so the next city or county tap fetches lists that match the new parent.
     */
    @Override
    public void onSelectCity(String cityID,String cityName,String type) {
        switch (type){
            case PROVINCES_TYPE:
                // The lower levels are reset only when a previous province existed and the new id
                // differs. For example, going from province "11" to "11" keeps the city, while
                // going to "12" clears the city, the county and both lists. A first choice, made
                // when provinceId is "", clears nothing.
                if(!provinceId.equals("") && !cityID.equals(provinceId)){
                    cityId = "";
                    city = "";
                    districtId = "";
                    district = "";
                    cityItem.setContextText("");
                    countyItem.setContextText("");
                    cityList.clear();
                    countyList.clear();
                }
                provinceId = cityID;
                province = cityName;
                provincesItem.setContextText(cityName);
                break;
            case CITY_TYPE:
                // Unlike the province case, there is no non-empty check here. Any different id,
                // including the first pick after "", clears the county and its list.
                if(!cityID.equals(cityId)){
                    districtId = "";
                    district = "";
                    countyItem.setContextText("");
                    countyList.clear();
                }
                cityId = cityID;
                city = cityName;
                cityItem.setContextText(cityName);
                break;
            // County is the lowest level, so there is nothing beneath it to reset.
            case COUNTY_TYPE:
                districtId = cityID;
                district = cityName;
                countyItem.setContextText(cityName);
                break;
        }
    }

    /**
     * 加载省份数据
     */
    private void dismissLoading(){
        // Fetches the province list through LessonApi.updateLesson with an empty parameter map. On
        // a "success" result it fills provinceList and opens the popup. Any other result, a parse
        // failure or an error callback leaves the list empty, so the next tap tries again.
        requestParams.clear();
        LessonApi lessonApi = new LessonApi(this);
        lessonApi.updateLesson(requestParams, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject rootJson = new JSONObject(data);
                    if(rootJson.getString("result").equals("success")){
                        JSONArray jsonArray = rootJson.getJSONArray("data");
                        // The list is cleared only once a success response arrives, so a failed
                        // request keeps whatever was cached.
                        provinceList.clear();
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject objectTemp = jsonArray.getJSONObject(i);
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.setProvinceId(objectTemp.getString("provinceId"));
                            cityInfo.setName(objectTemp.getString("provinceName"));
                            provinceList.add(cityInfo);
                        }
                        // Passes the current provinceId and row text so the popup can mark the
                        // existing choice.
                        cityPicker.setCityData(provinceList,getString(R.string.in_provinces),PROVINCES_TYPE,provinceId,provincesItem.getContextText());
                        cityPicker.showAtLocation(linearFather, Gravity.BOTTOM, 0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {

            }
        });
    }

    /**
     * 加载城市数据
     */
    private void loadCities(){
        // Sends the current provinceId through LessonApi.startLive. Each entry's "cityName" and
        // "cityId" become a CityInfo in cityList, and the popup opens with CITY_TYPE.
        requestParams.clear();
        requestParams.put("provinceId",provinceId);
        LessonApi lessonApi = new LessonApi(this);
        lessonApi.startLive(requestParams, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject rootJson = new JSONObject(data);
                    if(rootJson.getString("result").equals("success")){
                        JSONArray jsonArray = rootJson.getJSONArray("data");
                        cityList.clear();
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject objectTemp = jsonArray.getJSONObject(i);
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.setName(objectTemp.getString("cityName"));
                            cityInfo.setCityId(objectTemp.getString("cityId"));
                            cityList.add(cityInfo);
                        }
                        cityPicker.setCityData(cityList,getString(R.string.in_city),CITY_TYPE,cityId,cityItem.getContextText());
                        cityPicker.showAtLocation(linearFather, Gravity.BOTTOM, 0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {

            }
        });
    }

    /**
     * 加载县区数据
     */
    private void loadCounties(){
        // Sends the current cityId through LessonApi.endLive. The "districtName" and "districtId"
        // of each entry fill countyList, and the popup opens with COUNTY_TYPE.
        requestParams.clear();
        requestParams.put("cityId",cityId);
        LessonApi lessonApi = new LessonApi(this);
        lessonApi.endLive(requestParams, new Callback<String>() {
            @Override
            public void onSuccess(String data) {
                Logger.log("SSSS","data=="+data);
                try {
                    JSONObject rootJson = new JSONObject(data);
                    if(rootJson.getString("result").equals("success")){
                        JSONArray jsonArray = rootJson.getJSONArray("data");
                        countyList.clear();
                        for (int i = 0; i < jsonArray.length(); i++){
                            JSONObject objectTemp = jsonArray.getJSONObject(i);
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.setName(objectTemp.getString("districtName"));
                            cityInfo.setCountyId(objectTemp.getString("districtId"));
                            countyList.add(cityInfo);
                        }
                        cityPicker.setCityData(countyList,getString(R.string.in_county),COUNTY_TYPE,districtId,countyItem.getContextText());
                        cityPicker.showAtLocation(linearFather, Gravity.BOTTOM, 0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorEvent, String message) {

            }
        });
    }

    /**
     * Saves the result before the default back handling, which finishes the activity and delivers
     * that result.
     */
    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }


    /**
     * Copies all six level fields and the detail text into the PersonInfo received at start, then
     * puts it back under "data" for the caller.
     */
    private void saveResult(){
        personInfo.setProvinceId(provinceId);
        personInfo.setProvince(province);
        personInfo.setCityId(cityId);
        personInfo.setCity(city);
        personInfo.setDistrictId(districtId);
        personInfo.setDistrict(district);
        // Concatenating with "" turns the field's Editable into a String.
        personInfo.setAddress(detailsEdit.getText()+"");
        Intent intent = new Intent(PersonAddressActivity.this, PersonalManageActivity.class);
        intent.putExtra("data", personInfo);
        // Only the result is set here. Each caller finishes the activity itself.
        PersonAddressActivity.this.setResult(17476, intent);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(){
        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView() .getWindowToken(), 0);
    }
}
