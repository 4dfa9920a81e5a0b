/*
 * Signs a user in and reports the outcome to its caller through the activity result, which starts
 * as CODE_FAIL and becomes CODE_SUCCESS only in loginSuccess. The login button, or a successful
 * return from RegisterActivity, calls login, which posts the credentials on a NormalThread.
 * handleJson turns the reply into a UserBack, or into a LoginUserMsg once the recordset has been
 * decrypted. netBase then branches on which type it receives.
 */
package com.syvotor.gift.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvotor.gift.GiftApplication;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.Preferences;
import com.syvotor.gift.R;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.zenvono.helper.user.Rsa;
import com.zenvono.helper.user.UserBack;
import com.zenvono.helper.user.UserCore;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 登录 类
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * CODE_USER_STATUS is the request code used to start registration. CODE_SUCCESS and CODE_FAIL
	 * are both read from that screen's result and returned to this activity's caller.
	 */
	public static final int CODE_FAIL = 101;
	public static final int CODE_SUCCESS = 100;
	public static final int CODE_USER_STATUS = 99;
	private EditText et_name;
	private EditText et_passWord;
	private View view_title;
	
	private static final String USERNAME = "username";
	protected static final String TAG = null;
	String name, pwd;
	ProgressDialog pd;
	LoginUserMsg userMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d("rig", "LoginActivity   oncreat");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		view_title = findViewById(R.id.view_title);
		bindListener();
		// Defaults the result to failure, so leaving by any path other than loginSuccess tells the
		// caller that login did not happen.
		setResult(CODE_FAIL);
	}

	/**
	 * 取帐号
	 * @return
	 */
	private String getAccount() {
		return Preferences.getString(this,USERNAME, "");
	}

	/**
	 * 绑定监听
	 */
	private void bindListener() {
		et_name = (EditText) findViewById(R.id.et_user_name);
		et_passWord = (EditText) findViewById(R.id.et_user_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forgot_psw).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		// Prefills the name field with the last name saved by loginSuccess, or an empty string if
		// none was stored.
		et_name.setText(getAccount());

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.d("rig", "LoginActivity onActivityResult"+requestCode+"  "+resultCode);
		// When registration returns CODE_SUCCESS, the stored user info and password are read and
		// used to log in at once. If no user info is stored, login still runs with the current
		// name and pwd fields.
		if(requestCode==CODE_USER_STATUS){
			switch (resultCode) {
			case CODE_SUCCESS:
				userMsg = UserCore.getInstance().getUserInfo(this);
				if(userMsg!=null){
					name = userMsg.userinfo.username;
					pwd = UserCore.getInstance().getPwd(this);
					if(TextUtils.isEmpty(name) ||TextUtils.isEmpty(pwd)){
						Toast.makeText(this, "用户名，密码不能为空",Toast.LENGTH_SHORT).show();
						return;
					}
					//更新UI
					et_name.setText(name);
					et_passWord.setText(pwd);
				}
				login();
				break;
			case CODE_FAIL:
				setResult(CODE_FAIL);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login: // 登陆
			name = et_name.getText().toString().trim();
			pwd = et_passWord.getText().toString().trim();
			if (checkEt()) {
				login();
			}
			break;
		case R.id.tv_regist: // 注冊，跳到注冊页面
			Intent registIntent = new Intent(this,RegisterActivity.class);
			startActivityForResult(registIntent, CODE_USER_STATUS);
			break;
		default:
			break;
		}
	}

	/**
	 * 登陆失败方法
	 */
	private void loginFail() {
		Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
	}
	
	private void loginFail(String msg) {
		Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();
	}
	/**
	 * 
	 * 登陆成功：保存帐号，返回成功结果并关闭页面
	 * 
	 */
	private void loginSuccess() {
		Preferences.put(LoginActivity.this, USERNAME, name);
		Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
		setResult(CODE_SUCCESS);
		finish();
	}

	/**
	 * 登陆
	 */
	private void login() {
		NetBase netBase = new NetBase() {

			@Override
			public void succeedOnResult(String url, Object obj) {
				if (obj instanceof UserBack) {
					UserBack back = (UserBack) obj;
					// A UserBack here means no user info was produced. When its status is false,
					// the server message is shown, or a generic failure toast if that message is
					// empty.
					if (!back.status) {
						if(TextUtils.isEmpty(back.msg)){
							loginFail();
						}else{
							loginFail(back.msg);
						}
					}
				}else if(obj instanceof LoginUserMsg){
					// finish does not stop this callback, so the password and name are still
					// stored after loginSuccess has closed the page.
					loginSuccess();
					UserCore.getInstance().savePwd(LoginActivity.this, pwd);
					UserCore.getInstance().saveUserName(LoginActivity.this, name);
				}
				if (pd != null)
					pd.cancel();
			}

			@Override
			public void failedOnError(String url, int statusCode,
					String errInfo) {
				loginFail();
				if (pd != null)
					pd.cancel();
			}

			@Override
			public void beginOnNetWork(String url) {
				showProgressToast();
			}
		};
		HandleJson handleJson = new HandleJson() {
			@Override
			public Object HandlerJsonToEntity(String json)
					throws JsonSyntaxException {
				LogUtil.e(TAG, "登录的响应:---------------------" + json);
				Gson gson = new Gson();
				UserBack query=gson.fromJson(json, UserBack.class);
				Object obj=query;
				LogUtil.i(TAG, "登录的响应one");
				// Decryption happens only for a true status. Each recordset element is decrypted
				// with the RSA public key and appended in order, so the user JSON is the
				// concatenation of all chunks.
				if(query!=null&&query.status){
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<query.recordset.size();i++){
					LogUtil.i(TAG, "登录的响应three");
					sb.append(Rsa.decryptByPublic(query.recordset.get(i)));
					LogUtil.i(TAG, "decryptByPublic   "+sb.toString());
				}
				// If the concatenation is empty, obj stays the UserBack. Otherwise the parsed
				// LoginUserMsg is set on the application, the encrypted recordset is persisted
				// through UserCore, and the LoginUserMsg becomes the object passed to
				// succeedOnResult.
				if(sb.length()!=0){
				LoginUserMsg loginUserMsg = gson.fromJson(sb.toString(),LoginUserMsg.class);
				GiftApplication.getApplication().setLoginUserMsg(loginUserMsg);
				if(loginUserMsg!=null){
					UserCore.getInstance().storeUserInfo2Rsa(LoginActivity.this,query.recordset);
				}
				LogUtil.i(TAG, "decryptByPublic   result  "+UserCore.getInstance().getUserInfo(LoginActivity.this).toString());
				obj=loginUserMsg;
				}
			}else{
					LogUtil.i(TAG, "登录的响应two");
			}
				return obj;
			}
		};
		// Sends the parameters that UserCore builds from name and pwd. The reply passes through
		// handleJson before netBase receives the resulting object.
		new NormalThread().execute4Post(this, "http://api.gift.example/index.php", netBase, handleJson,UserCore.getLoginParams(name, pwd));
	}

	/**
	 * 检查账号，密码
	 * 
	 * @return
	 */
	private boolean checkEt() {
		if (TextUtils.isEmpty(name)  || TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "用户名，密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showProgressToast() {
		Toast.makeText(this, "登陆中......", Toast.LENGTH_SHORT).show();

	}
}
