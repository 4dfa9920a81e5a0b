/*
 * Holds only public string constants that other classes use as lookup names. The class has no
 * methods and no state. Each field is a compile-time constant, so Java copies its value into every
 * class that reads it, and a changed value only takes effect once those classes are recompiled.
 * Every value in the list is distinct, so no two names collide if they share one namespace.
 */
package com.syvotor.gift;

public class Key {

	public static final String KEY_VERSION_CHECK = "key_version_check";
	/**
	 * Several values pair a base key with the same text plus "_check_time": key_version_check,
	 * key_home, key_album, key_category and key_clientid each have one. key_game_check_time has no
	 * matching base key here.
	 */
	public static final String KEY_VERSION_CHECK_TIME = "key_version_check_time";
	public static final String KEY_HOME = "key_home";
	public static final String KEY_HOME_CHECK_TIME = "key_home_check_time";
	public static final String KEY_APP_INITED = "key_app_inited";
	public static final String KEY_GAME_CHECK_TIME = "key_game_check_time";
	public static final String KEY_GAME_NAME = "key_game_name";
	/**
	 * The value "key_lms5" does not match the field name, so code that reads this entry by its
	 * literal text must use the value, not a spelling rebuilt from KEY_LMD5.
	 */
	public static final String KEY_LMD5 = "key_lms5";
	public static final String KEY_AUTO_INSTALL = "key_auto_install";
	public static final String KEY_DELETE_APK = "key_delete_apk";
	public static final String KEY_UPGRADE = "key_upgrade";
	public static final String KEY_NICK_NAME = "key_nick_name";
	public static final String KEY_VERSION_CODE = "key_version_code";
	public static final String KEY_AUTH_TOKEN = "key_auth_token";
	public static final String KEY_INDEX = "key_index";
	public static final String KEY_COMMENT_ID = "key_comment_id";
	public static final String KEY_IMAGE_MODE = "key_image_mode";
	public static final String KEY_TOTAL_MEMORY = "key_total_memory";
	public static final String KEY_CPU_FREQ = "key_cpu_freq";
	public static final String KEY_TEST_MODE = "key_test_mode";
	public static final String KEY_IS_SMART = "key_is_smart";
	public static final String KEY_TMD5 = "key_tmd5";
	public static final String KEY_USE_WIFI_ONLY = "key_use_wifi_only";
	public static final String KEY_PLAY_DOWNLOAD_PROMPT_SOUND = "key_play_download_prompt_sound";
	public static final String KEY_DEFAULT_ACCOUNT_NAME = "key_default_account_name";
	public static final String KEY_DEVELOPER_ID = "key_developer_id";
	public static final String KEY_LAUNCH_DATA = "key_launch_data";
	/**
	 * From here on some values drop the "key_" prefix (userid, id, content, type, size, order, c,
	 * imei, sn, info), so a value cannot be rebuilt from its field name by lowercasing it.
	 */
	public final static String KEY_USERID = "userid";
	public final static String KEY_ID = "id";
	public final static String KEY_DOWNLOAD_MODE = "key_download_mode";
	/**
	 * The value of KEY_GAME_MODE has a spelling unrelated to its name, so refer to the constant
	 * rather than retyping the text.
	 */
	public final static String KEY_GAME_MODE = "youximoshi";
	public final static String KEY_CONTENT = "content";
	/**
	 * The KEY_SP_NAME value carries no "key_" prefix, and the KEY_SP_VERSION value is its own
	 * field name in upper case, unlike the lower-case values around it.
	 */
	public final static String KEY_SP_NAME = "zenvono_sp";
	public static final String KEY_SP_VERSION = "KEY_SP_VERSION";
	public final static String KEY_TYPE = "type";
	public final static String KEY_PA = "key_pa";
	public final static String KEY_SILENT_INSTALL = "key_silent_install";
	public final static String KEY_SIZE = "size";
	public final static String KEY_PAGE = "key_page";
	public final static String KEY_ORDER = "order";
	public final static String KEY_ALBUM = "key_album";
    public final static String KEY_ALBUM_NAME = "key_album_name";
    public final static String KEY_ALBUM_CHECK_TIME = "key_album_check_time";
    public final static String KEY_CATEGORY = "key_category";
    public final static String KEY_CATEGORY_NAME = "key_category_name";
    public final static String KEY_CATEGORY_CHECK_TIME = "key_category_check_time";
	public final static String KEY_PACKAGE_NAME = "key_package_name";
	public final static String KEY_MODE = "key_mode";
	public final static String KEY_C = "c";
	public final static String KEY_SPLASH = "key_splash";
	public final static String KEY_TRAFFIC_WARNING = "key_traffic_warning";
	public final static String KEY_PERCENTAGE = "key_percentage";
	public final static String KEY_TRACE_EXCEPTION = "key_trace_exception";
	public final static String KEY_UUID = "key_uuid";
	public final static String KEY_IMEI = "imei";
	public final static String KEY_SN = "sn";
	public final static String KEY_FILE_NAME = "key_file_name";
	public final static String KEY_ICON_ADDR = "key_icon_addr";
	public final static String KEY_PREVIEW_IMAGES = "key_preview_images";
	public final static String KEY_INFO = "info";
	public final static String KEY_MESSAGE_TYPE = "key_message_type";
	public final static String KEY_MESSAGE = "key_message";
	public final static String KEY_MAX_DOWNLOAD = "key_max_download";

	public final static String KEY_RATING = "key_rating";

	public final static String KEY_CLIENTID = "key_clientid";
	public final static String KEY_CLIENTID_CHECK_TIME = "key_clientid_check_time";

	public final static String KEY_CLEAR_IMAGE_CACHE_TIME = "key_clear_image_cache_time";
	public final static String KEY_CODE = "key_code";

}
