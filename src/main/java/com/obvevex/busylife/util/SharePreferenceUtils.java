/*
 * Keeps small pieces of app state in one private SharedPreferences file so they survive restarts:
 * the signed-in user, a delivery address, the area, the city and circle choice, and a few on/off
 * flags. One instance is created on the first getInstance call and then reused. Each save method
 * writes one record's fields in one editor and commits them, and each clear method removes those
 * keys. Each get method rebuilds the record and fills missing keys with defaults. getUser,
 * getAddress, getCity and getCircleId return null when their deciding field is absent, so callers
 * must check for null.
 */
package com.obvevex.busylife.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvevex.busylife.bean.AddManage;
import com.obvevex.busylife.bean.Area;
import com.obvevex.busylife.bean.User;
import com.obvevex.busylife.model.home.bean.City;

/**
 * <p>
 * Title:SharePreferenceUtils
 * </p>
 * <p>
 * Description:存储常用且不易变的信息用于加快用户体验
 * </p>
 */
public class SharePreferenceUtils {
    /**
     * All values share this one file, so the key strings below must stay distinct and unchanged,
     * or values already saved on a device can no longer be read.
     */
    private static final String SP_FILE_NAME = "hylbusylife"; // 存储中常用的SP文件名
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SharePreferenceUtils sharePreferenceUtils = null;
    private SharedPreferences mSharePreference = null;
    private Context mContext = null;
    // 用户信息
    private static final String USER_ID = "user_id";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_NICK = "user_nick";
    private static final String USER_LEVEL = "user_level";
    private static final String USER_PASS = "user_pass";
    private static final String USER_CODE = "user_code";
    private static final String USER_SCORE = "user_score";
    private static final String USER_AVATAR = "user_avator";

    // 首次打开订单列表
    private static final String FIRST_ORDER = "first_order";
    /**
     * 用户收货地址信息
     **/
    private static final String ADD_NAME = "add_name";
    private static final String ADD_PHONE = "add_phone";
    private static final String ADD_ADDRESS = "add_address";
    /**
     * 地区信息
     **/
    private static final String AREA_ID = "area_id";
    private static final String AREA_NAME = "area_name";
    private static final String AREA_PARENTID = "area_parentid";
    /**
     * 广告 是否显示
     **/
    private static final String IS_FIRST = "is_first";
    private static final String IS_PUSH = "is_push";
    private static final String IS_LOAD_IMAGE = "is_load_image";
    // 存储当前是否为首页请求
    private static final String IS_FIRST_ON_HOME_REQ = "is_first_on_home_req";
    // city信息
    private static final String CITY_ID = "city_id";
    private static final String CITY_NAME = "city_name";
    // 区域商圈信息
    private static final String CIRCLE_ID = "circle_id";

    /**
     * Private, so getInstance is the only way to get the object. MODE_PRIVATE limits the file to
     * this app.
     */
    private SharePreferenceUtils(Context context) {
	mContext = context;
	mSharePreference = mContext.getSharedPreferences(SP_FILE_NAME,
		Context.MODE_PRIVATE);
    }

    /**
     * Stores the application context rather than the caller's, so a passed Activity is not held by
     * the static field. Once the instance exists, later context arguments are ignored.
     */
    public static SharePreferenceUtils getInstance(Context context) {
	if (sharePreferenceUtils == null) {
	    sharePreferenceUtils = new SharePreferenceUtils(
		    context.getApplicationContext());
	}
	return sharePreferenceUtils;
    }

    /**
     * 存储用户信息
     * 
     * @param user
     */
    public synchronized void saveUser(User user) {
	// A null user writes nothing. getUser treats an id of 0 as no user, so saving a user whose id
	// is 0 makes getUser return null.
	if (mSharePreference != null && user != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.putInt(USER_ID, user.getId());
	    editor.putString(USER_PHONE, user.getPhone());
	    editor.putString(USER_NICK, user.getUsername());
	    // The password is not kept: nothing reads it back, and an older one is dropped.
	    editor.remove(USER_PASS);
	    editor.putInt(USER_CODE, user.getCode());
	    // commit applies the whole batch at once and writes it synchronously, so the user fields
	    // are never left half updated.
	    editor.commit();
	}
    }

    /**
     * 清除用户信息
     */
    public synchronized void clearUser() {
	if (mSharePreference != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    // These are the same five keys saveUser writes or drops, so getUser returns null afterwards.
	    editor.remove(USER_ID);
	    editor.remove(USER_PHONE);
	    editor.remove(USER_NICK);
	    editor.remove(USER_PASS);
	    editor.remove(USER_CODE);
	    editor.commit();
	}
    }

    /**
     * 获得用户信息
     * 
     * @return
     */
    public synchronized User getUser() {
	if (mSharePreference != null) {
	    // Missing keys fall back to 0 or null. The id alone decides whether a user is returned.
	    int id = mSharePreference.getInt(USER_ID, 0);
	    String phone = mSharePreference.getString(USER_PHONE, null);
	    // This comes back null after any saveUser or clearUser, since both remove USER_PASS.
	    String pass = mSharePreference.getString(USER_PASS, null);
	    String nick = mSharePreference.getString(USER_NICK, null);
	    int code = mSharePreference.getInt(USER_CODE, 0);
	    User user = new User();
	    // Example: a stored id of 42 yields a User with the stored phone, nick and code. With no
	    // stored id the read gives 0, and the method returns null rather than an empty User.
	    if (id != 0) {
		user.setId(id);
		user.setPhone(phone);
		user.setPass(pass);
		user.setUsername(nick);
		user.setCode(code);
		return user;
	    }

	}
	return null;
    }

    /**
     * 存储首次打开订单列表状态
     * 
     * @param order
     */
    public synchronized void saveFirstOrder(boolean order) {
	if (mSharePreference != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.putBoolean(FIRST_ORDER, order);
	    editor.commit();
	}
    }

    /**
     * 清除首次打开订单列表状态
     * 
     */
    public synchronized void clearFirstOrder() {
	if (mSharePreference != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.remove(FIRST_ORDER);
	    editor.commit();
	}
    }

    /**
     * 获得首次打开订单列表状态
     * 
     * @return
     */
    public synchronized boolean getFirstOrder() {
	if (mSharePreference != null) {
	    // Reads false when the flag was never saved or has been cleared, so a fresh install and
	    // clearFirstOrder look the same.
	    return mSharePreference.getBoolean(FIRST_ORDER, false);

	}
	return false;
    }

    /**
     * 存储地区信息
     * 
     * @param area
     */
    public synchronized void saveArea(Area area) {
	if (mSharePreference != null && area != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.putInt(AREA_ID, area.getmId());
	    editor.putString(AREA_NAME, area.getmName());
	    editor.putInt(AREA_PARENTID, area.getmParentId());
	    editor.commit();
	}
    }

    /**
     * 清除地区信息
     */
    public synchronized void clearArea() {
	if (mSharePreference != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.remove(AREA_ID);
	    editor.remove(AREA_NAME);
	    editor.remove(AREA_PARENTID);
	    editor.commit();
	}
    }

    /**
     * 获得地区信息
     * 
     * @return
     */
    public synchronized Area getArea() {
	// Unlike getUser, this returns an Area whenever the preferences exist. If nothing was saved it
	// has ids of 0 and a null name, so a missing area shows up as id 0, not as null.
	if (mSharePreference != null) {
	    int id = mSharePreference.getInt(AREA_ID, 0);
	    String name = mSharePreference.getString(AREA_NAME, null);
	    int parentId = mSharePreference.getInt(AREA_PARENTID, 0);
	    Area area = new Area();
	    area.setmId(id);
	    area.setmName(name);
	    area.setmParentId(parentId);
	    return area;
	}
	return null;
    }

    public Boolean isFirst() {
	if (mSharePreference != null) {
	    // Defaults to true when IS_FIRST was never saved, and stays true until saveIsFirst(false)
	    // is called. When the preferences are missing the method returns a null Boolean.
	    return mSharePreference.getBoolean(IS_FIRST, true);
	}
	return null;

    }

    public void saveIsFirst(Boolean isDisplay) {
	// A null argument is ignored and the stored value stays as it was.
	if (mSharePreference != null && isDisplay != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.putBoolean(IS_FIRST, isDisplay);
	    editor.commit();
	}
    }

    /**
     * 存储地址信息
     * 
     * @param address
     */
    public synchronized void saveAddress(AddManage address) {
	if (mSharePreference != null && address != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.putString(ADD_NAME, address.getmName());
	    editor.putString(ADD_PHONE, address.getmPhone());
	    editor.putString(ADD_ADDRESS, address.getmAddress());
	    editor.commit();
	}
    }

    /**
     * 清除地址信息
     */
    public synchronized void clearAddress() {
	if (mSharePreference != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.remove(ADD_NAME);
	    editor.remove(ADD_PHONE);
	    editor.remove(ADD_ADDRESS);
	    editor.commit();
	}
    }

    /**
     * 获得地址信息
     * 
     * @return
     */
    public synchronized AddManage getAddress() {
	if (mSharePreference != null) {
	    String phone = mSharePreference.getString(ADD_PHONE, null);
	    String name = mSharePreference.getString(ADD_NAME, null);
	    String address = mSharePreference.getString(ADD_ADDRESS, null);
	    AddManage adr = new AddManage();
	    // An address counts as present only when its name is non-empty. A record with an empty
	    // name reads back as null even if a phone and an address were stored.
	    if (!TextUtils.isEmpty(name)) {
		adr.setmName(name);
		adr.setmAddress(address);
		adr.setmPhone(phone);
		return adr;
	    }

	}
	return null;
    }

    public Boolean isPush() {
	if (mSharePreference != null) {
	    // Push defaults to on, so an unset key reads true. Missing preferences read false.
	    return mSharePreference.getBoolean(IS_PUSH, true);
	}
	return false;

    }

    public void saveIsPush(Boolean isPush) {
	if (mSharePreference != null && isPush != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.putBoolean(IS_PUSH, isPush);
	    editor.commit();
	}
    }

    public Boolean isLoadImage() {
	if (mSharePreference != null) {
	    // Image loading defaults to off, so it is on only after true has been saved.
	    return mSharePreference.getBoolean(IS_LOAD_IMAGE, false);
	}
	return false;

    }

    public void saveIsLoadImage(Boolean isLoadImage) {
	if (mSharePreference != null && isLoadImage != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.putBoolean(IS_LOAD_IMAGE, isLoadImage);
	    editor.commit();
	}
    }

    /**
     * 存储当前是否为首页请求
     * 
     * @param isFirstOnHome
     */
    public synchronized void saveReqIsFirstOnHome(boolean isFirstOnHome) {
	if (mSharePreference != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.putBoolean(IS_FIRST_ON_HOME_REQ, isFirstOnHome);
	    editor.commit();
	}
    }

    /**
     * 清除是否为首页请求状态
     * 
     */
    public synchronized void clearReqIsFirstOnHome() {
	if (mSharePreference != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.remove(IS_FIRST_ON_HOME_REQ);
	    editor.commit();
	}
    }

    /**
     * 获得当前是否为首页请求
     * 
     * @return
     */
    public synchronized boolean getReqIsFirstOnHome() {
	if (mSharePreference != null) {
	    return mSharePreference.getBoolean(IS_FIRST_ON_HOME_REQ, false);

	}
	return false;
    }

    /**
     * 存储city信息
     * 
     * @param city
     */
    public synchronized void saveCity(City city) {
	if (mSharePreference != null && city != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    // The city id is stored as a String, which is why getCity tests it with TextUtils.isEmpty
	    // rather than comparing it with 0.
	    editor.putString(CITY_ID, city.getmId());
	    editor.putString(CITY_NAME, city.getmName());
	    editor.commit();
	}
    }

    /**
     * 清除城市信息
     */
    public synchronized void clearCity() {
	if (mSharePreference != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.remove(CITY_ID);
	    editor.remove(CITY_NAME);
	    editor.commit();
	}
    }

    /**
     * 获得城市信息
     * 
     * @return
     */
    public synchronized City getCity() {
	if (mSharePreference != null) {
	    String cityId = mSharePreference.getString(CITY_ID, null);
	    String cityName = mSharePreference.getString(CITY_NAME, null);
	    // A null or empty id means no city is chosen, and the method returns null even if a name
	    // was stored.
	    if (!TextUtils.isEmpty(cityId)) {
		City city = new City();
		city.setmId(cityId);
		city.setmName(cityName);
		return city;
	    }

	}
	return null;
    }

    /**
     * 存储商圈信息
     * 
     * @param circleId
     */
    public synchronized void saveCircleId(String circleId) {
	// null is ignored, but an empty string is stored, and getCircleId later reads it back as null.
	if (mSharePreference != null && circleId != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.putString(CIRCLE_ID, circleId);
	    editor.commit();
	}
    }

    /**
     * 清除商圈信息
     */
    public synchronized void clearCircleId() {
	if (mSharePreference != null) {
	    SharedPreferences.Editor editor = mSharePreference.edit();
	    editor.remove(CIRCLE_ID);
	    editor.commit();
	}
    }

    /**
     * 获得商圈信息
     * 
     * @return
     */
    public synchronized String getCircleId() {
	if (mSharePreference != null) {
	    String circleId = mSharePreference.getString(CIRCLE_ID, null);
	    // An empty stored id is treated the same as none, so callers need only a null check.
	    if (!TextUtils.isEmpty(circleId)) {
		return circleId;
	    }

	}
	return null;
    }

}
