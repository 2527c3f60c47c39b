/*
 * Shows the system-notification list: it reads notifications from the local database twenty at a
 * time on a worker thread and passes each page to the main-thread handler, which inserts it at the
 * top of the list. Pulling down on the list loads the next page, using the current list size as
 * the offset, until a page comes back short. Notifications broadcast while the screen is open are
 * added at the bottom. Tapping a row that has a target runs a jump; a long press offers copy or
 * delete. Opening the screen also clears the stored unread count.
 */
package com.evleria.app.activity;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.NotificationIQ;
import com.evleria.app.broadcast.BaseReceiver;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.broadcast.BroadcastReceiveListener;
import com.evleria.app.db.MessageDao;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;
import com.evleria.app.widget.ChatListView;
import com.evleria.app.widget.dialog.CommListviewDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知界面
 */
public class SystemMessageActivity extends BaseStatusActivity implements View.OnClickListener, BroadcastReceiveListener {

    /**
     * 聊天列表
     */
    private ChatListView chatting_lv;

    /**
     * Rows in display order, with index 0 at the top. Older database pages are inserted at the
     * front and live broadcasts are added at the end, so the adapter and the delete path both
     * index into this one list.
     */
    private List<NotificationIQ> messages = new ArrayList<NotificationIQ>();
    private ChatSystemAdapter chatAdapter;


    /**
     * Created in onCreate from the application's SQLite instance, and used on both the loader
     * thread and the main thread.
     */
    private MessageDao messageDao;
    private UserConfigShareprefence userConfigShareprefence;
    /**
     * The handler message code that carries a loaded page back to the main thread.
     */
    private final int GETDATA_LOCAL = 12;

    /**
     * True when the last page held 20 or more rows. It is written on the loader thread, then read
     * by the handler and the refresh listener to decide whether pull-to-refresh stays enabled.
     */
    private boolean hasMore;
    /**
     * Created on first use and reused for every long press.
     */
    private CommListviewDialog commListviewDialog;
    //复制,删除
    private String [] copy_delete = new String[]{"复制","删除"};
    /**
     * Created only when a row with a target is first tapped.
     */
    private JumpUtils jumpUtils;
    private BaseReceiver baseReceiver;


    /**
     * Pending handler messages are removed before teardown, so a page that finishes loading after
     * the screen closes is never applied to its views.
     */
    @Override
    protected void onDestroy(){
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Null only if onCreate failed before the receiver was created.
        if(baseReceiver !=null){
            unregisterReceiver(baseReceiver);
        }
        // Resets the application-wide flag that onCreate sets, so it is true only while this
        // activity exists.
        DollApplication.getInstance().isChatSystem = false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_system);
        DollApplication.getInstance().isChatSystem = true;

        // Only the system-notification action is registered, so onReceive sees no other intents
        // from this receiver.
        baseReceiver = new BaseReceiver(this, this);
        baseReceiver.register(new String[]{
                BroadcastActionConfig.ACTION_NOTIFICATION_CHAT_SYSTEM
        });

        messageDao = new MessageDao((DollApplication.getInstance().getSqliteInstance()));
        userConfigShareprefence = new UserConfigShareprefence(this);
        // Views must be found before initWidget binds them, and the handler must exist before
        // getDataTask posts to it, so these four calls must stay in this order.
        findWidget();
        initWidget();
        initHandler();
        getDataTask(0);
        //清除未读消息
        try {
            userConfigShareprefence.setConfigInt("system_message_count", 0);
            sendBroadcast(new Intent(BroadcastActionConfig.ACTION_UNREAD));
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.cancel(50);
        }catch (Exception e){}
    }

    @Override
    public void initHandler() {
        super.initHandler();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A page that arrives after finish() has been called is dropped rather than bound.
                if (isFinishing()) return;
                switch (msg.what) {
                    case GETDATA_LOCAL:
                        // Each page ends the refresh animation. Refresh stays allowed only while
                        // the last page was full.
                        chatting_lv.onRefreshComplete();//刷新完成
                        chatting_lv.setRefreshable(hasMore);//设置是可刷新的
                        if (msg.obj != null) {
                            List<NotificationIQ> temp = (List<NotificationIQ>) msg.obj;
                            // Older rows go in front of the ones already shown. For example, if 20
                            // rows are shown and a page of 7 arrives, the old top row moves to
                            // index 7.
                            messages.addAll(0, temp);
                            chatAdapter.notifyDataSetChanged();
                            chatting_lv.requestFocusFromTouch();
                            if (messages.size() != 0) {
                                // Selecting index temp.size() keeps the previously top row in view
                                // rather than jumping to the top. After the first page it lands
                                // just past the loaded rows.
                                chatting_lv.setSelection(temp.size());
                            }
                        }
                        break;
                    // Shows msg.obj as a toast after clearing the loading state. Nothing in this
                    // class posts this code.
                    case 100000:
                        setUnloading();
                        DollApplication.getInstance().showToast(String.valueOf(msg.obj));
                        break;
                }
            }

        };
    }


    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        chatting_lv = (ChatListView) findViewById(R.id.chatting_lv);

    }

    @Override
    public void initWidget() {
        super.initWidget();

        title_text_tv.setText("系统通知");
        chatAdapter = new ChatSystemAdapter();
        left_img.setOnClickListener(this);
        chatting_lv.setAdapter(chatAdapter);
        // A pull only starts a database load when the previous page was full. Otherwise the
        // spinner is stopped at once so it does not hang.
        chatting_lv.setonRefreshListener(new ChatListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (hasMore) {//有数据的时候才刷新
                    getDataTask(1);
                } else {
                    chatting_lv.onRefreshComplete();//刷新完成
                }
            }
        });
    }

    /**
     * Pass 0 for the first page at offset 0. Any other value loads the next page, using the
     * current row count as the offset. The query runs on a new thread, and the result is always
     * handed back through the handler rather than touching views here.
     */
    public void getDataTask(final int select_type){
        new Thread(){
            @Override
            public void run() {
                if (select_type == 0) {
                    List<NotificationIQ> temp = messageDao.getSystemMessagePageByUid(0);
                    // Twenty is treated as the page size. A full page of 20 sets hasMore, so the
                    // next pull asks for offset 20. A page of 7 clears it and turns refresh off.
                    if (temp.size() < 20) {//数据库查出来是否达到一页 到达说明可能还有缓存 否则说明数据库已经没有该会话的数据了
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    Message msg = new Message();
                    msg.what = GETDATA_LOCAL;
                    msg.obj = temp;
                    handler.sendMessage(msg);
                } else {

                    // The offset is the current list size, which includes rows that arrived by
                    // broadcast as well as loaded pages.
                    List<NotificationIQ> temp = messageDao.getSystemMessagePageByUid(messages.size());
                    if (temp.size() < 20) {//数据库查出来是否达到一页 到达说明可能还有缓存 否则说明数据库已经没有该会话的数据了
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    Message msg = new Message();
                    msg.what = GETDATA_LOCAL;
                    msg.obj = temp;
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }



    /**
     * 显示复制、删除操作列表
     */
    public void showDeleteCopyDialog(int index, NotificationIQ notificationIQ){
        if (commListviewDialog == null) {
            commListviewDialog = new CommListviewDialog(SystemMessageActivity.this);
        }

        // The listener is replaced on every call, so the shared dialog always acts on the row that
        // was just long-pressed.
        commListviewDialog.showDialogList(copy_delete, R.string.operation, null);
        commListviewDialog.setOnitemClick(getOnitemClickListener(2, index, notificationIQ));
    }

    /**
     * 删除一条消息
     */
    private void deleteMessage(final int index, NotificationIQ notificationIQ){
        // The row is removed from the database by both ids, then from the list by its adapter
        // position, so index must still match notificationIQ when this runs.
        messageDao.deleteOneMessage(notificationIQ.getId(),notificationIQ.getM_id());
        messages.remove(index);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * listview 的点击事件
     */
    private AdapterView.OnItemClickListener getOnitemClickListener(final int type, final int messageIndex, final NotificationIQ minuteEntity){
        // The dialog is dismissed before acting. Item 0 copies the body and item 1 deletes the
        // row. Any other index only closes the dialog.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                commListviewDialog.dismiss();
                if (index == 0) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // This uses the older android.text ClipboardManager, which takes plain text
                    // through setText.
                    cmb.setText(minuteEntity.getBody()); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可

                } else if (index == 1) {
                    deleteMessage(messageIndex, minuteEntity);
                }

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
        }
    }

    @Override
    public void onReceive(Intent intent) {
        // The notification travels in the extras under the key notificationEntity. It is added at
        // the bottom, and the list scrolls to show it.
        if(intent.getAction().equals(BroadcastActionConfig.ACTION_NOTIFICATION_CHAT_SYSTEM)){
            NotificationIQ noti = (NotificationIQ) intent.getExtras().get("notificationEntity");
            messages.add(noti);
            chatAdapter.notifyDataSetChanged();
            chatting_lv.setSelection(messages.size()-1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The unread broadcast is sent again whenever the screen stops, not only when it opens.
        sendBroadcast(new Intent(BroadcastActionConfig.ACTION_UNREAD));
    }

    /**
     * type 为 5 时跳转到对应的界面，否则显示复制、删除操作列表
     */
    public void operation(final int index, Object obj, int type) {
        if (obj != null) {
            NotificationIQ notificationEntity = (NotificationIQ) obj;
           if(type==5){
               if(jumpUtils == null) {
                   jumpUtils = new JumpUtils();
               }
               jumpUtils.jump(notificationEntity.getSystemTarget(),notificationEntity.getSystemId(),notificationEntity.getSystemUrl(),notificationEntity.getSystemName(), notificationEntity.getShareCode(), this);
            }else{
               showDeleteCopyDialog(index, notificationEntity);
           }
        }
    }

    /**
     * Caches the child views of a recycled row. Each row has two alternative blocks: a text block
     * and an image card.
     */
    static class ViewHolder {
        TextView time_tv;
        ImageView head_image;
        TextView msg_text_tv;
        TextView click_tv;

        LinearLayout ll_comm_message;
        View line_view, top_view;
        LinearLayout ll_system_message;

        TextView system_title_tv;

        TextView system_time_tv;
        TextView system_content_tv;
        TextView system_click_tv;
        ImageView system_pic_img;
        View system_line_view;
    }

    /**
     * Renders messages. Because rows are recycled, getView sets visibility, text and listeners on
     * every branch, so no state from a previous row carries over.
     */
    private class ChatSystemAdapter extends BaseAdapter{
        private LayoutInflater mLayoutInflater;
        private LinearLayout.LayoutParams layoutParams;
        public ChatSystemAdapter(){
            mLayoutInflater = LayoutInflater.from(SystemMessageActivity.this);
            // The image is the screen width minus 56dp, with a 32:10 ratio. For example, a 1000px
            // width gives a height of 10000/32 = 312px after integer division.
            int width = screenWidth - DisplayUtils.dip2px(SystemMessageActivity.this, 28  +28);
            layoutParams = new LinearLayout.LayoutParams(width, width *10 / 32);
            // Margins are 12dp on the left, top and right, and 8dp on the bottom. The same params
            // object is shared by every row's image view.
            layoutParams.setMargins(DisplayUtils.dip2px(SystemMessageActivity.this, 12),DisplayUtils.dip2px(SystemMessageActivity.this, 12),
                    DisplayUtils.dip2px(SystemMessageActivity.this, 12), DisplayUtils.dip2px(SystemMessageActivity.this, 8));
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final NotificationIQ message = messages.get(position);
            if (null == convertView) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the root layout params from the XML are not
                // applied.
                convertView = mLayoutInflater.inflate(R.layout.list_item_chat_system, null);

                viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
                viewHolder.head_image = (ImageView) convertView.findViewById(R.id.head_image);
                viewHolder.msg_text_tv = (TextView) convertView.findViewById(R.id.msg_text_tv);
                viewHolder.top_view =  convertView.findViewById(R.id.top_view);
                viewHolder.ll_comm_message =  (LinearLayout) convertView.findViewById(R.id.ll_comm_message);
                viewHolder.click_tv = (TextView) convertView.findViewById(R.id.click_tv);
                viewHolder.line_view = convertView.findViewById(R.id.line_view);

                viewHolder.ll_system_message =  (LinearLayout) convertView.findViewById(R.id.ll_system_message);
                viewHolder.system_title_tv =  (TextView) convertView.findViewById(R.id.system_title_tv);
                viewHolder.system_time_tv =  (TextView) convertView.findViewById(R.id.system_time_tv);
                viewHolder.system_content_tv =  (TextView) convertView.findViewById(R.id.system_content_tv);
                viewHolder.system_click_tv =  (TextView) convertView.findViewById(R.id.system_click_tv);
                viewHolder.system_pic_img = (ImageView) convertView.findViewById(R.id.system_pic_img);
                viewHolder.system_line_view =  convertView.findViewById(R.id.system_line_view);
                viewHolder.system_pic_img.setLayoutParams(layoutParams);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The first row always shows its time. Later rows show it only when
            // TimeUtils.checkSendTime returns true for this row's send time and the previous
            // row's.
            if(position != 0 && !TimeUtils.checkSendTime(message.getSendTime(), messages.get(position-1).getSendTime())){
                viewHolder.time_tv.setVisibility(View.GONE);
            }else{
                viewHolder.time_tv.setVisibility(View.VISIBLE);
                viewHolder.time_tv.setText(TimeUtils.formatDate(message.getSendTime(), "MM-dd HH:mm"));
            }

            // A row with no image URL uses the text block. Otherwise it uses the image card loaded
            // by Glide.
            if (StringUtils.isNull1(message.getSystemImg())) {
                viewHolder.ll_comm_message.setVisibility(View.VISIBLE);
                viewHolder.ll_system_message.setVisibility(View.GONE);
                viewHolder.msg_text_tv.setText(message.getSystemContent()==null? "" : message.getSystemContent());
                // A target below 1 means there is no tap action. The click listener is cleared as
                // well as the button being hidden, because the view may still hold a listener from
                // an earlier row.
                if(message.getSystemTarget()<1){
                    viewHolder.click_tv.setVisibility(View.GONE);
                    viewHolder.line_view.setVisibility(View.GONE);
                    viewHolder.ll_comm_message.setOnClickListener(null);
                }else{
                    viewHolder.click_tv.setVisibility(View.VISIBLE);
                    viewHolder.line_view.setVisibility(View.VISIBLE);
                    // The button shows its own label when one is set, and a default label
                    // otherwise.
                    viewHolder.click_tv.setText(StringUtils.isNull1(message.getSystemButton()) ? "查看详情" : message.getSystemButton());
                    viewHolder.ll_comm_message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operation(position, message,5);
                        }
                    });
                }

            } else {
                viewHolder.ll_comm_message.setVisibility(View.GONE);
                viewHolder.ll_system_message.setVisibility(View.VISIBLE);

                viewHolder.system_content_tv.setText(message.getSystemContent()==null? "" : message.getSystemContent());
                viewHolder.system_title_tv.setText(message.getSystemTitle()==null? "" : message.getSystemTitle());
                viewHolder.system_time_tv.setText(TimeUtils.formatDate(message.getSendTime(), "MM月d日 HH:mm"));
                // The image is loaded through the application context rather than the activity.
                // The default picture is shown until the image loads, and Glide caches the image
                // on disk.
                Glide.with(DollApplication.getInstance()).load(message
                        .getSystemImg()).placeholder(R.drawable.bg_pic_default)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(viewHolder.system_pic_img);
                if(message.getSystemTarget()<1){
                    viewHolder.system_click_tv.setVisibility(View.GONE);
                    viewHolder.system_line_view.setVisibility(View.GONE);
                    viewHolder.ll_system_message.setOnClickListener(null);
                }else{
                    viewHolder.system_click_tv.setVisibility(View.VISIBLE);
                    viewHolder.system_line_view.setVisibility(View.VISIBLE);
                    viewHolder.system_click_tv.setText(StringUtils.isNull1(message.getSystemButton()) ? "查看详情" : message.getSystemButton());
                    viewHolder.ll_system_message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            operation(position, message,5);
                        }
                    });
                }
            }


            // Long press works on both blocks for every row. Type 2 sends it to the copy/delete
            // dialog.
            viewHolder.ll_comm_message.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    operation(position, message,2);
                    return true;
                }
            });

            viewHolder.ll_system_message.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    operation(position, message,2);
                    return true;
                }
            });

            // The top_view is visible only on the last row in the list.
            viewHolder.top_view.setVisibility(position == messages.size()-1 ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }
}
