package bili;

/**
 * Published through EventCenter when the signed-in account's details change
 * (AccountMgr.setPlatformAccountInfo, e.g. after a sign-in); info carries the new details.
 * BaseModulesInitor listens for it to start the session report and tag crash reports.
 */
public class AccountInfoEvent {

    public PlatformAccountInfo info;
}
