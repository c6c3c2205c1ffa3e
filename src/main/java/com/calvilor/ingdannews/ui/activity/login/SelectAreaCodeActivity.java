/*
 * Lets the user pick a dialling code from a grouped country list and returns it to the calling
 * activity. getPhoneList flattens a JSON asset into header rows and country rows, and initData
 * shows them in a pinned-section list. Tapping a country row sets result code 1 with the code
 * under "countryNum" and closes the screen. initView must run before initData, because initData
 * uses the list view that initView finds.
 */
package com.calvilor.ingdannews.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.calvilor.ingdannews.R;
import com.calvilor.ingdannews.model.net.PhoneBean;
import com.calvilor.ingdannews.model.net.PhoneDataBean;
import com.calvilor.ingdannews.ui.view.AdapterListView;
import com.calvilor.ingdannews.ui.view.PinnedSectionListView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SelectAreaCodeActivity extends AutoLayoutActivity implements
        View.OnClickListener {

    private PinnedSectionListView mLv_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.select_area_code_layout);
        initView();
        initData();

    }

    private void initData() {
        ArrayList<PhoneBean> phoneList = getPhoneList();
        final AdapterListView adapter = new AdapterListView(SelectAreaCodeActivity.this, phoneList);
        mLv_listview.setAdapter(adapter);
        mLv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 never responds; beyond it only type-0 rows (countries) act, and taps
                // on type-1 group headers do nothing.
                if (position > 0) {
                    PhoneBean phoneBean = adapter.getItem(position);
                    if (phoneBean.type == 0) {
                        String countryNum = phoneBean.number.trim();
                        // The first character of the trimmed number is dropped, so "+852" is
                        // returned as "852".
                        countryNum = countryNum.substring(1, countryNum.length());
                        Intent intent = new Intent();
                        intent.putExtra("countryNum", countryNum);
                        // Result code 1 with the stripped number; the close icon finishes without
                        // setting any result.
                        setResult(1, intent);
                        finish();
                    }
                }
            }
        });
    }

    private void initView() {
        ImageView areacode_finish = (ImageView) findViewById(R.id.areacode_finish);
        areacode_finish.setOnClickListener(this);
        mLv_listview = (PinnedSectionListView) findViewById(R.id.areacode_listview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.areacode_finish:
                finish();
                break;
        }
    }


    /**
     * Reads the whole asset as text, parses it with Gson, and for each group emits one header row
     * (type 1, group name, empty number) followed by one type-0 row per country, in file order. On
     * any exception the error is printed and the rows built so far are returned, which may be an
     * empty list.
     */
    public ArrayList<PhoneBean> getPhoneList() {
        ArrayList<PhoneBean> phoneList = new ArrayList<>();
        Gson gson = new Gson();
        InputStream is = null;
        try {
            is = getAssets().open("phone_cn");
            // Decoded with the platform default charset, line by line, with the newlines put back.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            PhoneDataBean bean = gson.fromJson(sb.toString(), PhoneDataBean.class);
            List<PhoneDataBean.PhoneData> data = bean.data;
            for (int i = 0; i < data.size(); i++) {
                PhoneDataBean.PhoneData phoneData = data.get(i);
                phoneList.add(new PhoneBean(1, phoneData.name, ""));
                List<PhoneDataBean.PhoneData.PhoneNum> countrys = phoneData.countrys;
                for (int j = 0; j < countrys.size(); j++) {
                    PhoneDataBean.PhoneData.PhoneNum countryData = countrys.get(j);
                    phoneList.add(new PhoneBean(0, countryData.country, countryData.number));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether parsing succeeds or fails.
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return phoneList;
    }
}
