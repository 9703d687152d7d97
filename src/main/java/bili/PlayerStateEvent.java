package bili;

public final class PlayerStateEvent<E> implements EventConsumer {

    /**
     * Passes the state to the given listener.
     *
     * @param event the player state listener
     */
    @Override
    public void notifyListener(Object event) {
        ((PlayerStateListener) event).onPlayerStateChanged(state);
    }

    /**
     * Carries one player state. notifyListener casts its argument to PlayerStateListener.
     */
    public PlayerStateEvent(int state) {
        this.state = state;
    }

    public final int state;

}
