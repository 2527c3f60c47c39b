/*
 * Common holder type, so the ranking adapter can return both header and row holders.
 */
package com.evleria.app.module.ranking;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseItemHolder extends RecyclerView.ViewHolder {

    public BaseItemHolder(View itemView) {
        super(itemView);
    }
}
