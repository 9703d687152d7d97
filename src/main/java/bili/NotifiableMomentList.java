package bili;

/**
 * A moment list that items inside it tell when shown data changed (e.g. a follow state), so it
 * shows it again.
 */
public interface NotifiableMomentList {
    void notifyDataChanged();
}
