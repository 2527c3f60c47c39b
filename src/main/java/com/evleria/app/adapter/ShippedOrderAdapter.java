/*
 * Shows a list of shipping orders, each row holding its dolls in a nested ShippedOrderDollAdapter,
 * plus address, contact, remark and a status taken from pay status 0, 1 or 2. Three maps keyed by
 * row position carry state across binds: the nested adapter, whether the row is expanded, and the
 * countdown of an unpaid order. Unpaid rows count down once a second to the order's invalid time
 * and, on finish, report the position through CancelOrderListener, which also receives cancel and
 * continue clicks. Expand clicks only update the map and call notifyDataSetChanged, so getView
 * rebuilds the row from that state.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.dollpage.DollDetailActivity;
import com.evleria.app.bean.DollOrderInfo;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.widget.MyListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShippedOrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<DollOrderInfo> mDollOrderInfos;

    /**
     * One nested adapter per row position, reused on later binds by swapping in its list and pay
     * status instead of building a new one.
     */
    private Map<Integer, ShippedOrderDollAdapter> mAdapterMap = new HashMap<>();
    /**
     * Whether the row at each position is expanded to show all dolls.
     */
    private Map<Integer, Boolean> mExpandMap = new HashMap<>();
    /**
     * Unpaid-order countdowns by row position; the live map is handed out by getMapCountDown.
     */
    private Map<Integer, CountDownTimer> mCountDownTimerMap = new HashMap<>();
    /**
     * Receives cancel, continue and automatic-cancel events; while it is null those events are
     * dropped.
     */
    private ShippedOrderAdapter.CancelOrderListener mCancelOrderListener;

    public ShippedOrderAdapter(Context context, List<DollOrderInfo> orderInfos) {
        this.mContext = context;
        this.mDollOrderInfos = orderInfos;
    }

    @Override
    public int getCount() {
        return mDollOrderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDollOrderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder viewHolder;
        // Views are looked up once and cached in the holder; later binds reach them through the
        // view's tag.
        if (convertView == null) {
            viewHolder = new Holder();
            convertView = View.inflate(mContext, R.layout.shipped_order_item, null);
            viewHolder.dollNum = (TextView) convertView.findViewById(R.id.dollNum);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.orderStatus = (TextView) convertView.findViewById(R.id.orderStatus);
            viewHolder.dollLsView = (MyListview) convertView.findViewById(R.id.dollLsView);
            viewHolder.operationLL = (LinearLayout) convertView.findViewById(R.id.operationLL);
            viewHolder.operation_tv = (TextView) convertView.findViewById(R.id.operation_tv);
            viewHolder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
            viewHolder.contactsTv = (TextView) convertView.findViewById(R.id.contactsTv);
            viewHolder.remarkTv = (TextView) convertView.findViewById(R.id.remarkTv);
            viewHolder.continueLL = (LinearLayout) convertView.findViewById(R.id.continueLL);
            viewHolder.btnCancel = (Button) convertView.findViewById(R.id.btnCancel);
            viewHolder.btnContinue = (Button) convertView.findViewById(R.id.btnContinue);
            // This tag holds the countdown currently driving this view, if any. The unpaid, paid
            // and cancelled branches cancel that countdown when the view is rebound.
            viewHolder.time.setTag(null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Holder) convertView.getTag();
        }

        final DollOrderInfo dollOrderInfo = mDollOrderInfos.get(position);
        // The count comes from the full doll list, so five dolls give "共5个" even when the row is
        // collapsed to three.
        viewHolder.dollNum.setText("共" + dollOrderInfo.getDollInfos().size() + "个");
        //0待支付，未付邮费
        if (dollOrderInfo.getPayStatus() == 0) {
            viewHolder.continueLL.setVisibility(View.VISIBLE);
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.orderStatus.setText("未付邮费");
            viewHolder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.nopay_color));
            // Remaining time is the invalid time minus now, in milliseconds: an order expiring 90
            // seconds from now starts a 90000 ms countdown, while zero or less hides the time view
            // and starts none.
            getTimer(dollOrderInfo.getInvalidTime() - System.currentTimeMillis(), position, viewHolder.time);
        }
        //1 订单已提交
        else if (dollOrderInfo.getPayStatus() == 1) {
            viewHolder.continueLL.setVisibility(View.GONE);
            // The view may be recycled from an unpaid row, so its countdown is stopped here;
            // otherwise it would keep overwriting this row's time text and later fire
            // autoCancelOrder for the other position.
            cancelViewTimer(viewHolder.time);
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(TimeUtils.dateLongtoString(dollOrderInfo.getCreateTime()));
            viewHolder.orderStatus.setText("订单已提交");
            viewHolder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
            //2 取消
        } else if (dollOrderInfo.getPayStatus() == 2) {
            viewHolder.continueLL.setVisibility(View.GONE);
            cancelViewTimer(viewHolder.time);
            viewHolder.time.setVisibility(View.GONE);
            viewHolder.orderStatus.setText("订单已取消");
            viewHolder.orderStatus.setTextColor(mContext.getResources().getColor(R.color.dec_text_color));
        }
        // Orders with more than three dolls have an expand toggle. Its label text is restored
        // from the per-position expand state on every bind.
        ShippedOrderDollAdapter shippedOrderDollAdapter = null;
        // Collapsed rows bind the first three dolls through subList(0, 3) and expanded rows bind
        // all of them, so with five dolls the nested list shows three or five items.
        if (dollOrderInfo.getDollInfos().size() > 3) {
            viewHolder.operationLL.setVisibility(View.VISIBLE);
            boolean expanded = Boolean.TRUE.equals(mExpandMap.get(position));
            viewHolder.operation_tv.setText(expanded ? "收起" : "更多");
            Drawable arrow = mContext.getResources().getDrawable(expanded ? R.drawable.ic_list_arrow_up_gray : R.drawable.ic_list_arrow_down_gray);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            viewHolder.operation_tv.setCompoundDrawables(arrow, null, null, null);
            // The branch follows the label set just above, so it matches the expand state read
            // from mExpandMap.
            if (viewHolder.operation_tv.getText().equals("更多")) {
                if (!mAdapterMap.containsKey(position)) {
                    shippedOrderDollAdapter = new ShippedOrderDollAdapter(mContext, dollOrderInfo.getDollInfos().subList(0, 3));
                    shippedOrderDollAdapter.setPayStatus(dollOrderInfo.getPayStatus());
                } else {
                    shippedOrderDollAdapter = mAdapterMap.get(position);
                    shippedOrderDollAdapter.setDollInfos(dollOrderInfo.getDollInfos().subList(0, 3));
                    shippedOrderDollAdapter.setPayStatus(dollOrderInfo.getPayStatus());
                }

            } else if (viewHolder.operation_tv.getText().equals("收起")) {
                if (!mAdapterMap.containsKey(position)) {
                    shippedOrderDollAdapter = new ShippedOrderDollAdapter(mContext, dollOrderInfo.getDollInfos());
                    shippedOrderDollAdapter.setPayStatus(dollOrderInfo.getPayStatus());
                } else {
                    shippedOrderDollAdapter = mAdapterMap.get(position);
                    shippedOrderDollAdapter.setDollInfos(dollOrderInfo.getDollInfos());
                    shippedOrderDollAdapter.setPayStatus(dollOrderInfo.getPayStatus());
                }
            }
        } else {
            // Three dolls or fewer: the whole list is bound and the toggle is hidden.
            if (!mAdapterMap.containsKey(position)) {
                shippedOrderDollAdapter = new ShippedOrderDollAdapter(mContext, dollOrderInfo.getDollInfos());
                shippedOrderDollAdapter.setPayStatus(dollOrderInfo.getPayStatus());
            } else {
                shippedOrderDollAdapter = mAdapterMap.get(position);
                shippedOrderDollAdapter.setDollInfos(dollOrderInfo.getDollInfos());
                shippedOrderDollAdapter.setPayStatus(dollOrderInfo.getPayStatus());
            }
            viewHolder.operationLL.setVisibility(View.GONE);
        }

        // The adapter is stored after binding so the next bind of this position reuses the same
        // instance.
        viewHolder.dollLsView.setAdapter(shippedOrderDollAdapter);
        mAdapterMap.put(position, shippedOrderDollAdapter);
        // The inner position is the doll's index in the nested list and is used against the full
        // doll list; the two agree because a collapsed row shows the first three entries. Clicks
        // do nothing while the order is unpaid (status 0).
        viewHolder.dollLsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dollOrderInfo.getPayStatus() != 0) {
                    Intent intent = new Intent(mContext, DollDetailActivity.class);
                    intent.putExtra("id", dollOrderInfo.getDollInfos().get(position).getId());
                    mContext.startActivity(intent);
                }
            }
        });
        // Final copy so the click listener below can reach this row's views.
        final ShippedOrderAdapter.Holder holder = viewHolder;
        // Flips the label and arrow at once, records the new state under this position and
        // refreshes; the rebind then switches the nested list between the first three dolls and
        // all of them.
        viewHolder.operationLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.operation_tv.getText().equals("更多")) {
                    holder.operation_tv.setText("收起");
                    mExpandMap.put(position, true);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_list_arrow_up_gray);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.operation_tv.setCompoundDrawables(drawable, null, null, null);
                } else if (holder.operation_tv.getText().equals("收起")) {
                    holder.operation_tv.setText("更多");
                    mExpandMap.put(position, false);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_list_arrow_down_gray);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.operation_tv.setCompoundDrawables(drawable, null, null, null);
                }
                notifyDataSetChanged();
            }
        });

        viewHolder.addressTv.setText(dollOrderInfo.getAddress());
        viewHolder.contactsTv.setText(dollOrderInfo.getReceiver() + " " + dollOrderInfo.getPhone());

        // Blank remarks hide the line, otherwise it is shown with the "备注：" prefix; both branches
        // set visibility because views are reused.
        if (StringUtils.isBlank(dollOrderInfo.getUserRemark())) {
            viewHolder.remarkTv.setVisibility(View.GONE);
        } else {
            viewHolder.remarkTv.setVisibility(View.VISIBLE);
            viewHolder.remarkTv.setText("备注：" + dollOrderInfo.getUserRemark());
        }

        // Cancel and continue report only the row position, and nothing happens while no listener
        // is set. Their container is visible only for unpaid orders.
        viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelOrderListener != null) {
                    mCancelOrderListener.cancelOrder(position);
                }
            }
        });

        viewHolder.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelOrderListener != null) {
                    mCancelOrderListener.continueOrder(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Starts a countdown only when time remains, else hides the view. Any earlier timer for the
     * position or the view is cancelled first, so two timers never drive one row. Exceptions are
     * printed and swallowed.
     */
    private void getTimer(long times, int position, TextView time) {
        // Both cancels are needed: a recycled view may carry a timer started for another position,
        // and this position's timer may be attached to a different view.
        cancelViewTimer(time);
        if (times > 0) {
            try {
                if (mCountDownTimerMap.containsKey(position)) {
                    mCountDownTimerMap.get(position).cancel();
                }
                // Ticks every 1000 ms, so the label updates once a second until the remaining time
                // runs out.
                CountDownTimer myCountDown = new MyCount(times, 1000, time, position);
                myCountDown.start();
                mCountDownTimerMap.put(position, myCountDown);
                // The tag links the timer to this view so cancelViewTimer can stop it when the
                // view is rebound.
                time.setTag(myCountDown);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            time.setVisibility(View.GONE);
        }
    }

    /**
     * Stops whatever countdown is tagged on the view; the tag and the map entry stay in place.
     */
    private void cancelViewTimer(TextView time) {
        if (time.getTag() instanceof CountDownTimer) {
            ((CountDownTimer) time.getTag()).cancel();
        }
    }

    public ShippedOrderAdapter.CancelOrderListener getCancelOrderListener() {
        return mCancelOrderListener;
    }

    public void setCancelOrderListener(ShippedOrderAdapter.CancelOrderListener cancelOrderListener) {
        this.mCancelOrderListener = cancelOrderListener;
    }

    /**
     * Returns the live map, not a copy, so the caller can cancel every running countdown.
     */
    public Map<Integer, CountDownTimer> getMapCountDown() {
        return mCountDownTimerMap;
    }

    class Holder {
        private TextView dollNum;//共多少个
        private TextView time;//剩余支付时间或下单时间
        private TextView orderStatus;//订单状态
        private TextView operation_tv;
        private MyListview dollLsView;
        private TextView addressTv, contactsTv, remarkTv;
        private Button btnCancel, btnContinue;
        private LinearLayout operationLL,continueLL;
    }

    /**
     * Countdown tied to one time view and one row position, both fixed at construction, so it
     * keeps writing to that view until cancelled.
     */
    class MyCount extends CountDownTimer {
        private TextView time;
        private int position;

        public MyCount(long millisInFuture, long countDownInterval, TextView time, int position) {
            super(millisInFuture, countDownInterval);
            this.time = time;
            this.position = position;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                time.setVisibility(View.VISIBLE);
                // Whole seconds left are passed to TimeUtils.showMSTime; 125400 ms left becomes
                // 125.
                time.setText("剩" + TimeUtils.showMSTime((int) (millisUntilFinished / 1000)) + "自动取消订单");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * On expiry the time view is hidden and the listener is told which position to cancel
         * automatically.
         */
        @Override
        public void onFinish() {
            time.setVisibility(View.GONE);
            //自动取消
            if (mCancelOrderListener != null) {
                mCancelOrderListener.autoCancelOrder(position);
            }
        }
    }

    /**
     * Every callback receives a position in this adapter's order list.
     */
    public interface CancelOrderListener {
        public void cancelOrder(int position);
        public void continueOrder(int position);//继续支付
        public void autoCancelOrder(int position);//自动取消订单
    }
}
