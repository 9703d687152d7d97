package bili;

import android.os.Bundle;

/**
 * One tab of the search screen: its title, the result type it lists and the keyword it was built
 * for. The "all" tab also carries the first result items, where the user came from and extras
 * such as the game download info.
 */
public class SearchPage {
    private String title;
    private int gameId;
    private String type;
    private String searchKey;
    private String allCategoryData;
    private int enterFrom;
    private Bundle bundle;

    public SearchPage() {
    }

    public SearchPage(String title, int gameId, String type, String searchKey) {
        this.title = title;
        this.gameId = gameId;
        this.type = type;
        this.searchKey = searchKey;
    }

    public String getTitle() {
        return title;
    }

    public int getGameId() {
        return gameId;
    }

    public String getType() {
        return type;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getAllCategoryData() {
        return allCategoryData;
    }

    public void setAllCategoryData(String allCategoryData) {
        this.allCategoryData = allCategoryData;
    }

    public int getEnterFrom() {
        return enterFrom;
    }

    public void setEnterFrom(int enterFrom) {
        this.enterFrom = enterFrom;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
