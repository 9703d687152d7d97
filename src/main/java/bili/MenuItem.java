package bili;

/**
 * One row of a bottom menu: its label, an optional id that the listener can switch on, the text
 * color ("#rrggbb", or null for the layout's own) and the listener told of a tap.
 */
public class MenuItem {
    private final String name;
    private final String id;
    private final String color;
    private final MenuItemListener listener;

    public MenuItem(String name, String id, String color, MenuItemListener listener) {
        this.name = name;
        this.id = id;
        this.color = color;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getColor() {
        return color;
    }

    public MenuItemListener getListener() {
        return listener;
    }
}
