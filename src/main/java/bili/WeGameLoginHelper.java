/*
 * Reads the saved login record of a login SDK through reflection, loading its classes by name, and
 * stores the record's open id and the app id of the platform used in the static fields openId and
 * appId. loadLoginInfo has to run before those fields are read; until it succeeds they stay empty
 * strings.
 */
package bili;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WeGameLoginHelper {

    public static String openId = "";
    public static String appId = "";

    public static void loadLoginInfo() {
        try {
            Class<?> WGPlatformClass = Class.forName("com.tencent.msdk.api.WGPlatform");

            Class<?> LoginRetClass = Class.forName("com.tencent.msdk.api.LoginRet");
            Class<?> WeGameClass = Class.forName("com.tencent.msdk.WeGame");

            Object loginRet = LoginRetClass.newInstance();

            Method WGGetLoginRecord = WGPlatformClass.getMethod("WGGetLoginRecord", LoginRetClass);
            // open_id is read from loginRet after this static call, and its int result is used as
            // the platform id matched below.
            int platId = (int) WGGetLoginRecord.invoke(null, loginRet);

            Field openIdField = LoginRetClass.getField("open_id");
            if (openIdField.getType().getName().equals(String.class.getName())) {
                // String.valueOf turns a null open_id into the text "null".
                openId = String.valueOf(openIdField.get(loginRet));
            }

            Field WXPLATID = WeGameClass.getField("WXPLATID");
            Field QQPLATID = WeGameClass.getField("QQPLATID");

            int wx = WXPLATID.getInt(loginRet);
            int qq = QQPLATID.getInt(loginRet);

            Method WeGameGetInstance = WeGameClass.getMethod("getInstance");
            Object weGame = WeGameGetInstance.invoke(null);

            // A platform id matching neither field leaves appId unchanged, and openId may already
            // be updated even when a later step fails.
            if (platId == wx) {
                Field WX_APPID = WeGameClass.getField("wx_appid");
                appId = (String) WX_APPID.get(weGame);
            } else if (platId == qq) {
                Field QQ_APPID = WeGameClass.getField("qq_appid");
                appId = (String) QQ_APPID.get(weGame);
            }
        } catch (ClassNotFoundException e1) {
            HostLog.error("ClassNotFoundException, msg:" + e1.getMessage());
        } catch (InstantiationException e2) {
            HostLog.error("InstantiationException, msg:" + e2.getMessage());
        } catch (IllegalAccessException e3) {
            HostLog.error("IllegalAccessException, msg:" + e3.getMessage());
        } catch (NoSuchMethodException e4) {
            HostLog.error("NoSuchMethodException, msg:" + e4.getMessage());
        } catch (java.lang.IllegalArgumentException e5) {
            HostLog.error("IllegalArgumentException, msg:" + e5.getMessage());
        } catch (InvocationTargetException e6) {
            HostLog.error("InvocationTargetException, msg:" + e6.getMessage());
        } catch (NoSuchFieldException e7) {
            HostLog.error("NoSuchFieldException, msg:" + e7.getMessage());
        }
    }
}
