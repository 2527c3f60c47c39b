package com.evleria.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;

import com.evleria.app.R;

/**
 * Dialog shown while a game's result is settled; the caller sets its content.
 */
public class GameFillDialog extends Dialog {

    public GameFillDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }
}
