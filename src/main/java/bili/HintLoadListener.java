package bili;

/**
 * A LoadListener that also shows the hint a refresh brings (e.g. how many new items came).
 */
public interface HintLoadListener extends LoadListener {
    void showHint(String hint);
}
