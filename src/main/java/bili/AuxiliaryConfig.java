/*
 * Keeps boolean feature switches in static fields and persists them to one shared-preferences file
 * opened in multi-process mode. saveAuxiliary writes all eight fields at once under their key
 * constants. setAuxiliary and getAuxiliary write or read a single key in the same file, and
 * neither touches the static fields.
 */
package bili;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.common.log.TLog;

/**
 * 辅助功能设置
 */

public class AuxiliaryConfig {

    /**
     * The same file name is used by all three methods, so a key written by one is visible to the
     * others.
     */
    private static final String AUXILIARY_CONFIG_FILE = "auxiliary_config_file";

    private static final String HONOR_IMAGE_SAVE_SWITCH = "honor_image_save_switch";
    private static final String GAME_PLAYER_INFO = "game_player_info";
    private static final String REJECT_PHONE = "reject_phone";
    private static final String REJECT_NOTIFY = "reject_notify";
    private static final String ACCESSIBILITY_SERVICE = "accessibility_service";
    private static final String GEEK_PIC_CAP_SWITCH = "geek_pic_cap_switch";
    private static final String AGAINST_SKILL = "against_skill";
    private static final String PLAY_TOGETHER = "play_together";

    /**
     * These static switches are shared across the whole process; saveAuxiliary copies each one to
     * the file under its matching key constant.
     */
    public static boolean honorImageSaveEnabled;
    public static boolean geekPicCapEnabled;
    public static boolean gamePlayerInfoEnabled;
    public static boolean rejectPhoneEnabled;
    public static boolean rejectNotifyEnabled;
    public static boolean accessibilityServiceEnabled;
    public static boolean againstSkillEnabled;
    public static boolean playTogetherEnabled;

    private static final String TAG = "AuxiliaryConfig";

    /**
     * The account is used only in the log lines; every account writes the same file and the same
     * keys.
     */
    public static void saveAuxiliary(Context ctx, String account) {
        TLog.i(TAG, "start saveAuxiliary account=" + account + String.format("%b;%b;%b;%b;%b;%b;%b", honorImageSaveEnabled,
                gamePlayerInfoEnabled, rejectPhoneEnabled, rejectNotifyEnabled, accessibilityServiceEnabled, geekPicCapEnabled, againstSkillEnabled));

        SharedPreferences.Editor editor = ctx.getSharedPreferences(AUXILIARY_CONFIG_FILE, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(HONOR_IMAGE_SAVE_SWITCH, honorImageSaveEnabled);
        editor.putBoolean(GAME_PLAYER_INFO, gamePlayerInfoEnabled);
        editor.putBoolean(REJECT_PHONE, rejectPhoneEnabled);
        editor.putBoolean(REJECT_NOTIFY, rejectNotifyEnabled);
        editor.putBoolean(ACCESSIBILITY_SERVICE, accessibilityServiceEnabled);
        editor.putBoolean(GEEK_PIC_CAP_SWITCH, geekPicCapEnabled);
        editor.putBoolean(AGAINST_SKILL, againstSkillEnabled);
        editor.putBoolean(PLAY_TOGETHER, playTogetherEnabled);
        // commit writes synchronously, so the values are stored when the method returns. Unlike
        // the single-key methods, this method needs a non-null context.
        editor.commit();

        TLog.d(TAG, "end saveAuxiliary account=" + account + String.format("%b;%b;%b;%b;%b;%b", honorImageSaveEnabled,
                gamePlayerInfoEnabled, rejectPhoneEnabled, rejectNotifyEnabled, accessibilityServiceEnabled, geekPicCapEnabled));
    }

    /** Writes one switch into the file that getAuxiliary reads; a null context writes nothing. */
    public static void setAuxiliary(Context context, String key, boolean value) {
        if (context != null) {
            context.getSharedPreferences(AUXILIARY_CONFIG_FILE, Context.MODE_MULTI_PROCESS).edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Returns defValue when the context is null or when the key was never stored.
     */
    public static boolean getAuxiliary(Context context, String key, boolean defValue) {
        if (context!= null){
            SharedPreferences prefs = context.getSharedPreferences(AUXILIARY_CONFIG_FILE, Context.MODE_MULTI_PROCESS);
            return prefs.getBoolean(key, defValue);
        }
        return defValue;
    }

}
