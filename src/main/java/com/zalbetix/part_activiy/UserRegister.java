/*
 * Collects email, nickname and two password entries, checks them on the UI thread, asks for
 * confirmation, then posts a registration request from an AsyncTask. The background step sends the
 * form fields to the register URL and turns the JSON reply into a map with "responseCode" and
 * "results". The result step maps each code to a message. On code "0" it saves the first returned
 * user into preferences, marks the user as logged in and moves to UserCenter. A progress dialog is
 * shown before the task starts and is dismissed when it finishes, whatever the outcome.
 */
package com.zalbetix.part_activiy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavel.app.ShareApplication;
import com.ellavel.datasource.DNDataSource;
import com.ellavel.entity.Data;
import com.ellavel.entity.Listitem;
import com.ellavel.loadimage.Utils;
import com.daldato.citylife.zgjkyl.R;
import com.utils.PerfHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 用户注册
 *
 */
public class UserRegister extends Activity implements View.OnClickListener{
	
	private View btn_return,btn_register;
	private EditText edit_postbox,edit_nickName,edit_pwd,edit_pwd_affirm;
	private RelativeLayout mLayoutMan,mLayoutWoman;
	private int sex_register=1;	//默认为“男”
	/**
	 * This value is what the request sends as the "sex" form field.
	 */
	int sex=1;		//默认为“男”

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_register);
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_back).setBackgroundResource(
				com.ellavel.wb.R.drawable.back_btn);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.title_title)).setVisibility(View.GONE);
		initView();
	}
	
	/**
	 * Must run after setContentView, because every lookup here searches the inflated user_register
	 * layout. Both clickable views share this activity as their listener.
	 */
	private void initView() {
			btn_return = findViewById(R.id.title_back);
			btn_register = findViewById(R.id.btn_user_register_accomplish_register);
			edit_postbox = (EditText) findViewById(R.id.editt_user_register_postbox);		
			edit_nickName = (EditText) findViewById(R.id.editt_user_register_nickName);		
			edit_pwd = (EditText) findViewById(R.id.editt_user_register_pwd);	
			edit_pwd_affirm = (EditText) findViewById(R.id.editt_user_register_pwd_affirm);
			btn_return.setOnClickListener(this);
			btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int count_pwd,count_pwd_affirm;
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.btn_user_register_accomplish_register:
			// Password lengths come from the untrimmed text, so spaces count toward the 6 to 16
			// limit, while the emptiness check below uses trimmed text.
			count_pwd=edit_pwd.getText().toString().length();
			count_pwd_affirm=edit_pwd_affirm.getText().toString().length();
			if (edit_postbox.getText().toString().trim().length()> 0&&
				edit_nickName.getText().toString().trim().length()>0&&
				edit_pwd.getText().toString().trim().length()>0&&
				edit_pwd_affirm.getText().toString().trim().length()>0) {
				if(edit_postbox.getText().toString().lastIndexOf("@")>edit_postbox.getText().toString().lastIndexOf(".")||edit_postbox.getText().toString().lastIndexOf("@")<=0||edit_postbox.getText().toString().lastIndexOf(".")==edit_postbox.getText().toString().length()-1){	//判别输入email是否符合格式
					Toast.makeText(this, "请注意输入正确的邮箱", Toast.LENGTH_SHORT).show();
				}else{
					// Both entries must fall in the inclusive range 6 to 16 before they are
					// compared, so a length error is reported even when the two passwords differ.
					if(count_pwd<6|| count_pwd_affirm<6){
						Toast.makeText(this, "注意：密码 的长度不能低于6位", Toast.LENGTH_SHORT).show();	//密码长度不能小于6位
					}else if(count_pwd>16||count_pwd_affirm>16){
						Toast.makeText(this, "注意：密码的长度不能高于16位", Toast.LENGTH_SHORT).show();	//密码长度不能大于16位
					}else{
						if(edit_pwd.getText().toString().equals(edit_pwd_affirm.getText().toString())){
							new AlertDialog.Builder(this)
							.setMessage("确认注册？")
							.setPositiveButton("是",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Utils.showProcessDialog(UserRegister.this,"正在注册...");
									new CurrentAync().execute(new Void[]{null});	//执行异步操作（须在UI线程启动）
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {						
									
								}
							})
							.show();	//确认注册
						}else{
							Toast.makeText(this, "注意：两次输入的密码必须一致", Toast.LENGTH_SHORT).show();	//验证输入的两次密码是否一致
						}
					}
				}
			} else {
				Toast.makeText(this, "注册信息不能为空", Toast.LENGTH_SHORT).show();	
			}
			break;

		default:
			break;
		}
	}
	

	class CurrentAync extends AsyncTask<Void, Void, HashMap<String, Object>> {

		public CurrentAync() {

		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... params) {
			// The five pairs are the request's form fields: nickname, password, sex, email and the
			// fixed type "pengyou".
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			BasicNameValuePair mPair01 = new BasicNameValuePair("userName",edit_nickName.getText().toString());
			BasicNameValuePair mPair02 = new BasicNameValuePair("passWord",edit_pwd.getText().toString());
			BasicNameValuePair mPair03 = new BasicNameValuePair("sex",sex+"");
			BasicNameValuePair mPair04 = new BasicNameValuePair("email",edit_postbox.getText().toString());
			BasicNameValuePair mPair05 = new BasicNameValuePair("type","pengyou");
			list.add(mPair01);
			list.add(mPair02);
			list.add(mPair03);
			list.add(mPair04);
			list.add(mPair05);
			HashMap<String, Object> mhashmap = new HashMap<String, Object>();
			try {
				// Any failure, from a missing string resource to a network or JSON error, ends in
				// a null map, which onPostExecute reports as a failed request.
				String json = DNDataSource.list_FromNET(getResources()
						.getString(R.string.citylife_registerUserInfo_url), list);
				if (ShareApplication.debug)
					System.out.println("QQ绑定注册返回:" + json);
				Data data = parseJson(json);
				mhashmap.put("responseCode", data.responseCode);
				mhashmap.put("results", data.list);

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				mhashmap = null;
			} catch (Exception e) {
				e.printStackTrace();
				mhashmap = null;
			}
			return mhashmap;
		}

		/**
		 * A nonzero responseCode returns at once with an empty list. When responseCode is absent,
		 * responseCode stays unset and "results" is still parsed. A missing "results" array or item "id"
		 * throws to doInBackground.
		 */
		public Data parseJson(String json) throws Exception {
			Data data = new Data();
			Listitem o;
			JSONObject jsonobj = new JSONObject(json);
			JSONArray jsonay;
			if (jsonobj.has("responseCode")) {
				// The code is read as an int to test it and then stored as a string, so
				// onPostExecute compares it as text with "0" to "3".
				int code = jsonobj.getInt("responseCode");
				if (code != 0) {
					data.responseCode = jsonobj.getString("responseCode");
					return data;
				}
				data.responseCode = jsonobj.getString("responseCode");
			}
			JSONObject obj;
			jsonay = jsonobj.getJSONArray("results");
			int count = jsonay.length();
			for (int i = 0; i < count; i++) {
				o = new Listitem();
				obj = jsonay.getJSONObject(i);
				o.nid = obj.getString("id");
				// Optional fields are read inside their own try block. If one fails, the fields
				// set before it stay and the item is still added.
				try {
					if (obj.has("conent"))
						o.des = obj.getString("conent");
					if (obj.has("age"))
						o.level = obj.getString("age");
					if (obj.has("nickName"))
						o.title = obj.getString("nickName");
					if (obj.has("sex"))
						o.other = obj.getString("sex");
					if (obj.has("imgUrl"))
						o.icon = obj.getString("imgUrl");
				} catch (Exception e) {
				}
				o.getMark();
				data.list.add(o);
			}
			return data;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			super.onPostExecute(result);
			Utils.dismissProcessDialog();
			// A null map and code "1" share the generic failure message. A code outside 0 to 3, or
			// a reply without responseCode, matches no branch and leaves the form on screen with
			// no message.
			if (result == null|| "1".equals(result.get("responseCode"))) {
				Toast.makeText(UserRegister.this, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else if ("2".equals(result.get("responseCode"))) {
				Toast.makeText(UserRegister.this, "注册失败，昵称已经存在", Toast.LENGTH_SHORT).show();
			} else if ("3".equals(result.get("responseCode"))) {
				Toast.makeText(UserRegister.this, "注册失败，邮箱已经存在", Toast.LENGTH_SHORT).show();
			} else if ("0".equals(result.get("responseCode"))) {
				
				// On success the first returned item is the new user. Its nid, level, title and
				// icon come from the reply's id, age, nickName and imgUrl.
				ArrayList<Listitem> user_listArrayList = (ArrayList<Listitem>) result.get("results");
				PerfHelper.setInfo("p_user_setting",user_listArrayList.get(0).nid);
				PerfHelper.setInfo("p_share_age_setting",user_listArrayList.get(0).level);
				PerfHelper.setInfo("p_share_name_setting",user_listArrayList.get(0).title);
				PerfHelper.setInfo("p_share_user_image_setting",user_listArrayList.get(0).icon);
				// A sex value of "1" is saved as male, and any other value as female.
				if(user_listArrayList.get(0).other.equals("1")){
					PerfHelper.setInfo("p_share_sex_setting","男");	
				}else{
					PerfHelper.setInfo("p_share_sex_setting","女");
				}
				// The login flag is written with the user fields before UserCenter opens. finish
				// then removes the form, so Back does not return to it.
				PerfHelper.setInfo("p_user_login",true);
				Toast.makeText(UserRegister.this, "注册成功，并登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(UserRegister.this, UserCenter.class));
				finish();
			}
		}

	}

}
