/*
 * Holds one mutable heading string; the result screen builds two of these for its list groups.
 */
package com.tencent.mna.ztsdk.database;

public class GroupTitle {
    private String title;

    public GroupTitle(String title){
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
