/*
 * Shows another user's profile, chosen by the "id" intent extra. The id "malt" fills the views
 * from fixed local values. Any other non-empty id is posted as "userid", and the JSON reply,
 * parsed into OtherUserInfoResult, fills the avatar through Picasso and the text fields. An empty
 * id closes the screen. Tapping the mobile number asks for confirmation, then calls the number the
 * text view shows.
 */
package com.welvoza.malt.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.welvoza.malt.R;
import com.welvoza.malt.domain.OtherUserInfoResult;
import com.welvoza.malt.utils.GsonUtil;
import com.welvoza.malt.utils.MyDialog;
import com.welvoza.malt.utils.MyHttp;
import com.welvoza.malt.widget.ActionSheetDialog;
import com.welvoza.malt.widget.CircleImageView;

public class ShowUserInfoActivity extends BaseActivity {
	private CircleImageView civ_show_user_info_head;
	private TextView tv_show_user_info_desc;
	private TextView tv_show_user_info_mobile;
	private TextView tv_show_user_info_user_sex;
	private TextView tv_show_user_info_username;
	/**
	 * The empty default is replaced in onCreate by the value of the "id" extra.
	 */
	private String id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so the field already holds the extra during any setup done
		// there.
		id=getIntent().getStringExtra("id");
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_show_user_info, SHOW_LEFT);
		setActionBarTitle("");
		setActionbar_leftBackground(getResources().getDrawable(R.drawable.login_back_seletor));
		setActionBarBackground(getResources().getColor(R.color.black));
        setActionbar_leftImageResource(R.mipmap.icon_actionbar_back);
	}

	@Override
	protected void setListeners() {
		tv_show_user_info_mobile.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		civ_show_user_info_head = (CircleImageView) findViewById(R.id.civ_show_user_info_head);
		tv_show_user_info_desc = (TextView) findViewById(R.id.tv_show_user_info_desc);
		tv_show_user_info_mobile = (TextView) findViewById(R.id.tv_show_user_info_mobile);
		tv_show_user_info_user_sex = (TextView) findViewById(R.id.tv_show_user_info_user_sex);
		tv_show_user_info_username = (TextView) findViewById(R.id.tv_show_user_info_username);
	}

	@Override
	protected void init() {
		// An empty id means there is no user to show, so the screen finishes. "malt" is checked
		// first and never reaches the server.
		if(!id.equals("")){
			if(id.equals("malt")){
				initData();
			}else{
				loadData();
			}
		}else{
			finish();
		}
	}
	private void initData(){
		civ_show_user_info_head.setImageResource(R.mipmap.ic_launcher);
		tv_show_user_info_desc.setText("我是示例社区的小示，卯足十分劲为您服务哦");
		tv_show_user_info_mobile.setText("000-00000000");
		tv_show_user_info_user_sex.setText("女");
		tv_show_user_info_username.setText("示例社区");
	}
	private void loadData(){
		MyDialog.ShowProgessDialog(this);
		RequestParams params=new RequestParams();
		params.addBodyParameter("userid", id);
		// Logs the requested id at error level under the tag "id:".
		Log.e("id:",id);
		MyHttp.getInstance().send(HttpRequest.HttpMethod.POST, "http://malt.example/api.php?op=getuserinfobyidd",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress dialog is dismissed first, on both success and failure, so
						// a parse error cannot leave it showing.
						MyDialog.DismissProgessDialog();
						OtherUserInfoResult result=null;
						// A parse failure is caught and leaves result null, which skips every view
						// update below.
						try {
							result=GsonUtil.getObjectFromJson(responseInfo.result, OtherUserInfoResult.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(result!=null){
							// Picasso loads the thumb asynchronously into the circle view.
							Picasso.with(ShowUserInfoActivity.this).load(result.getThumb())
							.into(civ_show_user_info_head);
							tv_show_user_info_desc.setText(result.getGexing());
							tv_show_user_info_mobile.setText(result.getMobile());
							tv_show_user_info_user_sex.setText(result.getSex());
							tv_show_user_info_username.setText(result.getNickname());
						}
					}
					@Override
					public void onFailure(HttpException e, String msg) {
						// On failure only the dialog is closed; the fields keep whatever the
						// layout put in them.
						MyDialog.DismissProgessDialog();
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_actionbar_left:
			finish();
			break;
		case R.id.tv_show_user_info_mobile:
			 new ActionSheetDialog(this).builder()
              .setTitle("是否拨打电话:"+tv_show_user_info_mobile.getText().toString().trim())
              .setCancelable(true)
              .setCanceledOnTouchOutside(false)
              .addSheetItem("是", 
            		  ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                      @Override
                      public void onClick(int which) {
                    	// The number is read again when "是" is chosen, not when the sheet was
                    	// built.
                    	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tv_show_user_info_mobile.getText().toString().trim()));
 						startActivity(intent);
                      }
              }).addSheetItem("否", 
            		  ActionSheetDialog.SheetItemColor.Blue, 
            		  new ActionSheetDialog.OnSheetItemClickListener() {
  						@Override
  						public void onClick(int which) {
  						} 	  
            		  }).show();
			break;
		default:
			break;
		}

	}
}
