/*
 * A BaseHelper holding an ordered list of key/value items, where each item can nest another
 * BaseHelper as its child; getItems returns the live list, so callers fill it directly.
 */
package bili;

import java.util.ArrayList;

public class ItemListContainer extends BaseHelper
{
    private ArrayList<Item> items;

    public ItemListContainer()
    {
        super();
        this.items = new ArrayList();
    }

    public ArrayList<Item> getItems()
    {
        return this.items;
    }

    public static class Item
    {
        public String key;
        public String value;
        public BaseHelper child;
    }
}
