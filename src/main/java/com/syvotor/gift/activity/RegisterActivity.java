/*
 * Registers an account from a user name and password form. The input is checked as a mobile number
 * and then posted through NormalThread. The HandleJson parser turns the JSON reply into a
 * UserBack, and its RSA-encrypted records, once decrypted, become a UserMsg. The type that parser
 * returns decides what the NetBase success callback does: a UserMsg closes the screen with
 * CODE_SUCCESS and stores the credentials, while a UserBack with a false status shows the failure
 * toast.
 */
package com.syvotor.gift.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syvotor.gift.HandleJson;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.helper.user.Rsa;
import com.zenvono.helper.user.UserBack;
import com.zenvono.helper.user.UserCore;
import com.zenvono.helper.user.UserMsg;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_name ,et_passWord;
	protected static final String TAG = "RegisterActivity";
	private View view_title;
	ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d("rig", "RegisterActivity   oncreat");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		view_title = findViewById(R.id.view_title);

		et_name = (EditText) findViewById(R.id.et_user_name);
		et_passWord = (EditText) findViewById(R.id.et_user_password);
		findViewById(R.id.btn_regist).setOnClickListener(this);
		findViewById(R.id.tv_have_account).setOnClickListener(this);

	}
	


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist:
			register();
			break;
		case R.id.tv_have_account:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports failure but keeps the screen open so the user can correct the input and retry;
	 * CODE_FAIL is already set for whenever the activity later finishes.
	 */
	private void registFail() {
		if(pd != null){
			pd.cancel();
		}
		Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
		setResult(LoginActivity.CODE_FAIL);
	}

	private void finishWithSuccess(){
		if(pd != null){
			pd.cancel();
		}
		Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
		setResult(LoginActivity.CODE_SUCCESS);
		finish();
	}
	private void finishWithFail(){
		if(pd != null){
			pd.cancel();
		}
		Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG).show();
		setResult(LoginActivity.CODE_FAIL);
		finish();
	}

	/**
	 * Nothing is sent unless both fields pass checkEt. The success callback reads the fields
	 * again, so it saves whatever they hold at that moment.
	 */
	private void register(){
		if(!checkEt()){
			return;
		}
		new NormalThread().execute4Post(this, "http://api.gifts.example/index.php", new NetBase() {
					
					@Override
					public void succeedOnResult(String tag, Object result) {
						// A UserBack with a true status, left when decryption produced no text,
						// matches neither branch and leaves the screen unchanged.
						if(result instanceof UserBack){
							UserBack userBack = (UserBack) result;
							if(!userBack.status){
								registFail();							
							}
						}else if (result instanceof UserMsg) {
							// finish() only schedules the activity to close, so the two credential
							// saves below still run.
							finishWithSuccess();
							UserCore.getInstance().savePwd(RegisterActivity.this, et_passWord.getText().toString());
							UserCore.getInstance().saveUserName(RegisterActivity.this, et_name.getText().toString());
					
						}
					}
					
					@Override
					public void failedOnError(String tag, int errorCode, String msg) {
						registFail();
					}
					
					@Override
					public void beginOnNetWork(String tag) {
						showProgressToast();
					}
				},new HandleJson() {
					
					@Override
					public Object HandlerJsonToEntity(String json) throws JsonSyntaxException {
						LogUtil.i(TAG, "注册的响应"+json);
						Gson gson = new Gson();
						UserBack parse = gson.fromJson(json, UserBack.class);
						// a failed or empty response is handed back as the raw UserBack
						Object result = parse;
						// Each recordset entry is decrypted on its own and the pieces are joined
						// in order, so one UserMsg JSON text can span several entries.
						if(parse != null && parse.status){
							StringBuffer sb = new StringBuffer();
							for(int i=0;i<parse.recordset.size();i++){
								sb.append(Rsa.decryptByPublic(parse.recordset.get(i)));
								LogUtil.d("regist", "decryptByPublic   "+sb.toString());
							}
							if(sb.length() != 0){
								UserMsg userMsg = gson.fromJson(sb.toString(), UserMsg.class);
								if(userMsg != null){
									// The records stored are the still-encrypted ones, not the
									// decrypted text.
									UserCore.getInstance().storeUserInfo2Rsa(RegisterActivity.this, parse.recordset);
								}
								// If the decrypted text parses to null, null is returned and
								// succeedOnResult takes neither branch.
								result = userMsg;
							}
						}
						return result;
					}
				}, UserCore.getRegisterParams(et_name.getText().toString(), et_passWord.getText().toString()));
	}
	
	private boolean checkEt(){
		// TextUtils.isEmpty treats both null and zero-length text as empty.
		if(TextUtils.isEmpty(et_name.getText()) || TextUtils.isEmpty(et_passWord.getText())){
			Toast.makeText(this, "用户名，密码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		if(!checkPhoneNumber(et_name.getText().toString())){
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	public static boolean checkPhoneNumber(String number) {
		// Eleven digits in all: a leading 1, then one of 3, 5, 8, 4 or 7, then nine more digits.
		// For example, 13812345678 passes and 12812345678 fails on its second digit.
		String regex = "[1][35847]\\d{9}";
		return check(number, regex);
	}
	
	/**
	 * Uses matches(), so the whole string must fit the pattern. A null input or a bad pattern
	 * throws inside the try and yields false.
	 */
	public static boolean check(String in, String regex) {
		boolean result = false;
		try {
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(in);
			result = m.matches();
		} catch (Exception e) {
		}
		return result;
	}
	
	public void showProgressToast(){
		Toast.makeText(this, "注册中...", Toast.LENGTH_LONG).show();
	}

}
