/*
 * Fills an about page from strings held in the app config preferences: the version, a description,
 * a QR image loaded with Glide, its caption, and a tag:id line. findWidget runs once from onCreate
 * after the layout is set. It reads each value with an empty-string default, binds it to its view,
 * and wires the back arrow and the copy button. The copy button puts the id on the clipboard and
 * confirms with a toast.
 */
package com.evleria.app.activity.me.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;

/**
 * Title: 关于我们
 */
public class AboutActivity extends BaseActivity {

    private Button btn_copyId;//复制

    private ImageView qrcodeImg;//二维码

    private TextView wxCode;//二维码说明

    private TextView versionV;//版本号

    private TextView desV;//描述

    private TextView myId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findWidget, since every findViewById there looks views up
        // in it.
        setContentView(R.layout.about_activity);
        findWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        title_text_tv.setText("关于我们");

        btn_copyId = findViewById(R.id.btn_copyId);
        qrcodeImg = findViewById(R.id.qrcodeImg);
        wxCode = findViewById(R.id.wxCode);
        versionV = findViewById(R.id.version);
        desV = findViewById(R.id.describeUs);
        myId = findViewById(R.id.myId);

        String version = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "about_us_version", "");
        final String describe = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "about_us_describe", "");
        final String qrImg = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "about_us_qrcode", "");
        String code = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "about_us_qrcode_describe", "");
        final String wxTag = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "about_us_wx_id_tag", "");
        // wxId is final so the copy listener below can capture the value read here; it is not read
        // again when the button is clicked.
        final String wxId = AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "about_us_wx_id", "");
        versionV.setText(version);
        desV.setText(describe);
        // With both keys absent, the empty defaults leave the view showing a bare ":".
        myId.setText(wxTag+":"+wxId);
        Glide.with(DollApplication.getInstance()).load(qrImg).into(qrcodeImg);
        wxCode.setText(code);

        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //复制微信号
        btn_copyId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The object behind this service is the content ClipboardManager, which extends
                // the text ClipboardManager imported here, so the cast holds.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(wxId);
                DollApplication.getInstance().showToast("已复制");
            }
        });
    }

}
