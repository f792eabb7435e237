/*
 * Personal settings screen: shows the stored name, masked phone number and avatar, and routes to
 * the name and password screens. It also runs the avatar flow and logout. The avatar flow is a
 * chain of activity results: gallery (1) or camera (2) lead to the system crop (3). The crop
 * bitmap is saved to a file, Base64-encoded and posted. When the name or avatar changes, isModify
 * is set and finish() returns result code 11. Logout clears session preferences, signs out of
 * RongIM, stops JPush and pops every activity in MApplication.activityStack.
 */
package com.selnolin.muzhi_order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.selnolin.share.HttpIP;
import com.selnolin.utils.CommonUtil;
import com.selnolin.utils.ImageLoader;
import com.selnolin.utils.PreferencesUtils;
import com.selnolin.utils.Tools;
import com.selnolin.utils.UpdateTaskPost;
import com.selnolin.view.CircleImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  个人设置
 */
public class SettingActivity extends BaseActivity implements View.OnTouchListener {

    private CircleImageView iv_img;
    private TextView tv_name, tv_tel;
    private LinearLayout ll_name, ll_pwd, ll_img;
    /**
     * Set after a name edit or an avatar upload; read only in finish().
     */
    private boolean isModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registered on the shared stack so that logout can close this screen along with the
        // others.
        MApplication.activityStack.pushActivity(this);
        init();
        changeTitle("个人中心",null);
        setOnBackListener();
    }

    @Override
    public void init() {
        super.init();

        iv_img = (CircleImageView) findViewById(R.id.iv_setting_img);
        tv_name = (TextView) findViewById(R.id.tv_setting_name);
        tv_tel = (TextView) findViewById(R.id.tv_setting_tel);
        ll_img = (LinearLayout) findViewById(R.id.ll_setting_photo);
        ll_name = (LinearLayout) findViewById(R.id.ll_setting_nicheng);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_setting_pwd);

        tv_name.setText(PreferencesUtils.getString(this, "real_name"));
        String mobile = PreferencesUtils.getString(this, "mobile");
        // Keeps characters 0–2 and from index 7 on: "13812345678" becomes "138****5678". This
        // assumes the stored mobile has at least 7 characters.
        tv_tel.setText(mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));

        ImageLoader.showRECImage(PreferencesUtils.getString(this, "avatar"), iv_img);

        // The touch listener only changes the row highlight; because onTouch returns false, the
        // event still reaches normal click handling.
        ll_img.setOnTouchListener(this);
        ll_name.setOnTouchListener(this);
        ll_pwd.setOnTouchListener(this);
    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_photo:
                // The custom layout is set on the window after show(), replacing the default
                // AlertDialog body; the width is then forced to 280dp.
                final View view = View.inflate(this, R.layout.account_custom_dialog, null);
                view.setBackgroundResource(R.drawable.conner);
                final Dialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                dialog.getWindow().setContentView(view);

                WindowManager.LayoutParams ps = dialog.getWindow().getAttributes();
                ps.width = CommonUtil.dip2px(this, 280);
                dialog.getWindow().setAttributes(ps);

                TextView btn_pz = (TextView) view.findViewById(R.id.tv_account_dialog_paizhao);
                btn_pz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera writes a full-size image to photo.jpg in external storage.
                        // The request-2 branch reopens that same path, because this intent returns
                        // no data.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(),
                                        "photo.jpg")));
                        startActivityForResult(intent, 2);
                        dialog.dismiss();
                    }
                });

                TextView btn_xc = (TextView) view.findViewById(R.id.tv_account_dialog_xiangce);
                btn_xc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        // The gallery returns the chosen image URI in data, which the request-1
                        // branch passes on to cropping.
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.ll_setting_nicheng:
                Intent intent = new Intent(this, NickNameActivity.class);
                // Request 4 lets onActivityResult refresh the shown name when NickNameActivity
                // returns.
                startActivityForResult(intent, 4);
                break;
            case R.id.ll_setting_pwd:
                intent = new Intent(this, PasswordActivity.class);
                // Started without a result, since a password change alters nothing shown here.
                startActivity(intent);
                break;
            case R.id.btn_setting_quit:
                // Only on confirmation: blanks the session keys, logs out of RongIM, stops JPush,
                // opens LoginActivity, then pops all stacked activities so none stay behind it.
                Tools.showDialog(this, "确定要退出登录吗？", new Tools.MsgCallBack() {
                    @Override
                    public void doTask() {
                        PreferencesUtils.putBoolean(SettingActivity.this, "isLogin", false);
                        PreferencesUtils.putString(SettingActivity.this, "user_id", "");
                        PreferencesUtils.putString(SettingActivity.this, "token", "");
                        PreferencesUtils.putString(SettingActivity.this, "avatar", "");
                        PreferencesUtils.putString(SettingActivity.this, "real_name", "");
                        PreferencesUtils.putString(SettingActivity.this, "mobile", "");

                        RongIM.getInstance().logout();

                        JPushInterface.stopPush(getApplicationContext());

                        Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
                        startActivity(intent);
                        MApplication.activityStack.popAllActivities();
                    }
                });

                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press dims the row background to alpha 100. Both UP and CANCEL restore 255, so the
        // highlight also clears when the gesture is interrupted.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.getBackground().setAlpha(100);
                break;
            case MotionEvent.ACTION_UP:
                v.getBackground().setAlpha(255);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.getBackground().setAlpha(255);
                break;
        }
        return false;
    }

    private Map<String, Object> params;
    private Bitmap photo;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            // Ignores resultCode; a cancelled pick gives null data and is skipped.
            case 1:// 调用相册后返回

                if (data != null){
                    startPhotoZoom(data.getData());
                }
                break;
            case 2:// 调用照相后返回
                File temp = new File(Environment.getExternalStorageDirectory()
                        + "/photo.jpg");
                // The camera result carries no data when EXTRA_OUTPUT is set, so success is judged
                // by resultCode and the image is read from the file.
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(temp));
                }
                break;
            case 3:// 取得裁剪后的图片
                if (data != null)
                {
                        // The crop was asked to return data, so the bitmap arrives in the Intent
                        // extras.
                        setPicToView(data);
                }
                break;
            // Runs for any result code, so even backing out of NickNameActivity re-reads the name
            // and marks isModify.
            case 4:
                tv_name.setText(PreferencesUtils.getString(this,"real_name"));
                isModify = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop scaled to 150×150. return-data makes the cropper put the bitmap in
        // the "data" extra instead of writing a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");

            try {
                // The JPEG is written at quality 90 before the upload. If opening or writing the
                // file throws, updateData is skipped because it sits later in the same try.
                File temp = new File(Environment
                        .getExternalStorageDirectory() + "/photo_jq.jpg");
                FileOutputStream out = new FileOutputStream(
                        temp.getAbsolutePath());
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                updateData(photo);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bitmap is posted as Base64 through UpdateTaskPost. The server-returned info.avatar URL
     * becomes the stored avatar, so the view and the RongIM provider both use the server copy, not
     * the local crop.
     */
    private void updateData(final Bitmap bitmap) {
        Tools.showDialog(SettingActivity.this, "正在提交...", getResources().getColor(R.color.blue));
        params = new HashMap<String, Object>();
        params.put("user_id", PreferencesUtils.getString(this, "user_id"));
        params.put("logo", Tools.bitmapToBase64(bitmap));
        new UpdateTaskPost(this, HttpIP.modifyLogo, new UpdateTaskPost.TaskCallBackPost() {
            @Override
            public void onFinally(JSONObject obj) {
                Tools.closeDialog();
            }

            @Override
            public void doTask(JSONObject object) {
                try {
                    CommonUtil.showToast(SettingActivity.this, object.getString("msg"));
                    isModify = true;
                    PreferencesUtils.putString(SettingActivity.this, "avatar",  object.getJSONObject("info").getString("avatar"));
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

                        @Override
                        public UserInfo getUserInfo(String userId) {
                            return new UserInfo(PreferencesUtils.getString(SettingActivity.this, "user_id"), PreferencesUtils.getString(SettingActivity.this, "real_name"), Uri.parse(PreferencesUtils.getString(SettingActivity.this, "avatar")));
                        }

                    }, true);
                    ImageLoader.showRECImage(PreferencesUtils.getString(SettingActivity.this, "avatar"),iv_img);

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Recycled once the success callback has run, even if reading the JSON throws;
                    // on that path nothing is stored or reloaded.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }).execute(params);

    }

    /**
     * Reports 11 to the caller only when something changed; otherwise the result is left unset.
     */
    @Override
    public void finish() {
        if (isModify){
            setResult(11);
        }
        super.finish();
    }
}
