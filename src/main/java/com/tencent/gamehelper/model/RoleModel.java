/*
 * Holds the data shown on a game role's card, filled either by copying identity fields from a Role
 * or by reading one of several JSON payload shapes. parse reads the main card payload into the
 * identity, location, job, weapon and score fields. It then hands the same object to
 * parseHonorModelList, which builds the honor wall as styled text, and to parseNzRoleBottomList,
 * which builds the bottom card list. parseSpeedModel and parseXwModel read other payload shapes
 * under different key names, and getRoleModelFromContact reads a contact entry. The parse methods
 * update the model they are given, or create one when given null, and return it, so callers can
 * chain them on one instance; because most reads use opt getters, absent keys overwrite fields
 * with empty or zero values.
 */
package com.tencent.gamehelper.model;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import bili.ColorRes4;
import bili.ShareContent;
import bili.GameToolsManager;
import bili.BattleTypeOption;
import bili.HonorModel;
import bili.MiscUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色
 */
public class RoleModel extends Role {
    /**
     * 角色卡json
     */
    public String roleCardJSon = "";

    /**
     * 附加数据
     */
    public String extraData = "";
    /**
     * 加号角色标记
     */
    public boolean isAddRole = false;
    //无角色标记
    public boolean isNoRole = false;

    public String weaponClickUrl;//武器点击跳转url
    public String roleJobUrl;//职业图标
    public String roleJobClickUrl;//职业点击跳转url

    /**
     * 是否重写过显示
     */
    public boolean isDecorcated = false;

    public boolean isDefaultRole = false;

    /**
     * 游戏大区+区
     */
    public String areaServer;

    //个人介绍保存字段
    public String roleSummary = "";

    /**
     * 角色图标底图
     */
    public String roleBigIcon;
    /**
     * 武器
     */
    public String weaponUrl;
    public String weaponName;

    /**
     * 荣誉墙对象
     */
    public List<HonorModel> mHonorModelList;

    public List<Object> mDNFTabModelList;

    /**
     * 底部卡片级对象
     */
    public List<ShareContent> mRoleBottomModelList;

    public String achTotal;//历史成就
    /**
     * Starts at -1, but every parser here that sets it uses optInt, which gives 0 for a missing
     * key; -1 only remains on a model whose jobId no parser has set, such as one built by
     * getRoleModelFromRole.
     */
    public int jobId = -1;
    public String achCnt;//当前成就
    public String jx;
    public String gameAge;//游戏年龄
    public int rankingStar;//当前星数
    public int allStar;//总星数
    /**
     * Needed because jobId alone cannot tell a payload with job 0 from one without the key; parse
     * sets it from has("job") alongside jobId.
     */
    public boolean haveJobId;//是否有jobId字段
    public int straightWin;//最高连胜
    public int straightLose;//最高连败
    public int nobilityLevel;//贵族等级
    public String gradeUrl;//等级图标地址
    public int totalGrade;//总分
    public String titleQuality;//称号显示的颜色
    public String title;//称号名字
    public String equipQuality;//装备显示的颜色
    public String equipment;//装备名字
    public String equipmentEnhance;//装备强化等级
    public String toolCount;//道具数量
    public boolean isMatchHidden;//是否匿名开关
    public boolean canMatchHidden;//是否可以切换匿名开关
    public String openTips;//打开时的提示语
    public String closeTips;//关闭时的提示语
    /**
     * Null when the payload has no fiveStar array.
     */
    public JSONArray fiveStar;//五星数据
    public boolean mCanAddGameFriend;//是否能加游戏好友

    /**
     * 动画显示状态
     */
    public boolean isGradeAnimShowing, haveShowGradeAnim;
    /**
     * These animation flags are plain UI state that no parser in this class reads or writes, so
     * passing a model through parse again keeps their values.
     */
    public boolean isMvpAnimShowing, haveShowMvpAnim;
    public boolean isWinAnimShowing, haveShowWinAnim;
    public boolean haveShowBattleAnim;
    public boolean havePostMvpAnimRunnable;


    /**
     * 游戏圈总发文
     */
    public int moment;

    /**
     * 总mvp数
     */
    public String totalMvpNum;

    /**
     * 总超神数
     */
    public String totalSuperGodNum;

    /**
     * 战绩类型选项
     */
    public List<BattleTypeOption> mBattleTypeOptionsList;

    /**
     * 是否存在游戏在线字段
     */
    public boolean haveGameOnline;

    /**
     * 等级
     **/
    public int level;

    /**
     * 搭档名称
     **/
    public String partnerName;
    /**
     * 搭档热度
     **/
    public int partnerHot;

    /**
     * 团队信息
     **/
    public String campJob;
    public String campName;
    public String campContribute;

    /**
     * 装备图标
     */
    public List<String> equipIcons;
    public String[] roleTextArray;
    /**
     * Raw roleDesc array from parse, or null when the key is missing or is not an array.
     */
    public JSONArray roleDescArray;

    /**
     * 游戏在线
     */
    public int gameOnline;

    /**
     * 生成角色对象
     *
     * @param jsonObject json数据
     * @return 角色对象
     */
    public static RoleModel getRoleModelFromContact(JSONObject jsonObject) {
        // A null input gives null here, unlike the parse methods, which always return a model.
        if (jsonObject == null) {
            return null;
        }
        RoleModel roleModel = new RoleModel();
        roleModel.f_accountType = jsonObject.optInt("uinType");
        roleModel.f_newOriginalRoleId = jsonObject.optString("originalRoleId");

        // The contact payload carries roleId as a string, so it is read with optString and
        // converted through MiscUtils instead of being read as a number.
        roleModel.f_roleId = MiscUtils.parseLongOrZero(jsonObject.optString("roleId"));
        roleModel.f_roleName = jsonObject.optString("roleName");
        roleModel.f_roleIcon = jsonObject.optString("roleIcon");

        roleModel.f_areaName = jsonObject.optString("areaName");
        roleModel.f_serverName = jsonObject.optString("serverName");

        // This payload names the job roleJobId, while parse reads job; a missing key sets jobId to
        // 0, not -1. Level is kept as text in f_stringLevel, not in the int level field.
        roleModel.jobId = jsonObject.optInt("roleJobId");
        roleModel.f_stringLevel = jsonObject.optString("level");

        return roleModel;
    }

    /**
     * Copies only the main-role flag, account type, both ids, name, icon, area name and server
     * name; server id, job and all card fields keep their defaults, so jobId stays -1.
     */
    public static RoleModel getRoleModelFromRole(Role role) {
        if (role == null) {
            return null;
        }
        RoleModel roleModel = new RoleModel();
        roleModel.f_isMainRole = role.f_isMainRole;
        roleModel.f_accountType = role.f_accountType;
        roleModel.f_newOriginalRoleId = role.f_newOriginalRoleId;

        roleModel.f_roleId = role.f_roleId;
        roleModel.f_roleName = role.f_roleName;
        roleModel.f_roleIcon = role.f_roleIcon;

        roleModel.f_areaName = role.f_areaName;
        roleModel.f_serverName = role.f_serverName;

        return roleModel;
    }

    /**
     * 组装json对象成角色对象
     *
     * @param roleModel        可替换的角色
     * @return 角色对象
     */
    public static RoleModel parse(RoleModel roleModel, JSONObject jsonRoleCardInfo) {
        // Among the fields parse reads, only roleId (when already positive), originalRoleId,
        // uinType, moment and the two lists keep earlier values when the payload lacks them; the
        // rest are overwritten with "" or 0. A null payload returns the model unchanged.
        if (roleModel == null) {
            roleModel = new RoleModel();
        }

        if (jsonRoleCardInfo != null) {
            // An id already above zero wins over the payload, so reparsing a known role never
            // replaces its id; 0 or a negative value counts as unset.
            if (roleModel.f_roleId <= 0) {
                roleModel.f_roleId = MiscUtils.getLong(jsonRoleCardInfo, "roleId");
            }
            // The has() guards keep the earlier value when the key is absent, where optString
            // would have written "".
            if (jsonRoleCardInfo.has("originalRoleId")) {
                roleModel.f_newOriginalRoleId = jsonRoleCardInfo.optString("originalRoleId");
            }
            if (jsonRoleCardInfo.has("uinType")) {
                roleModel.f_accountType = jsonRoleCardInfo.optInt("uinType");
            }
            // Counts are kept as strings exactly as sent; a missing key gives "".
            roleModel.totalMvpNum = jsonRoleCardInfo.optString("mvpNum");
            roleModel.totalSuperGodNum = jsonRoleCardInfo.optString("godNum");

            roleModel.f_roleName = jsonRoleCardInfo.optString("roleName");
            roleModel.f_roleIcon = jsonRoleCardInfo.optString("roleIcon");
            roleModel.roleBigIcon = jsonRoleCardInfo.optString("roleBg");
            // This payload names the server id serverId, whereas parseSpeedModel reads it from
            // areaId.
            roleModel.f_serverId = jsonRoleCardInfo.optInt("serverId");
            roleModel.f_areaName = jsonRoleCardInfo.optString("areaName");
            roleModel.f_serverName = jsonRoleCardInfo.optString("serverName");
            roleModel.areaServer = jsonRoleCardInfo.optString("areaServerText");

            roleModel.jobId = jsonRoleCardInfo.optInt("job");
            // This assignment falls back to the current value, so the has()-guarded one above
            // still holds when the key is missing.
            roleModel.f_newOriginalRoleId = jsonRoleCardInfo.optString("originalRoleId", roleModel.f_newOriginalRoleId);
            roleModel.roleSummary = jsonRoleCardInfo.optString("roleSummary");
            roleModel.f_roleJob = jsonRoleCardInfo.optString("jobName");
            roleModel.roleJobUrl = jsonRoleCardInfo.optString("jobIcon");
            roleModel.weaponName = jsonRoleCardInfo.optString("weaponName");
            roleModel.weaponUrl = jsonRoleCardInfo.optString("weaponIcon");
            roleModel.weaponClickUrl = jsonRoleCardInfo.optString("weaponUrl");
            roleModel.roleJobClickUrl = jsonRoleCardInfo.optString("jobUrl");
            roleModel.roleDescArray = jsonRoleCardInfo.optJSONArray("roleDesc");
            // Recorded separately because gameOnline falls back to 0 when absent, so 0 alone
            // cannot tell offline from missing.
            roleModel.haveGameOnline = jsonRoleCardInfo.has("gameOnline");
            roleModel.gameOnline = jsonRoleCardInfo.optInt("gameOnline");
            roleModel.toolCount = jsonRoleCardInfo.optString("toolCount");//道具数量
            roleModel.achCnt = jsonRoleCardInfo.optString("achCnt");//当前成就
            roleModel.achTotal = jsonRoleCardInfo.optString("achTotal");//历史成就
            roleModel.jx = jsonRoleCardInfo.optString("jx");
            roleModel.gameAge = jsonRoleCardInfo.optString("gameAge");//游戏年龄
            roleModel.rankingStar = jsonRoleCardInfo.optInt("rankingStar");//当前星数
            roleModel.allStar = jsonRoleCardInfo.optInt("allStar");//总星数
            roleModel.haveJobId = jsonRoleCardInfo.has("job");//是否含有jobId字段
            roleModel.nobilityLevel = jsonRoleCardInfo.optInt("nobilityLevel");//贵族等级
            roleModel.totalGrade = jsonRoleCardInfo.optInt("totalGrade");//总分
            roleModel.gradeUrl = jsonRoleCardInfo.optString("gradeUrl");//等级图标地址
            // optBoolean gives false for a missing key, so adding a game friend stays off unless
            // the payload allows it.
            roleModel.mCanAddGameFriend = jsonRoleCardInfo.optBoolean("canAddGf");//是否能加游戏好友
            roleModel.fiveStar = jsonRoleCardInfo.optJSONArray("fiveStar");//五星数据

            // Written only when present, so a payload without moment keeps the earlier count
            // instead of resetting it to 0.
            if (jsonRoleCardInfo.has("moment")) {
                roleModel.moment = jsonRoleCardInfo.optInt("moment");//游戏圈总发文
            }

            // Both helpers receive a non-null model here and return that same instance, so the
            // reassignments keep the reference while adding the honor wall and the bottom list.
            roleModel = parseHonorModelList(roleModel, jsonRoleCardInfo);

            //底部卡片列表
            roleModel = parseNzRoleBottomList(roleModel, jsonRoleCardInfo);
        }

        return roleModel;
    }

    /**
     * 荣誉墙数据解析
     */
    public static RoleModel parseHonorModelList(RoleModel roleModel, JSONObject jsonRoleCardInfo) {
        // When links is missing, the existing mHonorModelList is kept; when present, it is
        // replaced by a new list, even if every entry is skipped.
        if (roleModel == null) {
            roleModel = new RoleModel();
        }

        if (jsonRoleCardInfo == null) {
            return roleModel;
        }

        JSONArray jsonRoleCardList = jsonRoleCardInfo.optJSONArray("links");
        if (jsonRoleCardList == null) {
            return roleModel;
        }

        // The list is filled inside this block and assigned only after the loop, so
        // mHonorModelList never refers to a partly built list.
        List<HonorModel> honorModelList = null;
        {
            honorModelList = new ArrayList<HonorModel>();

            for (int i = 0; i < jsonRoleCardList.length(); i++) {
                JSONObject jsonRoleCardInfoItem = jsonRoleCardList.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // links.
                if (jsonRoleCardInfoItem == null) {
                    continue;
                }

                HonorModel honorModel = new HonorModel();

                // A missing name array gives an honor with empty text and no parts.
                JSONArray nameArray = jsonRoleCardInfoItem.optJSONArray("name");
                StringBuilder sb = new StringBuilder();
                List<Integer> index = new ArrayList<>();

                for (int j = 0; nameArray != null && j < nameArray.length(); j++) {
                    String item = nameArray.optString(j);
                    // Each part adds its start and end offsets, two entries per part; for parts
                    // ["Lv", "12", "Rank"] the text is "Lv12Rank" and index is [0, 2, 2, 4, 4, 8].
                    index.add(sb.length());
                    index.add(sb.length() + item.length());
                    sb.append(item);
                    honorModel.nameParts.add(item);
                }
                // The styling below runs only with at least three parts (six offsets); with one or
                // two parts the text stays unstyled.
                SpannableString ss = new SpannableString(sb);
                // 每段名称按位置设置颜色和字号
                if (index.size() >= 6) {
                    // Parts one and two always take the primary and secondary colors at 16; the
                    // true flag makes the size density-independent. Each color is looked up
                    // through the application context held by GameToolsManager.
                    ss.setSpan(new ForegroundColorSpan(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.honorPrimaryColor)), index.get(0), index.get(1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(16, true), index.get(0), index.get(1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ForegroundColorSpan(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.honorSecondaryColor)), index.get(2), index.get(3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new AbsoluteSizeSpan(16, true), index.get(2), index.get(3), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The third part's style depends on the part count: with exactly three parts
                    // it matches part one (primary color, 16), otherwise it becomes a 10 subtitle
                    // in its own color. With five parts, part three is the subtitle and parts four
                    // and five stay unstyled.
                    if (nameArray.length() == 3) {
                        ss.setSpan(new ForegroundColorSpan(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.honorPrimaryColor)), index.get(4), index.get(5), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new AbsoluteSizeSpan(16, true), index.get(4), index.get(5), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ss.setSpan(new ForegroundColorSpan(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.honorSubtitleColor)), index.get(4), index.get(5), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new AbsoluteSizeSpan(10, true), index.get(4), index.get(5), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // A fourth part gets its own color and size only when there are exactly four
                    // parts.
                    if (nameArray.length() == 4 && index.size() >= 8) {
                        ss.setSpan(new ForegroundColorSpan(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.honorExtraColor)), index.get(6), index.get(7), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ss.setSpan(new AbsoluteSizeSpan(16, true), index.get(6), index.get(7), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // text keeps the spans built above; url is "" when the entry has none.
                honorModel.text = ss;
                honorModel.url = jsonRoleCardInfoItem.optString("url");

                honorModelList.add(honorModel);
            }
            roleModel.mHonorModelList = honorModelList;
        }

        return roleModel;
    }

    /**
     * 底部卡片列表解析
     */
    public static RoleModel parseNzRoleBottomList(RoleModel roleModel, JSONObject jsonRoleCardInfo) {
        // Reads rcListNew; when it is missing, the existing mRoleBottomModelList is kept, and when
        // present it is replaced, whether or not any entry survives.
        if (roleModel == null) {
            roleModel = new RoleModel();
        }

        if (jsonRoleCardInfo == null) {
            return roleModel;
        }

        JSONArray jsonRoleBottomList = jsonRoleCardInfo.optJSONArray("rcListNew");
        if (jsonRoleBottomList != null) {
            roleModel.mRoleBottomModelList = new ArrayList<>();
            for (int i = 0; i < jsonRoleBottomList.length(); i++) {
                // Non-object entries are dropped, so the list can be shorter than the array.
                JSONObject jsonObject = jsonRoleBottomList.optJSONObject(i);
                if (jsonObject != null) {
                    ShareContent m = new ShareContent();
                    // The card title is read from the key t.
                    m.title = jsonObject.optString("t");
                    m.url = jsonObject.optString("url");
                    // Each data entry must itself be an array of name then value; [["KDA", "3.2"],
                    // ["Win", "60%"]] gives two tags, a one-element entry gives an empty value,
                    // and non-array entries are skipped.
                    JSONArray data = jsonObject.optJSONArray("data");
                    if (data != null) {
                        for (int j = 0; j < data.length(); j++) {
                            JSONArray da = data.optJSONArray(j);
                            if (da != null) {
                                ShareContent.ShareTag tag = new ShareContent.ShareTag();
                                tag.name = da.optString(0);
                                tag.value = da.optString(1);
                                m.tags.add(tag);
                            }
                        }
                    }
                    roleModel.mRoleBottomModelList.add(m);
                }
            }
        }
        return roleModel;
    }

    /**
     * 角色卡数据解析，字段名与 parse 不同
     */
    public static RoleModel parseSpeedModel(RoleModel roleModel, JSONObject jsonRoleCardInfo) {
        // Reads the same fields as parse under different keys: server id from areaId, job name
        // from teamName, job icon from rolePic and weapon icon from equUrl. It builds neither the
        // honor wall nor the bottom list and leaves counts, stars and scores untouched.
        if (roleModel == null) {
            roleModel = new RoleModel();
        }

        if (jsonRoleCardInfo != null) {
            if (roleModel.f_roleId <= 0) {
                roleModel.f_roleId = MiscUtils.getLong(jsonRoleCardInfo, "roleId");
            }
            if (jsonRoleCardInfo.has("originalRoleId")) {
                roleModel.f_newOriginalRoleId = jsonRoleCardInfo.optString("originalRoleId");
            }
            if (jsonRoleCardInfo.has("uinType")) {
                roleModel.f_accountType = jsonRoleCardInfo.optInt("uinType");
            }
            roleModel.f_roleName = jsonRoleCardInfo.optString("roleName");
            roleModel.f_roleIcon = jsonRoleCardInfo.optString("roleIcon");
            roleModel.roleBigIcon = jsonRoleCardInfo.optString("roleBg");
            roleModel.f_serverId = jsonRoleCardInfo.optInt("areaId");
            roleModel.f_areaName = jsonRoleCardInfo.optString("areaName");
            roleModel.f_serverName = jsonRoleCardInfo.optString("serverName");
            roleModel.areaServer = jsonRoleCardInfo.optString("areaServerText");

            roleModel.jobId = jsonRoleCardInfo.optInt("job");
            roleModel.f_newOriginalRoleId = jsonRoleCardInfo.optString("originalRoleId");
            roleModel.roleSummary = jsonRoleCardInfo.optString("roleSummary");
            roleModel.f_roleJob = jsonRoleCardInfo.optString("teamName");
            roleModel.roleJobUrl = jsonRoleCardInfo.optString("rolePic");
            roleModel.weaponUrl = jsonRoleCardInfo.optString("equUrl");

            roleModel.haveGameOnline = jsonRoleCardInfo.has("gameOnline");
            roleModel.gameOnline = jsonRoleCardInfo.optInt("gameOnline");
        }

        return roleModel;
    }

    /**
     * 角色卡解析（搭档、团队、装备）
     */
    public static RoleModel parseXwModel(RoleModel roleModel, JSONObject roleObj) {
        // roleObj must not be null, since every read below uses it directly.
        if (roleModel == null) {
            roleModel = new RoleModel();
        }
        roleModel.f_roleName = roleObj.optString("roleName");
        roleModel.f_roleIcon = roleObj.optString("roleIcon");
        // Unlike parse, roleId is read as a number and always overwrites the existing id, giving 0
        // when missing.
        roleModel.f_roleId = roleObj.optLong("roleId");
        roleModel.title = roleObj.optString("title");

        roleModel.level = roleObj.optInt("level");
        roleModel.f_serverName = roleObj.optString("serverName");
        roleModel.areaServer = roleObj.optString("areaServerText");

        // partner and dance are optional objects; when either is absent, its fields keep their
        // earlier values.
        JSONObject partnerInfo = roleObj.optJSONObject("partner");
        if (partnerInfo != null) {
            roleModel.partnerName = partnerInfo.optString("name");
            roleModel.partnerHot = partnerInfo.optInt("num");
        }

        JSONObject danceInfo = roleObj.optJSONObject("dance");
        if (danceInfo != null) {
            // The dance object's position, name and contribute keys fill the three camp fields.
            roleModel.campJob = danceInfo.optString("position");
            roleModel.campName = danceInfo.optString("name");
            roleModel.campContribute = danceInfo.optString("contribute");
        }

        try {
            // getJSONArray throws when equip is missing or is not an array, and the catch below
            // leaves equipIcons as it was. An empty array also leaves it unchanged, while a
            // non-empty one replaces it with only the non-empty URLs.
            JSONArray equipIconArray = roleObj.getJSONArray("equip");
            if (equipIconArray != null && equipIconArray.length() > 0) {
                roleModel.equipIcons = new ArrayList<>();
                for (int j = 0; j < equipIconArray.length(); j++) {
                    String url = equipIconArray.getString(j);
                    if (!TextUtils.isEmpty(url)) {
                        roleModel.equipIcons.add(url);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return roleModel;
    }
}
