/*
 * Checks the entered name and ID number locally, then posts them as a form to the user's API
 * server. The checks run in order and the first failure shows a toast and stops: blank name, blank
 * ID, then the 18-character format with its weighted check character. The request runs on the IO
 * scheduler and its reply is handled on the main thread. Success sets the user's certificate value
 * to 0 and closes the screen; any other reply shows the server message or a fallback.
 */
package com.module.antiaddi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.module.antiaddi.databinding.GameRealNameAuthBinding;
import com.module.common.base.BaseActivity;
import com.module.common.base.RequestBean;
import com.module.common.net.IRetrofit;
import com.module.common.rx.RequestObserver;
import com.module.common.user.UserInfoManager;
import com.module.common.utils.StringUtils;
import com.module.common.utils.ToastUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 实名认证：姓名与身份证号提交服务器，通过后不再要求认证
 */
public class RealNameAuthActivity extends BaseActivity {

    private static final String REAL_NAME_PATH = "api/user/realname";
    /**
     * One weight per each of the first 17 digits.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11 to give the expected last character.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    private GameRealNameAuthBinding binding;

    public static void start(Context context) {
        Intent intent = new Intent(context, RealNameAuthActivity.class);
        // Starting an activity from a non-Activity context requires the new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.game_real_name_auth);
        binding.realNameClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        String name = binding.etName.getText().toString().trim();
        // Upper-casing lets a typed lowercase x pass the format check.
        String idNum = binding.etNum.getText().toString().trim().toUpperCase();
        if (StringUtils.isBlank(name)) {
            ToastUtils.show("请输入真实姓名");
            return;
        }
        if (StringUtils.isBlank(idNum)) {
            ToastUtils.show("请输入身份证号");
            return;
        }
        if (!isIdNumber(idNum)) {
            ToastUtils.show("请输入正确的身份证号");
            return;
        }
        // Hidden again in onResult.
        showLoading("提交中...");
        UserInfoManager user = UserInfoManager.getInstance();
        // Built by plain concatenation, so the server base must supply the separator before the
        // path.
        IRetrofit.create(RealNameServer.class)
                .realName(user.getAppCnf().getHttpApi() + REAL_NAME_PATH, user.getUid() + "", user.getLoginKey(), name, idNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestObserver<RequestBean>() {
                    @Override
                    public void onResult(RequestBean result) {
                        hideLoading();
                        if (result.isState()) {
                            UserInfoManager.getInstance().setCertificate(0);
                            ToastUtils.show("实名认证成功");
                            finish();
                        } else {
                            ToastUtils.show(StringUtils.isBlank(result.getMsg()) ? "实名认证失败" : result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer's error handling runs before the toast.
                        super.onError(e);
                        ToastUtils.show("请求失败，请稍后再试");
                    }
                });
    }

    /**
     * 18位身份证号：17位数字加校验位
     */
    private static boolean isIdNumber(String idNum) {
        // Exactly 17 digits then a digit or X, so 15-character numbers fail.
        if (!idNum.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNum.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A weighted sum of 200 gives 200 % 11 = 2 and character 'X', so the number must end in X.
        return ID_CHECK_CODES.charAt(sum % 11) == idNum.charAt(17);
    }

    interface RealNameServer {
        @FormUrlEncoded
        @POST
        Observable<RequestBean> realName(@Url String url, @Field("uid") String uid, @Field("loginKey") String loginKey,
                                         @Field("name") String name, @Field("idCard") String idCard);
    }
}
