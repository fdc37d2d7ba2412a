/*
 * Game-wide constants and mutable static state read across the app: per-level tables, billing
 * tables, message codes, screen size and the external storage root.
 */
package cn.solrelin.game.whatdiff.common;

import android.os.Environment;

import java.io.File;

public class Constant {

    public static final int iTestMode = 0;

    // 基本关卡信息
    public static final int[] ARR_LEVELS = {5, 5, 10, 10, 10, 10, 10, 10,
            10, 10, 10};

    /**
     * Has the same 11 entries as ARR_LEVELS, so one level index addresses both tables.
     */
    public static final int[] TIME_LIMIT = {120000, 90000, 60000, 45000,
            37000, 37000, 37000, 37000, 37000, 37000, 37000};

    /**
     * The non-final statics here and below are shared global state with no synchronization.
     */
    public static boolean bFreezing = false;
    // 当前的关卡等级
    public static int iCurLevel = 0;
    // 每关图形的样式编号
    public static int iMissionStyle = -1;
    public static int[] iMissionNums = {13, 15, 17, 19, 21, 25, 27, 29, 31, 32, 35, 41,
            42, 46, 47, 52, 54, 55, 57, 59, 62, 64, 67, 68, 72, 77, 82, 83, 84,
            85, 88, 91, 92, 95, 96, 98};

    public static final int MAX_LENGTH = 240;
    public static boolean bTiming = false;

    // 角色和道具ID号，计费用
    public static final int[] iArrID={63001,63002,63003,63004,63005,63007};
    /**
     * iArrID, iArrPrice, iPay_index and payCode_YD each hold six entries matched by position, so
     * an index picks one item across all four.
     */
    public static final int[] iArrPrice = {200, 200, 200, 200, 200, 10};
    public static final int[] iPay_index = {100, 101, 102, 103, 104, 105};
    public static final String[] payCode_YD = {"001", "002", "003", "004",
            "005", "006"};
    // 消息
    public static final int MSG_REFRESH_UI = 10000;
    public static final int MSG_WHOLE_FIND = 10001;
    public static final int MSG_GAME_LOSE = 10002;
    public static final int MSG_TIMING = 10004;

    public static final int MSG_ADD_SCORE = 10005;

    public final static int GAME_WIN = 1;
    public final static int GAME_LOSE = 2;

    public final static String GAME_JIAMIMA = "32";

    public static File sdCardFile;

    static {
        // Captured once at class load and not refreshed afterwards.
        sdCardFile = Environment.getExternalStorageDirectory();
    }

    // 屏幕尺寸
    public static int SCREEN_WIDTH;
    /**
     * Zero until some code assigns the real size.
     */
    public static int SCREEN_HEIGHT;

    // 消息
    public static final int MSG_DOWN_ERROR = 100006;

    public static final int MSG_SET_PIC_WH = 100007;

    public static final int MSG_GAME_LOSE_MENU = 100008;

    public static final int MSG_CLICK_CONTINUE = 100009;
}
