/*
 * A JSON object node whose named members are kept in an OrderedTreeMap. put stores a null value as
 * the JSON null element and overwrites an existing name, while get and has look names up by key.
 * Equality and hashing are delegated to the member map, so two objects with equal members compare
 * equal.
 */
package bili;

public final class JsonObjectMap extends JsonTreeElement {
    private final OrderedTreeMap<String, JsonTreeElement> members =
            new OrderedTreeMap<String, JsonTreeElement>();

    /**
     * Returns the member with the specified name.
     */
    public JsonTreeElement get(String name) {
        OrderedTreeMap.Node<String, JsonTreeElement> member = members.findByKey(name);
        return member != null ? member.value : null;
    }

    /**
     * Adds a member, replacing a previous value with the same name.
     */
    public void put(String name, JsonTreeElement value) {
        // Because null is swapped for JsonNullElement.INSTANCE, get returns null only for a name
        // that is missing, never for a stored JSON null.
        if (value == null) {
            value = JsonNullElement.INSTANCE;
        }
        // A null name throws before the map is touched, so a failed put leaves the members
        // unchanged.
        if (name == null) {
            throw new NullPointerException("key == null");
        }
        // The node returned here is written to directly, so a name already present keeps its place
        // and just receives the new value.
        OrderedTreeMap.Node<String, JsonTreeElement> member = members.find(name, true);
        member.value = value;
    }

    public boolean has(String name) {
        return members.findByKey(name) != null;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof JsonObjectMap
                && ((JsonObjectMap) o).members.equals(members);
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }
}
