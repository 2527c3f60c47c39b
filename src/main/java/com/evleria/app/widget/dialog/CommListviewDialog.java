/*
 * The layout is inflated once in the constructor and reused by each showDialogList. That call
 * stores the items, title and selected text, refreshes the adapter, sets a full-width window and
 * shows the dialog. The adapter reads those fields when it builds each row. The listener from
 * setOnitemClick can read a row's raw text with getTag(titleRes).
 */
package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.R;

/**
 * Dialog with a title and a list of choices. Rows show their text as HTML and carry it as the
 * view tag under the title resource id; the row equal to the selected text is highlighted.
 */
public class CommListviewDialog extends Dialog {

    private ViewGroup mViewGroup = null;
    private TextView title_tv;
    private ListView listview;
    private Context context;
    private String[] items = new String[0];
    private int titleRes;
    private String selected;

    public CommListviewDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        mViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.include_comm_listview_dialog, null);
        title_tv = (TextView) mViewGroup.findViewById(R.id.title_tv);
        listview = (ListView) mViewGroup.findViewById(R.id.listview);
        // Field initializers, adapter among them, run before the constructor body, so adapter is
        // already set here.
        listview.setAdapter(adapter);
        setCanceledOnTouchOutside(true);
    }

    public void setOnitemClick(AdapterView.OnItemClickListener listener) {
        listview.setOnItemClickListener(listener);
    }

    public void showDialogList(String[] items, int titleRes, String selected) {
        // A null array shows an empty list instead of failing in getCount.
        this.items = items == null ? new String[0] : items;
        this.titleRes = titleRes;
        this.selected = selected;
        title_tv.setText(titleRes);
        adapter.notifyDataSetChanged();
        getWindow().setContentView(mViewGroup);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled TextViews, so text, colour and tag are set on every call and a
            // reused row never keeps an old highlight.
            TextView row = (TextView) convertView;
            if (row == null) {
                int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
                row = new TextView(context);
                row.setGravity(Gravity.CENTER);
                row.setTextSize(16);
                row.setPadding(padding, padding, padding, padding);
            }
            row.setText(Html.fromHtml(items[position]));
            // Compares the raw string, markup included, with selected; a null selected highlights
            // no row.
            row.setTextColor(items[position].equals(selected) ? 0xFFFF5A78 : 0xFF333333);
            // Keyed tags need an application resource id, and titleRes is one because it is also
            // used as the title's string resource.
            row.setTag(titleRes, items[position]);
            return row;
        }
    };
}
