package bili;

/**
 * A copy of the signed-in account's fields, as AccountMgr.getPlatformAccountInfo hands it out.
 * loginAccountType is 1 for QQ and 2 for WeChat; userId is the app's own user id as text.
 */
public class PlatformAccountInfo {

    public int loginAccountType;

    public String uin;

    public String token;

    public String userId;

    public String avatar;

    public String userName;

    public String userIcon;

    public String nickName;

    /** The WeChat app open id of a WeChat sign-in. */
    public String openId;
}
