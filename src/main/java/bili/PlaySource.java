/*
 * Enum of play sources with numbers 0 to 2, plus UNRECOGNIZED at -1. fromValue maps 0, 1 and 2
 * back to their constants and returns null for anything else, including -1.
 */
package bili;

public enum PlaySource implements ux4.a_2 {
    UNKNOWN(0),
    HOT_PUSH(1),
    USER_PLAY(2),
    UNRECOGNIZED(-1);

    public final int value;

    PlaySource(int value) {
        this.value = value;
    }

    public static PlaySource fromValue(int value) {
        PlaySource result = null;
        switch(value) {
            case 0: {
                result = PlaySource.UNKNOWN;
                break;
            }
            case 1: {
                result = PlaySource.HOT_PUSH;
                break;
            }
            case 2: {
                result = PlaySource.USER_PLAY;
                break;
            }
        }

        return result;
    }

    @Override
    public final int c() {
        return this.value;
    }
}
