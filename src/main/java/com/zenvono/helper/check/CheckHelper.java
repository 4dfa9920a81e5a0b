/*
 * Fetches the check description from CHECK_URL and turns the JSON body into a CheckEntity.
 * asyncCheck hands NormalThread a URL, a NetBase callback set and a HandleJson parser. Whatever
 * the parser returns is what succeedOnResult receives as cb.
 */
package com.zenvono.helper.check;

import android.content.Context;

import com.syvotor.gift.HandleJson;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class CheckHelper {
	public static final String CHECK_URL = "http://www.gift-portal.example/cn_verify/verify.php?m=get";

	public static void asyncCheck(final Context context) {

		new NormalThread().execute4Get(context, CHECK_URL, new NetBase() {

			public void succeedOnResult(String url, Object cb) {
				// cb is typed Object, so the instanceof test keeps the cast from throwing when the
				// parser yields something else or null.
				if (cb instanceof CheckEntity) {
					CheckEntity entity = (CheckEntity) cb;
				}

			}

			public void failedOnError(String url, int statusCode, String errText) {
			}

			public void beginOnNetWork(String url) {
			}
		}, new HandleJson() {

			public Object HandlerJsonToEntity(String jsonString) throws JsonSyntaxException {

				// Malformed text makes Gson throw JsonSyntaxException, which the method declares
				// instead of catching.
				return new Gson().fromJson(jsonString,CheckEntity.class);

			}

		});
	}

	public static void showCheck(Context context) {
	}
}
