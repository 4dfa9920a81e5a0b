/*
 * Holds process-wide app state: a static instance, the main thread id, the logged-in user, a list
 * of open activities and up to three recommended games. onCreate starts ShareSDK, app folders,
 * NormalThread, the image loader and logging, then posts the recommend-game request. That
 * request's success callback fills game1 to game3. Activities register through addActivity and
 * removeActivity, so that finishActivity can finish them all before killing the process.
 */
package com.syvotor.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;

import cn.sharesdk.framework.ShareSDK;

import com.syvotor.gift.beans.RecommendGame;
import com.syvotor.gift.util.AppUtil;
import com.zenvono.framework.utils.ImageLoader4nostra13;
import com.zenvono.framework.utils.LogUtil;
import com.zenvono.helper.user.LoginUserMsg;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class GiftApplication extends Application {

    /**
     * Set in onCreate from Process.myTid(). onCreate runs on the main thread, so this is that
     * thread's id, and it reads 0 until then.
     */
    private static int mMainThreadId;
    public static GiftApplication giftApplication;
    private LoginUserMsg loginUserMsg;
    //底部三个应用展示
    private RecommendGame recommendGame;
    /**
     * These are public and filled asynchronously, so they stay null until a request succeeds with
     * at least three records.
     */
    public RecommendGame.RecordsetEntity game1;
    public RecommendGame.RecordsetEntity game2;
    public RecommendGame.RecordsetEntity game3;
    ArrayList<Activity> activities = new ArrayList<Activity>();

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate() {
        /**
         * 必须要初始化sdk
         */
        ShareSDK.initSDK(this);
        giftApplication = this;
        mMainThreadId = android.os.Process.myTid();
        AppUtil.ensureAppFolders();
        // NormalThread.init() runs before requestRecommendGameData, at the end of onCreate,
        // creates and uses a NormalThread.
        NormalThread.init();
        ImageLoader4nostra13.initImageLoaderConfig(this,0,0);
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
        // openlog value turns logging off.
        LogUtil.setLogOnOff(Boolean.parseBoolean(this.getString(R.string.openlog)));
        requestRecommendGameData();
    }

    /**
     * 请求获取推荐游戏的数据，
     */
    private void requestRecommendGameData() {
        NormalThread normalThread = new NormalThread();
        normalThread.execute4Post(getApplicationContext(), DataInterface.BASE_URL, new NetBase() {
            @Override
            public void beginOnNetWork(String what) {}

            @Override
            public void succeedOnResult(String what, Object obj) {
                if (obj instanceof RecommendGame) {
                    recommendGame = (RecommendGame) obj;
                    LogUtil.e("", "拿到的数据是：：" + recommendGame.toString());
                    if (recommendGame != null) {
                        List<RecommendGame.RecordsetEntity> recordset = recommendGame.getRecordset();
                        // With fewer than three records, game1 to game3 keep their earlier values
                        // instead of being partly filled.
                        if (recordset != null && recordset.size() >= 3) {
                            game1 = recordset.get(0);
                            game2 = recordset.get(1);
                            game3 = recordset.get(2);
                        }
                    }
                }
            }
            @Override
            public void failedOnError(String what, int code, String errmsg) {}
        }, new HandleJson() {
            @Override
            public Object HandlerJsonToEntity(String JSONString) throws JsonSyntaxException {
                // Parses the whole response body into RecommendGame. A JsonSyntaxException is
                // thrown to the caller rather than caught here.
                Gson gson = new Gson();
                return gson.fromJson(JSONString, RecommendGame.class);
            }
        }, DataInterface.getRecommendGame());
    }

    public GiftApplication(){
        super();
    }

    public static GiftApplication getApplication() {
        return giftApplication;
    }

    public LoginUserMsg getLoginUserMsg() {
        return loginUserMsg;
    }

    public void setLoginUserMsg(LoginUserMsg loginUserMsg) {
        this.loginUserMsg = loginUserMsg;
    }

    /**
     * 移除Activity(结束时移除它)
     *
     * @param activity
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 添加Activity(启动时候添加)
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有的Activity并结束进程
     */
    public void finishActivity() {
        // Null entries are skipped. killProcess follows at once, so nothing after the finish calls
        // keeps running.
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }
}
