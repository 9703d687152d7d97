/*
 * Image upload for "/game/addroleavatar": ImageUploader gets the file bytes through readFileBytes
 * and extra form fields through getExtraParams, which carry the roleId given at construction.
 */
package bili;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换角色头像
 */
public class AddRoleAvatarRequest extends ImageUploader {
    private Map<String, Object> params;

    public AddRoleAvatarRequest(Context context, String uri, String roleId) {
        super(context, uri);
        params = new HashMap<>();
        // Built once in the constructor; getExtraParams returns this same map on every call.
        params.put("roleId", roleId);
    }

    @Override
    protected byte[] readFileBytes(String filePath) {
        // The file bytes come from FileUtil.readFileBytes.
        return FileUtil.readFileBytes(filePath);
    }

    @Override
    protected Map<String, Object> getExtraParams() {
        return params;
    }

    @Override
    public String getUploadUrl() {
        return "/game/addroleavatar";
    }
}
