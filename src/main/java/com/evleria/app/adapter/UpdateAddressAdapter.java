/*
 * Lists a user's saved addresses in update_address_item rows, with a divider between rows and an
 * edit button on each. Tapping the button starts AddAddressActivity for a result, passing that
 * row's UserAddressInfo, so the outcome is delivered to the hosting Activity.
 */
package com.evleria.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.dollpage.AddAddressActivity;
import com.evleria.app.bean.UserAddressInfo;

import java.util.List;

public class UpdateAddressAdapter extends BaseAdapter {

	Activity mActivity;
	/**
	 * Indexed directly by position; setUserAddressInfos swaps this reference without notifying the
	 * list.
	 */
	List<UserAddressInfo> mUserAddressInfos;
	
	public UpdateAddressAdapter(Activity activity, List<UserAddressInfo> list) {
		this.mActivity = activity;
		this.mUserAddressInfos = list;
	}
	
	@Override
	public int getCount() {
		return mUserAddressInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserAddressInfos.get(position);
	}

	public void setUserAddressInfos(List<UserAddressInfo> list) {
		this.mUserAddressInfos = list;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mActivity, R.layout.update_address_item, null);
            
            holder.addressTv = (TextView) convertView.findViewById(R.id.addressTv);
            holder.name_phone_tv = (TextView) convertView.findViewById(R.id.name_phone_tv);
            
            holder.btn_update = (ImageView) convertView.findViewById(R.id.btn_update);
            holder.line = convertView.findViewById(R.id.line);
            
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        final UserAddressInfo userAddressInfo = mUserAddressInfos.get(position);
        
        // The divider is hidden only under the last row, and reset to visible otherwise because
        // rows are recycled.
        if(position == mUserAddressInfos.size() - 1) {
        	holder.line.setVisibility(View.GONE);
        } else {
        	holder.line.setVisibility(View.VISIBLE);
        }
        // The four parts are joined with no separator, e.g. province "A", city "B", district "C"
        // and full address "D" give "ABCD".
        holder.addressTv.setText(userAddressInfo.getProvince() + userAddressInfo.getCity() + userAddressInfo.getDistrict() + userAddressInfo.getFullAddress());
        // Receiver and phone are separated by two spaces.
        holder.name_phone_tv.setText(userAddressInfo.getReceiver() + "  " + userAddressInfo.getPhone());
        
        // A new listener is set on each bind, so a recycled button always refers to the address of
        // its current position.
        holder.btn_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, AddAddressActivity.class);
				// Sent as an Intent extra, so UserAddressInfo must be Serializable or Parcelable.
				intent.putExtra("useraddressinfo", userAddressInfo);
				// Request code 102 is how the result reaches mActivity's onActivityResult.
				mActivity.startActivityForResult(intent, 102);
				
			}
		});
        
        return convertView;
	}

	class Holder {

		private TextView addressTv;
		private TextView name_phone_tv;
		private ImageView btn_update;
		private View line;
	}
	
}
