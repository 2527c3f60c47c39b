/*
 * One sign-in gift cell: either constructor inflates sign_in_item into this layout and looks up
 * its views, setContent shows a SignInInfo's name and icon, and setState switches the cell
 * background between the active and normal drawables.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.SignInInfo;

public class SignInItem extends LinearLayout {
    private LinearLayout item_ll;
    private ImageView gift_img;
    private TextView gift_tv;

    public SignInItem(Context context) {
        super(context);
        init();
    }

    public SignInItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.sign_in_item, this);
        item_ll = findViewById(R.id.item_ll);
        gift_img = findViewById(R.id.gift_img);
        gift_tv = findViewById(R.id.gift_tv);

    }

    public void setContent(SignInInfo signInInfo) {
        gift_tv.setText(signInInfo.getName());
        // The icon is loaded through the application context and cached on disk in both its
        // original and transformed forms.
        Glide.with(DollApplication.getInstance())
                .load(signInInfo.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(gift_img);
    }
    /**
     * True selects the active background, false the normal one.
     */
    public void setState(boolean istrue) {
        item_ll.setBackgroundResource(istrue ? R.drawable.bg_sign_in_gift_active: R.drawable.bg_sign_in_gift_normal);
    }
}
