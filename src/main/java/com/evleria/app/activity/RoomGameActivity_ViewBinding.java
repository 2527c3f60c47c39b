/*
 * Wires RoomGameActivity to its layout. The constructor looks up every field view by id and stores
 * it on the activity, then attaches one shared click listener to the 31 ids in CLICK_IDS and one
 * shared touch listener to the 4 ids in TOUCH_IDS. Each listener switches on the view id to pick
 * which activity method to call. The attached views are kept in clickViews and touchViews, in the
 * same order as the id arrays, so unbind can later detach exactly those listeners.
 */
package com.evleria.app.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evleria.app.R;
import com.evleria.app.widget.StrokeTextView;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Binds RoomGameActivity's views by id and routes the @OnClick and @OnTouch ids to its methods.
 */
public class RoomGameActivity_ViewBinding implements Unbinder {
  /**
   * Ids whose clicks go through the shared listener. The switch in doClick sends nine of them (the
   * slide-menu toggles, auto_play_btn and game_slide_kefu_btn) to its default branch, and any id
   * added here without its own case also lands in dragViewClick.
   */
  private static final int[] CLICK_IDS = {R.id.begin_btn, R.id.room_price_tv, R.id.coin_tv, R.id.play_guide_cd,
      R.id.play_guide_btn, R.id.chong_xuan_btn, R.id.jia_qiang_btn, R.id.game_slide_out_come_btn,
      R.id.game_slide_upgrade_btn, R.id.defeng_btn, R.id.upgrade_btn, R.id.back_btn, R.id.game_slide_menu_btn,
      R.id.game_slide_video_mute_btn, R.id.game_slide_rotate_video_btn, R.id.game_slide_show_small_video_btn,
      R.id.game_slide_auto_fire_btn, R.id.game_slide_change_operate_btn, R.id.game_slide_put_coin_btn,
      R.id.auto_play_btn, R.id.game_slide_kefu_btn, R.id.game_put_coin_cancel_btn, R.id.game_put_coin_add_btn,
      R.id.game_put_coin_minus_btn, R.id.game_put_coin_set1_btn, R.id.game_put_coin_set2_btn,
      R.id.game_put_coin_set3_btn, R.id.game_put_coin_set4_btn, R.id.game_put_coin_set5_btn,
      R.id.game_put_coin_set6_btn, R.id.game_put_coin_sure_btn};
  /**
   * Ids whose touches go through the shared touch listener; only open_fire_btn has its own
   * handler, and the other three share onLeftRLTouched.
   */
  private static final int[] TOUCH_IDS = {R.id.open_fire_btn, R.id.gesture_left_rl, R.id.gesture_right_rl,
      R.id.screen_control_tips_fl};

  /**
   * Set by the constructor and cleared by unbind; null marks the binding as already released.
   */
  private RoomGameActivity target;
  /**
   * Filled index for index with CLICK_IDS, so clickViews[i] is the view found for CLICK_IDS[i]. It
   * is sized from the id array, so the two always have the same length.
   */
  private View[] clickViews = new View[CLICK_IDS.length];
  private View[] touchViews = new View[TOUCH_IDS.length];

  /**
   * Uses the window's decor view as the root, so lookups search the activity's whole view tree;
   * the content view must already be set.
   */
  public RoomGameActivity_ViewBinding(RoomGameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws an exception naming the field if the id is missing from source or
   * the view is not of the stated class, so a layout change fails here rather than as a later
   * null.
   */
  public RoomGameActivity_ViewBinding(final RoomGameActivity target, View source) {
    this.target = target;

    target.balanceLL = Utils.findRequiredViewAsType(source, R.id.balance_ll, "field 'balanceLL'", LinearLayout.class);
    target.kaishiDefenTv = Utils.findRequiredViewAsType(source, R.id.kaishi_defen_tv, "field 'kaishiDefenTv'", TextView.class);
    target.beginBtn = Utils.findRequiredViewAsType(source, R.id.begin_btn, "field 'beginBtn'", Button.class);
    target.fireBtn = Utils.findRequiredViewAsType(source, R.id.open_fire_btn, "field 'fireBtn'", Button.class);
    target.chongXuanBtn = Utils.findRequiredViewAsType(source, R.id.chong_xuan_btn, "field 'chongXuanBtn'", Button.class);
    target.defengBtn = Utils.findRequiredViewAsType(source, R.id.defeng_btn, "field 'defengBtn'", Button.class);
    target.jiaQiangBtn = Utils.findRequiredViewAsType(source, R.id.jia_qiang_btn, "field 'jiaQiangBtn'", Button.class);
    target.autoPlayBtn = Utils.findRequiredViewAsType(source, R.id.auto_play_btn, "field 'autoPlayBtn'", Button.class);
    target.countDownTextView = Utils.findRequiredViewAsType(source, R.id.count_down_stv, "field 'countDownTextView'", StrokeTextView.class);
    target.balance = Utils.findRequiredViewAsType(source, R.id.coin_tv, "field 'balance'", TextView.class);
    target.WIFILagTextView = Utils.findRequiredViewAsType(source, R.id.wifi_lag_tv, "field 'WIFILagTextView'", TextView.class);
    target.offLineOutCheckTextView = Utils.findRequiredViewAsType(source, R.id.off_line_out_check, "field 'offLineOutCheckTextView'", TextView.class);
    target.headerRL = Utils.findRequiredViewAsType(source, R.id.header_rl, "field 'headerRL'", RelativeLayout.class);
    target.roomPriceTv = Utils.findRequiredViewAsType(source, R.id.room_price_tv, "field 'roomPriceTv'", TextView.class);
    target.txcVideoView = Utils.findRequiredViewAsType(source, R.id.video_txc_v, "field 'txcVideoView'", TXCloudVideoView.class);
    target.daNiuVideoFL = Utils.findRequiredViewAsType(source, R.id.video_dn_v, "field 'daNiuVideoFL'", FrameLayout.class);
    target.moveControllerRL = Utils.findRequiredViewAsType(source, R.id.move_controller_rl, "field 'moveControllerRL'", RelativeLayout.class);
    target.loadingImageFL = Utils.findRequiredViewAsType(source, R.id.loading_img_fl, "field 'loadingImageFL'", FrameLayout.class);
    target.upgradeBtn = Utils.findRequiredViewAsType(source, R.id.upgrade_btn, "field 'upgradeBtn'", Button.class);
    target.gestureDetectorLL = Utils.findRequiredViewAsType(source, R.id.gesture_detector_ll, "field 'gestureDetectorLL'", LinearLayout.class);
    target.gestureLeftRL = Utils.findRequiredViewAsType(source, R.id.gesture_left_rl, "field 'gestureLeftRL'", RelativeLayout.class);
    target.gestureRightRL = Utils.findRequiredViewAsType(source, R.id.gesture_right_rl, "field 'gestureRightRL'", RelativeLayout.class);
    target.slideGameMenuLL = Utils.findRequiredViewAsType(source, R.id.game_slide_ll, "field 'slideGameMenuLL'", LinearLayout.class);
    target.slideOpenSlideMenu = Utils.findRequiredViewAsType(source, R.id.game_slide_menu_btn, "field 'slideOpenSlideMenu'", Button.class);
    target.slideVideoMuteBtn = Utils.findRequiredViewAsType(source, R.id.game_slide_video_mute_btn, "field 'slideVideoMuteBtn'", Button.class);
    target.slideRotateVideoBtn = Utils.findRequiredViewAsType(source, R.id.game_slide_rotate_video_btn, "field 'slideRotateVideoBtn'", Button.class);
    target.slideOpenSmallTVBtn = Utils.findRequiredViewAsType(source, R.id.game_slide_show_small_video_btn, "field 'slideOpenSmallTVBtn'", Button.class);
    target.slideAutoFireBtn = Utils.findRequiredViewAsType(source, R.id.game_slide_auto_fire_btn, "field 'slideAutoFireBtn'", Button.class);
    target.slideChangeOperateBtn = Utils.findRequiredViewAsType(source, R.id.game_slide_change_operate_btn, "field 'slideChangeOperateBtn'", Button.class);
    target.slidePutCoinBtn = Utils.findRequiredViewAsType(source, R.id.game_slide_put_coin_btn, "field 'slidePutCoinBtn'", Button.class);
    target.slideOutComeBtn = Utils.findRequiredViewAsType(source, R.id.game_slide_out_come_btn, "field 'slideOutComeBtn'", Button.class);
    target.slideUpgradeBtn = Utils.findRequiredViewAsType(source, R.id.game_slide_upgrade_btn, "field 'slideUpgradeBtn'", Button.class);
    target.slideExitBtn = Utils.findRequiredViewAsType(source, R.id.game_slide_exit_btn, "field 'slideExitBtn'", Button.class);
    target.seatTipsRL = Utils.findRequiredViewAsType(source, R.id.seat_tips_rl, "field 'seatTipsRL'", RelativeLayout.class);
    target.seatBgIV = Utils.findRequiredViewAsType(source, R.id.seat_bg_iv, "field 'seatBgIV'", ImageView.class);
    target.seatTag = Utils.findRequiredViewAsType(source, R.id.seat_tag_tv, "field 'seatTag'", TextView.class);
    target.gamePutCoinDialog = Utils.findRequiredViewAsType(source, R.id.game_put_coin_dialog_ll, "field 'gamePutCoinDialog'", LinearLayout.class);
    target.gamePutCoinET = Utils.findRequiredViewAsType(source, R.id.game_put_coin_et, "field 'gamePutCoinET'", EditText.class);
    target.gamePutCoinAddBtn = Utils.findRequiredViewAsType(source, R.id.game_put_coin_add_btn, "field 'gamePutCoinAddBtn'", Button.class);
    target.gamePutCoinMinusBtn = Utils.findRequiredViewAsType(source, R.id.game_put_coin_minus_btn, "field 'gamePutCoinMinusBtn'", Button.class);
    target.consumeSumTv = Utils.findRequiredViewAsType(source, R.id.consume_sum_tv, "field 'consumeSumTv'", TextView.class);
    target.gamePutCoinSet1Btn = Utils.findRequiredViewAsType(source, R.id.game_put_coin_set1_btn, "field 'gamePutCoinSet1Btn'", Button.class);
    target.gamePutCoinSet2Btn = Utils.findRequiredViewAsType(source, R.id.game_put_coin_set2_btn, "field 'gamePutCoinSet2Btn'", Button.class);
    target.gamePutCoinSet3Btn = Utils.findRequiredViewAsType(source, R.id.game_put_coin_set3_btn, "field 'gamePutCoinSet3Btn'", Button.class);
    target.gamePutCoinSet4Btn = Utils.findRequiredViewAsType(source, R.id.game_put_coin_set4_btn, "field 'gamePutCoinSet4Btn'", Button.class);
    target.gamePutCoinSet5Btn = Utils.findRequiredViewAsType(source, R.id.game_put_coin_set5_btn, "field 'gamePutCoinSet5Btn'", Button.class);
    target.gamePutCoinSet6Btn = Utils.findRequiredViewAsType(source, R.id.game_put_coin_set6_btn, "field 'gamePutCoinSet6Btn'", Button.class);
    target.playUserHeadLL = Utils.findRequiredViewAsType(source, R.id.play_user_head_ll, "field 'playUserHeadLL'", LinearLayout.class);
    target.playUserHeadImageView = Utils.findRequiredViewAsType(source, R.id.play_user_head_img, "field 'playUserHeadImageView'", ImageView.class);
    target.defaultHeadImageView = Utils.findRequiredViewAsType(source, R.id.default_img, "field 'defaultHeadImageView'", ImageView.class);
    target.screenControlTipsFL = Utils.findRequiredViewAsType(source, R.id.screen_control_tips_fl, "field 'screenControlTipsFL'", FrameLayout.class);

    // One debouncing listener serves every click id, so rapid repeat taps on any of these buttons
    // are filtered before doClick runs.
    DebouncingOnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Several ids share one target method, which then tells them apart by the view passed in;
        // for example, chong_xuan_btn and defeng_btn both reach onOperateClicked(v).
        switch (v.getId()) {
          case R.id.begin_btn:
            target.onBeginBtnClicked(v);
            break;
          // Tapping either the room price or the coin balance opens charging; toCharge takes no
          // view, so the two taps are not told apart.
          case R.id.room_price_tv:
          case R.id.coin_tv:
            target.toCharge();
            break;
          case R.id.play_guide_cd:
          case R.id.play_guide_btn:
            target.playGuide();
            break;
          case R.id.chong_xuan_btn:
          case R.id.jia_qiang_btn:
          case R.id.game_slide_out_come_btn:
          case R.id.game_slide_upgrade_btn:
          case R.id.defeng_btn:
          case R.id.upgrade_btn:
            target.onOperateClicked(v);
            break;
          case R.id.back_btn:
            target.onBackClicked();
            break;
          case R.id.game_put_coin_cancel_btn:
          case R.id.game_put_coin_add_btn:
          case R.id.game_put_coin_minus_btn:
          case R.id.game_put_coin_set1_btn:
          case R.id.game_put_coin_set2_btn:
          case R.id.game_put_coin_set3_btn:
          case R.id.game_put_coin_set4_btn:
          case R.id.game_put_coin_set5_btn:
          case R.id.game_put_coin_set6_btn:
          case R.id.game_put_coin_sure_btn:
            target.gameDialogClick(v);
            break;
          // Reached by the nine CLICK_IDS entries with no case above, such as game_slide_menu_btn
          // or auto_play_btn.
          default:
            target.dragViewClick(v);
            break;
        }
      }
    };
    // A missing id throws here before any later id is bound, so clickViews holds no null once the
    // constructor returns.
    for (int i = 0; i < CLICK_IDS.length; i++) {
      clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
      clickViews[i].setOnClickListener(click);
    }

    View.OnTouchListener touch = new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The fire button gets its own handler. gesture_left_rl, gesture_right_rl and
        // screen_control_tips_fl all go to onLeftRLTouched, whose return value decides whether the
        // touch is consumed.
        if (v.getId() == R.id.open_fire_btn) {
          return target.onFireBtnTouched(v, event);
        }
        return target.onLeftRLTouched(v, event);
      }
    };
    // Same ordering rule as the click loop: touchViews[i] belongs to TOUCH_IDS[i].
    for (int i = 0; i < TOUCH_IDS.length; i++) {
      touchViews[i] = Utils.findRequiredView(source, TOUCH_IDS[i], "method 'onTouch'");
      touchViews[i].setOnTouchListener(touch);
    }
  }

  @Override
  public void unbind() {
    // A second unbind call fails here instead of detaching the listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaches the shared listeners so these views no longer call into the released activity.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    for (View view : touchViews) {
      view.setOnTouchListener(null);
    }
  }
}
