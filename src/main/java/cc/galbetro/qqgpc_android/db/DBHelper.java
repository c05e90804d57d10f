/*
 * Defines the local SQLite database, version 2, and the table and column names that DBManager uses
 * to build its queries. onCreate creates the activity table, with an auto-incrementing _id key, id
 * declared Integer and every other column declared text. onUpgrade drops that table and calls
 * onCreate again, so raising the version wipes every cached activity row. Column names for a
 * user_info table are declared here as well, and two names, id and status, serve both tables.
 */
package cc.galbetro.qqgpc_android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper calls onCreate when the database file has no schema yet and onUpgrade when the
 * stored version is below DATABASE_VERSION, both on the first open.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "qqgpc.db";
    /**
     * Changing this value makes existing installs run onUpgrade on their next open.
     */
    private static final int DATABASE_VERSION = 2;

    public static final String TB_ACTIVITY_NAME = "activity";

    /**
     * _id is the row key SQLite assigns, while id holds the item id copied from each bean, so the
     * two values differ.
     */
    public static final String _id = "_id";//id
    public static final String id = "id";//爱码项目ID
    public static final String address = "address";//A地址
    public static final String bigLabels = "bigLabels";//N大标签
    public static final String cardPageRank = "cardPageRank";//N排序规则
    public static final String city = "city";//城市
    public static final String homePageRank = "homePageRank";//首页排序规则
    public static final String image = "image";//A项目大图
    public static final String instructions = "instructions";//使用说明
    public static final String introduce = "introduce";//A项目介绍
    public static final String latitude = "latitude";//N纬度
    public static final String littleLabels = "littleLabels";//小标签
    public static final String logo = "logo";//A项目logo
    public static final String longitude = "longitude";//A经度
    public static final String middleLabels = "middleLabels";//A中标签
    public static final String name = "name";//A项目名称
    public static final String officialPartnerId = "officialPartnerId";//爱码项目关联真实项目ID
    public static final String province = "province";//A省份
    public static final String reduction = "reduction";//N金额满减
    public static final String status = "status";//N状态
    public static final String telNumber = "telNumber";//A联系电话
    public static final String typeId = "typeId";//A项目大类ID
    public static final String usageLimit = "usageLimit";//A使用限制
    public static final String usageMode = "usageMode";//使用方式
    public static final String score = "score";//积分规则
    public static final String price = "price";//价格
    /**
     * fromType tags each row with the caller's list name, letting one table hold several separate
     * lists.
     */
    public static final String fromType = "fromType";
    public static final String distance = "distance";
    public static final String productType = "productType";//产品类型
    /**
     * Names from here down belong to user_info.
     */
    public static final String TB_USER_INFO_NAME = "user_info";
    public static final String age = "age";
    public static final String bindCardNum = "bindCardNum";
    public static final String contactNumber = "contactNumber";
    public static final String email = "email";
    public static final String icon = "icon";
    public static final String mobile = "mobile";
    public static final String nickname = "nickname";
    public static final String sex = "sex";
    public static final String userType = "userType";
    public static final String cardNum = "cardNum";
    public static final String imToken = "imToken";
    public static final String accessToken = "accessToken";
    public static final String createDate = "createDate";

    public DBHelper(Context context) {
        // The null argument selects SQLite's default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because nearly every column is text, numbers are stored as strings and converted back by
        // the cursor getters when read.
        String sql = "CREATE TABLE IF NOT EXISTS " + TB_ACTIVITY_NAME + " ( " + _id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + id + " Integer, "
                + address + " text, "
                + bigLabels + " text, "
                + cardPageRank + " text, "
                + city + " text, "
                + homePageRank + " text, "
                + image + " text, "
                + instructions + " text, "
                + introduce + " text, "
                + latitude + " text, "
                + littleLabels + " text, "
                + logo + " text, "
                + longitude + " text, "
                + middleLabels + " text, "
                + name + " text, "
                + officialPartnerId + " text, "
                + province + " text, "
                + reduction + " text, "
                + status + " text, "
                + telNumber + " text, "
                + typeId + " text, "
                + usageLimit + " text, "
                + usageMode + " text, "
                + score + " text, "
                + price + " text, "
                + fromType + " text, "
                + distance + " text, "
                + productType + " text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating discards all stored activity rows; nothing is migrated.
        String sql = "DROP TABLE IF EXISTS " + TB_ACTIVITY_NAME;
        db.execSQL(sql);
        onCreate(db);
    }
}
