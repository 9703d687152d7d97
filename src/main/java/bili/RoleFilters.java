/*
 * Static checks over a role list. allVerified holds when no role has f_hasVerified equal to 0, and
 * anyChosen holds when some role has isChoosed set.
 */
package bili;

import com.tencent.gamehelper.model.Role;

import java.util.List;

public class RoleFilters {

    public static boolean allVerified(List<Role> roles) {
        return !CollectionUtils.anyMatch(roles, (role)->isUnverified(role));
    }

    /**
     * 参数说明：
     * 角色列表
     * 布尔，是否找到选择的角色
     */
    public static boolean anyChosen(List<Role> roles) {
        return CollectionUtils.anyMatch(roles, (role)->isChosen(role));
    }

    private static boolean isUnverified(Role role) {
        return role.f_hasVerified == 0;
    }

    private static boolean isChosen(Role role) {
        return role.isChoosed;
    }
}
