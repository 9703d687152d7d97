package com.tencent.gamehelper.ui.personhomepage;

/**
 * The page that shows a HomePageDataManager's list: the manager asks it whether a pull refresh is
 * running, and tells it when to show or hide its progress, reload its whole adapter or only the
 * rows of some view types, and stop the refresh spinner.
 */
public interface PersonHomeListener {

    /**
     * True while the page's own refresh (pull to refresh) is running.
     */
    boolean hasUnsavedChanges();

    /**
     * The data list changed: the page gives it to its adapter again.
     */
    void onSaveState();

    /**
     * A load ended: the page stops its refresh spinner.
     */
    void onRefreshView();

    void setTitleVisible(boolean visible);

    /**
     * Only the rows of these view types changed: the page redraws its visible rows of them.
     */
    void onRoleIdsChanged(int... viewTypes);

    /**
     * A load started: the page shows its progress layer.
     */
    void onResumeData();

    /**
     * A load ended: the page hides its progress layer.
     */
    void onReload();

    Object getItem(int position);

    int getSelectedIndex(int position);
}
