/*
 * Persists ActivityBean lists and a UserBean in the local SQLite database through one writable
 * connection opened when the manager is built. Activity rows are grouped by a fromType tag:
 * saveOrUpdateActivity inserts rows with that tag, findAllActivits rebuilds beans from them and
 * deleteAllActivitys removes them. Saving only inserts, so replacing a list needs
 * deleteAllActivitys with the same tag first, otherwise repeated saves leave duplicate rows. User
 * rows are written by update-or-insert keyed on id and read back from the first row found. closeDb
 * closes the shared connection, after which this instance can't be used.
 */
package cc.galbetro.qqgpc_android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.galbetro.qqgpc_android.bean.response.ActivityBean;
import cc.galbetro.qqgpc_android.bean.response.UserBean;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private DBHelper helper;
    /**
     * The single connection that every method uses; it stays open until closeDb.
     */
    private SQLiteDatabase db;

    public DBManager(Context context) {
        helper = new DBHelper(context);
        // Opening here runs DBHelper's onCreate or onUpgrade when needed, so the constructor does
        // disk work on the calling thread.
        db = helper.getWritableDatabase();
    }

    //添加活动到数据库
    public void saveOrUpdateActivity(List<ActivityBean> activityBeens, String fromType) {
        // Every bean becomes a new row; nothing is matched or replaced, and an empty list writes
        // nothing. Without a transaction each insert commits on its own.
        for (ActivityBean activity : activityBeens) {
            ContentValues values = new ContentValues();
            // Prefixing with an empty string turns each value into text, so a null getter result,
            // such as a missing latitude, is stored as the four letters null.
            values.put(DBHelper.id, "" + activity.getId());
            values.put(DBHelper.address, "" + activity.getAddress());
            values.put(DBHelper.bigLabels, "" + activity.getBigLabels());
            values.put(DBHelper.cardPageRank, "" + activity.getCardPageRank());
            values.put(DBHelper.city, "" + activity.getCity());
            values.put(DBHelper.homePageRank, "" + activity.getHomePageRank());
            values.put(DBHelper.image, "" + activity.getImage());
            values.put(DBHelper.instructions, "" + activity.getInstructions());
            values.put(DBHelper.introduce, "" + activity.getIntroduce());
            values.put(DBHelper.latitude, "" + activity.getLatitude());
            values.put(DBHelper.littleLabels, "" + activity.getLittleLabels());
            values.put(DBHelper.logo, "" + activity.getLogo());
            values.put(DBHelper.longitude, "" + activity.getLongitude());
            values.put(DBHelper.middleLabels, "" + activity.getMiddleLabels());
            values.put(DBHelper.name, "" + activity.getName());
            values.put(DBHelper.officialPartnerId, "" + activity.getOfficialPartnerId());
            values.put(DBHelper.province, "" + activity.getProvince());
            values.put(DBHelper.reduction, "" + activity.getReduction());
            values.put(DBHelper.status, "" + activity.getStatus());
            values.put(DBHelper.telNumber, "" + activity.getTelNumber());
            values.put(DBHelper.typeId, "" + activity.getTypeId());
            values.put(DBHelper.usageLimit, "" + activity.getUsageLimit());
            values.put(DBHelper.usageMode, "" + activity.getUsageMode());
            values.put(DBHelper.score, "" + activity.getScore());
            values.put(DBHelper.price, "" + activity.getPrice());
            values.put(DBHelper.distance, "" + activity.getDistance());
            values.put(DBHelper.productType, "" + activity.getProductType());
            // The tag is stored as given and is the value findAllActivits and deleteAllActivitys
            // filter on.
            values.put(DBHelper.fromType, fromType);
            db.insert(DBHelper.TB_ACTIVITY_NAME, null, values);
        }
    }

    //查询所有活动
    public List<ActivityBean> findAllActivits(String fromType) {
        List<ActivityBean> activitys = new ArrayList<>();
        // The tag is bound as a parameter rather than spliced into the SQL, and Android rejects a
        // null bind value.
        String sql = "SELECT * FROM " + DBHelper.TB_ACTIVITY_NAME + " WHERE " + DBHelper.fromType + "= ? ";
        Cursor c = db.rawQuery(sql, new String[]{fromType});
        while (c.moveToNext()) {

            String id = c.getString(c.getColumnIndex(DBHelper.id));
            String address = c.getString(c.getColumnIndex(DBHelper.address));
            String bigLabels = c.getString(c.getColumnIndex(DBHelper.bigLabels));
            // Text columns read with getInt, getDouble or getFloat are converted by SQLite: the
            // text 3 becomes 3, while non-numeric text such as the null written for missing values
            // becomes 0.
            Integer cardPageRank = c.getInt(c.getColumnIndex(DBHelper.cardPageRank));
            String city = c.getString(c.getColumnIndex(DBHelper.city));
            Integer homePageRank = c.getInt(c.getColumnIndex(DBHelper.homePageRank));
            String image = c.getString(c.getColumnIndex(DBHelper.image));
            String instructions = c.getString(c.getColumnIndex(DBHelper.instructions));
            String introduce = c.getString(c.getColumnIndex(DBHelper.introduce));
            // Latitude and longitude are read as doubles into Number fields, so a stored null text
            // yields 0.0.
            Number latitude = c.getDouble(c.getColumnIndex(DBHelper.latitude));
            String littleLabels = c.getString(c.getColumnIndex(DBHelper.littleLabels));
            String logo = c.getString(c.getColumnIndex(DBHelper.logo));
            Number longitude = c.getDouble(c.getColumnIndex(DBHelper.longitude));
            String middleLabels = c.getString(c.getColumnIndex(DBHelper.middleLabels));
            String name = c.getString(c.getColumnIndex(DBHelper.name));
            String officialPartnerId = c.getString(c.getColumnIndex(DBHelper.officialPartnerId));
            String province = c.getString(c.getColumnIndex(DBHelper.province));
            Double reduction = c.getDouble(c.getColumnIndex(DBHelper.reduction));
            Integer status = c.getInt(c.getColumnIndex(DBHelper.status));
            String telNumber = c.getString(c.getColumnIndex(DBHelper.telNumber));
            String typeId = c.getString(c.getColumnIndex(DBHelper.typeId));
            String usageLimit = c.getString(c.getColumnIndex(DBHelper.usageLimit));
            Integer usageMode = c.getInt(c.getColumnIndex(DBHelper.usageMode));
            Float score = c.getFloat(c.getColumnIndex(DBHelper.score));
            Double price = c.getDouble(c.getColumnIndex(DBHelper.price));
            Double distance = c.getDouble(c.getColumnIndex(DBHelper.distance));
            Integer productType = c.getInt(c.getColumnIndex(DBHelper.productType));
            // A new bean is built per row; without ORDER BY the list follows whatever order SQLite
            // returns.
            ActivityBean activity = new ActivityBean();
            activity.setId(id);
            activity.setAddress(address);
            activity.setBigLabels(bigLabels);
            activity.setCardPageRank(cardPageRank);
            activity.setCity(city);
            activity.setHomePageRank(homePageRank);
            activity.setImage(image);
            activity.setInstructions(instructions);
            activity.setIntroduce(introduce);
            activity.setLatitude(latitude);
            activity.setLittleLabels(littleLabels);
            activity.setLogo(logo);
            activity.setLongitude(longitude);
            activity.setMiddleLabels(middleLabels);
            activity.setName(name);
            activity.setOfficialPartnerId(officialPartnerId);
            activity.setProvince(province);
            activity.setReduction(reduction);
            activity.setStatus(status);
            activity.setTelNumber(telNumber);
            activity.setTypeId(typeId);
            activity.setUsageLimit(usageLimit);
            activity.setUsageMode(usageMode);
            activity.setScore(score);
            activity.setPrice(price);
            activity.setDistance(distance);
            activity.setProductType(productType);
            activitys.add(activity);
        }
        c.close();
        return activitys;
    }

    //删除所有activitys
    public void deleteAllActivitys(String fromType) {
        // Only rows carrying this tag are removed; lists saved under other tags remain.
        String sql = "DELETE  FROM " + DBHelper.TB_ACTIVITY_NAME + " WHERE " + DBHelper.fromType + "= ? ";
        db.execSQL(sql, new String[]{fromType});
    }

    //关闭数据库
    public void closeDb() {
        // The connection isn't reopened, so later calls on this manager fail.
        db.close();
    }

    /**
     * Tries an UPDATE on rows whose id matches, then inserts only if none changed.
     */
    public void saveOrUpdateUser(UserBean userBean) {
        ContentValues values = new ContentValues();
        // Unlike activity rows, values are stored with their own types, and null values become SQL
        // NULL rather than text.
        values.put(DBHelper.id, userBean.getId());
        values.put(DBHelper.age, userBean.getAge());
        values.put(DBHelper.bindCardNum, userBean.getBindCardNum());
        values.put(DBHelper.contactNumber, userBean.getContactNumber());
        values.put(DBHelper.email, userBean.getEmail());
        values.put(DBHelper.icon, userBean.getIcon());
        values.put(DBHelper.mobile, userBean.getMobile());
        values.put(DBHelper.nickname, userBean.getNickname());
        values.put(DBHelper.sex, userBean.getSex());
        values.put(DBHelper.status, userBean.getStatus());
        values.put(DBHelper.userType, userBean.getUserType());
        values.put(DBHelper.cardNum, userBean.getCardNum());
        values.put(DBHelper.imToken, userBean.getImToken());
        values.put(DBHelper.accessToken, userBean.getAccessToken());
        String SQL = DBHelper.id + "=?";
        // update returns the number of rows changed: one matching row gives 1 and skips the
        // insert, an unknown id gives 0 and triggers it, and if several rows share the id all are
        // overwritten.
        int num = db.update(DBHelper.TB_USER_INFO_NAME, values, SQL, new String[]{userBean.getId()});
        // no row updated: insert a new one
        if (num <= 0) db.insert(DBHelper.TB_USER_INFO_NAME, null, values);

    }

    /**
     * Reads only the first user_info row; createDate is not read back.
     */
    public UserBean findUserBean() {
        String sql = "SELECT * from " + DBHelper.TB_USER_INFO_NAME;
        UserBean user = new UserBean();
        Cursor c = db.rawQuery(sql, null);
        // An empty table leaves moveToFirst false, so the returned bean has no setters called and
        // keeps only default field values.
        if (c.moveToFirst()) {
            String id = c.getString(c.getColumnIndex(DBHelper.id));
            // getInt returns 0 for a NULL column, so a user saved without an age reads back as age
            // 0.
            Integer age = c.getInt(c.getColumnIndex(DBHelper.age));
            Integer bindCardNum = c.getInt(c.getColumnIndex(DBHelper.bindCardNum));
            String contactNumber = c.getString(c.getColumnIndex(DBHelper.contactNumber));
            String email = c.getString(c.getColumnIndex(DBHelper.email));
            String icon = c.getString(c.getColumnIndex(DBHelper.icon));
            String mobile = c.getString(c.getColumnIndex(DBHelper.mobile));
            String nickname = c.getString(c.getColumnIndex(DBHelper.nickname));
            Integer sex = c.getInt(c.getColumnIndex(DBHelper.sex));
            Integer status = c.getInt(c.getColumnIndex(DBHelper.status));
            Integer userType = c.getInt(c.getColumnIndex(DBHelper.userType));
            Integer cardNum = c.getInt(c.getColumnIndex(DBHelper.cardNum));
            String imToken = c.getString(c.getColumnIndex(DBHelper.imToken));
            String accessToken = c.getString(c.getColumnIndex(DBHelper.accessToken));
            user.setId(id);
            user.setAge(age);
            user.setBindCardNum(bindCardNum);
            user.setContactNumber(contactNumber);
            user.setEmail(email);
            user.setIcon(icon);
            user.setMobile(mobile);
            user.setNickname(nickname);
            user.setSex(sex);
            user.setStatus(status);
            user.setUserType(userType);
            user.setCardNum(cardNum);
            user.setImToken(imToken);
            user.setAccessToken(accessToken);
        }
        c.close();
        return user;
    }

    /**
     * Removes rows with this id; an unknown id deletes nothing.
     */
    public void deleteUserBean(String userid) {
        String sql = "delete from " + DBHelper.TB_USER_INFO_NAME + " where id=?";
        db.execSQL(sql, new String[]{userid});
    }
}
