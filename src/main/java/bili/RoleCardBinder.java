/*
 * Binds role data from JSON objects and a role model onto role card views. These parts are the
 * name, icon, level, online and area lines, up to four stat pairs, side texts, a description row
 * with separators, and a swipeable pager of role pages. The pager path runs from bindRoleCard
 * through configurePager, which sets spacing and may double the list, into
 * RoleCardPagerAdapter.loadRoles, which parses each JSON string into a RoleItem, and then
 * instantiateItem, which inflates and tags one page per item. Clicks on views wired with this
 * object arrive at onClick, which reads the shared currentPosition and the tags set while binding.
 * bindRoleCard has to run before pages exist or are tapped, because it sets viewPager,
 * pagerAdapter, callback and useRoleManager, which the adapter and onClick read. Background images
 * are cached as files and their urls kept under an index key, so a later call with an empty url
 * can load the last one saved for that index.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.ui.adapter.CyclePagerAdapter;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.ui.personhomepage.view.HomePageBaseViewPager;
import com.tencent.gamehelper.ui.personhomepage.view.ScaleViewPager;
import com.tencent.gamehelper.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one pager and adapter between calls; a later bindRoleCard with a null sourceId reuses them
 * instead of rebuilding, while the stat and side text lists are refilled on each bind that has
 * entries.
 */
public class RoleCardBinder implements View.OnClickListener {

    /**
     * Decides where isMainRole comes from in loadRoles and whether a tap on the centred page is
     * ignored in onClick; bindRoleCard sets it before the roles are loaded.
     */
    private boolean useRoleManager;
    /**
     * Uses game id 0, so the StringBuilder refresh path of bindRoleCard then only acts on roles
     * whose f_gameId is 0.
     */
    public RoleCardBinder(Context contex) {
        this(contex, 0);
    }
    public RoleCardBinder(Context contex, int gameId) {
        this.context = contex;
        this.gameId = gameId;
    }
    private Context context;
    /**
     * Compared with a role's f_gameId before a single-role icon refresh; it has no other use in
     * this class.
     */
    private int gameId;
    /**
     * Name and value views for the stat slots, kept index-aligned: entry i of both lists belongs
     * to the same slot, and the order in which the bindXStatPair methods are called decides which
     * rcList entry lands in which slot.
     */
    private List<TextView> nameViewList = new ArrayList<>();
    private List<TextView> valueViewList = new ArrayList<>();
    /**
     * Text views that receive rcSide entries in order; bindRcSide refills it whenever rcSide has
     * entries.
     */
    private List<TextView> sideViewList = new ArrayList<>();
    /**
     * Receives the role id tag of a newly selected page; stored by bindRoleCard and called from
     * the page change listener.
     */
    private ValueListener callback;
    /**
     * Index in the pager's own item space, which for more than two pages starts near 20000, not an
     * index into the role list; onClick reduces it modulo the adapter count.
     */
    private int currentPosition;
    private ScaleViewPager viewPager;
    private RoleCardPagerAdapter pagerAdapter;
    /**
     * Size of the list after configurePager, so two roles give 4; the page listener uses it to
     * reduce a pager position to a cached view key.
     */
    private int itemCount;
    private CyclePagerAdapter cycleAdapter;
    private ImageLoadOptions imageLoadOptions = ConfigHolder.primaryConfig;
    /**
     * Icon resources used only by bindRoleBasic for the online and offline states; setOnlineState
     * and bindRcSide name their resources directly.
     */
    private int onlineIconId = DrawableIds3.iconOnline;
    private int lineIconId = DrawableIds3.iconOffline;

    /**
     * Download listener for a background whose cache file was missing. On a non-null bitmap with a
     * non-empty path it writes the PNG, records the url under the same index key that
     * loadIconOrDefault reads, and leaves the bitmap as the view's plain tag, as the cache-hit
     * path of loadRoleIcon does.
     */
    static class RoleIconCallback extends BitmapLoadListener {

        private String url;
        private String filePath;
        private int index;
        private View view;

        public RoleIconCallback(View view, String url, String filePath, int index) {
            super(null);
            this.url = url;
            this.filePath = filePath;
            this.index = index;
            this.view = view;
        }

        @Override
        public void onLoadingComplete(String uri, View imageViewWrapper, Bitmap bitmap) {
            // A null bitmap is only reported, and no cache file or url key is written for it.
            if (bitmap == null) {
                AccountStatisticsReporter.reportBitmapLoadFailed("bitmap2=null;url=" + uri);
            }
            if (bitmap != null && filePath != null && !TextUtils.isEmpty(filePath)) {
                FileUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.PNG);
                // Example: index 3 stores the url under common_role_card_bg_3, the key
                // loadIconOrDefault looks up when it gets an empty url with index 3.
                String key = "common_role_card_bg_" + index;
                SplashAdCache.getInstance().putString(key, url);
                view.setTag(bitmap);
            }
        }

        @Override
        public void onLoadingFailed(String uri, View imageViewWrapper, Exception e) {
            // Failures are only reported; the view's tag is left as it was.
            AccountStatisticsReporter.reportBitmapLoadFailed("loading failed2;url=" + uri);
        }
    }

    /**
     * Appends the first slot's name and value views as one index-aligned pair; either may be null,
     * which bindRcList checks before writing.
     */
    private void bindFirstStatPair(View view) {
        TextView name = view.findViewById(ViewIds3.firstStatName);
        nameViewList.add(name);
        TextView value = view.findViewById(ViewIds3.firstStatValue);
        valueViewList.add(value);
    }
    private void bindSecondStatPair(View view) {
        TextView name = view.findViewById(ViewIds3.secondStatName);
        nameViewList.add(name);
        TextView value = view.findViewById(ViewIds3.secondStatValue);
        valueViewList.add(value);
    }
    private void bindThirdStatPair(View view) {
        TextView name = view.findViewById(ViewIds3.thirdStatName);
        nameViewList.add(name);
        TextView value = view.findViewById(ViewIds3.thirdStatValue);
        valueViewList.add(value);
    }
    private void bindFourthStatPair(View view) {
        TextView name = view.findViewById(ViewIds3.fourthStatName);
        nameViewList.add(name);
        TextView value = view.findViewById(ViewIds3.fourthStatValue);
        valueViewList.add(value);
    }

    /**
     * Pages for the role list: loadRoles fills items, instantiateItem builds or reuses a page view
     * per position, and destroyItem keeps removed views in viewSparseArray so they can be attached
     * again without inflating.
     */
    class RoleCardPagerAdapter extends PagerAdapter {

        private List<RoleItem> items = new ArrayList<>();
        /**
         * Becomes true on the first instantiateItem and is never reset, even by loadRoles, so
         * destroyItem caches views only once a page has been built.
         */
        private boolean initialized = false;
        /**
         * Page views keyed by position; also read by the page change listener to find the role id
         * of the selected page, and cleared by loadRoles.
         */
        private SparseArray<View> viewSparseArray = new SparseArray<>();

        /**
         * One role parsed from the data object of a role JSON string; isMainRole decides the mark
         * and border colour on its page.
         */
        class RoleItem {
            public String icon;
            public String name;
            public long roleId;
            public boolean isMainRole;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Before any page has been built nothing is cached, but the view is still removed from
            // the container.
            if (initialized) {
                View view = (View)object;
                viewSparseArray.put(position, view);
            }
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            initialized = true;
            // Reuse lookup is keyed by position modulo items.size(), so with 4 items a request for
            // position 6 reads key 2. A stored view is reused only when it has no parent, since a
            // view cannot be added to a second parent.
            View view = viewSparseArray.get(position % items.size());
            if (view != null && view.getParent() == null) {
                container.addView(view, 0);
                return view;
            }
            RoleItem item = items.get(position);

            // Position 0 inflates a separate first-page layout and gives a 2dp border even to a
            // role that is not the main one, while other positions use 0dp for such roles; main
            // roles get 2dp with the main border colour in both layouts.
            if (position == 0) {
                view = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(LayoutIds.roleCardPageFirst, container, false);
                CircleImageView iconView = (CircleImageView) ViewFinder.find(view, ViewIds3.pageRoleIcon);
                ImageViewLoader.loadWithOptions(item.icon, iconView, imageLoadOptions);
                TextView roleName = (TextView) ViewFinder.find(view, ViewIds3.pageRoleName);
                View mainRole = ViewFinder.find(view, ViewIds3.mainRoleMark);
                if (item.isMainRole) {
                    mainRole.setVisibility(View.VISIBLE);
                    iconView.setBorderWidth(DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 2f));
                    iconView.setBorderColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.mainRoleBorder));
                } else {
                    mainRole.setVisibility(View.GONE);
                    iconView.setBorderWidth(DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 2f));
                    iconView.setBorderColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.roleBorder));
                }
                roleName.setText(item.name);

                // Pager padding is applied to the page only when there is more than one item, so a
                // single page gets none of it.
                if (items.size() > 1) {
                    viewPager.applyNormalPadding(view);
                }

                // Role id and position tags go on both the icon and the page: onClick reads them
                // from the tapped icon, while bindRoleCard's icon refresh and the page change
                // listener read the role id from the page view.
                iconView.setTag(ViewIds3.tagRoleId, Long.valueOf(item.roleId));
                iconView.setTag(ViewIds3.tagPagePosition, Integer.valueOf(position));
                view.setTag(ViewIds3.tagRoleId, Long.valueOf(item.roleId));
                view.setTag(ViewIds3.tagPagePosition, Integer.valueOf(position));
                container.addView(view, 0);
                // Icon taps go to onClick, which uses the two tags set above to decide whether to
                // scroll.
                iconView.setOnClickListener(RoleCardBinder.this);

            } else {
                view = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(LayoutIds.roleCardPage, container, false);
                CircleImageView iconView = (CircleImageView) ViewFinder.find(view, ViewIds3.pageRoleIcon);
                ImageViewLoader.loadWithOptions(item.icon, iconView, imageLoadOptions);
                TextView roleName = (TextView) ViewFinder.find(view, ViewIds3.pageRoleName);
                View mainRole = ViewFinder.find(view, ViewIds3.mainRoleMark);
                roleName.setText(item.name);
                if (item.isMainRole) {
                    mainRole.setVisibility(View.VISIBLE);
                    iconView.setBorderWidth(DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 2f));
                    iconView.setBorderColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.mainRoleBorder));
                } else {
                    mainRole.setVisibility(View.GONE);
                    iconView.setBorderWidth(DensityUtil.dpToPx(GameToolsManager.getInstance().getContext(), 0f));
                    iconView.setBorderColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.roleBorder));
                }

                if (items.size() > 1) {
                    viewPager.applyNormalPadding(view);
                }

                iconView.setTag(ViewIds3.tagRoleId, Long.valueOf(item.roleId));
                iconView.setTag(ViewIds3.tagPagePosition, Integer.valueOf(position));
                view.setTag(ViewIds3.tagRoleId, Long.valueOf(item.roleId));
                view.setTag(ViewIds3.tagPagePosition, Integer.valueOf(position));
                container.addView(view, 0);
                iconView.setOnClickListener(RoleCardBinder.this);
            }
            // Caching the new view here lets the page change listener find this page's role id by
            // position.
            viewSparseArray.put(position, view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Returns the live cache rather than a copy; the page change listener reads it directly.
         */
        public SparseArray<View> getCachedViews() {
            return viewSparseArray;
        }

        /**
         * Rebuilds items from a list whose String entries are role JSON texts. A null list leaves
         * everything untouched, while an empty one clears both the items and the view cache.
         * Entries that are not strings, lack a data object or fail to parse are skipped, so items
         * can be shorter than the input and positions shift. Duplicate strings become separate
         * items, which is how the doubled two-role list yields four pages. The caller notifies the
         * adapter afterwards.
         */
        public void loadRoles(List<Object> controllers) {
            if (controllers == null) return;
            // The cache is cleared together with the items so pages built for an older list are
            // not reattached.
            viewSparseArray.clear();
            items.clear();
            for (Object item : controllers) {
                if (item instanceof String) {
                    String json = (String) item;
                    RoleItem roleItem = new RoleItem();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            roleItem.roleId = MiscUtils.parseLongOrZero(data.optString("roleId"));
                            roleItem.icon = data.optString("roleIcon");
                            roleItem.name = data.optString("roleName");
                            // When true, the JSON isMainRole field is ignored, and a role unknown
                            // to RoleManager keeps the default false.
                            if (useRoleManager) {
                                Role role = RoleManager.getInstance().getRoleByRoleId(roleItem.roleId);
                                if (role != null) {
                                    roleItem.isMainRole = role.f_isMainRole;
                                }
                            } else {
                                roleItem.isMainRole = data.optBoolean("isMainRole");
                            }
                            items.add(roleItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads a background image into iconView by one of three paths. An empty url goes straight to
     * the loader with failure reporting. Otherwise a cache file named from url and index is
     * decoded and shown directly if present, or else downloaded through RoleIconCallback, which
     * writes that file; if no cache path is available the image is downloaded and only tagged.
     * Except on the empty-url path, a successful load leaves the bitmap as view's plain tag.
     */
    private void loadRoleIcon(View view, ImageView iconView, String url, int index) {
        if (url == null || TextUtils.isEmpty(url)) {
            ImageViewLoader.loadWithOptionsAndListener(url, iconView, ImageOptionsHolder.secondaryOptions, new DownloadCallback<Bitmap>() {
                @Override
                public void onFailure(String uri, Exception e) {
                    AccountStatisticsReporter.reportBitmapLoadFailed("loading failed1");
                }

                @Override
                public void onSuccess(String uri, Bitmap result) {
                    if (result == null) {
                        AccountStatisticsReporter.reportBitmapLoadFailed("bitmap=null;url=" + uri);
                    }
                }

                @Override
                public void onStart(String uri) {

                }

                @Override
                public void onProgress(String uri, float progress) {

                }
            });
        } else {
            // Example: url u with index 2 is looked up by the name u_2, so the same url under two
            // indexes has two cache entries.
            String filePath = FileUtil.getCacheFilePath(url +"_" + index);
            if (filePath != null) {
                Bitmap bitmap = FileUtil.decodeBitmapFile(filePath);
                // A missing or unreadable cache file leads to a download that writes the file for
                // the next call.
                if (bitmap == null) {
                    ImageViewLoader.loadWithOptionsAndListener(url, iconView, ImageOptionsHolder.secondaryOptions, new RoleIconCallback(view, url, filePath, index));
                } else {
                    if (iconView instanceof RoundedImageView) {
                        ((RoundedImageView) iconView).setImageBitmap(bitmap);
                    } else {
                        iconView.setImageBitmap(bitmap);
                    }
                    view.setTag(bitmap);
                }
            } else {
                ImageViewLoader.loadWithOptionsAndListener(url, iconView, ImageOptionsHolder.secondaryOptions, new BitmapLoadListener(iconView) {
                    @Override
                    public void onLoadingComplete(String uri, View imageViewWrapper, Bitmap bitmap) {
                        if (bitmap == null) {
                            AccountStatisticsReporter.reportBitmapLoadFailed("bitmap3=null;url3=" + uri);
                        }
                        if (bitmap != null) {
                            view.setTag(bitmap);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String uri, View imageViewWrapper, Exception e) {
                        AccountStatisticsReporter.reportBitmapLoadFailed("loading failed3");
                    }
                });
            }
        }
    }

    /**
     * An empty url falls back to the one RoleIconCallback saved under common_role_card_bg_ plus
     * index; that value may itself be null or empty, which loadRoleIcon handles in its first
     * branch.
     */
    private void loadIconOrDefault(View view, ImageView iconView, String url, int index) {
        if (!TextUtils.isEmpty(url)) {
            loadRoleIcon(view, iconView, url, index);
        } else {
            String key = "common_role_card_bg_" + index;
            url = SplashAdCache.getInstance().getString(key);
            loadRoleIcon(view, iconView, url, index);
        }
    }

    /**
     * Fills the shared role header views from JSON; every view lookup is null-checked, so layouts
     * lacking some of these ids still bind. A null object returns before any view is touched. The
     * three bindRoleWith methods call this first and then add their own parts.
     */
    public void bindRoleBasic(View view, JSONObject JsonObj) {
        if (JsonObj == null) {
            return;
        }

                String gameIcon = JsonObj.optString("gameLogo", "");
                String roleName = JsonObj.optString("roleName", "");
                String roleIcon = JsonObj.optString("roleIcon", "");
                String roleLevel = JsonObj.optString("level", "");
        boolean haveGameOnline = JsonObj.has("gameOnline");
        // gameOnline is read only when the key exists; its presence, not its value, decides
        // whether the status views show at all.
        int gameOnline = haveGameOnline? JsonObj.optInt("gameOnline", 0) : 0;
                String areaName = JsonObj.optString("areaName", "");
                String serverName = JsonObj.optString("serverName", "");

        // The presence of roleSummary, even with an empty value, swaps the placeholder for the
        // summary text.
        boolean haveRoleSummary = JsonObj.has("roleSummary");
        String roleSummary = JsonObj.optString("roleSummary");

        TextView tvRoleName = view.findViewById(ViewIds3.roleName);
        ImageView ivRoleIcon = view.findViewById(ViewIds3.roleIcon);
        TextView tvLevel = view.findViewById(ViewIds3.roleLevel);
        ImageView ivOnline = view.findViewById(ViewIds3.onlineIcon);
        TextView tvOnline = view.findViewById(ViewIds3.onlineText);
        TextView tvAreaServer = view.findViewById(ViewIds3.areaServer);
        ImageView ivGameIcon = view.findViewById(ViewIds3.gameIcon);

        View vRoleSummaryLeft = view.findViewById(ViewIds3.summaryPlaceholder);
        TextView tvRoleSummary = view.findViewById(ViewIds3.roleSummary);

        if (haveRoleSummary) {
            if (vRoleSummaryLeft != null) vRoleSummaryLeft.setVisibility(View.GONE);
            if (tvRoleSummary != null) {
                tvRoleSummary.setVisibility(View.VISIBLE);
                tvRoleSummary.setText(roleSummary);
            }
        } else {
            if (vRoleSummaryLeft != null) vRoleSummaryLeft.setVisibility(View.VISIBLE);
            if (tvRoleSummary != null) tvRoleSummary.setVisibility(View.GONE);
        }

        if (ivGameIcon != null) {
            ImageViewLoader.loadInto(gameIcon, ivGameIcon);
        }
                if (ivRoleIcon != null) {
            ImageViewLoader.loadWithOptions(roleIcon, ivRoleIcon, imageLoadOptions);
        }
        if (tvRoleName != null) {
            tvRoleName.setText(roleName);
        }

        if (tvLevel != null) {
            if (!TextUtils.isEmpty(roleLevel)) {
                tvLevel.setVisibility(View.VISIBLE);
                // Example: level 30 shows Lv.30, and an empty level hides the view.
                tvLevel.setText("Lv." + roleLevel);
            } else {
                tvLevel.setVisibility(View.GONE);
            }
        }

        // Any value other than 1, including a non-numeric one that optInt turns into 0, shows the
        // offline icon and text.
        if (haveGameOnline) {
            if (gameOnline == 1) {
                if (ivOnline != null) {
                    ivOnline.setVisibility(View.VISIBLE);
                    ivOnline.setImageResource(onlineIconId);
                }
                if (tvOnline != null) {
                    tvOnline.setVisibility(View.VISIBLE);
                    tvOnline.setText(StringRes.gameOnline);
                }
            } else {
                if (ivOnline != null) {
                    ivOnline.setVisibility(View.VISIBLE);
                    ivOnline.setImageResource(lineIconId);
                }
                if (tvOnline != null) {
                    tvOnline.setVisibility(View.VISIBLE);
                    tvOnline.setText(StringRes.gameOffline);
                }
            }
        } else {
            View timeView = tvOnline;
            if (ivOnline != null) ivOnline.setVisibility(View.GONE);
            if (timeView != null) timeView.setVisibility(View.GONE);
        }

        // Area and server are merged: an empty area gives the server alone, equal names give it
        // once, and otherwise both are joined with a space. Example: East and S1 give East S1,
        // East and East give East, and East with an empty server gives East followed by a space.
        if (!TextUtils.isEmpty(areaName) || !TextUtils.isEmpty(serverName)) {
            if (tvAreaServer != null) {
                tvAreaServer.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(areaName)) {
                    tvAreaServer.setText(serverName);
                } else {
                    if (TextUtils.equals(areaName, serverName)) {
                        tvAreaServer.setText(serverName);
                    } else {
                        tvAreaServer.setText(areaName + " " + serverName);
                    }
                }
            }
        } else {
            if (tvAreaServer != null) tvAreaServer.setVisibility(View.GONE);
        }
            }
    /**
     * A " | " separator follows each non-empty entry, except after the last non-empty entry when no
     * online status follows. For example, ["a", "b"] without gameOnline gives "a | b", and with it
     * gives "a | b | " followed by the status.
     */
    private void addRoleDesc(JSONArray roleDescArray, LinearLayout parent, int fontSize, int textColor,int lineColor, boolean haveGameOnline) {
        if (roleDescArray == null || roleDescArray.length() <= 0) {
            return;
        }
        // Trailing empty entries are skipped backwards so that the last visible entry is the one
        // that drops its separator; the scan stops at index 0. Example: [a, b, empty] gives
        // lastIndex 1, so b ends the row when no online status follows.
        int lastIndex = roleDescArray.length() - 1;
        while (lastIndex > 0 && TextUtils.isEmpty(roleDescArray.optString(lastIndex))) lastIndex--;
        for (int i = 0; i < roleDescArray.length(); i++) {
            // A TextView is created for every entry but added only for non-empty text, so empty
            // entries take no space and get no separator.
            TextView textView = new TextView(context);
            textView.setTextColor(textColor);
            // TextView.setTextSize(float) takes scaled pixels, so the callers' 12 means 12sp.
            textView.setTextSize(fontSize);
            String text = roleDescArray.optString(i);
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
                parent.addView(textView);
                boolean ignoreInPersonal = false;
                if ((i == lastIndex) && !haveGameOnline) {
                    ignoreInPersonal = true;
                }
                if (!ignoreInPersonal) {
                TextView lineView = new TextView(context);
                lineView.setText(" | ");
                lineView.setTextSize(fontSize);
                lineView.setTextColor(lineColor);
                parent.addView(lineView);
                }
            }
        }
    }

    /**
     * An absent or empty rcList leaves the earlier texts and visibility unchanged. The card has four
     * slots, so a longer rcList shows its first four entries.
     */
    public void bindRcList(View view, JSONObject JsonObj) {
        JSONArray valueArray =  JsonObj.optJSONArray("rcList");
        if (valueArray == null || valueArray.length() <= 0) return;

        // Both lists are cleared so that slot views from an earlier bind do not stay ahead of this
        // array's slots.
        nameViewList.clear();
        valueViewList.clear();
        int length = valueArray.length();
        // For four or more entries the slot order is first, third, fourth, second: entry 0 goes to
        // the first slot, 1 to the third, 2 to the fourth and 3 to the second.
        if (length >= 4) {
            bindFirstStatPair(view);
            bindThirdStatPair(view);
            bindFourthStatPair(view);
            bindSecondStatPair(view);
        } else if (length == 3) {
            bindFirstStatPair(view);
            bindThirdStatPair(view);
            bindSecondStatPair(view);
            View lineTwo = view.findViewById(ViewIds3.fourthStatDivider);
            if (lineTwo != null) lineTwo.setVisibility(View.GONE);
            View lineThree = view.findViewById(ViewIds3.fourthStatLayout);
            if (lineThree != null) lineThree.setVisibility(View.GONE);
        } else if (length == 2) {
            bindFirstStatPair(view);
            bindSecondStatPair(view);
            view.findViewById(ViewIds3.fourthStatDivider).setVisibility(View.GONE);
            View lineThree = view.findViewById(ViewIds3.fourthStatLayout);
            if (lineThree != null) lineThree.setVisibility(View.GONE);
            view.findViewById(ViewIds3.thirdStatDivider).setVisibility(View.GONE);
            View lineFive = view.findViewById(ViewIds3.thirdStatLayout);
            if (lineFive != null) lineFive.setVisibility(View.GONE);
        } else if (length == 1) {
            bindFirstStatPair(view);
            View lineTwo = view.findViewById(ViewIds3.secondStatDivider);
            if (lineTwo != null) lineTwo.setVisibility(View.GONE);
            View lineThree = view.findViewById(ViewIds3.secondStatLayout);
            if (lineThree != null) lineThree.setVisibility(View.GONE);
            View lineFour = view.findViewById(ViewIds3.fourthStatDivider);
            if (lineFour != null) lineFour.setVisibility(View.GONE);
            View lineFive = view.findViewById(ViewIds3.fourthStatLayout);
            if (lineFive != null) lineFive.setVisibility(View.GONE);
            View lineSix = view.findViewById(ViewIds3.thirdStatDivider);
            if (lineSix != null) lineSix.setVisibility(View.GONE);
            View lineSeven = view.findViewById(ViewIds3.thirdStatLayout);
            if (lineSeven != null) lineSeven.setVisibility(View.GONE);
        }

        List<String> nameList = new ArrayList<>();
        List<String> valueList = new ArrayList<>();
        // Each entry is expected to be an array of name then value. A non-array entry throws, is
        // logged and skipped, so later pairs move up one slot; an empty inner array is skipped
        // too. An entry with only a name gets an empty value from optString.
        for (int i = 0; i < valueArray.length(); i++) {
            try {
                JSONArray valueAc = valueArray.getJSONArray(i);
                if (valueAc != null && valueAc.length() > 0) {
                    String name = valueAc.optString(0);
                    String value = valueAc.optString(1);
                    nameList.add(name);
                    valueList.add(value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Writing stops at the shorter of the parsed pairs and the bound slots, so extra entries
        // and unfilled slots are both left alone.
        for (int i = 0; i < nameList.size() && i < nameViewList.size(); i++) {
            if (nameViewList.get(i) != null) nameViewList.get(i).setText(nameList.get(i));
            if (valueViewList.get(i) != null) valueViewList.get(i).setText(valueList.get(i));
        }
    }

    /**
     * Sets pager behaviour and button width from the role count and returns the list the adapter
     * should load. One role locks touch and hides both buttons. Two roles are returned as a new
     * list holding them twice, so the cycle adapter sees four pages. Three or more keep the list
     * and change only spacing and scroll limits. An empty list changes nothing and is returned as
     * is.
     */
    private List<Object> configurePager(List<Object> controllers, View leftBtn, View rightBtn) {
        if (controllers.size() == 1) {
            viewPager.setTouchLocked(true);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setScaleEnabled(false);
            leftBtn.setVisibility(View.INVISIBLE);
            rightBtn.setVisibility(View.INVISIBLE);
        } else if (controllers.size() == 2) {
            viewPager.setScaleEnabled(true);
            viewPager.setTouchLocked(false);
            viewPager.setOffscreenPageLimit(3);
            viewPager.setMaxScrollDistance(1);
            int nextLeft = DensityUtil.dpToPx(context, 10);
            int nextRight = DensityUtil.dpToPx(context, 120);
            // A negative page margin pulls neighbouring pages in toward the current one, with the
            // padding deciding how much of each side shows.
            int itemWidth = DensityUtil.dpToPx(context, -104);
            viewPager.setNormalPaddingLeft(nextLeft);
            viewPager.setNormalPaddingRight(nextRight);
            viewPager.setPageMargin(itemWidth);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams leftLp = leftBtn.getLayoutParams();
            leftLp.width = DensityUtil.dpToPx(context, 70);
            leftBtn.setLayoutParams(leftLp);

            ViewGroup.LayoutParams rightLp = rightBtn.getLayoutParams();
            rightLp.width = DensityUtil.dpToPx(context, 70);
            rightBtn.setLayoutParams(rightLp);
            // A new list is built, so the caller's list keeps its two entries.
            List<Object> nextControllers = new ArrayList<>();
            nextControllers.addAll(controllers);
            nextControllers.addAll(controllers);
            return nextControllers;
        } else if (controllers.size() > 2) {
            viewPager.setScaleEnabled(true);
            viewPager.setTouchLocked(false);
            if (controllers.size() == 3) {
                viewPager.setMaxScrollDistance(2);
                viewPager.setOffscreenPageLimit(3);
            } else {
                viewPager.setMaxScrollDistance(3);
                viewPager.setOffscreenPageLimit(4);
            }
            int nextLeft = DensityUtil.dpToPx(context, 43);
            int nextRight = DensityUtil.dpToPx(context, 43);
            int itemWidth = DensityUtil.dpToPx(context, -187);
            viewPager.setNormalPaddingLeft(nextLeft);
            viewPager.setNormalPaddingRight(nextRight);
            viewPager.setPageMargin(itemWidth);
            leftBtn.setVisibility(View.VISIBLE);
            rightBtn.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams leftLp = leftBtn.getLayoutParams();
            leftLp.width = DensityUtil.dpToPx(context, 30);
            leftBtn.setLayoutParams(leftLp);

            ViewGroup.LayoutParams rightLp = rightBtn.getLayoutParams();
            rightLp.width = DensityUtil.dpToPx(context, 30);
            rightBtn.setLayoutParams(rightLp);
        }
        return controllers;
    }
    /**
     * Dispatches by view id: the two role buttons step the pager one item from currentPosition,
     * the area server line and the home role icon call into the fragment stored in their tags, the
     * tip entry shows its String tag in a popup, and any other view is handled as a page icon.
     */
    @Override
    public void onClick(View v) {
        // The nextRoleButton view, bound to leftBtn in bindRoleCard, moves forward one item, and
        // previousRoleButton moves back one.
        if (v.getId() == ViewIds3.nextRoleButton) {
            viewPager.setCurrentItem(currentPosition + 1);
        } else if (v.getId() == ViewIds3.previousRoleButton) {
            viewPager.setCurrentItem(currentPosition - 1);
        } else if (v.getId() == ViewIds3.homeAreaServer) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof HomePageBaseFragment) {
                ((HomePageBaseFragment)tag).onPageDestroy();
            }
        } else if (v.getId() == ViewIds3.tipEntry) {
            Object tagObj = v.getTag();
            if (tagObj instanceof String) {
                String message = (String)tagObj;
                TipPopup popup = new TipPopup(context, message);
                popup.show(v);
            }
        } else if (v.getId() == ViewIds3.roleIcon) {
            Object tag = v.getTag(ViewIds3.roleIconFragmentTag);
            if (tag != null && tag instanceof HomePageBaseFragment) {
                ((HomePageBaseFragment)tag).onPageEnd();
            }
        } else {
            // Without an adapter or with no roles, page taps are ignored; this also keeps the
            // modulo below from dividing by zero.
            if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
                return;
            }
            // Example: currentPosition 20000 with 4 items gives realPosition 0.
            int realPosition = currentPosition % pagerAdapter.getCount();
            Object tag = v.getTag(ViewIds3.tagPagePosition);
            Object idObj = v.getTag(ViewIds3.tagRoleId);

            if (!(tag instanceof Integer) || !(idObj instanceof Long)) {
                return;
            }

            // A tap on a neighbouring page scrolls the pager to it
            int position = (int)tag;
            if (position != realPosition || !useRoleManager) {
                // Java's % keeps the sign, so realPosition 0 gives -1, which is wrapped to count -
                // 1; with 4 items the neighbours of 0 are 3 and 1.
                int leftPosition = (realPosition - 1) % pagerAdapter.getCount();
                if (leftPosition < 0) {
                    leftPosition += pagerAdapter.getCount();
                }
                int rightPosition = (realPosition + 1) % pagerAdapter.getCount();

                // Only the immediate neighbours move the pager; a tap on any other page does
                // nothing. Example: at currentPosition 20000 with 4 items, tapping the page tagged
                // 1 moves to 20001 and the page tagged 3 to 19999.
                if (position == rightPosition) {
                    viewPager.setCurrentItem(currentPosition + 1);
                } else if (position == leftPosition) {
                    viewPager.setCurrentItem(currentPosition - 1);
                }
            }
        }
    }

    /**
     * Binds the card's info rows from roleJson and then sets up or updates the role pager.
     * sourceId picks the pager path: a StringBuilder with an existing pager refreshes one role's
     * icon, any other non-null value or a missing pager rebuilds it, and null with an existing
     * pager leaves the pages untouched. It stores callback and useRoleManager first, because the
     * rebuild and later clicks read them.
     */
    public void bindRoleCard(List<Object> controllers, ValueListener listener, View contentView, JSONObject roleJson, Object sourceId, boolean useRoleManager) {
        this.useRoleManager = useRoleManager;
        this.callback = listener;
        String level = roleJson.optString("level");
        String areaName = roleJson.optString("areaName");
        String serverName = roleJson.optString("serverName");
        String jobName = roleJson.optString("jobName");
        String guild = roleJson.optString("guild");
        String gameStatus = roleJson.optString("gameStatus");
        String birthArea = roleJson.optString("areaName2");
        TextView tvLevel = contentView.findViewById(ViewIds3.roleLevel);
        TextView tvArea = contentView.findViewById(ViewIds3.areaServer);
        TextView tvOccu = contentView.findViewById(ViewIds3.jobName);
        TextView tvArmy = contentView.findViewById(ViewIds3.guildName);
        TextView tvGameStatus = contentView.findViewById(ViewIds3.gameStatus);
        TextView tvBirthArea = contentView.findViewById(ViewIds3.secondAreaName);
        // The views looked up in this method are used without null checks, so the layout has to
        // contain every one of these ids.
        contentView.findViewById(ViewIds3.emptyCardLayout).setVisibility(View.GONE);
        contentView.findViewById(ViewIds3.roleCardLayout).setVisibility(View.VISIBLE);
        View headIcon = contentView.findViewById(ViewIds3.secondAreaIcon);
        // Both buttons are routed to onClick, which steps the pager according to their ids.
        View leftBtn = contentView.findViewById(ViewIds3.nextRoleButton);
        View rightBtn = contentView.findViewById(ViewIds3.previousRoleButton);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        View bottomLine = contentView.findViewById(ViewIds3.statusLayout);
        // INVISIBLE rather than GONE keeps the info block's space when all five fields are empty.
        if (TextUtils.isEmpty(level) && TextUtils.isEmpty(jobName) && TextUtils.isEmpty(guild) && TextUtils.isEmpty(areaName) && TextUtils.isEmpty(serverName)) {
            contentView.findViewById(ViewIds3.roleInfoLayout).setVisibility(View.INVISIBLE);
        } else {
            contentView.findViewById(ViewIds3.roleInfoLayout).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(areaName) && TextUtils.isEmpty(serverName) && TextUtils.isEmpty(level)) {
            contentView.findViewById(ViewIds3.levelAreaLayout).setVisibility(View.GONE);
        } else {
            contentView.findViewById(ViewIds3.levelAreaLayout).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(level)) {
                tvLevel.setVisibility(View.VISIBLE);
                tvLevel.setText("Lv." + level);
            } else {
                tvLevel.setVisibility(View.GONE);
            }
            // Area and server are merged with the same rules as in bindRoleBasic.
            if (TextUtils.isEmpty(areaName) && TextUtils.isEmpty(serverName)) {
                tvArea.setVisibility(View.GONE);
            } else {
                tvArea.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(areaName)) {
                    tvArea.setText(serverName);
                } else {
                    if (TextUtils.equals(areaName, serverName)) {
                        tvArea.setText(serverName);
                    } else {
                        tvArea.setText(areaName + " " + serverName);
                    }
                }
            }
        }

        if (TextUtils.isEmpty(jobName)) {
            contentView.findViewById(ViewIds3.jobLayout).setVisibility(View.GONE);
        } else {
            contentView.findViewById(ViewIds3.jobLayout).setVisibility(View.VISIBLE);
            tvOccu.setText(jobName);
        }

        if (TextUtils.isEmpty(guild)) {
            contentView.findViewById(ViewIds3.guildLayout).setVisibility(View.GONE);
        } else {
            contentView.findViewById(ViewIds3.guildLayout).setVisibility(View.VISIBLE);
            tvArmy.setText(guild);
        }

        // gameStatus and the second area name only switch views to VISIBLE in this method; either
        // one being present shows the shared status line.
        if (!TextUtils.isEmpty(gameStatus)) {
            bottomLine.setVisibility(View.VISIBLE);
            tvGameStatus.setVisibility(View.VISIBLE);
            tvGameStatus.setText(gameStatus);
        }

        if (!TextUtils.isEmpty(birthArea)) {
            bottomLine.setVisibility(View.VISIBLE);
            headIcon.setVisibility(View.VISIBLE);
            tvBirthArea.setVisibility(View.VISIBLE);
            tvBirthArea.setText(birthArea);
        }

        // A role id passed as a StringBuilder only refreshes that role's icon on the existing pager
        if (viewPager != null && sourceId != null && sourceId instanceof StringBuilder) {
            // The builder holds the role id as text; the role has to be known to RoleManager and
            // belong to this binder's gameId.
            String roleIdStr = ((StringBuilder) sourceId).toString();
            Role role = RoleManager.getInstance().getRoleByRoleId(MiscUtils.parseLongOrZero(roleIdStr));
            if (role != null && role.f_gameId == gameId) {
                // Only pages currently attached to the pager are scanned, and a matching page gets
                // the new icon through loadInto, without the imageLoadOptions used when the page
                // was built.
                int childCount = viewPager.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = viewPager.getChildAt(i);
                    if (view != null) {
                        Object tagObj = view.getTag(ViewIds3.tagRoleId);
                        if (tagObj instanceof Long) {
                            long roleId = (Long)tagObj;
                            if (roleId == role.f_roleId) {
                                CircleImageView imageView = view.findViewById(ViewIds3.pageRoleIcon);
                                ImageViewLoader.loadInto(role.f_roleIcon, imageView);
                            }
                        }
                    }
                }
            }
        } else if (viewPager == null || sourceId != null) {
            // A rebuild restarts at position 0 and replaces the adapter; viewPager is looked up
            // before configurePager because that method configures it.
            currentPosition = 0;
            viewPager = contentView.findViewById(ViewIds3.rolePager);
            pagerAdapter = new RoleCardPagerAdapter();
            controllers = configurePager(controllers, leftBtn, rightBtn);
            // itemCount is taken after doubling, so it equals the number of items loadRoles parses
            // when every entry is valid.
            itemCount = controllers.size();
            // More than two entries, which includes the doubled two-role list, go through a
            // CyclePagerAdapter wrapping pagerAdapter; one role uses pagerAdapter directly.
            if (controllers.size() > 2) {
                this.cycleAdapter = new CyclePagerAdapter(pagerAdapter);
                viewPager.setPagerAdapter(cycleAdapter);
            } else {
                viewPager.setPagerAdapter(pagerAdapter);
            }
            // Roles are loaded after the adapter is set, and the notified adapter is the same one
            // the pager was given.
            pagerAdapter.loadRoles(controllers);
            if (controllers.size() > 2) {
                cycleAdapter.notifyDataSetChanged();
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            int size = controllers.size();
            if (size > 2) {
                // The start page is the largest multiple of size up to 20000, so position % size
                // is 0 and maps to the first role. Example: size 3 gives 3 * 6666 = 19998, and
                // size 4 gives 20000.
                int newPage = size * (20000/size);
                viewPager.setCurrentItem(newPage);
                currentPosition = newPage;
            }
            viewPager.addOnPageChangeListener(new HomePageBaseViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The cached view is read before the same-position check; idObj is null when
                    // no view is stored under position % itemCount. Example: position 20001 with
                    // itemCount 4 reads key 1.
                    int realPosition = position % itemCount;
                    View view = pagerAdapter.getCachedViews().get(realPosition);
                    Object idObj = view != null? view.getTag(ViewIds3.tagRoleId) : null;
                    // Re-selecting the recorded position is ignored, so the callback fires only
                    // when the position changes.
                    if (position == currentPosition) return;
                    currentPosition = position;
                    // callback is expected to be non-null here; it receives the role id as a Long,
                    // or null, with 0 as the second argument.
                    callback.onValue(idObj, 0);
                }
            });
        }
    }

    /**
     * Binds the basic header, then a background image, the role card entry, the area line, the
     * description row, the online block and the stat slots. borderColor is passed on as the
     * background cache index rather than used as a colour. JsonObj has to be non-null, since the
     * reads after bindRoleBasic are unguarded.
     */
    public void bindRoleWithBackground(View view, JSONObject JsonObj, int borderColor) {
        // 基本信息
        bindRoleBasic(view, JsonObj);
        String roleBkg = JsonObj.optString("roleBackground", "");
        String roleUrl = JsonObj.optString("roleUrl");
        String roleCardUrl = JsonObj.optString("roleCardUrl");
        String roleId = JsonObj.optString("roleId");
        JSONArray roleDescArray = JsonObj.optJSONArray("roleDesc");
        boolean haveGameOnline = JsonObj.has("gameOnline");
        String areaName = JsonObj.optString("areaName", "");
        String serverName = JsonObj.optString("serverName", "");

        //background
        ImageView ivBackground = view.findViewById(ViewIds3.roleBackground);
        // Without a role id the default background resource is set; otherwise roleBackground, or
        // the url last saved for this index, is loaded.
        if (TextUtils.isEmpty(roleId)) {
            ivBackground.setBackgroundResource(DrawableIds3.defaultRoleBackground);
        } else {
            loadIconOrDefault(view, ivBackground, roleBkg, borderColor);
        }

        View vRcFocus = view.findViewById(ViewIds3.roleCardEntry);
        if (TextUtils.isEmpty(roleId)) {
            if (vRcFocus != null) vRcFocus.setVisibility(View.GONE);
        } else {
            // The entry shows only when a role id exists and at least one of roleUrl and
            // roleCardUrl is non-empty.
            if (TextUtils.isEmpty(roleUrl) && TextUtils.isEmpty(roleCardUrl)) {
                if (vRcFocus != null) vRcFocus.setVisibility(View.GONE);
            } else {
                if (vRcFocus != null) vRcFocus.setVisibility(View.VISIBLE);
            }
        }
        TextView tvServer = view.findViewById(ViewIds3.areaServerLine);
        if (tvServer != null) {
            // Both names are always joined with a space, so East and East give East East, and two
            // empty names give a single space.
            tvServer.setText(areaName + " " + serverName);
        }

        // 属性
        LinearLayout roleDescParent = view.findViewById(ViewIds3.roleDescLayout);
        // The row is cleared first so repeated binds do not stack descriptions.
        roleDescParent.removeAllViews();
        int textColor = GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.roleDescText);
        int lineColor = GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.roleDescDivider);
        // haveGameOnline is passed so the last description keeps its separator when an online
        // status follows it.
        addRoleDesc(roleDescArray, roleDescParent, 12, textColor, lineColor, haveGameOnline);
        // A missing gameOnline falls back to 0, but setOnlineState hides the block in that case
        // anyway.
        int gameOnline = JsonObj.optInt("gameOnline", 0);
        View timeOnlineView = view.findViewById(ViewIds3.onlineStatusLayout);
        ImageView onlineIcon = (ImageView) view.findViewById(ViewIds3.onlineIcon);
        TextView onlineTime = (TextView) view.findViewById(ViewIds3.onlineText);
        setOnlineState(timeOnlineView, onlineIcon, onlineTime, gameOnline, haveGameOnline);

        TextView tvReincarnated = view.findViewById(ViewIds3.reincarnatedText);
        if (tvReincarnated != null) {
            tvReincarnated.setVisibility(View.GONE);
        }

        // Stats are bound last; an absent rcList leaves the stat slots as they were.
        bindRcList(view, JsonObj);
    }

    /**
     * Shows the status block only when the gameOnline key was present. Value 1 shows the online
     * icon and text, 2 shows only the text for the other-online state, and any other value shows
     * the offline icon and text. timeOnlineView is always dereferenced, and the other two views
     * are dereferenced when the key was present.
     */
    private void setOnlineState(View timeOnlineView, ImageView onlineIcon, TextView onlineTime, int gameOnline ,boolean haveGameOnline) {
        if (haveGameOnline) {
            timeOnlineView.setVisibility(View.VISIBLE);
            if (gameOnline == 1) {
                onlineIcon.setVisibility(View.VISIBLE);
                onlineIcon.setImageResource(DrawableIds3.statusOnline);
                onlineTime.setVisibility(View.VISIBLE);
                onlineTime.setText(StringRes.gameOnline);
            } else if (gameOnline == 2) {
                onlineIcon.setVisibility(View.GONE);
                onlineTime.setVisibility(View.VISIBLE);
                onlineTime.setText(StringRes.gameOnlineOther);
            } else {
                onlineIcon.setVisibility(View.VISIBLE);
                onlineIcon.setImageResource(DrawableIds3.statusOffline);
                onlineTime.setVisibility(View.VISIBLE);
                onlineTime.setText(StringRes.gameOffline);
            }
        } else {
            timeOnlineView.setVisibility(View.GONE);
        }
    }
    /**
     * All three branches pick the leader mark and card background the same way, by borderColor ==
     * 0 alone; roleId and the two urls only decide whether the role card entry shows. vRcLeader
     * and vRoleBk are used without null checks.
     */
    public void bindRoleWithState(View view, JSONObject JsonObj, int borderColor) {
        bindRoleBasic(view, JsonObj);
        String roleUrl = JsonObj.optString("roleUrl");
        String roleCardUrl = JsonObj.optString("roleCardUrl");
        String roleId = JsonObj.optString("roleId");
        View vRcFocus = view.findViewById(ViewIds3.roleCardEntry);
        View vRoleBk = view.findViewById(ViewIds3.roleCardLayout);
        View vRcLeader = view.findViewById(ViewIds3.roleLeaderMark);
        if (TextUtils.isEmpty(roleId)) {
            if (vRcFocus != null) vRcFocus.setVisibility(View.GONE);
            if (borderColor == 0) {
                vRcLeader.setVisibility(View.VISIBLE);
                vRoleBk.setBackgroundResource(DrawableIds3.roleCardLeaderBackground);
            } else {
                vRcLeader.setVisibility(View.GONE);
                vRoleBk.setBackgroundResource(DrawableIds3.roleCardBackground);
            }
        } else {
            if (TextUtils.isEmpty(roleUrl) && TextUtils.isEmpty(roleCardUrl)) {
                if (vRcFocus != null) vRcFocus.setVisibility(View.GONE);
                if (borderColor == 0) {
                    vRcLeader.setVisibility(View.VISIBLE);
                    vRoleBk.setBackgroundResource(DrawableIds3.roleCardLeaderBackground);
                } else {
                    vRcLeader.setVisibility(View.GONE);
                    vRoleBk.setBackgroundResource(DrawableIds3.roleCardBackground);
                }
            } else {
                if (vRcFocus != null) vRcFocus.setVisibility(View.VISIBLE);
                if (borderColor == 0) {
                    vRcLeader.setVisibility(View.VISIBLE);
                    vRoleBk.setBackgroundResource(DrawableIds3.roleCardLeaderBackground);
                } else {
                    vRcLeader.setVisibility(View.GONE);
                    vRoleBk.setBackgroundResource(DrawableIds3.roleCardBackground);
                }
            }
        }
    }

    /**
     * After the basic header, the skin views change only when all three exist, so a layout missing
     * any one of them keeps its current state.
     */
    public void bindRoleWithSkin(View view, JSONObject JsonObj) {
        bindRoleBasic(view, JsonObj);
        ImageView ivReloadBk = view.findViewById(ViewIds3.reloadBackground);
        ImageView ivRcMask = view.findViewById(ViewIds3.roleCardMask);
        TextView tvReincarnated = view.findViewById(ViewIds3.reincarnatedText);
        if (ivReloadBk != null && ivRcMask != null && tvReincarnated != null) {
            ivReloadBk.setVisibility(View.GONE);
            ivRcMask.setVisibility(View.VISIBLE);
            ivRcMask.setBackgroundResource(DrawableIds3.roleCardMaskBackground);
            tvReincarnated.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the name, icon and online icon, then writes rcSide entries into the area server line
     * and the two side texts, in that order. A missing or empty rcSide leaves those three texts as
     * they were. The name, icon and status views are used without the null checks that
     * bindRoleBasic makes.
     */
    public void bindRcSide(View view, JSONObject JsonObj) {
        final String roleName = JsonObj.optString("roleName", "");
        final String roleIcon = JsonObj.optString("roleIcon", "");
        int onlineStatus = JsonObj.optInt("gameOnline", 0);
        TextView tvRoleName = view.findViewById(ViewIds3.roleName);
        ImageView ivRoleIcon = view.findViewById(ViewIds3.roleIcon);
        ImageView ivOnlineStatus = view.findViewById(ViewIds3.onlineIcon);

        ImageViewLoader.loadWithOptions(roleIcon, ivRoleIcon, imageLoadOptions);
        tvRoleName.setText(roleName);

        // Any status other than 1 shows the offline icon; value 2 has no separate case here,
        // unlike in setOnlineState.
        if (onlineStatus == 1) {
            ivOnlineStatus.setImageResource(DrawableIds3.iconOnline);
        } else {
            ivOnlineStatus.setImageResource(DrawableIds3.iconOffline);
        }
        JSONArray sideArray = JsonObj.optJSONArray("rcSide");
        if (sideArray == null || sideArray.length() <= 0) {
            return;
        }
                sideViewList.clear();
                TextView lineTwo = view.findViewById(ViewIds3.areaServer);
                sideViewList.add(lineTwo);
                TextView lineThree = view.findViewById(ViewIds3.sideSecondText);
                sideViewList.add(lineThree);
                TextView lineFour = view.findViewById(ViewIds3.sideThirdText);
                sideViewList.add(lineFour);
                for (int i = 0; i < sideArray.length(); i++) {
                    try {
                        // The loop stops once the three bound views are filled, so entries beyond
                        // the third are ignored.
                        if (i >= sideViewList.size()) {
                            break;
                        }
                        String side = sideArray.getString(i);
                        sideViewList.get(i).setText(side);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

    /**
     * Binds the home page role block from the fragment's RoleModel and HomePageInfo. The area
     * server steps run in order and each can override the one before: when ownerId differs from
     * the current user the line is shown, clickable and tagged with the fragment; showServer or
     * ownership then makes it non-clickable without drawables; and showWeb finally hides it. Entry
     * views carry their click url as the plain tag and the fragment under a keyed tag.
     */
    public void bindHomePage(HomePageBaseFragment fragment, View homePageView, boolean showServer) {
        if (fragment == null || fragment.getRoleModel() == null) {
            return;
        }
        // The view is hidden in that mode, but binding still continues below.
        if (GameManager.isNewCommon()) {
            homePageView.setVisibility(View.GONE);
        }
        RoleModel model = fragment.getRoleModel();
        HomePageInfo info = fragment.getHomePageInfo();
        TextView tvServer = homePageView.findViewById(ViewIds3.homeAreaServer);
        // Clicks on the line reach onClick, which calls onPageDestroy on the tagged fragment.
        if (info.ownerId != info.getCurrentUserId() && tvServer != null) {
            tvServer.setVisibility(View.VISIBLE);
            tvServer.setText(model.areaServer);
            tvServer.setOnClickListener(this);
            tvServer.setTag(fragment);
        }
        if (showServer || info.ownerId == info.getCurrentUserId()) {
            if (tvServer != null) {
                tvServer.setVisibility(View.VISIBLE);
                tvServer.setText(model.areaServer);
                tvServer.setClickable(false);
                tvServer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // The role card layout's params are cast to FrameLayout.LayoutParams, so its parent
            // has to be a FrameLayout; its top margin is set to 0.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) homePageView.findViewById(ViewIds3.roleCardLayout).getLayoutParams();
            layoutParams.topMargin = 0;
        }
        if (info.showWeb) {
            if (tvServer != null) tvServer.setVisibility(View.GONE);
        }

        View vOccu = homePageView.findViewById(ViewIds3.jobEntry);
        vOccu.setOnClickListener(this);
        // The plain tag holds the click url, and the keyed tag holds the fragment.
        vOccu.setTag(model.roleJobClickUrl);
        vOccu.setTag(ViewIds3.jobEntryFragmentTag, fragment);
        TextView tvOccu = homePageView.findViewById(ViewIds3.jobName);
        tvOccu.setText(model.f_roleJob);
        ImageView ivOccu = homePageView.findViewById(ViewIds3.jobIcon);
        if (!TextUtils.isEmpty(model.roleJobUrl)) {
            ImageViewLoader.loadInto(model.roleJobUrl, ivOccu);
        } else {
            // Resource 0 leaves the job icon without an image when the model has no url.
            ivOccu.setImageResource(0);
        }

        View vEquip = homePageView.findViewById(ViewIds3.weaponEntry);
        vEquip.setTag(model.weaponClickUrl);
        vEquip.setTag(ViewIds3.weaponEntryFragmentTag, fragment);
        vEquip.setOnClickListener(this);
        TextView tvEquip = homePageView.findViewById(ViewIds3.weaponName);
        tvEquip.setText(model.weaponName);
        ImageView ivEquip = homePageView.findViewById(ViewIds3.weaponIcon);
        if (!TextUtils.isEmpty(model.weaponUrl)) {
            ImageViewLoader.loadInto(model.weaponUrl, ivEquip);
        } else {
            ivEquip.setImageResource(0);
        }

        CircleImageView ivIcon = homePageView.findViewById(ViewIds3.roleIcon);
        ivIcon.setTag(ViewIds3.roleIconFragmentTag, fragment);
        ivIcon.setOnClickListener(this);
        // An icon that already has a drawable is reloaded without imageLoadOptions, and an empty
        // one loads with them.
        Drawable drawable = ivIcon.getDrawable();
        if (drawable != null) {
            ImageViewLoader.loadInto(model.f_roleIcon, ivIcon);
        } else {
            ImageViewLoader.loadWithOptions(model.f_roleIcon, ivIcon, imageLoadOptions);
        }

        TextView tvChaName = homePageView.findViewById(ViewIds3.roleName);
        tvChaName.setText(model.f_roleName);

        LinearLayout roleDescParent = homePageView.findViewById(ViewIds3.roleDescLayout);
        roleDescParent.removeAllViews();
        int textColor = GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.roleDescText);
        int lineColor = GameToolsManager.getInstance().getContext().getResources().getColor(ColorRes4.roleDescDivider);
        // Builds the same description row as bindRoleWithBackground, fed from the model's array
        // and online flag.
        addRoleDesc(model.roleDescArray, roleDescParent, 12,  textColor, lineColor, model.haveGameOnline);

        int onlineStatus = model.gameOnline;
        View timeOnlineView = homePageView.findViewById(ViewIds3.onlineStatusLayout);
        ImageView onlineIcon = (ImageView) homePageView.findViewById(ViewIds3.onlineIcon);
        TextView onlineTime = (TextView) homePageView.findViewById(ViewIds3.onlineText);
                // The status block follows the same 0, 1 and 2 rules as in bindRoleWithBackground,
                // driven by the model's fields.
                setOnlineState(timeOnlineView, onlineIcon, onlineTime, onlineStatus, model.haveGameOnline);
    }
}
