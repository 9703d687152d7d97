package bili;

public interface PlaybackListener2 {
    
    void onStart();
    
    void onSourceChanged(String source);
    
    void onPause();
    
    void onCompletion();
    
    void onError(int what, String message);
    
    /**
     * Shared listener whose callbacks all do nothing.
     */
    PlaybackListener2 NO_OP = new NoOpListener() {};
    
    /**
     * Extend this and override only the callbacks you need. The rest stay empty.
     */
    class NoOpListener implements PlaybackListener2 {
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
