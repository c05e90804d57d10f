/*
 * Holds string constants shared by other code: key names, fixed service identifiers paired by name
 * with relative image paths, and a cache directory tree built from the external storage root. The
 * directory paths are computed once, when the class is first initialized, by calling Environment
 * at that moment.
 */
package cc.galbetro.qqgpc_android;

import android.os.Environment;

import java.io.File;

/**
 * 常量
 */
public class Constant
{
    public static final String USERID = "userId";

    public static final String LOCATION = "location";

    public static final String DEFAULTLOCATION = "default_location";

    public static final String LATITUTE = "latitute";

    public static final String LONGITUDE = "longitude";

    public static final String ADIMGTIME = "adImgTime";

    public static final String ADIMGURL = "adImgUrl";

    public static final String ADIMGPRODUCTURL = "adImgProducturl";

    public static final String ADIMGBITMAP = "adImgBitmap";

    /**
     * 服务产品Id
     */
    public static final String CARD_SERVICE_ID = "05e4e9f9baff48b48c919206863ac5c1";
    /**
     * Like CARD_SERVICE_ID, these are opaque fixed identifiers and must be kept exactly as given.
     */
    public static final String ACTIVITY_SERVICE_ID = "a442e808f008410fa03c8e431025278f";
    public static final String PRODUCT_SERVICE_ID = "7a771702bc554c608fcd6313bb3025de";
    public static final String ORGANIZATION_SERVICE_ID = "265e19626f2445ebb88b376aee3fcccd";

    public static final String CARD_SERVICE_IMG ="/image/card.png";
    public static final String ACTIVITY_SERVICE_IMG ="/image/qinzi.png";
    public static final String PRODUCT_SERVICE_IMG ="/image/product.png";
    public static final String ORGANIZATION_SERVICE_IMG ="/image/educat.png";
    /**
     * 应用SD卡根目录
     */
    public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    /**
     * Static fields initialize in textual order, so SDCARD_ROOT must stay above this line, and a
     * reference to it from an earlier field would not compile.
     */
    public static final String BASE_CACHE = SDCARD_ROOT + File.separator + "qinqingenpichong";
    /*
    * 日志目录
    * */
    public static final String BASE_CACHE_LOG = BASE_CACHE + File.separator + "Log";
    /**
     * Each level appends File.separator and one folder name, giving <storage
     * root>/qinqingenpichong/Log/Crash.
     */
    public static final String BASE_CACHE_LOG_CRASH = BASE_CACHE_LOG
            + File.separator + "Crash";
}
