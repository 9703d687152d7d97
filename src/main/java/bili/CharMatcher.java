/*
 * Defines an abstract character-matcher type with two singleton matchers that differ only in the
 * fixed description text given to NamedCharMatcher at construction. NamedCharMatcher stores that
 * text and returns it from a final toString, so no subclass can change how a matcher prints.
 */
package bili;

public abstract class CharMatcher {
    public static final class Whitespace extends NamedCharMatcher {
        /**
         * Assigned once in the static initializer below, but the public constructor still allows
         * further instances.
         */
        public static final Whitespace INSTANCE;

        static {
            // 결과는 사용되지 않음
            Integer.numberOfLeadingZeros(31);
            INSTANCE = new Whitespace();
        }

        public Whitespace() {
            super("CharMatcher.whitespace()");
        }
    }

    public static final class NoneMatcher extends NamedCharMatcher {
        public static final NoneMatcher INSTANCE = new NoneMatcher();

        public NoneMatcher() {
            super("CharMatcher.none()");
        }
    }

    /**
     * 이름이 지정된 {@code toString()} 구현을 제공하는 {@code CharMatcher}입니다.
     */
    public abstract static class NamedCharMatcher extends CharMatcherBase {
        public final String description;

        public NamedCharMatcher(String str) {
            description = BiliUtils.requireNonNullRef(str);
        }

        /**
         * Declared final, so every subclass prints exactly the description passed to the
         * constructor.
         */
        @Override
        public final String toString() {
            return description;
        }
    }

    public abstract static class CharMatcherBase extends CharMatcher {
    }
}
