/*
 * Presents the member's profile as a list filled by UserInfoAdapter and acts on each tapped row by
 * its position. Some rows open an editor activity with the row's current text. Others open an
 * action sheet whose choice is POSTed; when the reply's error field is "0", the choice is written
 * both into the tapped row and into the user info held by MyApplication. The avatar row chains
 * activity results: a camera shot (request 2) or a gallery pick (request 1) goes to a 1:1 crop
 * (request 3), whose bitmap is saved as a PNG and uploaded. init and onRestart finish the screen
 * whenever LoginCheckUtil.checkLogin returns true, and the exit button clears the stored login
 * before closing.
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.welvoza.malt.R;
import com.welvoza.malt.adapter.UserInfoAdapter;
import com.welvoza.malt.application.MyApplication;
import com.welvoza.malt.config.PathConfig;
import com.welvoza.malt.domain.BaseImageResult;
import com.welvoza.malt.domain.BaseResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.ListViewUtil;
import com.welvoza.malt.utils.LoginCheckUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.utils.ToastUtilByCustom;
import com.welvoza.malt.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 会员信息设置
 */
public class UserInfoActivity extends BaseActivity {
    private Button bt_user_info_exit;
    private ListView lv_user_info_content;
    private UserInfoAdapter adapter;
    /**
     * Static, so it is shared by every instance and outlives this activity; it is set to the
     * tapped row view when the avatar row (position 0) is chosen.
     */
    private static View view=null;
    /**
     * Only sets the layout, back icon and title here; view lookup, listeners and adapter setup
     * happen in findViews, setListeners and init, so the view fields stay null until findViews
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_userinfo,SHOW_LEFT);
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
        setActionBarTitle(getString(R.string.userinfo_text));
    }


    @Override
    protected void setListeners() {
        bt_user_info_exit.setOnClickListener(this);
        // Rows are identified by position alone, so the row order produced by UserInfoAdapter must
        // match the cases below; positions 4, 8 and any above 10 do nothing.
        lv_user_info_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stays empty if the row has no tv_user_info_content view or reading it throws, so
                // the editors then start with an empty value.
                String content = "";

                try {
                    content = ((TextView) view.findViewById(R.id.tv_user_info_content)).getText().toString().trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent;
                switch (position) {
                    case 0:
                        // The action sheet does not block, so the row is stored right after it
                        // opens, before the user picks a source.
                        showChoseDialog();
                        UserInfoActivity.view=view;
                        break;
                    case 1:
                         intent = new Intent(UserInfoActivity.this, EditNameActivity.class);
                        intent.putExtra("name", content);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(UserInfoActivity.this, EditNickActivity.class);
                        intent.putExtra("nick", content);
                        startActivity(intent);
                        break;
                    case 3:
                        showSexChooseDialog(view);
                        break;
                    // This row is not editable here; it only shows a fixed toast.
                    case 5:
                        ToastUtilByCustom.showMessage(UserInfoActivity.this,"要更改职别，请与管理员联系..");
                        break;
                    case 6:
                        showZuzhiDialog(view);
                        break;
                    case 7:
                        intent = new Intent(UserInfoActivity.this, EditXuanYanActivity.class);
                        intent.putExtra("xuanyan", content);
                        startActivity(intent);
                        break;
                    // The phone and password editors receive no current value, unlike the name,
                    // nick and xuanyan editors.
                    case 9:
                        intent = new Intent(UserInfoActivity.this, EditPhoneNumberActivity.class);
                        startActivity(intent);
                        break;
                    case 10:
                        intent = new Intent(UserInfoActivity.this, EditLoginPasswordActivity.class);
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    /**
     * Offers two fixed labels; the tapped label string itself is what changeZhibie sends and
     * shows. Back cancels the sheet, a touch outside does not.
     */
    private void showZhibieDialog(final View view) {
        new ActionSheetDialog(UserInfoActivity.this)
                .builder()
                .setTitle("请选择职业类别")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("全职", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                changeZhibie("全职", view);
                            }
                        })
                .addSheetItem("兼职", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                changeZhibie("兼职", view);
                            }
                        }).show();
    }
    /**
     * Shows the progress dialog before sending and dismisses it in both callbacks, so every
     * finished request closes it. If the body cannot be parsed the result stays null: no toast is
     * shown and neither the row nor the cached user info changes. On error "0" the row text and
     * MyApplication's user info are both set to the new value, so a later adapter refresh shows it
     * too; any other error only shows the server's message. Network failures dismiss the dialog
     * without a message.
     */
    private void changeZhibie(final String zhibie, final View view) {
        MyDialog.ShowProgessDialog(UserInfoActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
        params.addBodyParameter("zhibie", zhibie);
        MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/api.php?op=wl_update_zhibie", params, new RequestCallBack<String>() {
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
                        ToastUtilByCustom.showMessage(UserInfoActivity.this, result.getMsg());
                        ((TextView) view.findViewById(R.id.tv_user_info_content)).setText(zhibie);
                        MyApplication.getUserInfo().setZhibie(zhibie);
                    } else {
                        ToastUtilByCustom.showMessage(UserInfoActivity.this, result.getMsg());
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
     * Reached from row 6; same two-choice sheet pattern as showZhibieDialog, passing the tapped
     * label to changeZuzhi.
     */
    public void showZuzhiDialog(final View view) {
        new ActionSheetDialog(UserInfoActivity.this)
                .builder()
                .setTitle("请选择组织")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("社会人员", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                changeZuzhi("社会人员", view);
                            }
                        })
                .addSheetItem("学生", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                changeZuzhi("学生", view);
                            }
                        }).show();
    }

    /**
     * Same request and reply handling as changeZhibie, but posts the zuzhi field and updates the
     * cached zuzhi.
     */
    private void changeZuzhi(final String zuzhi, final View view) {
        MyDialog.ShowProgessDialog(UserInfoActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
        params.addBodyParameter("zuzhi", zuzhi);
        MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/api.php?op=wl_update_zuzhi", params, new RequestCallBack<String>() {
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
                        ToastUtilByCustom.showMessage(UserInfoActivity.this, result.getMsg());
                        ((TextView) view.findViewById(R.id.tv_user_info_content)).setText(zuzhi);
                        MyApplication.getUserInfo().setZuzhi(zuzhi);
                    } else {
                        ToastUtilByCustom.showMessage(UserInfoActivity.this, result.getMsg());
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
     * Has no title and, unlike the other sheets, closes on a touch outside it.
     */
    private void showSexChooseDialog(final View view) {
        new ActionSheetDialog(UserInfoActivity.this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                changeSex("男", view);

                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                changeSex("女", view);
                            }
                        }).show();
    }

    /**
     * Same flow as changeZhibie with the sex field; on error "0" the row is updated before the
     * toast is shown.
     */
    private void changeSex(final String sex,final View view) {
        MyDialog.ShowProgessDialog(UserInfoActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", MyApplication.getUserInfo().getUserid());
        params.addBodyParameter("sex", sex);
        MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/api.php?op=wl_update_sex", params, new RequestCallBack<String>() {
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
                        ((TextView) view.findViewById(R.id.tv_user_info_content)).setText(sex);
                        ToastUtilByCustom.showMessage(UserInfoActivity.this, result.getMsg());
                        MyApplication.getUserInfo().setSex(sex);
                    } else {
                        ToastUtilByCustom.showMessage(UserInfoActivity.this, result.getMsg());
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

    /**
     * When checkLogin returns true the screen finishes without creating an adapter, so adapter
     * stays null.
     */
    @Override
    protected void init() {
        if(LoginCheckUtil.checkLogin(UserInfoActivity.this)){
            finish();
        }else {
            adapter = new UserInfoAdapter(this);
            lv_user_info_content.setAdapter(adapter);
            ListViewUtil.setListViewHeightBasedOnChildren(lv_user_info_content);
        }
    }

    /**
     * Handles the action-bar back button, the exit button and a custom dialog's close button, all
     * routed through this one listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_actionbar_left:
                finish();
                break;
            case R.id.bt_user_info_exit:
                exitLogin();
                finish();
                Toast.makeText(this, "您已成功退出!", Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_dialog_confirm_close:
                MyDialog.DismissCustomDialog();
                break;
        }
    }

    /**
     * Both choices start an activity for result; the request code (2 for camera, 1 for gallery)
     * tells onActivityResult how to find the image.
     */
    private void showChoseDialog() {
        new ActionSheetDialog(UserInfoActivity.this)
                .builder()
                .setTitle("请选择图片来源")
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                File file = new File(
                                        Environment.getExternalStorageDirectory(),
                                        "head.jpg");
                                // An old head.jpg is deleted first so a leftover file is not
                                // mistaken for the new capture.
                                if (file.exists()) {
                                    file.delete();
                                }
                                // With EXTRA_OUTPUT the camera writes the photo to this file
                                // rather than returning it, which is why onActivityResult rebuilds
                                // the same path instead of reading the result Intent.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                startActivityForResult(intent, 2);
                            }
                        })
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // ACTION_PICK on the images content URI returns the chosen image's
                                // URI in the result Intent's data.
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        null);
                                intent.setDataAndType(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        "image/*");
                                startActivityForResult(intent, 1);
                            }
                        }).show();
    }

    /**
     * Runs on return from the editors and other screens. The login check is repeated; otherwise
     * notifyDataSetChanged redraws the rows so values changed elsewhere appear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(LoginCheckUtil.checkLogin(UserInfoActivity.this)){
            finish();
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Request codes come from showChoseDialog (1, 2) and startPhotoZoom (3); both image sources
     * end in startPhotoZoom, and only the crop result reaches setPicToView.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The gallery case tests only data, not resultCode: a cancelled pick returns null
                // data and shows a message instead.
                if (data != null) {
                    startPhotoZoom(data.getData());
                } else {
                    ToastUtilByCustom.showMessage(this,"您没有选择图片");
                }
                break;
            case 2:
                // The camera result carries no data because of EXTRA_OUTPUT, so success is judged
                // by resultCode alone.
                if (resultCode != RESULT_OK) break;
                // Must name the same file the camera intent wrote to in showChoseDialog.
                File temp = new File(Environment.getExternalStorageDirectory()
                        + "/head.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case 3:
                // A cancelled crop returns null data and is ignored silently.
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }

    }

    /**
     * Sends the saved image as the upfile field together with userid, with the same progress
     * dialog handling as changeZhibie. On error "0" only the thumb in MyApplication's user info is
     * updated; the list itself is rebuilt by setPicToView, not here.
     */
    private void uploadImage(File image) {
        ToastUtilByCustom.showMessage(UserInfoActivity.this, "图片正在上传，请稍候..");
        MyDialog.ShowProgessDialog(UserInfoActivity.this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("upfile", image);
        params.addBodyParameter("userid",MyApplication.getUserInfo().getUserid());
        MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://app.example/api.php?op=thumb", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseImageResult result = null;
                try {
                    result = GsonUtil.getObjectFromJson(responseInfo.result, BaseImageResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result != null) {
                    if ("0".equals(result.getError())) {
                        Log.e("TAG",result.toString());
                        ToastUtilByCustom.showMessage(UserInfoActivity.this, result.getMsg());
                        MyApplication.getUserInfo().setThumb(result.getThumb());
                    } else {
                        ToastUtilByCustom.showMessage(UserInfoActivity.this, result.getMsg());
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

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // Asks a crop activity for a square cut (aspect 1:1) scaled to 150 by 150 pixels.
        // return-data true makes the cropped bitmap come back in the result extras under data,
        // which setPicToView reads; request code 3 routes it there.
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * Writes the cropped bitmap to head.png in PathConfig.HeadImagePath, replacing any earlier
     * file, then uploads it and rebuilds the list adapter. Any exception while writing, including
     * a missing bitmap, which makes compress throw, sets file to null so neither the upload nor
     * the rebuild happens.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            FileOutputStream fos;
            File file = null;
            try {
                file = new File(PathConfig.HeadImagePath, "head.png");//将要保存图片的路径
                if (file.exists()) {
                    file.delete();
                }

                File dir = new File(PathConfig.HeadImagePath);
                // Creates the folder if missing, since FileOutputStream fails when the parent
                // directory does not exist.
                dir.mkdirs();
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality value of 60 has no effect on the output.
                photo.compress(Bitmap.CompressFormat.PNG, 60, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
            }
            if (file != null) {
                uploadImage(file);
                // A new adapter instance, rather than notifyDataSetChanged, rebuilds every row.
                lv_user_info_content.setAdapter(new UserInfoAdapter(this));
            }
        }
    }

    //执行退出登录方法
    private void exitLogin() {
        MyApplication.getinstance().cleanLoginInfo();
    }
}
