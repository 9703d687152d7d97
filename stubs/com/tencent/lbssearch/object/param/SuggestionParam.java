// Stand-in for the place search SDK's SuggestionParam (com.tencent.lbssearch.object.param), which
// is not available here: the words to suggest places for.
package com.tencent.lbssearch.object.param;

public class SuggestionParam {
    private String keyword;

    public SuggestionParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }
}
