/*
 * Shows the signed-in user's profile as a list and lets the user change its rows. A tap on a row
 * opens a separate edit screen, shows a toast, or opens an action sheet whose choice is posted to
 * the server. The three text updates (changeZhibie, changeZuzhi, changeSex) share one pattern:
 * show the progress dialog, post userid plus the new value through MyHttp, and when the BaseResult
 * error is "0", write the value into the tapped row's tv_user_info_content1 and into
 * MyApplication's user info. The avatar row chains through onActivityResult: the camera (request
 * 2) or the gallery (request 1) leads to the crop screen (request 3), and the cropped bitmap is
 * saved as a PNG and uploaded.
 */
package com.welvoza.malt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.welvoza.malt.R;
import com.welvoza.malt.adapter.AddUserInfoAdapter;
import com.welvoza.malt.adapter.UserInfoAdapter;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.config.PathConfig;
import com.welvoza.malt.domain.BaseImageResult;
import com.welvoza.malt.domain.BaseResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.ListViewUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.ToastUtilByCustom;
import com.welvoza.malt.widget.ActionSheetDialog;
import com.welvoza.malt.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.welvoza.malt.widget.ActionSheetDialog.SheetItemColor;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 个人信息编辑
 */
public class AddUserInfoActivity extends BaseActivity {
    /**
     * Row view of the avatar item, stored when position 0 is tapped.
     */
    private View view = null;

    private Button bt_user_info_exit;

    private ListView lv_user_info_content;

    /**
     * Supplies the profile rows. It is created in init, bound again after a cropped avatar is
     * saved, and refreshed in onRestart.
     */
    private AddUserInfoAdapter adapter;
    /**
     * setContentLayout already runs findViews, init and setListeners. The views and the adapter
     * therefore exist before the back icon and the title are set below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_add_userinfo, BaseActivity.SHOW_LEFT);
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
        setActionBarTitle(getString(R.string.add_userinfo_text));
    }

    @Override
    protected void setListeners() {
        // The exit button reports to this class's onClick. BaseActivity has already registered the
        // back arrow on the same listener.
        bt_user_info_exit.setOnClickListener(this);
        lv_user_info_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Current value of the tapped row, handed to the edit screens. If a row has no
                // tv_user_info_content1, the lookup returns null and the exception is caught, so
                // content stays empty.
                String content = "";
                try {
                    content = ((TextView) view.findViewById(R.id.tv_user_info_content1)).getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Positions follow the adapter's row order. Position 5 and any other unlisted
                // position do nothing when tapped.
                switch (position) {
                    case 0:
                        // 头像
                        showChoseDialog();
                        AddUserInfoActivity.this.view = view;
                        break;
                    case 1:
                        // 姓名
                        Intent intent = new Intent(AddUserInfoActivity.this, EditNameActivity.class);
                        intent.putExtra("name", content);
                        startActivity(intent);
                        break;
                    case 2:
                        // 昵称
                        Intent intent1 = new Intent(AddUserInfoActivity.this, EditNickActivity.class);
                        intent1.putExtra("nick", content);
                        startActivity(intent1);
                        break;
                    case 3:
                        // 性别
                        showSexChooseDialog(view);
                        break;
                    case 4:
                        // 手机号码
                        Intent intent2 = new Intent(AddUserInfoActivity.this, EditPhoneNumberActivity.class);
                        // Unlike the name, nick and xuanyan rows, the phone row passes no current
                        // value to its edit screen.
                        startActivity(intent2);
                        break;
                    case 6:
                        // 职别
                        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, "要更改职别，请与管理员联系..");
                        break;
                    case 7:
                        // 组织
                        showZuzhiDialog(view);
                        break;
                    case 8:
                        // 宣言
                        Intent intent3 = new Intent(AddUserInfoActivity.this, EditXuanYanActivity.class);
                        intent3.putExtra("xuanyan", content);
                        startActivity(intent3);
                        break;
                }
            }

        });
    }

    /**
     * Action sheet with two fixed choices. Each choice is passed unchanged, together with the
     * tapped row view, to changeZhibie.
     */
    private void showZhibieDialog(final View view) {
        new ActionSheetDialog(AddUserInfoActivity.this).builder().setTitle("请选择职业类别").setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("全职", SheetItemColor.Blue,
                        new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                changeZhibie("全职", view);
                            }
                        })
                .addSheetItem("兼职", SheetItemColor.Blue,
                        new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                changeZhibie("兼职", view);
                            }
                        }).show();
    }

    /**
     * Posts userid and zhibie. On error "0" it updates the row text and MyApplication's user info.
     * The server's msg is shown as a toast whether or not the change succeeded.
     */
    private void changeZhibie(final String zhibie, final View view) {
        MyDialog.ShowProgessDialog(AddUserInfoActivity.this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
        params.addBodyParameter("zhibie", zhibie);
        MyHttp.getInstance().send(HttpMethod.POST, "http://app.example/api.php?op=wl_update_zhibie", params, new RequestCallBack<String>() {

            // A network failure only closes the progress dialog: no message is shown and nothing
            // is changed.
            @Override
            public void onFailure(HttpException error, String msg) {
                MyDialog.DismissProgessDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResult result = null;
                try {
                    // If the body does not parse as BaseResult, result stays null. No toast and no
                    // update follow, but the dialog is still dismissed at the end.
                    result = GsonUtil.getObjectFromJson(responseInfo.result, BaseResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    if (result.getError().equals("0")) {
                        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, result.getMsg());
                        ((TextView) view.findViewById(R.id.tv_user_info_content1)).setText(zhibie);
                        MyApplication.getUserInfo().setZhibie(zhibie);
                    } else {
                        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, result.getMsg());
                    }
                }
                MyDialog.DismissProgessDialog();
            }
        });
    }

    /**
     * 显示组织对话框
     *
     * @param view
     */
    public void showZuzhiDialog(final View view) {
        // Same sheet layout as showZhibieDialog, but the two choices go to changeZuzhi.
        new ActionSheetDialog(AddUserInfoActivity.this).builder().setTitle("请选择组织")
                .setCancelable(true).setCanceledOnTouchOutside(false)
                .addSheetItem("社会人员", SheetItemColor.Blue, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        changeZuzhi("社会人员", view);
                    }
                }).addSheetItem("学生", SheetItemColor.Blue, new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                changeZuzhi("学生", view);
            }
        }).show();
    }

    /**
     * Same flow as changeZhibie, but with the zuzhi parameter and endpoint; on success the value
     * is stored with setZuzhi.
     */
    private void changeZuzhi(final String zuzhi, final View view) {
        MyDialog.ShowProgessDialog(AddUserInfoActivity.this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
        params.addBodyParameter("zuzhi", zuzhi);
        MyHttp.getInstance().send(HttpMethod.POST, "http://app.example/api.php?op=wl_update_zuzhi", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                MyDialog.DismissProgessDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResult result = null;
                try {
                    result = GsonUtil.getObjectFromJson(responseInfo.result, BaseResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    if (result.getError().equals("0")) {
                        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, result.getMsg());
                        ((TextView) view.findViewById(R.id.tv_user_info_content1)).setText(zuzhi);
                        MyApplication.getUserInfo().setZuzhi(zuzhi);
                    } else {
                        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, result.getMsg());
                    }
                }
                MyDialog.DismissProgessDialog();
            }
        });
    }

    /**
     * 显示性别对话框
     *
     * @param view
     */
    private void showSexChooseDialog(final View view) {
        // Unlike the other sheets, this one has no title and can be dismissed by touching outside
        // it.
        new ActionSheetDialog(AddUserInfoActivity.this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("男", SheetItemColor.Blue,
                        new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                changeSex("男", view);
                            }
                        })
                .addSheetItem("女", SheetItemColor.Blue,
                        new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                changeSex("女", view);
                            }
                        }).show();
    }

    /**
     * Same flow as changeZhibie, but it posts sex and stores the value with setSex on success.
     */
    private void changeSex(final String sex, final View view) {
        MyDialog.ShowProgessDialog(AddUserInfoActivity.this);

        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
        params.addBodyParameter("sex", sex);
        MyHttp.getInstance().send(HttpMethod.POST, "http://app.example/api.php?op=wl_update_sex", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResult result = null;
                try {
                    result = GsonUtil.getObjectFromJson(responseInfo.result, BaseResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    if (result.getError().equals("0")) {
                        ((TextView) view.findViewById(R.id.tv_user_info_content1)).setText(sex);
                        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, result.getMsg());
                        MyApplication.getUserInfo().setSex(sex);
                    } else {
                        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, result.getMsg());
                    }
                }
                MyDialog.DismissProgessDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MyDialog.DismissProgessDialog();
            }
        });
    }

    @Override
    protected void findViews() {
        bt_user_info_exit = (Button) findViewById(R.id.bt_user_info_exit);
        lv_user_info_content = (ListView) findViewById(R.id.lv_user_info_content);
    }

    @Override
    protected void init() {
        // The adapter is attached before the height helper runs on the list.
        adapter = new AddUserInfoAdapter(AddUserInfoActivity.this);
        lv_user_info_content.setAdapter(adapter);
        ListViewUtil.setListViewHeightBasedOnChildren(lv_user_info_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_actionbar_left:
                finish();
                break;
            case R.id.bt_user_info_exit:
                // Clears the stored login through MyApplication before the screen closes. The
                // toast is still shown after finish because it only needs this activity as its
                // context.
                exitLogin();
                finish();
                Toast.makeText(this, "您已成功退出!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_dialog_confirm_close:
                // Close button of the custom dialog shown through MyDialog; it only dismisses that
                // dialog.
                MyDialog.DismissCustomDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the rows whenever this screen comes back after being stopped, for example on
        // return from an edit screen opened from the list.
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示选择照片对话框
     */
    private void showChoseDialog() {
        new ActionSheetDialog(AddUserInfoActivity.this).builder().setTitle("请选择图片来源").setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", SheetItemColor.Blue,
                        new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // Deletes any earlier head.jpg, then tells the camera to write the
                                // photo to that file. Case 2 of onActivityResult reads the photo
                                // back from the same path.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File file = new File(Environment.getExternalStorageDirectory(), "head.jpg");
                                if (file.exists()) {
                                    file.delete();
                                }
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                startActivityForResult(intent, 2);
                            }
                        })
                .addSheetItem("相册", SheetItemColor.Blue,
                        new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                // Gallery pick of any image type. The chosen item's URI comes back
                                // through data.getData() under request code 1.
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 1);
                            }
                        }).show();
    }

    /**
     * Dispatches on the request codes set in showChoseDialog and startPhotoZoom. Codes 1 and 2
     * pass an image URI to the crop screen, and code 3 saves and uploads the cropped bitmap.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only data is checked here. A null intent shows the no-picture toast, and
                // resultCode is not consulted.
                if (data != null) {
                    startPhotoZoom(data.getData());
                } else {
                    ToastUtilByCustom.showMessage(AddUserInfoActivity.this, "您没有选择图片");
                }
                break;
            case 2:
                // The photo is read from the EXTRA_OUTPUT file rather than from data, so a
                // cancelled capture has to be filtered out by resultCode first.
                if (resultCode != RESULT_OK) break;
                File temp = new File(Environment.getExternalStorageDirectory() + "/head.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case 3:
                // Case 3 falls through into default, which only breaks.
                if (data != null) {
                    setPicToView(data);
                }
            default:
                break;
        }
    }

    /**
     * 截图的功能
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // Asks for a square 1:1 crop scaled to 150 by 150 pixels. The result uses request code 3,
        // so onActivityResult passes it to setPicToView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // The cropped bitmap comes back inline as the "data" extra, which setPicToView reads
        // instead of a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪之后的图片数据
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
        // If the result carries no extras, nothing is saved or uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            File file = null;
            try {
                // Writes head.png under PathConfig.HeadImagePath and replaces any earlier copy.
                // mkdirs creates the folder the first time.
                file = new File(PathConfig.HeadImagePath, "head.png");
                if (file.exists()) {
                    file.delete();
                }
                new File(PathConfig.HeadImagePath).mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                // PNG is lossless, so Bitmap.compress ignores the quality value 60.
                photo.compress(Bitmap.CompressFormat.PNG, 60, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while writing, including a missing bitmap, sets file to null so that
                // the upload below is skipped.
                file = null;
            }
            if (file != null) {
                uploadImage(file);
                // Setting the adapter again makes the list rebuild all of its rows.
                lv_user_info_content.setAdapter(adapter);
            }
        }
    }

    /**
     * 图片上传方法
     *
     * @param image
     */
    private void uploadImage(File image) {
        // Sends the image as the body field upfile together with userid. On error "0" the returned
        // thumb is stored in MyApplication's user info. Unlike the text updates, no row text is
        // changed here.
        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, "图片正在上传，请稍候..");
        MyDialog.ShowProgessDialog(AddUserInfoActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("upfile", image);
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
        MyHttp.getInstance().send(HttpMethod.POST, "http://app.example/api.php?op=thumb", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseImageResult result = null;
                try {
                    result = GsonUtil.getObjectFromJson(responseInfo.result, BaseImageResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result != null) {
                    // The constant comes first in the comparison, so a null error code counts as
                    // failure rather than throwing.
                    if ("0".equals(result.getError())) {
                        Log.e("TAG", result.toString());
                        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, result.getMsg());
                        MyApplication.getUserInfo().setThumb(result.getThumb());
                    } else {
                        ToastUtilByCustom.showMessage(AddUserInfoActivity.this, result.getMsg());
                    }
                }
                MyDialog.DismissProgessDialog();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MyDialog.DismissProgessDialog();
            }
        });
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        // Clears the saved login through MyApplication; the caller then closes the screen.
        MyApplication.getinstance().cleanLoginInfo();
    }

}
