/*
 * Holds a push message's URL list. The single-URL constructor leaves the list null for a null or
 * empty URL. isSingleUrl and getFirstUrl handle a null list, returning false and "". getUrls
 * returns the list exactly as held, which may be null.
 */
package bili;

import android.text.TextUtils;

import java.util.ArrayList;

public class UrlList extends PushMessage {
    private ArrayList<String> urls ;

    public UrlList(String url){
        if (!TextUtils.isEmpty(url)){
            urls = new ArrayList<String>();
            urls.add(url);
        }
    }

    public UrlList(ArrayList<String> urls){
        this.urls = urls;
    }

    /**
     * 是否是单个url
     */
    public boolean isSingleUrl(){
        return urls != null && urls.size() ==1;
    }

    /**
     * 获得第一个url
     */
    public String getFirstUrl(){
        if (urls != null && urls.size() >0) {
            return urls.get(0);//返回第一个
        }
        return "";
    }

    public ArrayList<String> getUrls() {
        return urls;
    }
}
