/*
 * Three BaseState results, Success, Failure and Loading, each with a shared INSTANCE.
 */
package bili;

public abstract class Result2 extends BaseState {

    public Result2() {
        super(null);
    }

    /**
     * The marker is ignored; this constructor only delegates to the no-argument one.
     */
    public Result2(ConstructorMarker marker) {
        this();
    }

    public final static class Success extends Result2{
        public static final Result2.Success INSTANCE = new Result2.Success();

        /**
         * super(null) resolves to the ConstructorMarker overload, which then reaches BaseState
         * with null.
         */
        public Success() {
            super(null);
        }
    }
    public final static class Failure extends Result2{

        public static final Result2.Failure INSTANCE = new Result2.Failure();

        public Failure() {
            super(null);
        }
    }
    public final static class Loading extends Result2{
        public static final Result2.Loading INSTANCE = new Result2.Loading();

        public Loading() {
            super(null);
        }
    }

}
