/*
 * Binds one daily activity row and handles its button. refresh stores the item, pushes it and this
 * holder into the row's data binding, loads the image and sets the button from status. A click
 * goes through operation: action 1 navigates with JumpUtils, and any other action claims a reward
 * through getCoin. getCoin posts a request and reads the single reply from a LiveData.
 */
package com.evleria.app.activity.act;

import android.view.View;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.databinding.ItemDailyActivityBinding;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.requestengine.request.PostRequest;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.widget.dialog.CommListviewDialog;

public class DailyActItemHolder extends BindingItemHolder {
    private DailyActBean.ActBean item;
    private CommListviewDialog commListviewDialog;
    private JumpUtils jumpUtils;
    public DailyActItemHolder(ViewDataBinding dataBinding) {
        super(dataBinding);
    }

    public void refresh(DailyActBean.ActBean item){
        this.item=item;
        // The cast holds for holders made by DailyActListAdapter, which inflates this row as
        // ItemDailyActivityBinding.
        ItemDailyActivityBinding itemDailyActivityBinding= (ItemDailyActivityBinding) getDataBinding();
        itemDailyActivityBinding.setItem(item);
        itemDailyActivityBinding.setItemHolder(this);
        // Applies the bindings now rather than on the next frame, so a recycled row does not
        // briefly show the previous item.
        itemDailyActivityBinding.executePendingBindings();
        // Uses the application context, so the image request is not tied to an activity's
        // lifecycle.
        Glide.with(DollApplication.getInstance())
                .load(item.getImgUrl())
                .placeholder(R.drawable.bg_pic_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(itemDailyActivityBinding.itemDailyActImg);

        // Only status 0 enables the button. Status 1 and 2 change the label. Any other status,
        // such as 3, keeps the default label but leaves the button disabled.
        itemDailyActivityBinding.itemDailyActBtn.setEnabled(item.status==0);
        itemDailyActivityBinding.itemDailyActBtn.setText("立即参与");
        if(item.status==1){
            itemDailyActivityBinding.itemDailyActBtn.setText("已领取");
        }else if(item.status==2){
            itemDailyActivityBinding.itemDailyActBtn.setText("已结束");
        }
    }
    public void onBtnClick(View v){
        if(item.getTargetId()>=1){
            operation(5);
        }else {
            operation(2);
        }
    }
    public void operation(int postion){
        // Does nothing until refresh has set an item.
        if(item!=null){
            if(item.action==1){
                // Created on the first navigation and then reused by this holder.
                if(jumpUtils==null){jumpUtils=new JumpUtils();}
                jumpUtils.jump(item.getTarget(),""+item.getTargetId(),item.getUrl(),item.getTitle(),null,getDataBinding().getRoot().getContext());
            }else {
                getCoin();
            }
        }

    }
    public void getCoin(){
        // A fresh LiveData is made for each claim. observeForever is used because the holder has
        // no lifecycle owner, and the observer removes itself on the first value, so it runs once.
        MutableLiveData<DailyActBean> result=new MutableLiveData<DailyActBean>();
        result.observeForever(new Observer<DailyActBean>() {
            @Override
            public void onChanged(DailyActBean requestBean) {
                result.removeObserver(this);
                if(requestBean.isState()){
                    //领取成功
                    Toast.makeText(itemView.getContext(), "领取成功", Toast.LENGTH_SHORT).show();
                    // Changes only the model; the button shows the claimed label once refresh
                    // binds this item again.
                    item.status=1;
                }else {
                    Toast.makeText(itemView.getContext(), requestBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        AppCnf appCnf= AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        PostRequest.Builder()
                .url(appCnf.getHttpApi()+IHttpUrl.ACTION_ACTIVITIES)
                .code(1)
                .addParam("uid",UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(),"uid",0L))
                .addParam("loginKey",UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(),"loginKey",""))
                .addParam("target",item.getTarget())
                .addParam("targetId",item.getTargetId())
                .resultClass(DailyActBean.class)
                .resultLiveData(result)
                .request();

    }
}
