/*
 * Shows live-room chat messages as rows of HTML text in which inline images become StickerSpans. A
 * tap on a message goes to the room screen when the message carries a jump target. Each recycled
 * row holds its own URLImageParser, which Html.fromHtml uses to fetch images for that row's
 * TextView. After parsing, each ImageSpan is swapped for a StickerSpan over the same range.
 * setContents swaps the list without notifying observers.
 */
package com.evleria.app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.bean.FloatInfo;
import com.evleria.app.bean.LiveChatInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.StickerSpan;
import com.evleria.app.utils.URLImageParser;

import java.util.List;

public class LiveChatContentAdapter extends BaseAdapter {
    private List<LiveChatInfo> contents;
    private RoomActivity activity;
    Activity context;
    private LayoutInflater mInflater;

    public void setContents(List<LiveChatInfo> contents) {
        this.contents = contents;
    }
    public LiveChatContentAdapter(RoomActivity activity, List<LiveChatInfo> contents, Activity context) {
        this.contents = contents;
        this.activity = activity;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params without adding it to the list.
            convertView = mInflater.inflate(R.layout.list_item_chat_content, parent, false);
            holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
            // Each row keeps its own parser in its holder, tied to that row's TextView. Images are
            // sized from 14sp.
            holder.urlImageParser = new URLImageParser(holder.content_tv, context, DisplayUtils.sp2px(context, 14f));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LiveChatInfo liveChatInfo = contents.get(position);
        // Any exception while parsing or binding is swallowed, leaving the row with the text and
        // listener it had before.
        try {
            // A null body is parsed as an empty string, so the row is cleared rather than failing.
            Spanned span = Html.fromHtml(liveChatInfo.getBody() == null ? "" : liveChatInfo.getBody(), holder.urlImageParser, null);
            // Only a SpannableStringBuilder can be edited in place, so the replacement runs only
            // when fromHtml returns one. Otherwise the original image spans are shown.
            if (span instanceof SpannableStringBuilder) {
                // replace the html image spans with sticker spans
                ImageSpan[] imageSpans = span.getSpans(0, span.length(), ImageSpan.class);
                for (ImageSpan imageSpan : imageSpans) {
                    int start = span.getSpanStart(imageSpan);
                    int end = span.getSpanEnd(imageSpan);
                    Drawable drawable = imageSpan.getDrawable();
                    // The new span keeps the same start and end and the parser's drawable. The old
                    // span is removed afterwards, so the range carries only one image span.
                    StickerSpan frameImageSpan = new StickerSpan(drawable, 1);
                    ((SpannableStringBuilder) span).setSpan(frameImageSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ((SpannableStringBuilder) span).removeSpan(imageSpan);
                }
            }
            holder.content_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FloatInfo floatInfo = liveChatInfo.getFloatInfo();
                    // The jump happens only when the message has float info with a target above 0
                    // and the adapter was built with a RoomActivity; otherwise the tap does
                    // nothing.
                    if (floatInfo != null && floatInfo.getTarget() > 0 && activity != null) {
                        activity.roomJump(floatInfo);
                    }
                }
            });
            holder.content_tv.setText(span);
            holder.content_tv.setGravity(Gravity.CENTER_VERTICAL);
        } catch (Exception e) {
        }
        return convertView;
    }

    private class ViewHolder {
        TextView content_tv;
        URLImageParser urlImageParser;
    }
}
