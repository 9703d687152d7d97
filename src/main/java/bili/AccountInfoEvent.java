package bili;

/**
 * Published through EventCenter when the signed-in account's details change
 * (AccountMgr.setPlatformAccountInfo); info carries the new details.
 */
public class AccountInfoEvent {

    public PlatformAccountInfo info;
}
