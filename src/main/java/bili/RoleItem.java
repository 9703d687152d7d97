package bili;

/**
 * One row of the role switch panel of the home page: a role of the page owner, built from its
 * RoleModel. The current role is shown on top.
 */
public class RoleItem {
    public long roleId;
    public String name;
    public String icon;
    /** The area (server) the role plays in. */
    public String serverName;
    /** The role's short descriptions, shown one after another. */
    public String[] categories;
    public int jobId = -1;
    public int level;
    /** The role in use. */
    public boolean current;
    public boolean showClickIcon;
}
