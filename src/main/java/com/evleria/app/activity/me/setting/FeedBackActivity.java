/*
 * Collects a feedback text, an optional contact and up to five pictures, then posts them to the
 * feedback endpoint. onCreate builds the handler first. Then findWidget binds the views and
 * creates the adapter, and initWidget attaches the adapter and the listeners. Picked pictures come
 * back through onActivityResult, which stores a thumbnail path in image and the upload string in
 * image_large at the same index, then posts message 102 to redraw the grid. Network callbacks
 * arrive through handleResult and handleErrorInfo, which forward them to the handler: 2000 shows a
 * success dialog whose button clears the form, and 100000 shows the error as a toast.
 */
package com.evleria.app.activity.me.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.evleria.app.R;
import com.evleria.app.activity.base.BaseActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.image.filter.ImageData;
import com.evleria.app.requestengine.entity.AccountRequest;
import com.evleria.app.requestengine.factory.HttpMsg;
import com.evleria.app.requestengine.factory.IHttpUrl;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.ImgCacheUtil;
import com.evleria.app.utils.PictureUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.widget.MyGridView;
import com.evleria.app.widget.RoundedCornersTransformation;
import com.evleria.app.widget.dialog.CommDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title:反馈
 */
public class FeedBackActivity extends BaseActivity implements HttpMsg {
    private EditText nick_et;//内容

    private EditText contect_et;//联系方式

    private MyGridView image_gridview;//展示图片gridview

    private TextView submit_btn;//提交

    private TextView feed_back_tips;

    /**
     * Shared by every grid cell and sized once in the ImageAdapter constructor.
     */
    private LinearLayout.LayoutParams layoutParams;

    /**
     * Kept index-aligned with image_large: entry i of each list describes the same picture, so
     * every add and every removal must touch both lists together.
     */
    private List<String> image = new ArrayList<>();//显示的图片地址

    /**
     * Each entry is what PictureUtils.base64 returned for the full picture; buildImage joins these
     * entries into the request.
     */
    private List<String> image_large = new ArrayList<>();//真实上传的地址

    private ImageAdapter imageAdapter;

    private CommDialog commDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);
        // The handler is created before anything can post to it. findWidget must come before
        // initWidget, because initWidget uses the views and the adapter that findWidget assigns.
        initHandler();
        findWidget();
        initWidget();
    }

    @Override
    public void findWidget() {
        super.findWidget();
        findTitleView();
        title_text_tv.setText("用户反馈");
        nick_et = (EditText) this.findViewById(R.id.nick_et);
        contect_et = (EditText) this.findViewById(R.id.contect_et);
        image_gridview = (MyGridView) this.findViewById(R.id.image_gridview);
        submit_btn = (TextView) this.findViewById(R.id.submit_btn);
        feed_back_tips = (TextView) this.findViewById(R.id.feed_back_tips);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        feed_back_tips.setText("如遇紧急问题，可联系官方QQ群:" + appCnf.getQqGroup());
        imageAdapter = new ImageAdapter();
        // Tapping the background hides the keyboard for both input fields.
        findViewById(R.id.parent_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommTool.closeKeyBord(FeedBackActivity.this, nick_et);
                CommTool.closeKeyBord(FeedBackActivity.this, contect_et);
            }
        });
        // An optional "title" extra replaces the default heading; an empty or missing extra keeps
        // it.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            title_text_tv.setText(title);
        }
    }


    @Override
    public void initWidget() {
        super.initWidget();
        // Submit starts disabled and is toggled by the content watcher below, so only non-blank
        // content can be sent; the contact and the pictures are optional.
        submit_btn.setEnabled(false);
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nick_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                if (!StringUtils.isBlank(s.toString())) {
                    submit_btn.setEnabled(true);
                } else {
                    submit_btn.setEnabled(false);
                }
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addFeedback();
            }
        });
        image_gridview.setAdapter(imageAdapter);
        CommTool.openKeyBord(this, nick_et);
    }

    /**
     * =====================================================
     * <p>
     * 网络请求
     * <p>
     * =====================================================
     **/

    /**
     * 添加反馈
     */
    private void addFeedback() {
        // The loading state shown here is cleared by setUnloading in the handler when a result or
        // an error arrives.
        setLoading(R.string.operationing, null);
        AppCnf appCnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
        // 2000 is the same value that the handler's success branch matches.
        AccountRequest request = new AccountRequest(DollApplication.getInstance(), this, appCnf.getHttpApi() + IHttpUrl.FEEDBACK_ADD_URL, 2000);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("filename", buildImage());//上传的图片地址
        hashMap.put("contact", contect_et.getText().toString());
        hashMap.put("uid", getMyUid());
        hashMap.put("type", 0);
        hashMap.put("content", nick_et.getText().toString());
        request.requestActions(hashMap, 0, null);
    }

    /**
     * Joins the upload strings with ";" and leaves no trailing separator. For entries a, b, c the
     * loop appends "a;b;" and the last step adds "c", giving "a;b;c". No entries give an empty
     * string, and one entry is returned unchanged.
     */
    private String buildImage() {
        int size = image_large.size();
        if (size == 0) {
            return "";
        } else if (size == 1) {
            return image_large.get(0);
        } else {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < size - 1; i++) {
                stringBuffer.append(image_large.get(i))
                        .append(";");
            }
            return stringBuffer.append(image_large.get(size - 1)).toString();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is handed to PictureUtils.compressPicked; pictures are added to the lists
        // only through the second branch.
        if (requestCode == ImageData.FLAG_CHOOSE && resultCode == RESULT_OK && data != null) {
            PictureUtils.compressPicked(this, data, true);
        } else if (resultCode == ImageData.FLAG_CROP_RT && data != null && data.getIntExtra("info", 0) == ImageData.PicSaveOk) {
            // name holds the square thumbnail first, then the full picture, which is uploaded with the feedback.
            String dir = new ImgCacheUtil("" + getMyUid()).getFile_path();
            String upload = PictureUtils.base64(new File(dir, data.getStringArrayListExtra("name").get(1)));
            // A null upload string drops the picture, so neither list grows and the two stay
            // aligned.
            if (upload != null) {
                image.add(new File(dir, data.getStringArrayListExtra("name").get(0)).getPath());
                image_large.add(upload);
                // The redraw goes through the handler, which also calls setUnloading.
                handler.sendEmptyMessage(102);
            }
        }
    }


    @Override
    public void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages that arrive after finish are ignored, so no view or dialog is touched
                // on a closing activity.
                if (isFinishing()) {
                    return;
                }
                // Runs for every message, including the 102 redraw.
                setUnloading();
                switch (msg.what) {
                    case 100000:
                        DollApplication.getInstance().showToast(String.valueOf(msg.obj));
                        break;
                    case 2000:
                        // The dialog is built on the first success and reused after that.
                        if (commDialog == null) {
                            commDialog = new CommDialog(FeedBackActivity.this);
                        }
                        commDialog.showOneButtonDialog("提交成功！感谢您的反馈，\n客服会在24小时内处理问题。", "返回", null, onClickListener);
                        break;
                    case 102:
                        imageAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    @Override
    public void handleErrorInfo(String str, String tag, int code, int what, int arg1, int arg2) {
        // code and what are carried in arg1 and arg2, but the handler only reads obj.
        Message msg = new Message();
        msg.what = 100000;
        msg.obj = str;
        msg.arg1 = code;
        msg.arg2 = what;
        handler.sendMessage(msg);
    }

    @Override
    public void handleResult(Object str, Object entity, Object json, Object objp, int what, int page, int num, int ext) {
        Message msg = new Message();
        // what is passed through unchanged, so the value given to the request decides which
        // handler branch runs.
        msg.what = what;
        msg.obj = str;
        handler.sendMessage(msg);
    }

    /**
     * 显示图片使用
     */
    class ImageAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;

        public ImageAdapter() {
            super();
            layoutInflater = LayoutInflater.from(FeedBackActivity.this);
            // Splits the screen width minus 48dp into five equal cells. For example, with
            // screenWidth 1080 and 48dp converting to 144 px, w = 936 / 5 = 187.
            int w = (screenWidth - DisplayUtils.dip2px(FeedBackActivity.this, 48)) / 5;
            layoutParams = new LinearLayout.LayoutParams(w, w);
        }

        @Override
        public int getCount() {
            // Adds one extra cell for the add button until five pictures exist: 0 pictures give 1
            // cell, 4 pictures give 5, and 5 pictures give 5 with no add button.
            return image.size() < 5 ? image.size() + 1 : 5;
        }

        @Override
        public Object getItem(int position) {
            return image.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View parent, ViewGroup root) {
            // A fresh view is inflated for every cell; the passed-in view is ignored.
            View view = layoutInflater.inflate(R.layout.list_item_feedback_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            ImageView close_img = (ImageView) view.findViewById(R.id.close_img);
            FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl);
            fl.setLayoutParams(layoutParams);
            close_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is fixed when this cell was built. Removing at that index from both
                    // lists keeps them paired, and the refresh rebuilds every cell with updated
                    // positions.
                    image.remove(position);
                    image_large.remove(position);
                    ImageAdapter.this.notifyDataSetChanged();
                }
            });
            // At five pictures, every cell shows a picture with its remove button and there is no
            // add cell.
            if (image.size() >= 5) {
                Glide.with(DollApplication.getInstance()).load(image.get(position))
                        .bitmapTransform(new CenterCrop(DollApplication.getInstance()),
                                new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 12), 0, RoundedCornersTransformation.CornerType.ALL))
                        .into(imageView);
                imageView.setOnClickListener(null);
                close_img.setVisibility(View.VISIBLE);
            } else {
                // Below five pictures, the cell just past the last picture is the add button. It
                // opens the gallery with FLAG_CHOOSE, so the result returns to onActivityResult.
                if (position == image.size()) {
                    imageView.setImageResource(R.drawable.btn_addpic);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PictureUtils.pickPicture_gallery(FeedBackActivity.this, ImageData.FLAG_CHOOSE);
                        }
                    });
                    close_img.setVisibility(View.GONE);
                } else {
                    Glide.with(DollApplication.getInstance()).load(image.get(position))
                            .bitmapTransform(new CenterCrop(DollApplication.getInstance()),
                                    new RoundedCornersTransformation(DollApplication.getInstance(), DisplayUtils.dip2px(DollApplication.getInstance(), 12), 0, RoundedCornersTransformation.CornerType.ALL))
                            .into(imageView);
                    imageView.setOnClickListener(null);
                    close_img.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }

    /**
     * Bound to the success dialog's button. It closes the dialog and empties both fields and both
     * lists; the emptied content field then disables submit again through the content watcher.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            commDialog.dismiss();
            nick_et.setText("");
            contect_et.setText("");
            image.clear();
            image_large.clear();
            imageAdapter.notifyDataSetChanged();
        }
    };

}
