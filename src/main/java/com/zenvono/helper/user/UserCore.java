/*
 * Keeps the logged-in user's state in one private SharedPreferences file and builds the parameter
 * maps for server requests. The login record is stored as a count under KEY_SIZE plus chunks under
 * keys "0", "1" and onward. getUserInfo runs each chunk through Rsa.decryptByPublic, joins them
 * and parses the result as a LoginUserMsg, which several builders read for userid and username.
 * Each builder puts its fields in JSON, passes that through Rsa.encryptByPublic, nests it as
 * {"content": …} under "info", and adds sn and usually c.
 */
package com.zenvono.helper.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.syvotor.gift.util.HttpUtil;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.PhoneUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserCore {
	/**
	 * Created when the class loads, so getInstance never returns null and needs no locking.
	 */
	private static UserCore userCore = new UserCore();
	/**
	 * These keys share one preference file with the numeric chunk keys, so cleanUserInfo wipes
	 * them all together.
	 */
	public static final String KEY_PWD = "key_pwd";
	public static final String KEY_USER_SP_NAME = "key_user_sp_name";
	public static final String KEY_USER = "key_user";
	public static final String KEY_SIZE = "key_size";

	public static UserCore getInstance() {
		return userCore;
	}
	
	public boolean savePwd(Context context,String pwd) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USER_SP_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded; GiftUserProvider
		// turns that boolean into a row count.
		return sp.edit().putString(KEY_PWD, pwd).commit();
	}
	
	public boolean saveUserName(Context context,String userName) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USER_SP_NAME, Context.MODE_PRIVATE);
		return sp.edit().putString(KEY_USER, userName).commit();
	}
	
	public String getPwd(Context context) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USER_SP_NAME, Context.MODE_PRIVATE);
		// Returns an empty string, not null, when no password was saved.
		return sp.getString(KEY_PWD, "");
	}
	
	public String getUserName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USER_SP_NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY_USER, "");
	}
	
	/**
	 * get user msg wrap by rsa
	 * 
	 * @return
	 */
	public List<String> getUserInfo4Rsa(Context context) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USER_SP_NAME, Context.MODE_PRIVATE);
		// A missing count reads as zero and gives an empty list. A chunk that is absent despite
		// the count reads as an empty string.
		int size = sp.getInt(KEY_SIZE, 0);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			list.add(sp.getString("" + i, ""));
		}
		return list;
	}
	
	/**
	 * check user msg
	 * 
	 * @return whether any rsa wrapped user msg is stored
	 */
	public boolean hasUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USER_SP_NAME, Context.MODE_PRIVATE);
		// Checks only the stored count, not whether the chunks decode.
		return sp.getInt(KEY_SIZE, 0) !=0  ;
	}
	
	/**
	 * Store the rsa wrapped user msg chunks
	 * 
	 * @param app_user
	 *            rsa wrapped login msg chunks
	 */
	public boolean storeUserInfo2Rsa(Context context,List<String> app_user) {

		SharedPreferences sp = context.getSharedPreferences(KEY_USER_SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		// Count and chunks go through one editor, so a single commit stores them together. A
		// shorter list leaves older higher-index chunks in the file, but reads stop at the new
		// count.
		edit.putInt(KEY_SIZE, app_user.size());
		for (int i = 0; i < app_user.size(); i++) {
			edit.putString("" + i, app_user.get(i));
		}
		return edit.commit();
	}

	public LoginUserMsg getUserInfo(Context context) {
		List<String> result = getUserInfo4Rsa(context);
		// Chunks are decrypted one by one and appended in index order, so the JSON parses only
		// when every chunk is present and in sequence.
		StringBuffer sb = new StringBuffer();
		if (result != null) {
			for (int i = 0; i < result.size(); i++) {
				sb.append(Rsa.decryptByPublic(result.get(i)));
			}
		}
		String s = sb.toString();
		LoginUserMsg userInfo = null;
		try {
			Gson gson = new Gson();
			// With no stored chunks the string is empty and Gson returns null, and any exception
			// is swallowed. Either way the method returns null when no user can be parsed, which
			// the builders below treat as not logged in.
			userInfo = gson.fromJson(s, LoginUserMsg.class);
		} catch (Exception e) {
		}
		return userInfo;
	}

	public static String getRandomString(int length) { // length表示生成字符串的长度
		// Each position draws independently from these 36 characters; a length of zero or less
		// gives an empty string.
		String base = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}

	
	public static Map<String,String> getRegisterParams(String username,String password) {
		Map<String , String> send = new HashMap<String,String>();
		Map<String , String> content = new HashMap<String,String>();
		Map<String , String> cc = new HashMap<String,String>();
		cc.put("username", username);
		cc.put("password", password);
		// nextInt(3)+5 gives a local part of 5 to 7 characters; for example, nextInt returning 2
		// yields 7 random characters before the fixed domain.
		cc.put("email", getRandomString(new Random().nextInt(3) + 5) + "@user-portal.example");
		
		JSONObject js = new JSONObject(cc);
		// Only this inner JSON is encrypted; the outer content wrapper and the sn and c fields are
		// sent as plain values.
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);
		
		// sn and c identify the call: registration sends 51, while login sends 50 with the same c.
		send.put("sn", "51");
		send.put("c", "newapi2");
		send.put("info", jo.toString());
		
		return send;
	}

	
	public static Map<String,String> getLoginParams(String username,String password) {
		Map<String , String> send = new HashMap<String,String>();
		Map<String , String> content = new HashMap<String,String>();
		Map<String , String> cc = new HashMap<String,String>();
		cc.put("username", username);
		cc.put("password", password);
		JSONObject js = new JSONObject(cc);
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);
		
		send.put("sn", "50");
		send.put("c", "newapi2");
		send.put("info", jo.toString());
		
		return send;
	}

	
	public static Map<String,String> getUser(String username,String password) {
		Map<String , String> send = new HashMap<String,String>();
		Map<String , String> content = new HashMap<String,String>();
		Map<String , String> cc = new HashMap<String,String>();
		cc.put("username", username);
		cc.put("password", password);
		JSONObject js = new JSONObject(cc);
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);
		
		// Same payload as getLoginParams, but no c entry is added.
		send.put("sn", "50");
		send.put("info", jo.toString());
		
		return send;
	}

	
	public static Map<String,String> getUserMsg(String userid,String size) {
		
		LogUtil.d("cost", "size  "+ size);
		// A null or empty size falls back to "0".
		String s = TextUtils.isEmpty(size) ? "0" : size;
		
		Map<String , String> send = new HashMap<String,String>();
		Map<String , String> content = new HashMap<String,String>();
		Map<String , String> cc = new HashMap<String,String>();
		cc.put("userid", userid);
		cc.put("size", s);
		JSONObject js = new JSONObject(cc);
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);
		
		send.put("sn", "61");
		send.put("c", "newapi2");
		send.put("info", jo.toString());
		
		return send;
	}
	
	
	public static Map<String,String> getUserAccount(Context context ,String size) {

		// Returns null when no login record parses, so callers must handle a null map.
		LoginUserMsg loginUserMsg = UserCore.getInstance().getUserInfo(context);

		if (loginUserMsg == null) {
			return null;
		}
		
		String s = TextUtils.isEmpty(size) ? "0" : size;
		
		Map<String , String> send = new HashMap<String,String>();
		Map<String , String> content = new HashMap<String,String>();
		Map<String , String> cc = new HashMap<String,String>();
		// The stored JSON must contain userinfo, or this dereference throws.
		cc.put("userid", loginUserMsg.userinfo.userid);
		cc.put("size", s);
		JSONObject js = new JSONObject(cc);
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);
		
		send.put("sn", "57");
		send.put("info", jo.toString());
		
		return send;
	}
	
	
	public static Map<String,String> getLoginGiftNum(Context context,String haoid,String syvotor_challenge,
			String syvotor_validate,String syvotor_seccode) {

		LoginUserMsg loginUserMsg = UserCore.getInstance().getUserInfo(context);

		if (loginUserMsg == null) {
			return null;
		}
		
		Map<String , String> send = new HashMap<String,String>();
		Map<String , String> content = new HashMap<String,String>();
		Map<String , String> cc = new HashMap<String,String>();
		cc.put("haoid", haoid);
		cc.put("userid", loginUserMsg.userinfo.userid);
		cc.put("username", loginUserMsg.userinfo.username);
		cc.put("imei", PhoneUtil.imei);
		JSONObject js = new JSONObject(cc);
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);
		
		// s is the MD5 of haoid, imei and macAddress concatenated in that order, built from the
		// same PhoneUtil values also placed in the request.
		String s = PhoneUtil.getMD5(haoid + PhoneUtil.imei + PhoneUtil.macAddress);

		send.put("sn", "5");
		send.put("mac_address", PhoneUtil.macAddress);
		send.put("s",s);
		send.put("syvotor_challenge", syvotor_challenge);
		send.put("syvotor_validate", syvotor_validate);
		send.put("syvotor_seccode", syvotor_seccode);
		send.put("c", "haoapi2");
		send.put("info", jo.toString());
		
		return send;
	}
	
	
	public static Map<String,String> getGiftNum(Context context,String haoid,String syvotor_challenge,
			String syvotor_validate,String syvotor_seccode) {

		// Unlike getLoginGiftNum, a missing login is allowed here: the user fields are left out of
		// the payload, and sn is 19 instead of 5.
		LoginUserMsg loginUserMsg = UserCore.getInstance().getUserInfo(context);
		
		Map<String , String> send = new HashMap<String,String>();
		Map<String , String> content = new HashMap<String,String>();
		Map<String , String> cc = new HashMap<String,String>();
		cc.put("haoid", haoid);
		if (loginUserMsg != null) {
			cc.put("userid", loginUserMsg.userinfo.userid);
			cc.put("username", loginUserMsg.userinfo.username);
		}
		cc.put("imei", PhoneUtil.imei);
		JSONObject js = new JSONObject(cc);
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);
		
		String s = PhoneUtil.getMD5(haoid + PhoneUtil.imei + PhoneUtil.macAddress);

		send.put("sn", "19");
		send.put("mac_address", PhoneUtil.macAddress);
		send.put("s",s);
		send.put("syvotor_challenge", syvotor_challenge);
		send.put("syvotor_validate", syvotor_validate);
		send.put("syvotor_seccode", syvotor_seccode);
		send.put("c", "haoapi2");
		send.put("info", jo.toString());
		
		return send;
	}
	
	
	public static Map<String,String> getGainCoin(String userid,String gameName) {

		Map<String , String> send = new HashMap<String,String>();
		Map<String , String> content = new HashMap<String,String>();
		Map<String , String> cc = new HashMap<String,String>();
		cc.put("userid", userid);
		cc.put("gamename", gameName);
		JSONObject js = new JSONObject(cc);
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);
		
		send.put("sn", "56");
		send.put("c", "newapi2");
		send.put("info", jo.toString());
		
		return send;
	}
	
	@ Deprecated
	public static Map<String, String> getFocusGame(String userid, String size) {
		String s = TextUtils.isEmpty(size) ? "0" : size;
		
		Map<String , String> send = new HashMap<String,String>();
		Map<String , String> content = new HashMap<String,String>();
		Map<String , String> cc = new HashMap<String,String>();
		cc.put("userid", userid);
		cc.put("size", s);
		JSONObject js = new JSONObject(cc);
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);
		
		send.put("sn", "66");
		send.put("info", jo.toString());
		
		return send;
	}

	public void cleanUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(KEY_USER_SP_NAME, Context.MODE_PRIVATE);
		// clear removes every key in this file: name, password, chunk count and chunks.
		sp.edit().clear().commit();
	}

	public static Map<String, String> getShareCoin(String userid, String type) {

		Map<String, String> send = new HashMap<String, String>();
		Map<String, String> content = new HashMap<String, String>();
		Map<String, String> cc = new HashMap<String, String>();
		cc.put("userid", userid);
		cc.put("type", type);
		JSONObject js = new JSONObject(cc);
		String encrypted = Rsa.encryptByPublic(js.toString());

		content.put("content", encrypted);
		JSONObject jo = new JSONObject(content);

		send.put("sn", "64");
		send.put("c", "newapi2");
		send.put("info", jo.toString());

		return send;
	}

	public void sendShareCoin(final Context context, final String type) {
		LoginUserMsg loginUserMsg = getUserInfo(context);
		if (loginUserMsg != null) {
			final String userId = loginUserMsg.userinfo.userid;
			LogUtil.d("sendcoin", "this is sendcoin begin type is  " + type);
			// The request runs on a new thread so the caller returns at once; userId and type are
			// final so the thread can capture them.
			new Thread() {
				public void run() {
					final String result = HttpUtil.postRequest("http://api.gift-portal.example/index.php",getShareCoin(userId, type));
					LogUtil.d("sendcoin", "this is sendcoin complete result is  " + result);
					// A Handler on the context's main looper moves the follow-up step back onto
					// the main thread.
					Handler handler = new Handler(context.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
						}
					});
				}
			}.start();
		}
	}

	public void sendCoin(Context context, String gameName) {
		LoginUserMsg loginUserMsg = getUserInfo(context);
		if (loginUserMsg != null) {
			String userId = loginUserMsg.userinfo.userid;
			// The map is built before scheduling, so the payload reflects the user stored at call
			// time.
			final Map<String, String> map = getGainCoin(userId, gameName);
			LogUtil.d("sendcoin", "this is sendcoin bengin gameName is  " + gameName);
			final Timer timer = new Timer();
			// Runs once after a 1000 ms delay on the Timer's own thread; the cancel afterwards
			// ends that thread so each call's timer does not linger.
			timer.schedule(new TimerTask() {
				public void run() {
					final String result = HttpUtil.postRequest("http://api.gift-portal.example/index.php", map);
					LogUtil.d("sendcoin", "this is sendcoin complete result is  " + result);
					timer.cancel();
				}
			}, 1000);
		}
	}
}
