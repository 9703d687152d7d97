/*
 * Callbacks fired when buffering starts, with a type code, and when it ends.
 */
package bili;

public interface BufferingListener {
   void onBufferingEnd();

   void onBufferingStart(int type);
}
