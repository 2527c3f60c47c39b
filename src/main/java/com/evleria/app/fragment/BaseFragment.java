/*
 * Gives fragments one shared loading dialog: showDialog builds it on first use from the first
 * Context given and reuses it afterward, and closeDialog dismisses it if it is showing.
 */
package com.evleria.app.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evleria.app.R;

public class BaseFragment extends Fragment {
	private Dialog dialog;
	private TextView textView;
	private ProgressBar progressBar;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * When text is null, the string resource resourcesId is shown instead, so it must then name a
	 * valid resource. Exceptions are swallowed, and an OutOfMemoryError only triggers a gc
	 * request, so a failure simply leaves no dialog on screen.
	 */
	public void showDialog(Context mContext,String text,final int resourcesId) {
		try {
			if (dialog == null) {
				dialog = new Dialog(mContext, R.style.MyDialogStyle);
				View view = LayoutInflater.from(mContext).inflate(R.layout.loading_dialog,null);
				textView = (TextView) view.findViewById(R.id.dialog_text);
				progressBar = (ProgressBar) view.findViewById(R.id.progress);
				progressBar.setVisibility(View.VISIBLE);
				dialog.setContentView(view);
			}

			if(text==null){
				textView.setText(resourcesId);
			}else{
				textView.setText(text);
			}
			
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
		}
	}

	/**
	 * Can be called repeatedly or before showDialog: it does nothing unless the dialog exists and
	 * is showing.
	 */
	public void closeDialog() {
		try {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
