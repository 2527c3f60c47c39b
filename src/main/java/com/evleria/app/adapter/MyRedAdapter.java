/*
 * Fills a grid of red-packet cells, one per InviteRedPacket, and picks a layout from each item's
 * uid: an invite cell for uid -3, the signed-in user's own cell, an empty cell for uid 0, or
 * another user's cell. Cells are recycled through a Holder kept as the view tag, so each branch of
 * getView sets the visibility of the panels, name and marker again. Own and other users' cells
 * start a per-position countdown through getTimer; it swaps a time text for the open button, and
 * its timers stay reachable from getMapCountDown. Taps on the open button report the cell position
 * to the OpenRedListener, and setStartAnim turns on a bouncing hand on the invite cell.
 */
package com.evleria.app.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.InviteRedPacket;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.ThreadLocalDateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRedAdapter extends BaseAdapter {

    private Context mContext;
    private List<InviteRedPacket> mInviteRedPackets;
    /**
     * One cell size, computed once in the constructor and given to the three panels of every newly
     * inflated cell.
     */
    private LinearLayout.LayoutParams mLayoutParams;
    /**
     * Reused to move the hand image on each bind of the invite cell.
     */
    private RelativeLayout.LayoutParams rl;
    /**
     * Only one hand animation is kept; each new bind of the invite cell cancels the previous
     * animator before it replaces it.
     */
    private ObjectAnimator objectAnimator;
    /**
     * Read only in getView, so a change made through setStartAnim shows on the next bind of the
     * invite cell.
     */
    private boolean isStartAnim;
    private OpenRedListener mOpenRedListener;
    /**
     * Keyed by list position; getTimer cancels an older entry for a position before it stores the
     * new one, so the map holds at most one timer per position.
     */
    private Map<Integer, CountDownTimer> mCountDownTimerMap = new HashMap<Integer, CountDownTimer>();

    public MyRedAdapter(Activity activity, int screenWidth, List<InviteRedPacket> inviteRedPackets) {
        mContext = activity;
        mInviteRedPackets = inviteRedPackets;
        // Three columns share the width left after 172dp of fixed space; e.g. if 172dp is 516px, a
        // 1080px screen gives (1080 - 516) / 3 = 188px.
        int w = (screenWidth - DisplayUtils.dip2px(activity, 172)) / 3;
        // The height keeps a 68:84 width-to-height ratio, using integer division: 188 * 84 / 68 =
        // 232px.
        int h = w * 84 / 68;
        mLayoutParams = new LinearLayout.LayoutParams(w, h);
    }

    @Override
    public int getCount() {
        return mInviteRedPackets.size();
    }

    @Override
    public Object getItem(int position) {
        return mInviteRedPackets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the child views of one inflated cell so a recycled cell skips findViewById.
     */
    class Holder {
        private RelativeLayout inviteRl;
        private TextView getMoney;
        private LinearLayout openRedLL;
        private ImageView noOpneRedImg;
        private ImageView userPhoto;
        private ImageView img_invite_point;
        private Button btn_open;
        private TextView name;
        private TextView time;
        private ImageView handImg;
    }

    public void setOpenRedListener(OpenRedListener openRedListener) {
        mOpenRedListener = openRedListener;
    }

    public void setStartAnim(boolean isStartAnim) {
        this.isStartAnim = isStartAnim;
    }

    public boolean getStartAnim(){
        return isStartAnim;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a new cell is inflated and sized; recycled cells keep the layout params set here
        // and get their views back from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.grid_red_item, null);
            holder.inviteRl = (RelativeLayout) convertView.findViewById(R.id.inviteRl);
            holder.getMoney = (TextView) convertView.findViewById(R.id.getMoney);
            holder.openRedLL = (LinearLayout) convertView.findViewById(R.id.openRedLL);
            holder.userPhoto = (ImageView) convertView.findViewById(R.id.userPhoto);
            holder.btn_open = (Button) convertView.findViewById(R.id.btn_open);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.noOpneRedImg = (ImageView) convertView.findViewById(R.id.noOpneRedImg);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img_invite_point = (ImageView) convertView.findViewById(R.id.img_invite_point);
            holder.handImg = (ImageView) convertView.findViewById(R.id.handImg);

            holder.inviteRl.setLayoutParams(mLayoutParams);
            holder.openRedLL.setLayoutParams(mLayoutParams);
            holder.noOpneRedImg.setLayoutParams(mLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        InviteRedPacket ir = mInviteRedPackets.get(position);

        // uid -3 marks the invite cell, which shows the remark as its money text and has no avatar
        // or countdown.
        if (ir.getUid() == -3) {//邀请
            holder.inviteRl.setVisibility(View.VISIBLE);
            holder.img_invite_point.setVisibility(View.VISIBLE);
            holder.openRedLL.setVisibility(View.GONE);
            holder.noOpneRedImg.setVisibility(View.GONE);
            holder.name.setVisibility(View.INVISIBLE);
            holder.getMoney.setText(ir.getRemark());
            if (isStartAnim) {
                holder.handImg.setVisibility(View.VISIBLE);
                // The hand starts below the invite panel, offset by its measured height, which is
                // 0 until the panel has been laid out at least once.
                rl = (RelativeLayout.LayoutParams) holder.handImg.getLayoutParams();
                rl.topMargin = holder.inviteRl.getMeasuredHeight();
                holder.handImg.setLayoutParams(rl);
                if (objectAnimator != null) {
                    objectAnimator.cancel();
                }
                // The hand moves up by half the panel height minus 15dp; e.g. a 232px panel with
                // 15dp at 45px moves 116 - 45 = 71px.
                objectAnimator = ObjectAnimator.ofFloat(holder.handImg, "translationY", 0, -(holder.inviteRl.getMeasuredHeight() / 2 - DisplayUtils.dip2px(DollApplication.getInstance(), 15)));
                objectAnimator.setDuration(600);
                objectAnimator.setInterpolator(new LinearInterpolator());
                // REVERSE mode with a very large repeat count keeps the hand going up and down,
                // each 600 ms leg running at constant speed.
                objectAnimator.setRepeatCount(999999999);
                objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                objectAnimator.start();
            } else {
                holder.handImg.setVisibility(View.GONE);
            }
        } else {
            // The item uid is compared with the uid stored for the current user, which defaults to
            // 0 when none is stored; that case is tested before the uid 0 branch below.
            if (ir.getUid() == UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0)) {//自己
                holder.inviteRl.setVisibility(View.GONE);
                holder.handImg.setVisibility(View.GONE);
                holder.img_invite_point.setVisibility(View.INVISIBLE);
                holder.openRedLL.setVisibility(View.VISIBLE);
                holder.noOpneRedImg.setVisibility(View.GONE);
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText("我");
                Glide.with(DollApplication.getInstance()).load(ir.getHead()).transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(holder.userPhoto);
                // The countdown time is given in seconds and converted inside getTimer.
                getTimer(ir.getCountDownTime(), position, holder.time, holder.btn_open);
            } else {
                // uid 0 shows only the unopened image, with no avatar, name or countdown.
                if (ir.getUid() == 0) {//无人开
                    holder.inviteRl.setVisibility(View.GONE);
                    holder.handImg.setVisibility(View.GONE);
                    holder.img_invite_point.setVisibility(View.INVISIBLE);
                    holder.openRedLL.setVisibility(View.GONE);
                    holder.noOpneRedImg.setVisibility(View.VISIBLE);
                    holder.name.setVisibility(View.INVISIBLE);
                } else {//别人
                    holder.inviteRl.setVisibility(View.GONE);
                    holder.handImg.setVisibility(View.GONE);
                    holder.img_invite_point.setVisibility(View.INVISIBLE);
                    holder.openRedLL.setVisibility(View.VISIBLE);
                    holder.noOpneRedImg.setVisibility(View.GONE);
                    holder.name.setVisibility(View.VISIBLE);
                    holder.name.setText(ir.getName());
                    Glide.with(DollApplication.getInstance()).load(ir.getHead()).transform(new CircleTransform(DollApplication.getInstance())).placeholder(R.drawable.pic_avatar_round).into(holder.userPhoto);
                    getTimer(ir.getCountDownTime(), position, holder.time, holder.btn_open);
                }
            }
        }


        // Only flag values 0 and 1 set a button label.
        if (ir.getFreeFlag() == 0) {
            holder.btn_open.setText("开");
        } else if (ir.getFreeFlag() == 1) {
            holder.btn_open.setText("免费开");
        }
        // A new listener is set on each bind and captures the current position, so a recycled cell
        // reports its new position, not the one it was first built for.
        holder.btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOpenRedListener != null) {
                    mOpenRedListener.openRed(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Starts a one-second countdown for a position. A time of zero or less starts nothing and shows
     * the open button. A timer already driving the view or held for the position is cancelled
     * first, so only one timer per position is kept in the map.
     */
    private void getTimer(long time, int position, TextView textView, Button button) {
        try {
            // The text view's tag holds the timer last bound to it, so a recycled view stops the
            // countdown of its earlier position before it shows this one.
            Object oldCount = textView.getTag();
            if (oldCount instanceof CountDownTimer) {
                ((CountDownTimer) oldCount).cancel();
            }
            textView.setTag(null);
            if (time > 0) {
                // This also cancels a timer that is still held for this position but now drives a
                // different view.
                if (mCountDownTimerMap.containsKey(position)) {
                    mCountDownTimerMap.get(position).cancel();
                }
                // The time is in seconds; e.g. 90 becomes a 90000 ms countdown that ticks once a
                // second.
                MyCount count = new MyCount(time * 1000, 1000, textView, button);
                count.start();
                mCountDownTimerMap.put(position, count);
                textView.setTag(count);
            } else {
                // With no time left, the text is hidden and the open button is shown at once.
                textView.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the map field itself, so callers see and can cancel every timer the adapter has
     * stored.
     */
    public Map<Integer, CountDownTimer> getMapCountDown() {
        return mCountDownTimerMap;
    }

    /**
     * Drives one cell's countdown. Each tick shows the time text and hides the open button, and
     * the finish reverses both.
     */
    class MyCount extends CountDownTimer {
        private TextView time;
        private Button btn_open;

        public MyCount(long millisInFuture, long countDownInterval, TextView time, Button btn_open) {
            super(millisInFuture, countDownInterval);
            this.time = time;
            this.btn_open = btn_open;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                time.setVisibility(View.VISIBLE);
                btn_open.setVisibility(View.GONE);
                // The remaining milliseconds are wrapped in a Date, so the text shown depends on
                // the pattern ThreadLocalDateUtil.formatDate applies.
                time.setText(ThreadLocalDateUtil.formatDate(new Date(millisUntilFinished)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFinish() {
            time.setVisibility(View.GONE);
            btn_open.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gets the list position of the cell whose open button was tapped.
     */
    public interface OpenRedListener {
        void openRed(int openRedPosition);
    }
}
