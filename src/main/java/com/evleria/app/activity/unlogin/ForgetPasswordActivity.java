/*
 * Runs the password-reset screen: the user enters a phone number, requests a verification code,
 * then submits the code with a new password. It reuses the registration layout and hides the
 * protocol checkbox. Network callbacks arrive in handleResult and handleErrorInfo, which repackage
 * them as Messages for the handler, so every UI change happens on the thread that built the
 * handler. A successful code request (1004) starts a worker thread that posts a tick each second
 * to drive the send-button countdown. A successful reset (1006) returns the phone to the caller,
 * and errors (100000) show a toast or a register prompt.
 */
package com.evleria.app.activity.unlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.base.BaseStatusActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MyEditText;
import com.evleria.app.widget.dialog.CommDialog;

import java.io.Serializable;
import java.util.HashMap;

public class ForgetPasswordActivity extends BaseStatusActivity
  implements View.OnClickListener
{
  /**
   * Created on the first error 79 and reused for later ones.
   */
  private CommDialog commDialog;
  /**
   * Holds the phone number saved by getVertifyCode; changePassword sends this stored number, not
   * the field's current text, so editing the field after requesting a code does not change the
   * number that is reset.
   */
  private UserInfo userInfo;
  public MyEditText phone_et;
  public MyEditText vertify_code_et;
  public Button send_btn;
  private MyEditText password_et;
  public Button regist_btn;
  
  // Resend countdown in seconds; 61 means no countdown is running
  int countDown = 61;
  /**
   * Volatile so the worker loop sees the handler clearing it from the handler's thread.
   */
  private volatile boolean run = false;
  /**
   * The loop compares itself to this field, so assigning a new thread makes any older thread leave
   * its loop.
   */
  private Thread countDownThread;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_regist);
    this.userInfo = new UserInfo();
    findWidget();
    initWidget();
    initHandler();
    CommTool.openKeyBord(this, this.phone_et);
  }
  
  /**
   * The guard lets a countdown start only from the idle value 61, so repeated taps during a
   * countdown start nothing. Trace: 61 becomes 60 on the first tick and the button shows "60秒"; at
   * 0 the handler resets the value to 61 and clears run, and the thread stops on its next check.
   */
  public void startCountDown()
  {
    if (this.countDown != 61) {
      return;
    }
    this.run = true;
    this.countDownThread = new Thread()
    {
      public void run()
      {
        super.run();
        // The loop stops when run is cleared, when another thread has replaced this one, or when
        // the activity is finishing.
        while (ForgetPasswordActivity.this.run && ForgetPasswordActivity.this.countDownThread == this && !ForgetPasswordActivity.this.isFinishing())
        {
          ForgetPasswordActivity.this.countDown -= 1;
          // The UI is not touched here; what=1 hands the button update to the handler.
          ForgetPasswordActivity.this.handler.sendEmptyMessage(1);
          try
          {
            sleep(1000L);
          }
          catch (InterruptedException e)
          {
            // An interrupt only cuts the sleep short; the loop conditions still decide whether the
            // thread continues.
            e.printStackTrace();
          }
        }
      }
    };
    this.countDownThread.start();
  }
  
  public void initHandler()
  {
    super.initHandler();
    // Built without an explicit Looper, so it binds to the thread running initHandler, which is
    // the onCreate thread.
    this.handler = new Handler()
    {
      public void handleMessage(Message msg)
      {
        super.handleMessage(msg);
        // Messages that arrive after finish() are dropped so finished views are not updated.
        if (ForgetPasswordActivity.this.isFinishing()) {
          return;
        }
        switch (msg.what)
        {
        case 1: 
          // At zero the value goes back to the idle 61 so startCountDown can run again, and send
          // is re-enabled only if the phone text is a valid mobile number.
          if (ForgetPasswordActivity.this.countDown <= 0)
          {
            ForgetPasswordActivity.this.countDown = 61;
            ForgetPasswordActivity.this.run = false;
            ForgetPasswordActivity.this.send_btn.setText("发送");
            ForgetPasswordActivity.this.send_btn.setEnabled(StringUtils.isMobiPhoneNum(ForgetPasswordActivity.this.phone_et.getText().toString()));
          }
          else
          {
            ForgetPasswordActivity.this.send_btn.setText(ForgetPasswordActivity.this.countDown + "秒");
            ForgetPasswordActivity.this.send_btn.setEnabled(false);
            // A value above 60 can only be the idle 61, meaning the countdown was reset before
            // this tick was handled, so the button is put back into its idle state.
            if (ForgetPasswordActivity.this.countDown > 60)
            {
              ForgetPasswordActivity.this.run = false;
              ForgetPasswordActivity.this.send_btn.setText("发送");
              ForgetPasswordActivity.this.send_btn.setEnabled(StringUtils.isMobiPhoneNum(ForgetPasswordActivity.this.phone_et.getText().toString()));
            }
          }
          break;
        // Restarts the countdown from the beginning. Clearing run is not enough on its own,
        // because startCountDown sets it true again at once; the old thread stops instead because
        // countDownThread now points to the new one.
        case 2: 
          ForgetPasswordActivity.this.countDown = 61;
          ForgetPasswordActivity.this.run = false;
          ForgetPasswordActivity.this.startCountDown();
          break;
        // The code request succeeded, so the resend countdown starts.
        case 1004: 
          ForgetPasswordActivity.this.setUnloading();
          ForgetPasswordActivity.this.startCountDown();
          break;
        case 1006: 
          ForgetPasswordActivity.this.setUnloading();
          Intent intent = new Intent();
          // The empty-string prefix turns the phone value into a String extra for the caller.
          intent.putExtra("phone", "" + ForgetPasswordActivity.this.userInfo.getPhone());
          ForgetPasswordActivity.this.setResult(1301, intent);
          ForgetPasswordActivity.this.finish();
          break;
        case 100000: 
          ForgetPasswordActivity.this.setUnloading();
          // arg1 carries the error_code set in handleErrorInfo; code 79 offers registration
          // instead of a toast.
          if (msg.arg1 == 79)
          {
            if (ForgetPasswordActivity.this.commDialog == null) {
              ForgetPasswordActivity.this.commDialog = new CommDialog(ForgetPasswordActivity.this);
            }
            ForgetPasswordActivity.this.commDialog.showDialogComm(ForgetPasswordActivity.this.finishOnClickListener, "该账号还未注册", null, "取消", "去注册", null);
          }
          else
          {
            DollApplication.getInstance().showToast(String.valueOf(msg.obj));
          }
          break;
        }
      }
    };
  }
  
  /**
   * Given to the dialog; it closes the dialog, opens RegistActivity and finishes this screen.
   */
  private View.OnClickListener finishOnClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      ForgetPasswordActivity.this.commDialog.dismiss();
      Intent intent = new Intent(ForgetPasswordActivity.this, RegistActivity.class);
      ForgetPasswordActivity.this.startActivity(intent);
      ForgetPasswordActivity.this.finish();
    }
  };
  
  private void toMainActivity()
  {
    startActivity(new Intent(this, MainActivity.class));
    DollApplication.getInstance().startService();
    CommTool.clearActivity();
    finish();
  }
  
  public void findWidget()
  {
    super.findWidget();
    findTitleView();
    this.phone_et = ((MyEditText)findViewById(R.id.phone_et));
    this.vertify_code_et = ((MyEditText)findViewById(R.id.vertify_code_et));
    this.send_btn = ((Button)findViewById(R.id.send_btn));
    this.password_et = ((MyEditText)findViewById(R.id.password_et));
    this.regist_btn = ((Button)findViewById(R.id.regist_btn));
  }
  
  public void initWidget()
  {
    super.initWidget();
    this.title_text_tv.setText(R.string.forget_password);
    // 8 is View.GONE, so the registration layout's protocol checkbox row is removed from this
    // screen.
    findViewById(R.id.protocol_cb_layout).setVisibility(8);
    this.regist_btn.setText("下一步");
    this.regist_btn.setOnClickListener(this);
    this.left_img.setOnClickListener(this);
    this.send_btn.setOnClickListener(this);
    this.phone_et.addTextChangedListener(new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void afterTextChanged(Editable s)
      {
        ForgetPasswordActivity.this.phone_et.setEditTextDrawable();
        ForgetPasswordActivity.this.vertify_code_et.setEditTextDrawableGone();
        ForgetPasswordActivity.this.setButtonEnable();
        // The label ends with "发送" only when no countdown is running, so typing never re-enables
        // send mid-countdown; for example, "45秒" skips this step.
        if (ForgetPasswordActivity.this.send_btn.getText().toString().endsWith("发送")) {
          ForgetPasswordActivity.this.send_btn.setEnabled(StringUtils.isMobiPhoneNum(ForgetPasswordActivity.this.phone_et.getText().toString()));
        }
      }
    });
    this.phone_et.setOnFocusChangeListener(this.focusChangeListener1);
    
    this.vertify_code_et.addTextChangedListener(new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void afterTextChanged(Editable s)
      {
        ForgetPasswordActivity.this.phone_et.setEditTextDrawableGone();
        ForgetPasswordActivity.this.vertify_code_et.setEditTextDrawable();
        ForgetPasswordActivity.this.setButtonEnable();
      }
    });
    this.vertify_code_et.setOnFocusChangeListener(this.focusChangeListener3);
    
    this.password_et.addTextChangedListener(new TextWatcher()
    {
      public void onTextChanged(CharSequence s, int start, int before, int count) {}
      
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      
      public void afterTextChanged(Editable s)
      {
        ForgetPasswordActivity.this.password_et.setEditTextDrawable();
        ForgetPasswordActivity.this.vertify_code_et.setEditTextDrawableGone();
        ForgetPasswordActivity.this.setButtonEnable();
      }
    });
    this.password_et.setOnFocusChangeListener(this.focusChangeListener);
    this.regist_btn.setOnClickListener(this);
    
    // All fields start empty, so the submit button starts disabled.
    setButtonEnable();
  }
  
  /**
   * The listener checks the field's own hasFocus() rather than the callback argument.
   */
  public View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener()
  {
    public void onFocusChange(View v, boolean hasFocus)
    {
      if (!ForgetPasswordActivity.this.password_et.hasFocus()) {
        ForgetPasswordActivity.this.password_et.setEditTextDrawableGone();
      } else {
        ForgetPasswordActivity.this.password_et.setEditTextDrawable();
      }
    }
  };
  
  /**
   * Any space is rejected first, and then the trimmed length must be 6 to 12. For example, "abc12"
   * (5) fails and "abc123" (6) passes.
   */
  public boolean passwordValid()
  {
    if (this.password_et.getText().toString().contains(" "))
    {
      DollApplication.getInstance().showToast("密码不能包含空格");
      return false;
    }
    if ((this.password_et.getText().toString().trim().length() < 6) || (this.password_et.getText().toString().trim().length() > 12))
    {
      DollApplication.getInstance().showToast("请输入6-12位密码");
      return false;
    }
    return true;
  }
  
  public View.OnFocusChangeListener focusChangeListener3 = new View.OnFocusChangeListener()
  {
    public void onFocusChange(View v, boolean hasFocus)
    {
      if (!ForgetPasswordActivity.this.vertify_code_et.hasFocus()) {
        ForgetPasswordActivity.this.vertify_code_et.setEditTextDrawableGone();
      } else {
        ForgetPasswordActivity.this.vertify_code_et.setEditTextDrawable();
      }
    }
  };
  
  public View.OnFocusChangeListener focusChangeListener1 = new View.OnFocusChangeListener()
  {
    public void onFocusChange(View v, boolean hasFocus)
    {
      if (!ForgetPasswordActivity.this.phone_et.hasFocus()) {
        ForgetPasswordActivity.this.phone_et.setEditTextDrawableGone();
      } else {
        ForgetPasswordActivity.this.phone_et.setEditTextDrawable();
      }
    }
  };
  
  /**
   * Only checks that the fields are non-blank; format checks wait until onClick.
   */
  private void setButtonEnable()
  {
    if ((!StringUtils.isBlank(this.phone_et.getText().toString())) && (!StringUtils.isBlank(this.password_et.getText().toString())) && (!StringUtils.isBlank(this.vertify_code_et.getText().toString()))) {
      this.regist_btn.setEnabled(true);
    } else {
      this.regist_btn.setEnabled(false);
    }
  }
  
  /**
   * The request type becomes msg.what, which is how the 1004 and 1006 request ids reach the
   * matching handler cases. page goes into arg1 and count into arg2. obj2 and obj3 are cast to
   * Serializable, so non-null values must implement it.
   */
  public void handleResult(Object obj1, Object obj2, Object obj3, Object obj4, int type, int page, int count, int arg1)
  {
    super.handleResult(obj1, obj2, obj3, obj4, type, page, count, arg1);
    Message msg = new Message();
    msg.obj = obj1;
    msg.what = type;
    msg.arg1 = page;
    msg.arg2 = count;
    if (obj2 != null) {
      msg.getData().putSerializable(CALLBACK_DATA1, (Serializable)obj2);
    }
    if (obj3 != null) {
      msg.getData().putSerializable(CALLBACK_DATA2, (Serializable)obj3);
    }
    msg.getData().putSerializable(CALLBACK_DATA_INT, arg1);
    this.handler.sendMessage(msg);
  }
  
  /**
   * Every failure is routed to the handler's 100000 case, with error_code in arg1 for the 79
   * check.
   */
  public void handleErrorInfo(String error_msg, String arg1, int error_code, int type, int arg2, int arg3)
  {
    super.handleErrorInfo(error_msg, arg1, error_code, type, arg2, arg3);
    Message msg = new Message();
    msg.obj = error_msg;
    msg.what = 100000;
    msg.arg1 = error_code;
    msg.arg2 = type;
    if (arg1 != null) {
      msg.getData().putSerializable(CALLBACK_DATA1, arg1);
    }
    this.handler.sendMessage(msg);
  }
  
  /**
   * Ignored while a request is loading. A non-numeric phone returns silently, without a toast.
   */
  public void getVertifyCode()
  {
    if (this.loading) {
      return;
    }
    if (!StringUtils.isNumeric(this.phone_et.getText().toString().trim())) {
      return;
    }
    setLoading(R.string.loading_data, null);
    // Stored here because changePassword later reads the number from userInfo.
    this.userInfo.setPhone(Long.parseLong(this.phone_et.getText().toString().trim()));
    AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
    // 1004 is the request type that handleResult passes back as msg.what.
    AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.PHONE_URL, 1004);
    HashMap<String, Object> requestPrams = new HashMap<>();
    
    requestPrams.put("checkCodeType", Integer.valueOf(4));
    requestPrams.put("number", this.phone_et.getText().toString().trim());
    
    requestPrams.put("imei", CommTool.getImei(this));
    requestPrams.put("code", Integer.valueOf(86));
    
    request.requestActions(requestPrams, 0, null);
  }
  
  /**
   * For submit, the checks run in order (mobile format, numeric code, password rules) and stop at
   * the first failure with a toast.
   */
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == R.id.send_btn)
    {
      getVertifyCode();
    }
    else if (id == R.id.left_img)
    {
      finish();
    }
    else if (id == R.id.regist_btn)
    {
      if (!StringUtils.isMobiPhoneNum(this.phone_et.getText().toString().trim()))
      {
        DollApplication.getInstance().showToast("请输入正确的手机号");
        return;
      }
      if (!StringUtils.isNumeric(this.vertify_code_et.getText().toString().trim()))
      {
        DollApplication.getInstance().showToast("请输入正确格式的验证码");
        return;
      }
      if (!passwordValid()) {
        return;
      }
      changePassword();
    }
  }
  
  public void changePassword()
  {
    if (this.loading) {
      return;
    }
    setLoading(R.string.loading_data, null);
    AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
    // 1006 comes back through handleResult as msg.what and triggers returning the result to the
    // caller.
    AccountRequest request = new AccountRequest(getApplicationContext(), this, appCnf.getHttpApi() + IHttpUrl.RESET_PASSWORD_URL, 1006);
    
    HashMap<String, Object> requestPrams = new HashMap<>();
    
    requestPrams.put("number", this.userInfo.getPhone());
    requestPrams.put("code", Integer.valueOf(86));
    // parseInt relies on onClick having already confirmed the code is numeric.
    requestPrams.put("checkCode", Integer.valueOf(Integer.parseInt(this.vertify_code_et.getText().toString().trim())));
    requestPrams.put("pwd", this.password_et.getText().toString().trim());
    requestPrams.put("osType", Integer.valueOf(0));
    requestPrams.put("channel", CommTool.getChannel(this));
    
    request.requestActions(requestPrams, 0, this.userInfo);
  }
}
