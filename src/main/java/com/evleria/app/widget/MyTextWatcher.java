/*
 * Holds a focus listener and a text watcher that keep one to three MyEditText fields and an
 * optional button in step. The delete icon only follows the first field, and the button is enabled
 * only when every supplied field holds non-blank text.
 */
package com.evleria.app.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

public class MyTextWatcher {
	MyEditText myEditText,myEditText2,myEditText3;
	Button button;


	public MyTextWatcher(MyEditText myEditText, MyEditText myEditText2, MyEditText myEditText3, Button button) {
		this.myEditText = myEditText;
		this.button = button;
		this.myEditText2 = myEditText2;
		this.myEditText3 = myEditText3;
	}

	public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The view passed in is ignored; only the first field's focus decides its icon.
			if (!myEditText.hasFocus()) {
				myEditText.setEditTextDrawableGone();
			} else {
				myEditText.setEditTextDrawable();
			}
		}
	};

	public TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			myEditText.setEditTextDrawable();
			if (button != null) {
				if (myEditText.getText().toString().trim().equals("")) {
					button.setEnabled(false);
				} else {
					// A null second field means only the first field is checked, and a non-null
					// third field is then ignored. Example: the fields "a", "b" and " " disable
					// the button, since the third trims to empty.
					if(myEditText2==null){
						button.setEnabled(true);
					} else {
						if(myEditText3==null){
							if (myEditText2.getText().toString().trim().equals("")) {
								button.setEnabled(false);
							} else {
								button.setEnabled(true);
							}
						} else {
							if (myEditText2.getText().toString().trim().equals("")||myEditText3.getText().toString().trim().equals("")) {
								button.setEnabled(false);
							} else {
								button.setEnabled(true);
							}
						}
					}
				}
			}
		}
	};
}
