/*
 * Hosts a single MallFragment in shop_container and sends both the system back key and the
 * on-screen back button to the fragment's own history first, leaving the activity only when the
 * fragment cannot go back.
 */
package com.evleria.app.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.evleria.app.R;
import com.evleria.app.fragment.MallFragment;

public class ShopActivity extends AppCompatActivity {
    private MallFragment mallFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop);
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up again instead of adding a second copy.
        mallFragment = savedInstanceState == null ? null
                : (MallFragment) getSupportFragmentManager().findFragmentById(R.id.shop_container);
        if (mallFragment == null) {
            mallFragment = new MallFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.shop_container, mallFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (mallFragment.isCanGoBack()) {
            mallFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Behaves like onBackPressed but calls finish() directly once the fragment has no history
     * left.
     */
    public void onBackClick(View v) {
        if (mallFragment.isCanGoBack()) {
            mallFragment.goBack();
        } else {
            finish();
        }
    }
}
