/*
 * Launch screen that asks the server for a splash promotion and then opens MainTabActivity, either
 * at once or after showing a cover image. requestData posts rawParams, built by initParams, and
 * both its failure and success paths end in jumpToMainTab, which runs splash on the UI thread.
 * splash compares the received cover thumbnail with the one saved in the config preferences: a new
 * one is saved and shown with a clickable link, counted down each second by timer and task through
 * handler, and MainTabActivity opens after five seconds; otherwise MainTabActivity opens
 * immediately. initParams must run before requestData, which reads rawParams.
 */
package com.syvotor.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvotor.gift.DataInterface;
import com.syvotor.gift.HandleJson;
import com.syvotor.gift.NetBase;
import com.syvotor.gift.NormalThread;
import com.syvotor.gift.R;
import com.syvotor.gift.beans.SplashPicture;
import com.syvotor.gift.util.AppUtil;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.NetworkUtil;
import com.zenvono.framework.utils.PhoneUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动界面
 */
public class SplashActivity extends Activity
{

	private View view_title;

	protected void onCreate(Bundle savedInstanceState)
	{
		// PhoneUtil is initialised and the request started before the layout is set and before
		// super.onCreate runs.
		PhoneUtil.init(this);
		sharedPreferences =getSharedPreferences("config",  MODE_PRIVATE);
		initParams();
		requestData();
		setContentView(R.layout.activity_splash);

		view_title = findViewById(R.id.view_title);

		// On API 19 and above the status bar is made translucent and view_title is made visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			view_title.setVisibility(View.VISIBLE);
		}


		super.onCreate(savedInstanceState);
	}

	private void requestData()
	{
		new NormalThread().execute4Post(SplashActivity.this,
					"http://api.example/index.php",
					new NetBase()
					{
                        @Override
                        public void beginOnNetWork(String finalUrl)
                        {

                        }

                        @Override
                        public void failedOnError(String finalUrl, int responseCode,
                				String errorMessage)
                		{
                			// Without a network a long toast explains the failure; either way the
                			// app continues to the main screen.
                			if(SplashActivity.this != null
                					&& !NetworkUtil.isNetworkAvailable(SplashActivity.this))
                			{
                				Toast.makeText(SplashActivity.this, "网络不可用",
                						Toast.LENGTH_LONG).show();
                			}
                			jumpToMainTab();


                		}

                		@Override
                		public void succeedOnResult(final String finalUrl, Object result)
                		{
                            SplashPicture splashPicture = (SplashPicture) result;
                            splashPicture.toString();
                            // Only status 1 takes the cover, from the first record, which must
                            // then exist; the thumbnail replaces coverThumb only when non-null,
                            // while url is taken as is.
                            if (splashPicture!= null
                                    && splashPicture.getStatus()== 1)
                            {
                               String thumb =  splashPicture.getRecordset().get(0).getThumb();
                                if(thumb!= null)
                                {
                                    coverThumb = thumb;
                                }

                                url = splashPicture.getRecordset().get(0).getUrl();
                            }
                            // Success also continues to the main screen, with or without a cover.
                            jumpToMainTab();

                        }
                    },
					new HandleJson()
					{

						@Override
						public Object HandlerJsonToEntity(String json)
								throws JsonSyntaxException
						{
						   // Gson maps the response body onto SplashPicture.
						   return new Gson().fromJson(json, SplashPicture.class);

						}

					}, rawParams);


	}

	private void jumpToMainTab()
	{
		// splash touches views, so it is run on the UI thread.
		runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                splash();
            }
        });

	}
    /**
     * Link opened when the cover image is tapped.
     */
    private String url;
    /**
     * Cover saved on an earlier launch under the preference key "url".
     */
    private String oldUrl;
	private SharedPreferences sharedPreferences;
	/**
	 * Stays empty unless a successful response supplies a thumbnail.
	 */
	private String coverThumb ="";
	/**
	 * Seconds left on the countdown; handler decrements it on each tick.
	 */
	private int time_count =5;
	private ImageView iv_cover;
	private TextView tv_count;
	private Timer timer;
	private void splash() {

		sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
		oldUrl = sharedPreferences.getString("url", "");


		// Goes straight to the main screen when no cover arrived or it matches the saved one, e.g.
		// the same thumbnail as last launch; a cover is therefore shown once per change.
		if (oldUrl.equals(coverThumb)||coverThumb=="") {
			startActivity(new Intent(this,MainTabActivity.class));
			finish();
		}else{
			// Message 0 opens the main screen after 5000 ms, matching the five one-second ticks.
			handler.sendEmptyMessageDelayed(0,5000);
			iv_cover =	(ImageView) findViewById(R.id.cover);
			tv_count =	(TextView) findViewById(R.id.tv_count);
			// Saving this cover makes the next launch with the same one skip the splash.
			sharedPreferences.edit().putString("url",coverThumb).commit();
			ImageLoader4nostra13.getInstance().displayImage(coverThumb,iv_cover,
					R.color.default_bg);
			iv_cover.setVisibility(View.VISIBLE);
			timer = new Timer(true);
			// First tick after 1 s, then every second; Timer(true) runs on a daemon thread, so it
			// does not keep the process alive.
			timer.schedule(task, 1000, 1000);
			iv_cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtil.openBrowser(SplashActivity.this,url);
				}
			});
		}
	}

	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				// Case 0 is the five-second timeout scheduled in splash.
				case 0:
					startActivity(new Intent(SplashActivity.this,MainTabActivity.class));
					finish();
					break;
				// Case 1 is a tick from task: time_count goes 5, 4, 3, 2, 1, 0, and at 0 the timer
				// is cancelled so no further ticks arrive.
				case 1:
					time_count--;
					if(time_count ==0 ) {
						timer.cancel();
					}

					tv_count.setText(time_count+"");
					break;


				default:
					break;
			}
			super.handleMessage(msg);
		}
	};


	/**
	 * Runs on the timer's thread and only forwards a tick to handler, which updates views on its
	 * own thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};



	private void initParams()
	{
		// Request parameters come from DataInterface.getSplashData.
		rawParams =  DataInterface.getSplashData();
	}

	private Map<String, String> rawParams;




}
