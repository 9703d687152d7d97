/*
 * A paged list adapter for league entries of the currently selected game. Each page is requested
 * through GameEventListScene, and parseItems turns the response's data.list into LeagueItem
 * objects. Each item is bound as a banner, status, title, time range and a row of menu buttons. A
 * LeagueItem with id 0 serves as the loading footer, which is kept only at the end of the list.
 * The first page's raw response is saved per game, and onAttached parses a League loaded for the
 * game so items can show before a reply arrives.
 */
package bili;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.gamehelper.manager.LeagueManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.League;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.LeagueStorage;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.league.leaguemodel.MenuInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeagueAdapter extends BasePageListAdapter<LeagueItem> {
    /**
     * Width available to banners, filled lazily on the first bound league row; 0 means not yet
     * computed.
     */
    private int contentWidth = 0;
    /**
     * First value of DeviceInfoHelper.getScreenSize, taken once in the constructor.
     */
    private int screenWidth;
    // told of taps on a league's buttons; the view's id is the button id, its tag the league
    private View.OnClickListener onClickListener;

    public LeagueAdapter(Context context) {
        super(context);
        this.screenWidth = DeviceInfoHelper.getScreenSize(context)[0];
    }

    public void setOnItemViewClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Looks up slot views by resource name (content_fragment_i, line_i, button_view_i,
     * button_text_i) for each child index. Only the first min(childCount, buttonList.size()) slots
     * are filled and shown, and the rest are hidden with their divider lines. For example, 4
     * children and 2 buttons show slots 0 and 1 and hide slots 2 and 3.
     */
    private void bindButtons(RadioGroup group, LeagueItem item) {
        int childCount = group.getChildCount();

        try {
            int shownCount = Math.min(childCount, item.buttonList.size());
            // With no buttons, the whole group is hidden.
            if (item.buttonList.size() <= 0) {
                group.setVisibility(View.GONE);
                return;
            }

            group.setVisibility(View.VISIBLE);
            String packageName = context.getPackageName();

            for (int index = 0; index < childCount; ++index) {
                // getIdentifier returns 0 for an unknown name, so indices without a
                // content_fragment id are skipped.
                int contentId = context.getResources().getIdentifier("content_fragment_" + index, "id", packageName);
                int lineId = context.getResources().getIdentifier("line_" + index, "id", packageName);
                if (contentId != 0) {
                    View content = group.findViewById(contentId);
                    View line = group.findViewById(lineId);
                    if (index < shownCount) {
                        MenuInfo info = item.buttonList.get(index);
                        int iconId = context.getResources().getIdentifier("button_view_" + index, "id", packageName);
                        int textId = context.getResources().getIdentifier("button_text_" + index, "id", packageName);
                        ImageView icon = (ImageView) content.findViewById(iconId);
                        ((TextView) content.findViewById(textId)).setText(info.name);
                        ImageViewLoader.loadInto(info.iconUrl, icon);
                        // The slot view takes the server's button id, which the click listener
                        // reads back.
                        content.setId(info.buttonId);
                        content.setTag(item);
                        content.setVisibility(View.VISIBLE);
                        content.setOnClickListener(onClickListener);
                        // Divider lines are optional in the layout.
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                    } else {
                        content.setVisibility(View.GONE);
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public LegacyNetScene createRequest() {
        // The game id is read fresh for every page request.
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        GameEventListScene scene = new GameEventListScene(gameId, this.page);
        // The game id travels as the scene's object; onFirstPage casts it back to Integer.
        scene.setObject(gameId);
        return scene;
    }

    @Override
    public int getCount() {
        // Includes the footer item when one is present.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // An item with id 0 is the loading footer
    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).id == 0L ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LeagueItem item = this.items.get(position);
        int viewType = this.getItemViewType(position);
        View view = convertView;
        // A recycled view already has the right layout, because there are two view types and the
        // type follows the item id.
        if (convertView == null) {
            if (item.id == 0L) {
                view = LayoutInflater.from(this.context).inflate(ResourceIds5.loadingItemLayout, null);
            } else {
                view = LayoutInflater.from(this.context).inflate(ResourceIds5.leagueItemLayout, null);
            }
        }

        // Footer rows are returned without binding anything.
        if (viewType > 0) {
            final View banner = ViewFinder.find(view, IdRes.bannerContainer);
            ImageView icon = (ImageView) ViewFinder.find(view, IdRes.leagueIcon);
            TextView statusText = (TextView) ViewFinder.find(view, IdRes.leagueStatus);
            TextView titleText = (TextView) ViewFinder.find(view, IdRes.leagueTitle);
            TextView timeText = (TextView) ViewFinder.find(view, IdRes.leagueTime);
            RadioGroup buttonGroup = (RadioGroup) ViewFinder.find(view, IdRes.buttonGroup);
            // Uses the padding of the first row bound; later rows reuse the cached width.
            if (this.contentWidth == 0) {
                int paddingLeft = view.getPaddingLeft();
                int paddingRight = view.getPaddingRight();
                this.contentWidth = this.screenWidth - paddingLeft - paddingRight;
            }

            // Scale the banner height to the image's aspect ratio
            ImageViewLoader.loadWithListener(item.icon, icon, new DownloadCallback<Bitmap>() {
                @Override
                public void onFailure(String url, Exception e) {
                }

                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (bitmap != null) {
                        // Height over width; for example, a 600 by 300 bitmap gives 0.5.
                        float ratio = bitmap.getHeight() * 1.0F / bitmap.getWidth();

                        try {
                            // Adding 0.5 rounds to nearest: ratio 0.5 with contentWidth 1000 gives
                            // 500.
                            int height = (int) (ratio * LeagueAdapter.this.contentWidth + 0.5);
                            if (banner != null) {
                                ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
                                layoutParams.height = height;
                                banner.setLayoutParams(layoutParams);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onStart(String url) {
                }

                @Override
                public void onProgress(String url, float progress) {
                }
            });
            int status = item.status;
            // Status codes 0, 1 and 2 each pick a fixed label; any other value leaves whatever
            // text the view already had.
            if (status == 0) {
                statusText.setText("\u672a\u5f00\u59cb");
            } else if (status == 1) {
                statusText.setText("\u8fdb\u884c\u4e2d");
            } else if (status == 2) {
                statusText.setText("\u5df2\u7ed3\u675f");
            }

            titleText.setText(item.title);
            // Shows startTime and endTime joined by a hyphen.
            StringBuilder time = new StringBuilder();
            time.append(item.startTime);
            time.append("-");
            time.append(item.endTime);
            timeText.setText(time.toString());
            this.bindButtons(buttonGroup, item);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the footer and type 1 is a league row, matching getItemViewType.
        return 2;
    }

    @Override
    public void onAttached() {
        int gameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        // Loads whatever League is kept for this game, so cached items can appear before the
        // network reply.
        League league = LeagueManager.getInstance().getAllLeagueItem(gameId);
        if (league != null) {
            String leagueInfo = league.f_leagueInfo;

            try {
                List<LeagueItem> list = this.parseItems(new JSONObject(leagueInfo));
                // Only non-empty results are appended to the current items.
                if (list.size() > 0) {
                    this.items.addAll(list);
                    this.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Malformed saved info is printed, and the adapter stays as it was.
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean isLastPage(JSONObject response) {
        int pageCount;

        try {
            // A missing data object counts as 0 pages, and optInt gives 0 for a missing pageCount.
            pageCount = response.getJSONObject("data").optInt("pageCount");
        } catch (Exception e) {
            e.printStackTrace();
            pageCount = 0;
        }

        // For example, page 3 with pageCount 3 is the last page; with pageCount 0, every page is.
        return this.page >= pageCount;
    }

    @Override
    public void addFooter() {
        // Adds the footer only when the list is empty or does not already end in one, so repeated
        // calls add a single footer.
        if (this.items.size() <= 0 || this.items.get(this.items.size() - 1).id != 0L) {
            LeagueItem loadingItem = new LeagueItem(0L, "");
            this.items.add(loadingItem);
            this.notifyDataSetChanged();
        }

    }

    @Override
    public void removeFooter() {
        // Removes only a footer sitting at the end; other items are left alone.
        if (this.items.size() != 0) {
            LeagueItem lastItem = this.items.get(this.items.size() - 1);
            if (lastItem.id == 0L) {
                this.items.remove(lastItem);
                this.notifyDataSetChanged();
            }
        }

    }

    @Override
    public List<LeagueItem> parseItems(JSONObject response) {
        List<LeagueItem> list = new ArrayList<>();

        try {
            // A missing data or list, or a bad entry, stops parsing but keeps the items parsed
            // before it: if entry 2 of 5 fails, two items return.
            JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");

            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(new LeagueItem(jsonObject));
            }
        } catch (Exception e) {
        }

        return list;
    }

    @Override
    public void onFirstPage(JSONObject response, Object tag) {
        // Expects the Integer set in createRequest; another tag type throws ClassCastException
        // before the try.
        int gameId = (Integer) tag;

        try {
            League league = new League();
            league.f_gameId = gameId;
            // Stores the whole response, the shape onAttached feeds back into parseItems.
            league.f_leagueInfo = response.toString();
            // Storage failures are printed and do not stop the page from loading.
            LeagueStorage.getInstance().addOrUpdate(league);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
