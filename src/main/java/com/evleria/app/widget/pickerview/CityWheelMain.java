/*
 * Drives three linked wheels for province, city and county taken from a JSON asset. The
 * constructor parses the asset on a background thread and posts the tree to a main-looper handler,
 * which binds the wheels from the given view and fills the province wheel. initCityPicker may be
 * called only after that message is handled: it preselects the given names, fills the lower wheels
 * and installs listeners that refill city and county whenever a higher wheel moves. getCity reads
 * the three current texts back as one slash-joined string.
 */
package com.evleria.app.widget.pickerview;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evleria.app.R;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.pickerview.adapter.ListWheelAdapter;
import com.evleria.app.widget.pickerview.listener.OnWheelChangedListener;
import com.evleria.app.widget.pickerview.model.City;
import com.evleria.app.widget.pickerview.model.Counties;
import com.evleria.app.widget.pickerview.model.Province;
import com.evleria.app.widget.pickerview.utils.ConvertUtils;
import com.evleria.app.widget.pickerview.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityWheelMain {

    /**
     * These stay null until requsetData looks them up in view.
     */
    private WheelView wv_sheng, wv_shi, wv_qu;

    private View view;

    private String province;
    private String city;
    private String counties;

    /**
     * Set by requsetData; mProvinceList holds the province names in the same order, so a province
     * wheel index is also an index into this list.
     */
    List<Province> mList;

    List<String> mProvinceList;
    /**
     * Cities of the selected province and counties of the selected city; the listeners replace
     * them as the wheels scroll.
     */
    List<City> mCityList = null;
    List<Counties> mCounties = null;

    private static int WHAT_MSG = 1;
    private Context mContext;
    /**
     * 当前选中的省份、直辖市
     */
    private String shengKey = "";

    //市区
    private String shiKey = "北京市";

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public CityWheelMain(View view, final Context mContext) {
        this.view = view;
        this.mContext = mContext;
        setView(view);
        //1.解析JSON数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // readText returns an empty string when the asset cannot be read; new JSONArray
                // then throws JSONException, which is caught and printed, so no message is posted
                // and the wheels are never bound.
                String json = readText(mContext, "city.json");
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    List<Province> mList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing areaName falls back to an empty string, but a missing cities
                        // or counties array throws and abandons the whole parse.
                        JSONObject object = new JSONObject(jsonArray.get(i).toString());
                        Province mProvince = new Province();
                        mProvince.setAreaName(object.optString("areaName", ""));

                        List<City> mCitys = new ArrayList<>();
                        JSONArray cities = object.getJSONArray("cities");
                        for (int j = 0; j < cities.length(); j++) {
                            JSONObject city = new JSONObject(cities.get(j).toString());
                            City cityInfo = new City();
                            JSONArray counties = city.getJSONArray("counties");
                            List<Counties> mCounties = new ArrayList<>();
                            for (int k = 0; k < counties.length(); k++) {
                                JSONObject county = new JSONObject(counties.get(k).toString());
                                Counties countiesInfo = new Counties();
                                countiesInfo.setProvince(object.optString("areaName", ""));
                                countiesInfo.setCity(city.optString("areaName", ""));
                                countiesInfo.setAreaName(county.optString("areaName", ""));
                                mCounties.add(countiesInfo);
                            }

                            cityInfo.setCounties(mCounties);
                            cityInfo.setAreaName(city.optString("areaName", ""));
                            mCitys.add(cityInfo);
                        }

                        mProvince.setCityList(mCitys);
                        mList.add(mProvince);

                    }

                    // This mList is a local; requsetData copies it into the field on the main
                    // thread.
                    HandlerResult handlerResult = new HandlerResult(mList);
                    mHandler.obtainMessage(WHAT_MSG, handlerResult).sendToTarget();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }).start();


    }


    /**
     * Reads mProvinceList, mList and the wheels, so requsetData must have run first. Each level is
     * matched by exact name; a name with no match leaves that wheel at its current index.
     */
    public void initCityPicker(String mProvince, String mCity, String mCountie) {
        this.province = mProvince;
        this.city = mCity;
        this.counties = mCountie;

        //2.初始化省份数据
        if (!TextUtils.isEmpty(mProvince)) {
            for (int i = 0; i < mProvinceList.size(); i++) {
                if (mProvince.equals(mProvinceList.get(i))) {
                    wv_sheng.setCurrentItem(i);
                    break;
                }
            }
        } else {
            wv_sheng.setCurrentItem(0);
        }

        //3.初始化市区数据
        mCityList = new ArrayList<>();
        // With a city name, the cities come from the province whose name equals mProvince (found
        // by scanning mList, not from the wheel), and the city wheel moves to the matching name.
        if (!TextUtils.isEmpty(mCity)) {
            for (int i = 0; i < mList.size(); i++) {
                if (mProvince.equals(mList.get(i).getAreaName())) {
                    mCityList.addAll(mList.get(i).getCityList());
                    break;
                }
            }
            List<String> name = new ArrayList<>();
            for (int j = 0; j < mCityList.size(); j++) {
                name.add(mCityList.get(j).getAreaName());
            }
            wv_shi.setAdapter(new ListWheelAdapter<String>(name));
            for (int i = 0; i < name.size(); i++) {
                if (mCity.equals(name.get(i))) {
                    wv_shi.setCurrentItem(i);
                    break;
                }
            }
        } else {
            // Without a city name, the cities follow the province wheel's current index; an index
            // outside mList leaves the city list empty.
            int sheng = wv_sheng.getCurrentItem();
            if (sheng >= 0 && sheng < mList.size()) {
                mCityList.addAll(mList.get(sheng).getCityList());
            }
            List<String> name = new ArrayList<>();
            for (int j = 0; j < mCityList.size(); j++) {
                name.add(mCityList.get(j).getAreaName());
            }
            wv_shi.setAdapter(new ListWheelAdapter<String>(name));
            wv_shi.setCurrentItem(0);
        }

        //4.初始化县区
        mCounties = new ArrayList<>();
        // With a county name, the counties come from the named city, or from the first city of the
        // named province when no city is given. For example, province P with an empty city and
        // county C lists the counties of P's first city and selects C if it is among them.
        if (!TextUtils.isEmpty(mCountie)) {
            List<String> name = new ArrayList<>();
            if (!TextUtils.isEmpty(mCity)) {
                for (int i = 0; i < mCityList.size(); i++) {
                    if (mCity.equals(mCityList.get(i).getAreaName())) {
                        mCounties.addAll(mCityList.get(i).getCounties());
                        break;
                    }
                }
            } else {
                for (int i = 0; i < mList.size(); i++) {
                    if (mProvince.equals(mList.get(i).getAreaName())) {
                        mCounties.addAll(mList.get(i).getCityList().get(0).getCounties());
                        break;
                    }
                }
            }
            for (int i = 0; i < mCounties.size(); i++) {
                name.add(mCounties.get(i).getAreaName());
            }
            wv_qu.setAdapter(new ListWheelAdapter<String>(name));
            for (int i = 0; i < name.size(); i++) {
                if (mCountie.equals(name.get(i))) {
                    wv_qu.setCurrentItem(i);
                    break;
                }
            }
        } else {
            // Without a county name, the counties follow the city wheel's current index, starting
            // at index 0.
            int shi = wv_shi.getCurrentItem();
            if (shi >= 0 && shi < mCityList.size()) {
                mCounties.addAll(mCityList.get(shi).getCounties());
            }
            List<String> name = new ArrayList<>();
            for (int i = 0; i < mCounties.size(); i++) {
                name.add(mCounties.get(i).getAreaName());
            }
            wv_qu.setAdapter(new ListWheelAdapter<String>(name));
            wv_qu.setCurrentItem(0);
        }

        // OnWheelChangedListener 三个滚轴监听
        OnWheelChangedListener shengListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                //当 省份界面 滚动了
                shengKey = wv_sheng.getTextItem(wv_sheng.getCurrentItem());
                // If no province name matches, mCityList keeps its previous contents, and the city
                // wheel shows the old cities again.
                for (Province province : mList) {
                    if (province.getAreaName().equals(shengKey)) {
                        mCityList = new ArrayList<>();
                        mCityList.addAll(province.getCityList());
                    }
                }
                // 展示出 特定provice 的 特定的cityList
                List<String> shiList = new ArrayList<>();
                for (City city : mCityList) {
                    shiList.add(city.getAreaName());
                }

                // 先修改市区的适配器数据
                wv_shi.setAdapter(new ListWheelAdapter<String>(shiList));
                // Resetting to the first city makes the county refresh below use that city's name.
                wv_shi.setCurrentItem(0);


                // 3.通过市区 当前Item 获得市区 key -> CouList
                shiKey = wv_shi.getTextItem(wv_shi.getCurrentItem());
                for (City city : mCityList) {
                    if (city.getAreaName().equals(shiKey)) {
                        mCounties = new ArrayList<>();
                        mCounties.addAll(city.getCounties());
                    }
                }
                // 4.展示出 特定city 的 特定的县区列表
                List<String> quList = new ArrayList<>();
                for (Counties counties : mCounties) {
                    quList.add(counties.getAreaName());
                }
                wv_qu.setAdapter(new ListWheelAdapter<String>(quList));
                wv_qu.setCurrentItem(0);
            }
        };

        OnWheelChangedListener shiListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                //当 市区滚动了

                shiKey = wv_shi.getTextItem(wv_shi.getCurrentItem());
                // Matching is by the displayed city name; with no match, the previous county list
                // is shown again.
                for (City city : mCityList) {
                    if (city.getAreaName().equals(shiKey)) {
                        mCounties = new ArrayList<>();
                        mCounties.addAll(city.getCounties());
                    }
                }

                List<String> quList = new ArrayList<>();
                for (Counties counties : mCounties) {
                    quList.add(counties.getAreaName());
                }
                wv_qu.setAdapter(new ListWheelAdapter<String>(quList));
                wv_qu.setCurrentItem(0);
            }
        };

        OnWheelChangedListener quListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        };

        wv_sheng.addChangingListener(shengListener);
        wv_shi.addChangingListener(shiListener);
        wv_qu.addChangingListener(quListener);

    }

    /**
     * Called on the main thread through mHandler, so it can touch the wheel views safely whichever
     * thread parsed the data.
     */
    private void requsetData(Message msg) {
        wv_sheng = (WheelView) view.findViewById(R.id.province);
        wv_shi = (WheelView) view.findViewById(R.id.city);
        wv_qu = (WheelView) view.findViewById(R.id.counties);

        HandlerResult result = (HandlerResult) msg.obj;
        mList = result.mProvinceList;
        mProvinceList = new ArrayList<>();
        for (Province province : mList) {
            mProvinceList.add(province.getAreaName());
        }
        wv_sheng.setAdapter(new ListWheelAdapter<String>(mProvinceList));

        // For example, 14 sp at a scaledDensity of 3.0 gives (int)(42 + 0.5) = 42 px, applied
        // alike to all three wheels.
        int textSize = sp2px(mContext, 14);
        wv_sheng.TEXT_SIZE = textSize;
        wv_shi.TEXT_SIZE = textSize;
        wv_qu.TEXT_SIZE = textSize;
    }

    /**
     * Joins the texts with "/", leaving out a blank city or county; the province is always kept.
     * For example, province A, city B and a blank county give "A/B", while a blank city with
     * county C gives "A/C".
     */
    public String getCity() {
        String sCity = "";
        sCity = wv_sheng.getTextItem(wv_sheng.getCurrentItem());

        String sShi = "";
        sShi = wv_shi.getTextItem(wv_shi.getCurrentItem());

        String sQu = "";
        sQu = wv_qu.getTextItem(wv_qu.getCurrentItem());

        String cityStr = sCity;
        if (!StringUtils.isBlank(sShi) && !StringUtils.isBlank(sQu)) {
            cityStr = cityStr + "/" + sShi + "/" + sQu;
        } else if (!StringUtils.isBlank(sShi)) {
            cityStr = cityStr + "/" + sShi;
        } else if (!StringUtils.isBlank(sQu)) {
            cityStr = cityStr + "/" + sQu;
        }

        return cityStr;
    }

    /**
     * scaledDensity includes the user's font scale; adding 0.5 before the cast rounds positive
     * values to the nearest integer, so 14 sp at 2.75 gives 38.5 + 0.5, which is 39.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Carries the parsed list as Message.obj from the parsing thread to mHandler.
     */
    private class HandlerResult {
        private List<Province> mProvinceList;

        public HandlerResult(List<Province> mProvinceList) {
            this.mProvinceList = mProvinceList;
        }
    }

    /**
     * 读取assets下指定的文件
     */
    public String readText(Context context, String path) {
        // Any failure while opening or converting the asset yields an empty string, which the
        // constructor's JSON parse then rejects.
        try {
            AssetManager assetManager = context.getAssets();
            return ConvertUtils.toString(assetManager.open(path));

        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Bound to the main looper, so the data reaches the views on the UI thread; messages with any
     * other what code are ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == WHAT_MSG){
                requsetData(msg);
            }
        }
    };

}
