package bili;

public interface VideoPlayerListener {
    
    void onStart();
    
    void onSourceChanged(String source);
    
    void onPause();
    
    void onCompletion();
    
    void onError(int what, String message);

    /**
     * The player is prepared. Optional: does nothing unless overridden.
     */
    default void onVideoPrepared() {
    }

    /**
     * A seek finished. Optional: does nothing unless overridden.
     */
    default void onSeekComplete() {
    }

    /**
     * The list of definitions changed. Optional: does nothing unless overridden.
     */
    default void onQualityListUpdated() {
    }

    /**
     * The definition was switched to the given key. Optional: does nothing unless overridden.
     */
    default void onQualitySwitched(String quality) {
    }

    /**
     * Some players name the switch so; it is the same event as onQualitySwitched.
     */
    default void onQualityChanged(String quality) {
        onQualitySwitched(quality);
    }
    
    /**
     * Shared listener whose callbacks all do nothing.
     */
    VideoPlayerListener NO_OP = new NoOpListener() {};
    
    /**
     * Extend this and override only the callbacks you need. The rest stay empty.
     */
    class NoOpListener implements VideoPlayerListener {
        @Override
        public void onStart() {
        
        }
        
        @Override
        public void onSourceChanged(String source) {
        
        }
        
        @Override
        public void onPause() {
        
        }
        
        @Override
        public void onCompletion() {
        
        }
        
        @Override
        public void onError(int what, String message) {
        
        }
    }
}
