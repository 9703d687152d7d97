/*
 * Callback that receives a string message; NO_OP drops each message it gets.
 */
package bili;

public interface StringCallback2 {

    StringCallback2 NO_OP = new StringCallback2() {
        @Override
        public void onMessage(String message) {
            // no-op
        }
    };

    void onMessage(String message);
}
