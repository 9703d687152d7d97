/*
 * Callbacks for start, stop, errors and a result with a connection flag.
 */
package bili;

public interface BattleCardListener {
	void onStart3();
	void onResult(BattleCardState session, boolean connected);
	void onStop3();
	void onError(String string);
	BattleCardState getSession();
}
