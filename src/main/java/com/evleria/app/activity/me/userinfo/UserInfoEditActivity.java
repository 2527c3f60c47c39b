/*
 * Lets the signed-in user edit nickname, birthday, gender and avatar, starting from the values
 * cached in UserinfoShareprefence. Three flags record whether the nickname, birthday or gender now
 * differs from its cached value. Every edit path recomputes its flag and enables the save button
 * only while at least one flag is set. Saving sends just the changed fields, plus uid and
 * loginKey, to the user-update URL as request type 1103. An avatar is picked from the gallery,
 * returns through onActivityResult and is uploaded on its own with the same type. Network
 * callbacks are wrapped into Messages and handled on the handler, which writes the server's values
 * back into the cache and clears the flags.
 */
package com.evleria.app.activity.me.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.image.filter.ImageData;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.ImgCacheUtil;
import com.evleria.app.utils.PictureUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.RoundedCornersTransformation;
import com.evleria.app.widget.dialog.CommListviewDialog;
import com.evleria.app.widget.dialog.CommPopWindowBirth;
import com.evleria.app.widget.pickerview.TimeWheelMain;

import java.io.File;
import java.util.HashMap;

/**
 * 用户个人信息编辑页面
 */
public class UserInfoEditActivity extends BaseActivity implements HttpMsg, View.OnClickListener {
    private LinearLayout head_ll;//头像布局
    private LinearLayout birthdayLL;//生日布局
    private LinearLayout genderLL;//性别布局
    private TextView gender;//性别TV
    private TextView birthday_tv;//生日TV
    private EditText nick;//昵称编辑
    private ImageView userPhoto;//头像IV
    private ImageView userDefault;//默认头像IV
    private View selectDayView;//选择生日popwindow的布局
    private CommPopWindowBirth mPopWindow;//PopWindow工具类
    private CommListviewDialog commListviewDialog;//列表dialog工具

    /**
     * Each flag compares against the cached value, not the previously shown one, so editing a
     * field back to its original clears its flag.
     */
    private boolean changeNick;//昵称是否有修改
    private boolean changeBirthy;//出生日期是否修改
    private boolean changeGender;//性别是否修改
    /**
     * Set only by uploadHead, so the 1103 handler can tell an avatar reply from a field-save
     * reply, since both use the same request type.
     */
    private boolean changeHead;

    /**
     * Built over selectDayView; showSelectBirthday seeds it with the shown date and
     * UpdateClickListener reads the picked date back from it.
     */
    private TimeWheelMain timeWheelMain;//时间转轮对象(生日选择)


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_edit_activity);
        // The handler is created first so it exists before any request started from the widgets
        // can call back into handleResult or handleErrorInfo.
        initHandler();
        findWidget();
        // Must run after findWidget, because it attaches listeners to and fills the views looked
        // up there.
        initWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        title_text_tv.setText("编辑资料");
        right_tv.setText("保存");
        // Save stays disabled until an edit sets one of the change flags.
        right_tv.setEnabled(false);//设置不可点击
        right_tv.setVisibility(View.VISIBLE);
        head_ll = (LinearLayout) findViewById(R.id.head_ll);
        userDefault = (ImageView) findViewById(R.id.userDefault);
        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        nick = (EditText) findViewById(R.id.nick);

        birthdayLL = (LinearLayout) findViewById(R.id.birthdayLL);
        birthday_tv = (TextView) findViewById(R.id.birthday_tv);
        genderLL = (LinearLayout) findViewById(R.id.genderLL);
        gender = (TextView) findViewById(R.id.gender);

        //生日选择的pop布局
        selectDayView = View.inflate(this, R.layout.pop_select_birthday, null);
        // The popup layout is inflated once here and reused every time the birthday picker is
        // shown.
        timeWheelMain = new TimeWheelMain(selectDayView, this);
        //生日选择的poptool对象
        mPopWindow = new CommPopWindowBirth(this);

        commListviewDialog = new CommListviewDialog(this);//列表dialog

        //点击空白的地方隐藏键盘
        findViewById(R.id.parent_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommTool.closeKeyBord(UserInfoEditActivity.this, nick);
            }
        });

    }

    @Override
    public void initWidget() {
        super.initWidget();
        left_img.setOnClickListener(this);
        birthdayLL.setOnClickListener(this);
        genderLL.setOnClickListener(this);
        head_ll.setOnClickListener(this);
        right_tv.setOnClickListener(this);
        // The cached head URL and the default drawable get the same center crop and 4dp rounded
        // corners.
        Glide.with(DollApplication.getInstance())
                .load(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", ""))
                .bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(),
                        DisplayUtils.dip2px(DollApplication.getInstance(), 4), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(userPhoto);

        Glide.with(DollApplication.getInstance()).load(R.drawable.pic_avatar).bitmapTransform(new CenterCrop(DollApplication.getInstance()), new RoundedCornersTransformation(DollApplication.getInstance(),
                DisplayUtils.dip2px(DollApplication.getInstance(), 4), 0, RoundedCornersTransformation.CornerType.ALL)).into(userDefault);
        // Filled before the TextWatcher below is attached, so this initial text does not run
        // afterTextChanged or flip changeNick.
        nick.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));
        birthday_tv.setText(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "birthday", ""));
        CommTool.setGenderText(UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "gender", 0), gender);

        //输入框变化监听
        nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit: with cached name "Amy", typing "Amy1" sets changeNick, and
                // deleting the "1" clears it again.
                if (!UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", "").equals(s.toString())) {//昵称是否有修改
                    changeNick = true;
                } else {
                    changeNick = false;
                }
                // The same three-flag rule is repeated in changeGender and UpdateClickListener, so
                // all three paths leave the button in a consistent state.
                if (!changeBirthy && !changeGender && !changeNick) {//三项都没有修改，保存不可以点击

                    right_tv.setEnabled(false);
                } else {
                    right_tv.setEnabled(true);
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthdayLL://生日选择
                CommTool.closeKeyBord(UserInfoEditActivity.this, nick);
                showSelectBirthday();
                break;

            case R.id.left_img://返回
                finish();
                break;

            case R.id.genderLL://性别选择
                if (commListviewDialog == null) {
                    commListviewDialog = new CommListviewDialog(this);
                }
                commListviewDialog.showDialogList(getResources().getStringArray(R.array.choose_gender), R.string.gender, gender.getText().toString().trim());
                // The listener is set after the dialog is shown; the item id picks the gender code
                // passed to changeGender.
                commListviewDialog.setOnitemClick(new ViewOnItemClick("genderon"));
                break;

            case R.id.head_ll://头像选择
                if (commListviewDialog == null) {
                    commListviewDialog = new CommListviewDialog(this);
                }
                // The picked image returns through onActivityResult under FLAG_CHOOSE.
                PictureUtils.pickPicture_gallery(this, ImageData.FLAG_CHOOSE);
                break;

            case R.id.title_right_tv://保存
                requestUpdateUserInfo();
                break;

            default:
                break;
        }
    }


    /**
     * list对话框点击事件
     */
    private class ViewOnItemClick implements AdapterView.OnItemClickListener {
        /**
         * Chooses the branch in onItemClick; this class only ever constructs it with "genderon".
         */
        String flag = "";

        public ViewOnItemClick(String flag) {
            this.flag = flag;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (flag.equals("genderon")) {
                commListviewDialog.dismiss();
                // Uses the item id, not the position: id 0 becomes gender code 1 and id 1 becomes
                // 2. Any other id changes nothing, but the dialog has already been dismissed.
                switch ((int) id) {
                    case 0://男
                        changeGender(1);
                        break;

                    case 1://女
                        changeGender(2);
                        break;

                    default:
                        break;

                }

            } else if (flag.equals("default")) {
                commListviewDialog.dismiss();

            }

        }
    }

    /**
     * 性别切换
     */
    private void changeGender(int sex) {
        // Compares with the cached int code, so re-picking the cached gender clears the flag
        // instead of leaving it set.
        if (sex != UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "gender", 0)) {//性别是否有修改
            changeGender = true;
        } else {
            changeGender = false;
        }

        if (!changeBirthy && !changeGender && !changeNick) {//三项都没有修改，保存不可以点击
            right_tv.setEnabled(false);
        } else {
            right_tv.setEnabled(true);
        }

        // The label is always updated. requestUpdateUserInfo later maps this label text back to a
        // numeric code.
        CommTool.setGenderText(sex, gender);
    }

    /**
     * 生日选择器
     */
    private void showSelectBirthday() {
        mPopWindow.setContentView(selectDayView);


        // The picker is seeded from the displayed text rather than the cache, so an unsaved pick
        // is shown again when the picker reopens.
        String currentDate = birthday_tv.getText().toString().trim();
        int year = 1990, month = 1, day = 1;
        // No date, or the "保密" placeholder, seeds the picker with 1990-01-01.
        if (TextUtils.isEmpty(currentDate) || currentDate.equals("保密")) {
            year = 1990;
            month = 1;
            day = 1;
            timeWheelMain.initDateTimePicker(year, month - 1, day);
        } else {
            try {
                // "1995-07-03" parses to 1995, 7, 3. Fewer than three parts or a non-numeric part
                // throws and falls back to 1990-01-01.
                year = Integer.parseInt(currentDate.split("-")[0]);
                month = Integer.parseInt(currentDate.split("-")[1]);
                day = Integer.parseInt(currentDate.split("-")[2]);
            } catch (Exception e) {
                year = 1990; //纠错
                month = 1;
                day = 1;
            }
            // A parsed date has its month passed minus one, e.g. "1995-07-03" gives
            // initDateTimePicker(1995, 6, 3). The fallback above also passes its month minus one.
            timeWheelMain.initDateTimePicker(year, month - 1, day);
        }

        mPopWindow.showPopWindow(birthdayLL);
        // UpdateClickListener acts only when the view it receives is birthdayLL.
        mPopWindow.setRequestListener(new UpdateClickListener());
    }

    /**
     * 更新用户信息
     */
    private void requestUpdateUserInfo() {
        // The loading overlay is removed by setUnloading in the handler, for both success and
        // error messages.
        setLoading(0, "正在保存信息中...");
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // The type 1103 comes back as msg.what through handleResult, which selects the
        // update-success case.
        AccountRequest request = new AccountRequest(this.getApplicationContext(), this, appCnf.getHttpApi() + IHttpUrl.USER_UPDATE_URL, 1103);
        HashMap<String, Object> map = new HashMap<>();
        // If no uid is cached, 0 is sent.
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", getLoginKey());

        // Only fields whose flag is set are sent, so unchanged values are not overwritten.
        if (changeNick) {
            map.put("name", nick.getText().toString());
        }
        if (changeBirthy) {
            map.put("birday", birthday_tv.getText().toString());
        }
        if (changeGender) {
            // Maps the label back to a code: "男" gives 1, "女" gives 2, and any other text gives 0.
            map.put("gender", gender.getText().toString().equals("男") ? 1 : gender.getText().toString().equals("女") ? 2 : 0);
        }
        request.requestActions(map, 0, null);
    }

    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after the activity has started finishing are dropped, so
                // they never touch its views.
                if (UserInfoEditActivity.this.isFinishing()) {
                    return;
                }
                // The overlay is removed for every message, including unknown types.
                setUnloading();
                switch (msg.what) {
                    case 100000://错误信息
                        DollApplication.getInstance().showToast((String) msg.obj);
                        break;

                    case 1103://更新用户信息
                        UserInfo userInfo = (UserInfo) msg.obj;
                        // An avatar reply stores and shows the returned head URL, then breaks
                        // early. The nickname, birthday and gender flags stay set and the save
                        // button keeps its state.
                        if (changeHead) {
                            changeHead = false;
                            UserinfoShareprefence.saveUserInfoString(UserInfoEditActivity.this, "head", userInfo.getHead());
                            Glide.with(DollApplication.getInstance()).load(userInfo.getHead()).into(userPhoto);
                            DollApplication.getInstance().showToast("保存成功");
                            break;
                        }
                        if (changeNick) {
                            // The cache takes the server's value. Saving it before setText means
                            // the watcher sees equal text and clears changeNick.
                            UserinfoShareprefence.saveUserInfoString(UserInfoEditActivity.this, "name", userInfo.getName());
                            nick.setText(userInfo.getName());
                        }
                        if (changeBirthy) {
                            UserinfoShareprefence.saveUserInfoString(UserInfoEditActivity.this, "birthday", userInfo.getBirthday());
                        }
                        if (changeGender) {
                            UserinfoShareprefence.saveUserInfoInt(UserInfoEditActivity.this, "gender", userInfo.getGender());
                        }
                        //保存成功后改为false，保存不可以点击
                        changeNick = false;
                        changeBirthy = false;
                        changeGender = false;
                        right_tv.setEnabled(false);
                        DollApplication.getInstance().showToast("保存成功");
                        break;

                    default:
                        break;
                }
            }
        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is passed to PictureUtils.compressPicked. The saved crop result arrives
        // separately, with FLAG_CROP_RT as its resultCode and PicSaveOk in "info".
        if (requestCode == ImageData.FLAG_CHOOSE && resultCode == RESULT_OK && data != null) {
            PictureUtils.compressPicked(this, data, false);
        } else if (resultCode == ImageData.FLAG_CROP_RT && data != null && data.getIntExtra("info", 0) == ImageData.PicSaveOk) {
            // name holds the square thumbnail first, then the full picture.
            uploadHead(new File(new ImgCacheUtil("" + getMyUid()).getFile_path(), data.getStringArrayListExtra("name").get(0)));
        }
    }

    /**
     * 上传头像
     */
    private void uploadHead(File file) {
        // If base64 encoding yields null, the method returns before the overlay is shown or
        // changeHead is set.
        String head = PictureUtils.base64(file);
        if (head == null) {
            return;
        }
        setLoading(0, "正在上传头像...");
        // Set before the request goes out, so the 1103 reply is routed to the avatar branch of the
        // handler.
        changeHead = true;
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        AccountRequest request = new AccountRequest(this.getApplicationContext(), this, appCnf.getHttpApi() + IHttpUrl.USER_UPDATE_URL, 1103);
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0L));
        map.put("loginKey", getLoginKey());
        // Only uid, loginKey and the encoded image are sent, so pending nickname, birthday or
        // gender edits stay unsaved until the save button is used.
        map.put("head", head);
        request.requestActions(map, 0, null);
    }

    /**
     * 生日有变化了就显示保存并可以点击
     */
    private class UpdateClickListener implements CommPopWindowBirth.OnUpdateRequestListener {
        @Override
        public void request(View view) {
            if (view == birthdayLL) {
                String newDate = timeWheelMain.getBirthday();
                // Pads month and day to two digits, for example "1995-7-3" becomes "1995-07-03",
                // so the text compares equal to a cached value in that form. A blank result is
                // shown and compared unchanged.
                if (!StringUtils.isBlank(newDate)) {
                    String newDateFormat = "";//处理日期格式
                    String actualyear = newDate.split("-")[0];
                    String actualmonth = Integer.parseInt(newDate.split("-")[1]) < 10 ? "0" + newDate.split("-")[1] : newDate.split("-")[1];
                    String actualday = Integer.parseInt(newDate.split("-")[2]) < 10 ? "0" + newDate.split("-")[2] : newDate.split("-")[2];
                    newDateFormat = actualyear + "-" + actualmonth + "-" + actualday;
                    newDate = newDateFormat;
                }

                birthday_tv.setText(newDate);

                // An empty pick compared with an empty cached birthday leaves changeBirthy false.
                if (!newDate.equals(UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "birthday", ""))) {
                    changeBirthy = true;
                } else {
                    changeBirthy = false;
                }

                if (!changeBirthy && !changeGender && !changeNick) {//三项都没有修改，保存不可以点击
                    right_tv.setEnabled(false);
                } else {
                    right_tv.setEnabled(true);
                }

            }
        }
    }

    /**
     * 处理自身服务器接口返回的结果
     */
    @Override
    public void handleResult(Object result1, Object result2, Object result3, Object result4, int type, int parameter1, int parameter2, int parameter3) {
        Message msg = new Message();
        msg.what = type;
        // Only result1 and the request type are forwarded. The no-argument Handler made in
        // onCreate runs handleMessage on the main looper, so view updates happen there.
        msg.obj = result1;
        handler.sendMessage(msg);
    }


    /**
     * 处理接口传回的错误信息
     */
    @Override
    public void handleErrorInfo(String info, String reult1, int errorType, int requestType, int parameter2, int parameter3) {
        Message msg = new Message();
        // 100000 is the handler's error case, which shows info as a toast. handleMessage reads
        // only obj, not arg1 or arg2.
        msg.what = 100000;
        msg.obj = info;
        msg.arg1 = errorType;
        msg.arg2 = requestType;
        handler.sendMessage(msg);
    }

}
