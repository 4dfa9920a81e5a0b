/*
 * Shows a tap-the-digits check. It fetches an encrypted challenge from the gift API, draws nine
 * button images plus one combined image of the answer, and lets the user tap four buttons in
 * order. requestCode fills the shared state (bitmaps, map, verificationCode, sid) and resets pos.
 * onClick uses pos to fill the four display slots, and on the fourth tap it rebuilds the typed
 * string through map and compares it with verificationCode. Results go through handler: a failed
 * fetch closes with FAILED, a match closes with SUCCESS plus code and sid, and a mismatch leaves
 * the screen open.
 */
package com.syvotor.gift.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.zenvono.helper.user.Rsa;
import com.syvotor.gift.util.Code;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.helper.check.CheckEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckActivity extends Activity implements View.OnClickListener {
	protected static final String TAG = "CheckActivity";
	public static final int REQUEST_CHECK_RESULT = 200;
	public static final int CHECK_RESULT = 102;
	public static final int SUCCESS = 201;
	public static final int FAILED = 202;
	public static final int UPDATE = 101;
	public static final String CHECK_URL = "http://www.giftsite.example/cn_verify/verify.php?m=get";// 验证码地址

	/**
	 * Index of the next display slot to fill: 0 to 3 while taps are accepted, and 4 after the
	 * fourth tap, which blocks further taps until delete or a new challenge.
	 */
	private int pos = 0;// 记录应该点第几个
	private CheckEntity checkEntity = null; // 验证码返回实体
	private ImageView[] imgs = new ImageView[9];// 验证码1->9
	private Bitmap[] bitmaps = new Bitmap[9];// 验证码1->9 bitmap
	private ImageView iv_verify;// 正确的验证码
	private ImageView[] imgs_show = new ImageView[4];// 所点亮的数字1->4
	private ImageView button;
	/**
	 * Keyed by the same Bitmap objects held in bitmaps, so each lookup must use those exact
	 * instances.
	 */
	private Map<Bitmap, Character> map;
	String verificationCode;
	private String sid;
	private Drawable dr_verify;
	int haoid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the caller passes no "id"; the value is sent with the challenge
		// request.
		haoid = getIntent().getIntExtra("id", 0);
		setContentView(R.layout.group_check);
		initViews();
		bindlistener();
		requestCode();
		
		// FAILED is the default result, so any exit that does not reach the success branch in
		// handler reports failure.
		setResult(FAILED);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(FAILED);
	}

	private void initViews() {
		imgs[0] = (ImageView) findViewById(R.id.iv_1);
		imgs[1] = (ImageView) findViewById(R.id.iv_2);
		imgs[2] = (ImageView) findViewById(R.id.iv_3);
		imgs[3] = (ImageView) findViewById(R.id.iv_4);
		imgs[4] = (ImageView) findViewById(R.id.iv_5);
		imgs[5] = (ImageView) findViewById(R.id.iv_6);
		imgs[6] = (ImageView) findViewById(R.id.iv_7);
		imgs[7] = (ImageView) findViewById(R.id.iv_8);
		imgs[8] = (ImageView) findViewById(R.id.iv_9);
		imgs_show[0] = (ImageView) findViewById(R.id.iv_show_1);
		imgs_show[1] = (ImageView) findViewById(R.id.iv_show_2);
		imgs_show[2] = (ImageView) findViewById(R.id.iv_show_3);
		imgs_show[3] = (ImageView) findViewById(R.id.iv_show_4);
		iv_verify = (ImageView) findViewById(R.id.iv_verify);
		button = (ImageView) findViewById(R.id.btn_delete);
	}

	private void bindlistener() {
		for (int i = 0; i < imgs.length; i++) {
			imgs[i].setOnClickListener(this);
			// The tag holds the index into imgs and bitmaps; onClick reads it back to choose the
			// bitmap for a display slot.
			imgs[i].setTag(i);
		}
		button.setOnClickListener(this);
		iv_verify.setOnClickListener(this);
		findViewById(R.id.tv_retry).setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		
	}

	private void requestCode() {
		// No HandleJson is passed (null), so succeedOnResult receives the raw response string and
		// parses it itself.
		new NormalThread().execute4Post(CheckActivity.this, "http://api.giftsite.example/index.php",
				new NetBase() {
					@Override
					public void beginOnNetWork(String path) {

					}

					@Override
					public void succeedOnResult(String path, Object result) {
						// A null result, and a negative status further down, return without any
						// message or state change, so the previous challenge stays on screen.
						if (result == null) {
							return;
						}
						String response = (String) result;
						LogUtil.i(TAG, "验证码::" + response);
						try {
							JSONObject jo = new JSONObject(response);
							int status = jo.getInt("status");
							if (status < 0) {
								return;
							}
							// 获得规定的4个数字
							JSONArray jArray = jo.getJSONArray("recordset");
							String encryptedCode = jArray
									.getString(0);
							String decryptedCode = Rsa
									.decryptByPublic(encryptedCode);
							JSONObject joCode = new JSONObject(
									decryptedCode);
							char[] buttonChars = joCode.getString("code_2")
									.toCharArray();// 获取9个字符
							char[] answerChars = joCode.getString("code_1")
									.toCharArray();// 获取验证码
							sid = joCode.getString("sid");
							verificationCode = new String(answerChars);
							LogUtil.i(
									TAG,
									new StringBuilder().append("获取到的验证码是:")
											.append(decryptedCode)
											.toString());
							Code code = Code.getInstance();
							map = new HashMap<Bitmap, Character>();
							for (int i = 0; i < imgs.length; i++) {
								Bitmap bitmap = code
										.createBitmap(buttonChars[i]);
								imgs[i].setImageBitmap(bitmap);
								bitmaps[i] = bitmap;
								// The stored character is what Code reports after drawing this
								// bitmap, and later answers are checked against it.
								char character = code.getCode();
								LogUtil.i(TAG,new StringBuilder().append("验证码：").append(character).toString());
								map.put(bitmap, character);
							}
							// Clearing the slots together with pos = 0 below makes each new
							// challenge start with no digits entered.
							for (int i = 0; i < imgs_show.length; i++) {
								imgs_show[i].setImageDrawable(null);
							}
							Bitmap bp1 = code.createBitmap(answerChars[0]);
							Bitmap bp2 = code.createBitmap(answerChars[1]);
							Bitmap bp3 = code.createBitmap(answerChars[2]);
							Bitmap bp4 = code.createBitmap(answerChars[3]);
							Bitmap b = code.synthesisBitmap(bp1, bp2, bp3, bp4);
							iv_verify.setImageBitmap(b);
							pos = 0;
						} catch (JSONException e) {
							e.printStackTrace();
							// Sent with FAILED, so handler shows a toast and closes the screen.
							handler.sendMessage(handler.obtainMessage(UPDATE, FAILED, 0));
						}
					}

					@Override
					public void failedOnError(String path, int statecode,
							String msg) {
						handler.sendMessage(handler.obtainMessage(UPDATE, FAILED, 0));
					}
				}, null, DataInterface.getGiftNum(haoid+"","","","","",""));
	}

	@Override
	public void onClick(View v) {
		// Delete steps back one slot and clears it. For example, pos 2 becomes 1 and slot 1 is
		// emptied; at pos 0, slot 0 is cleared again.
		if (v.getId() == R.id.btn_delete) {
			// 点击回退
			if (pos != 0)
				pos--;
			imgs_show[pos].setImageDrawable(null);
		} else if (v.getId() == R.id.iv_verify) {
			// Tapping the answer image or the retry text fetches a fresh challenge, which also
			// resets pos and the slots.
			requestCode();
		}else if(v.getId() == R.id.tv_retry){
			requestCode();
		}else if(v.getId() == R.id.iv_close){
			setResult(FAILED);
			finish();
		}else {
			// Digit taps count only once a challenge is loaded and a slot is free (pos 0 to 3).
			if (map != null && map.size() > 0 && pos <= 3
					&& imgs_show.length > 0) {
				// 显示验证码
				imgs_show[pos].setImageBitmap(bitmaps[(Integer) v.getTag()]);
				// The slot tag keeps the button index, so the final check can map the slot back to
				// its bitmap and character.
				imgs_show[pos].setTag(v.getTag());
				// For example, taps on tags 2, 0, 5, 8 give c = map(bitmaps[2]), map(bitmaps[0]),
				// and so on. The string is then compared with the whole code_1 value.
				if (pos == 3) {
					char[] c = new char[4];
					for (int i = 0; i < imgs_show.length; i++) {
						c[i] = map.get(bitmaps[(Integer) imgs_show[i]
								.getTag()]);
					}
					String code = new String(c);

					if (verificationCode.equals(code)) {
						handler.sendMessage(handler.obtainMessage(CHECK_RESULT,
								SUCCESS, 0));
					} else {
						handler.sendMessage(handler.obtainMessage(CHECK_RESULT,
								FAILED, 0));
					}
				}
				// After the fourth tap, pos becomes 4.
				pos++;
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				// In this class, UPDATE is only sent with FAILED, so this branch always closes the
				// screen.
				if (msg.arg1 != SUCCESS) {
					Toast.makeText(CheckActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
					setResult(FAILED);
					finish();
				}
				break;
			case CHECK_RESULT:
				if (msg.arg1 == SUCCESS){
					LogUtil.i(TAG, "id---==="+haoid);
						Toast.makeText(CheckActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
						// The calling intent is reused as the result, carrying the typed code and
						// the server sid.
						setResult(SUCCESS,
								getIntent().putExtra("code", verificationCode)
										.putExtra("sid", sid));
						finish();
						break;
				} else {
					Toast.makeText(CheckActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
				}
				// On a mismatch the screen stays open with pos at 4, so the user must delete or
				// refresh before trying again.
				setResult(FAILED);
				break;
			}
		}
	};
}
