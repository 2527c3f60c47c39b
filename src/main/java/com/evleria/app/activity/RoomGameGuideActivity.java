/*
 * Shows a game instructions screen: the "guideText" extra is parsed as HTML and shown as styled
 * text in a TextView. Tapping the close icon finishes the activity; its click is wired through the
 * ButterKnife binding.
 */
package com.evleria.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;

/**
 * Description:小游戏游戏说明
 */

public class RoomGameGuideActivity extends BaseStatusActivity {

    @BindView(R.id.play_guide_tv) protected TextView playGuideTV; //说明文本
    @BindView(R.id.close_icon_iv) protected ImageView closeIcon; //关闭按钮


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String guideText = (String) intent.getExtras().get("guideText");
        setContentView(R.layout.activity_room_game_guide);
        // Binding must follow setContentView so the ids resolve; before it, playGuideTV is still
        // unset.
        ButterKnife.bind(this);
        // HTML tags in guideText become styled spans instead of literal text.
        Spanned span = Html.fromHtml(guideText);
        playGuideTV.setText(span);

    }

    @OnClick({R.id.close_icon_iv})
    protected void closeGuide(){
        RoomGameGuideActivity.this.finish();
    }
}
