package bili;

import java.util.Properties;

/**
 * Reports one game account of the user's account list (its uin, platform type and role name) as
 * it is shown; made and forgotten by the list.
 */
public class RoleReport {
    public RoleReport(String uin, int accountType, String roleName) {
        Properties properties = StatReporter.newProperties("account");
        properties.setProperty("uin", uin == null ? "" : uin);
        properties.setProperty("accountType", String.valueOf(accountType));
        properties.setProperty("roleName", roleName == null ? "" : roleName);
        StatReporter.report("account_role_show", properties);
    }
}
