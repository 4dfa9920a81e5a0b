/*
 * Builds the request parameter maps for the app's HTTP API. Each builder is static, creates a
 * fresh HashMap and returns it to a caller that posts it to BASE_URL, as GiftApplication does with
 * getRecommendGame through NormalThread.execute4Post. A map holds an "sn" code, usually a "c"
 * value, and an "info" entry of JSON text. Some builders, such as getMyGift and getGiftNum, first
 * turn their fields into JSON, pass that text through Rsa.encryptByPublic and wrap the result as
 * {"content": ...}. The others send plain JSON, the literal "{}", or no info at all. The only
 * shared state the builders read is PhoneUtil.imei and PhoneUtil.macAddress.
 */
package com.syvotor.gift;

import android.text.TextUtils;

import com.zenvono.framework.utils.LogUtil;
import com.zenvono.framework.utils.PhoneUtil;
import com.zenvono.helper.user.Rsa;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DataInterface {

    /**
     * Log tag used by getGiftDetails and getGiftNum; getCostRecorder logs under its own "cost" tag
     * instead.
     */
    private static final String TAG = "DataInterface";
    /**
     * 接口地址
     */
    public final static String BASE_URL = "http://api.giftapp.example/index.php";

    /**
     * 获取更新版本信息的地址
     */
    public static String getUpdateURL() {
        // Returns a fixed address that points to an XML document outside the index.php endpoint,
        // rather than a parameter map.
        return "http://www.giftapp.example/phpsso_server/gift_version.xml";
    }

    /**
     * 获取签到链接
     */
    public static String getSignURL() {
        // Carries its routing as the query-string values m, c and a, instead of the sn/c map
        // entries that the builders below return.
        return "http://api.giftapp.example/index.php?m=content&c=newapi&a=qd";
    }

    /**
     * 获取充值记录的接口
     *
     * @param userid 用户名
     * @param size   获取多少条
     */
    public static Map<String, String> getCostRecorder(String userid, String size) {
        LogUtil.d("cost", "userid " + userid + "size  " + size);
        // param is the map that gets returned, info holds the plain fields, and infoMap holds only
        // the encrypted wrapper.
        Map<String, String> param = new HashMap<>();
        Map<String, String> info = new HashMap<>();
        Map<String, String> infoMap = new HashMap<>();
        param.put("sn", "54");
        param.put("c", "newapi2");
        info.put("userid", userid);
        info.put("size", size);
        JSONObject jo = new JSONObject(info);
        // For userid "u7" and size "20", info becomes JSON with those two keys, in HashMap order
        // (which is not fixed). That text is encrypted, and param's info ends up as
        // {"content":"<ciphertext>"}.
        infoMap.put("content", Rsa.encryptByPublic(jo.toString()));
        JSONObject jor = new JSONObject(infoMap);
        param.put("info", jor.toString());
        return param;
    }

    /**
     * 反馈接口
     *
     * @param message 反馈的信息
     * @param email   邮箱
     * @param version 版本号
     */
    public static Map<String, String> getFeedback(String message, String email, String version) {
        Map<String, String> param = new HashMap<>();
        Map<String, String> info = new HashMap<>();
        param.put("sn", "19");
        param.put("c", "newapi2");
        info.put("message", message);
        info.put("email", email);
        // Feedback goes out as plain JSON with no encryption, and the version argument is stored
        // under the key version_code.
        info.put("version_code", version);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /*
     * android游戏接口可以获取游戏列表内容 参数 游戏类型id(haoid)
     */
    public static Map<String, String> getRelationGift(String gameID, String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        // TextUtils.isEmpty is true for both null and "", so callers may pass either and still
        // send the size "0". Most builders below repeat this default.
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        // getNumBox sends the same sn "2" without any c value, so the sn alone does not tell these
        // two requests apart in the returned map.
        param.put("sn", "2");
        param.put("c", "haoapi2");
        info.put("id", gameID);
        info.put("size", size);
        // PhoneUtil.imei is read when the map is built, so the value sent is whatever PhoneUtil
        // holds at that moment.
        info.put("imei", PhoneUtil.imei);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取启动界面中内容显示接口
     */
    public static Map<String, String> getBootMsg() {
        // Only sn is set, with no c and no info key, unlike the builders that send the literal
        // "{}".
        Map<String, String> param = new HashMap<String, String>();
        param.put("sn", "68");
        return param;
    }

    /**
     * 获取周排行
     */
    public static Map<String, String> getWeedRobNum(String haoid, String userid) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        param.put("sn", "8");
        param.put("c", "haoapi2");
        info.put("userid", userid);
        info.put("imei", PhoneUtil.imei);
        info.put("haoid", haoid);
        JSONObject jo = new JSONObject(info);
        // Uses the same encrypted wrapping as getCostRecorder, with userid, imei and haoid as the
        // encrypted payload.
        infoMap.put("content", Rsa.encryptByPublic(jo.toString()));
        JSONObject job = new JSONObject(infoMap);
        param.put("info", job.toString());
        return param;
    }

    /***
     * 7 周排行榜接口
     */
    public static Map<String, String> getWeekOutNumList(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "7");
        param.put("c", "haoapi2");
        info.put("size", size);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取热搜
     *
     * @param keyword 关键字
     * @param size    数量
     */
    public static Map<String, String> getHotSearch(String keyword, String size) {
        Map<String, String> param = new HashMap<String, String>();
        // info stays null unless keyword is non-null. With a null keyword the map has only sn and
        // c, and size is dropped. Here size is not defaulted to "0".
        Map<String, String> info = null;
        param.put("sn", "40");
        param.put("c", "newapi2");
        if (keyword != null) {
            info = new HashMap<String, String>();
            info.put("keyword", keyword);
            info.put("size", size);
            JSONObject jo = new JSONObject(info);
            param.put("info", jo.toString());
        }
        return param;
    }

    /**
     * 搜搜某款礼包
     *
     * @param keyword 关键字
     * @param size    数量
     */
    public static Map<String, String> getSearchedGift(String keyword, String size) {
        Map<String, String> param = new HashMap<String, String>();
        // getNewsDetails also uses sn "14" but sets no c and sends only an id, so the two maps
        // differ in c and in info.
        param.put("sn", "14");
        param.put("c", "haoapi2");
        Map<String, String> info = new HashMap<String, String>();
        info.put("keyword", keyword);
        info.put("size", size);
        info.put("imei", PhoneUtil.imei);
        JSONObject jobj = new JSONObject(info);
        param.put("info", jobj.toString());
        return param;
    }

    /**
     * 获取新闻详情
     *
     * @param newsId 新闻ID
     */
    public static Map<String, String> getNewsDetails(String newsId) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> jsonMap = new HashMap<String, String>();
        // No c entry is set, which is the only map-level difference from getSearchedGift's sn
        // "14".
        param.put("sn", "14");
        jsonMap.put("id", newsId);
        JSONObject jsonObject = new JSONObject(jsonMap);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * The values haoid, userid and imei are encrypted and wrapped under content, and the finished
     * map is logged under TAG before it is returned. getHotOpenGame uses the same sn "6" without
     * c.
     */
    public static Map<String, String> getGiftDetails(String haoid, String userid) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        param.put("sn", "6");
        param.put("c", "haoapi2");
        info.put("haoid", haoid);
        info.put("userid", userid);
        info.put("imei", PhoneUtil.imei);
        JSONObject jsonObject = new JSONObject(info);
        infoMap.put("content", Rsa.encryptByPublic(jsonObject.toString()));
        JSONObject jo = new JSONObject(infoMap);
        param.put("info", jo.toString());
        LogUtil.i(TAG, "参数：" + param.toString());
        return param;
    }

    /**
     * 获取游戏的淘号礼包领取数据
     *
     * @param haoid 礼包ID
     */
    public static Map<String, String> getTaohaoDetails(String haoid) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        // getGameDetails sends the same sn "9" without c and with id and size instead of haoid.
        param.put("sn", "9");
        param.put("c", "haoapi2");
        info.put("haoid", haoid);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取推荐页的上面的焦点图
     */
    public static Map<String, String> getRecommendFocPic() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("c", "haoapi2");
        param.put("sn", "18");
        // "{}" is an empty JSON object, so info is present but carries no fields.
        // getRecommendGame, getMainFocPic and getHotGame follow the same pattern with their own
        // sn.
        param.put("info", "{}");
        return param;
    }

    /**
     * 获取推荐页的下面推荐游戏
     */
    public static Map<String, String> getRecommendGame() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("c", "haoapi2");
        param.put("sn", "21");
        param.put("info", "{}");
        return param;
    }

    /**
     * 获取首页的焦点图
     */
    public static Map<String, String> getMainFocPic() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("c", "haoapi2");
        param.put("sn", "17");
        param.put("info", "{}");
        return param;
    }

    /**
     * 获取首页的热门游戏
     */
    public static Map<String, String> getHotGame() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("c", "haoapi2");
        param.put("sn", "16");
        param.put("info", "{}");
        return param;
    }

    /**
     * Requests a game's details by id. The size is always "0" and no c is set, while
     * getTaohaoDetails pairs the same sn "9" with haoapi2.
     */
    public static Map<String, String> getGameDetails(String id) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        param.put("sn", "9");
        info.put("id", id);
        info.put("size", "0");
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 7.获取周排行
     */
    public static Map<String, String> getHotOpenGame(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "6");
        infoMap.put("size", size);
        JSONObject jsonObject = new JSONObject(infoMap);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取游戏首页的焦点图
     */
    public static Map<String, String> getMainPageFocusPic() {
        Map<String, String> param = new HashMap<String, String>();
        // Only sn is sent, with no c and no info.
        param.put("sn", "37");
        return param;
    }

    /**
     * 获取游戏首页的推荐
     */
    public static Map<String, String> getMainRecommend(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "36");
        info.put("size", size);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取新闻信息
     */
    public static Map<String, String> getNewsInfo(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        // A plain size-only request; getSearchedGift and getNewsDetails use sn "14" and "13" is
        // not reused elsewhere in this class, but getGiftNum does send sn "13" with haoapi2.
        param.put("sn", "13");
        infoMap.put("size", size);
        JSONObject jsonObject = new JSONObject(infoMap);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 13.获取最新上架的游戏
     */
    public static Map<String, String> getNewestGame(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "20");
        infoMap.put("size", size);
        JSONObject jsonObject = new JSONObject(infoMap);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取排行榜的分类数据
     */
    public static Map<String, String> getRankCategory() {
        Map<String, String> param = new HashMap<String, String>();
        // getRankCategoryFromType sends the same sn "24" but adds size, order and youximoshi in
        // info; this variant sends sn alone.
        param.put("sn", "24");
        return param;
    }

    /**
     * 获取排行榜top10
     */
    public static Map<String, String> getRankCategoryFromType(String size, String order, String game_mode) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        // only "view" and "time" are accepted, anything else falls back to "view"
        if (!TextUtils.isEmpty(order)) {
            if ("view".equals(order) || "time".equals(order)) {
            } else {
                order = "view";
            }
        } else {
            order = "view";
        }
        param.put("sn", "24");
        info.put("size", size);
        info.put("order", order);
        // game_mode is passed through under the key youximoshi with no default, unlike size and
        // order.
        info.put("youximoshi", game_mode);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取排行榜接口的总排行
     */
    public static Map<String, String> getTotalRank(String size, String order) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        // only "view" and "time" are accepted, anything else falls back to "view"
        if (!TextUtils.isEmpty(order)) {
            if ("view".equals(order) || "time".equals(order)) {
            } else {
                order = "view";
            }
        } else {
            order = "view";
        }
        // getNewestGetRecord uses the same sn "4" with c "haoapi2" and an empty info.
        param.put("sn", "4");
        info.put("size", size);
        info.put("order", order);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * type参数 这个参数可以控制不同的效果,3 为全部 1为新手号 2为活动号
     */
    public static Map<String, String> getRobNumber(String intent, String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "1");
        // type is always "3" here, while getNewUserCard and getActiveNum send the same sn "1" with
        // type "1" and "2".
        infoMap.put("type", "3");
        infoMap.put("size", size);
        JSONObject jsonObject = new JSONObject(infoMap);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取我的已领取礼包
     */
    public static Map<String, String> getMyGift(String userId, String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "11");
        param.put("c", "haoapi2");
        info.put("userid", userId);
        info.put("imei", PhoneUtil.imei);
        info.put("size", size);
        JSONObject jb = new JSONObject(info);
        String jsonStr = jb.toString();
        // The JSON of userid, imei and size is encrypted as one string. info then becomes
        // {"content": that string}, the same wrapping getMyTaohao uses with sn "12".
        String content = Rsa.encryptByPublic(jsonStr);
        infoMap.put("content", content);
        JSONObject jsonObject = new JSONObject(infoMap);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取我的淘号
     */
    public static Map<String, String> getMyTaohao(String userId, String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "12");
        param.put("c", "haoapi2");
        info.put("userid", userId);
        info.put("imei", PhoneUtil.imei);
        info.put("size", size);
        JSONObject jb = new JSONObject(info);
        String jsonStr = jb.toString();
        String content = Rsa.encryptByPublic(jsonStr);
        infoMap.put("content", content);
        JSONObject jsonObject = new JSONObject(infoMap);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * Encrypts its payload even though the payload holds only size, and sends sn "60" with no c.
     */
    public static Map<String, String> getCoinGame(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        info.put("size", size);
        JSONObject jo = new JSONObject(info);
        String jsonStr = jo.toString();
        String content = Rsa.encryptByPublic(jsonStr);
        infoMap.put("content", content);
        JSONObject jb = new JSONObject(infoMap);
        param.put("sn", "60");
        param.put("info", jb.toString());
        return param;
    }

    /**
     * 领号的接口
     *
     * @param haoid :需要领取的淘号的代号
     */
    public static Map<String, String> getGiftNum(String haoid, String code,
            String sid, String syvotorChallenge, String syvotorValidate,
            String syvotorSeccode) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> infoMap = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        // Only haoid, imei, code and sid go into the encrypted content. The remaining arguments
        // and device values are added to param in plain form.
        info.put("haoid", haoid);
        info.put("imei", PhoneUtil.imei);
        info.put("code", code);
        info.put("sid", sid);
        String string = new JSONObject(info).toString();
        // The payload is logged both before and after encryption, and the whole map is logged
        // again before it is returned.
        LogUtil.i(TAG, "参数加密前：" + string);
        String content = Rsa.encryptByPublic(string);
        LogUtil.i(TAG, "参数加密后："+content);
        infoMap.put("content", content);
        param.put("sn", "13");
        param.put("mac_address", PhoneUtil.macAddress);
        // s is the MD5 of haoid, imei and macAddress joined with no separator. For example, haoid
        // "12", imei "A1" and macAddress "B2" hash the text "12A1B2". The same PhoneUtil values
        // also feed mac_address and the encrypted imei.
        param.put("s", PhoneUtil.getMD5(haoid + PhoneUtil.imei + PhoneUtil.macAddress));
        param.put("c", "haoapi2");
        // The three syvotor values are top-level plain parameters next to info, not part of the
        // encrypted content.
        param.put("syvotor_challenge", syvotorChallenge);
        param.put("syvotor_validate", syvotorValidate);
        param.put("syvotor_seccode", syvotorSeccode);
        param.put("info", new JSONObject(infoMap).toString());
        LogUtil.i(TAG, "参数：" + param.toString());
        return param;
    }

    /**
     * 获取所有游戏的礼包
     */
    public static Map<String, String> getGiftForAllGames(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        // Uses sn "1" with haoapi2 and only size. The type-based builders (getRobNumber,
        // getNewUserCard, getActiveNum) send sn "1" without c.
        param.put("sn", "1");
        param.put("c", "haoapi2");
        info.put("size", size);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取所有礼包
     */
    public static Map<String, String> getGiftList(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "3");
        param.put("c", "haoapi2");
        info.put("size", size);
        // Adds the device imei to the size for sn "3", so the request carries PhoneUtil's current
        // value.
        info.put("imei", PhoneUtil.imei);

        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取新手卡
     */
    public static Map<String, String> getNewUserCard(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "1");
        // type "1" selects this variant of the sn "1" request; getActiveNum uses "2" and
        // getRobNumber uses "3".
        info.put("type", "1");
        info.put("size", size);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取活动号
     */
    public static Map<String, String> getActiveNum(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        param.put("sn", "1");
        info.put("type", "2");
        info.put("size", size);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取号盒
     */
    public static Map<String, String> getNumBox(String size) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        if (TextUtils.isEmpty(size)) {
            size = "0";
        }
        // Uses sn "2" without c, with size and imei, whereas getRelationGift pairs sn "2" with
        // haoapi2 and adds a game id.
        param.put("sn", "2");
        info.put("size", size);
        info.put("imei", PhoneUtil.imei);
        JSONObject jsonObject = new JSONObject(info);
        param.put("info", jsonObject.toString());
        return param;
    }

    /**
     * 获取最新领取
     */
    public static Map<String, String> getNewestGetRecord() {
        Map<String, String> param = new HashMap<String, String>();
        // This is the haoapi2 form of sn "4", with an empty JSON info; getTotalRank uses sn "4"
        // without c.
        param.put("sn", "4");
        param.put("c", "haoapi2");
        param.put("info", "{}");
        return param;
    }

    /**
     * Uses sn "20" with haoapi2 and an empty info. getNewestGame uses the same sn without c and
     * with a size.
     */
    public static Map<String, String> getSplashData() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("c", "haoapi2");
        param.put("sn", "20");
        param.put("info", "{}");

        return param;
    }

    /**
     * 获取充值的金币，积分等数据接口
     *
     * @param userid 用户名
     */
    public static Map<String, String> userTotal(String userid) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("sn", "10");
        param.put("c", "haoapi2");
        Map<String, String> infoMap = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        info.put("userid", userid);
        info.put("imei", PhoneUtil.imei);
        JSONObject jsonObject = new JSONObject(info);
        // The userid and imei are encrypted and wrapped under content, as in getGiftDetails, but
        // without haoid.
        infoMap.put("content", Rsa.encryptByPublic(jsonObject.toString()));
        JSONObject jso = new JSONObject(infoMap);
        param.put("info", jso.toString());
        return param;

    }

    /**
     * Sends message, qudao and qq as plain JSON under sn "15" with haoapi2, with no encryption
     * step.
     */
    public static Map<String, String> getGiftFeedback(String msg, String src, String qq) {
        Map<String, String> param = new HashMap<String, String>();
        Map<String, String> info = new HashMap<String, String>();
        param.put("sn", "15");
        param.put("c", "haoapi2");
        info.put("message", msg);// 反馈内容*
        info.put("qudao", src);// 渠道
        info.put("qq", qq);// q群
        JSONObject jo = new JSONObject(info);
        String jso = jo.toString();
        param.put("info", jso);
        return param;
    }

    /**
     * 获取分享活动信息接口
     */
    public static Map<String, String> getShareActivityMsg() {
        // Only sn and c are set, with no info key.
        Map<String, String> param = new HashMap<>();
        param.put("sn", "69");
        param.put("c", "newapi2");
        return param;
    }
}
