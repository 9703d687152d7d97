/*
 * Static shortcuts that build JsonBuilders parameter objects from one or three strings; resetCache
 * only calls NetworkLog.enable().
 */
package bili;

public class ParamFactory {

    public static JsonBuilders.FlagParam createFlag(String flag) {
        return new JsonBuilders.FlagParam(flag);
    }

    public static JsonBuilders.TextParam createText(String text) {
        return new JsonBuilders.TextParam(text);
    }

    public static JsonBuilders.SingleParam createSingle(String value) {
        return new JsonBuilders.SingleParam(value);
    }

    /**
     * The three strings are passed on in flag, text, value order.
     */
    public static JsonBuilders.TripleParam createTriple(String flag, String text, String value) {
        return new JsonBuilders.TripleParam(flag, text, value);
    }

    public static void resetCache() {
        NetworkLog.enable();
    }
}
