/*
 * Shows a coin-play guide screen whose content depends on the "pushType" extra: "0" shows the
 * normal panel and any other value shows the super panel. A close icon finishes the activity. Two
 * buttons act as a two-way tab: each one highlights itself, clears the other's background and
 * shows only its own panel (push or time).
 */
package com.evleria.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;

/**
 * 游戏页面的推注和时间展示组件选择，点投币
 */
public class RoomCoinGuideActivity extends BaseStatusActivity {

    private ImageView icon; // 返回
    private LinearLayout normalPlay, superPlay; // 普通、超级-内容展示模块
    private LinearLayout pushPlay, timePlay; // 推注组件、时间组件选择模块
    private Button show_push_btn, show_time_play_btn; // 展示推注组件、时间组件按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra is read before the layout is set and is only used after the views are found
        // below.
        String pushType = (String) intent.getExtras().get("pushType");// 0-普通  1-超级
        setContentView(R.layout.activity_room_coin_guide);

        icon = (ImageView) findViewById(R.id.close_icon);
        normalPlay = (LinearLayout) findViewById(R.id.normalPlay);
        superPlay = (LinearLayout) findViewById(R.id.superPlay);
        pushPlay = (LinearLayout) findViewById(R.id.pushPlay);
        timePlay = (LinearLayout) findViewById(R.id.timePlay);
        show_push_btn = (Button) findViewById(R.id.show_push_btn);
        show_time_play_btn = (Button) findViewById(R.id.show_time_play_btn);

        // Only the exact string "0" picks the normal panel; for example "1", or any other text,
        // shows superPlay instead.
        if(pushType.equals("0")){
            normalPlay.setVisibility(View.VISIBLE);
            superPlay.setVisibility(View.GONE);
        }else {
            normalPlay.setVisibility(View.GONE);
            superPlay.setVisibility(View.VISIBLE);
        }

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomCoinGuideActivity.this.finish();
            }
        });

        show_push_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button gets the highlight colour and the other is reset to the
                // transparent colour resource, so only one button looks selected.
                show_push_btn.setBackgroundColor(Color.parseColor("#700beaeb"));
                show_time_play_btn.setBackgroundColor(RoomCoinGuideActivity.this.getResources().getColor(R.color.transparent));
                // pushPlay and timePlay are kept mutually exclusive; until a button is tapped,
                // their visibility is whatever the layout declares.
                pushPlay.setVisibility(View.VISIBLE);
                timePlay.setVisibility(View.GONE);
            }
        });

        show_time_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show_time_play_btn.setBackgroundColor(Color.parseColor("#700beaeb"));
                show_push_btn.setBackgroundColor(RoomCoinGuideActivity.this.getResources().getColor(R.color.transparent));
                timePlay.setVisibility(View.VISIBLE);
                pushPlay.setVisibility(View.GONE);
            }
        });
    }

}
