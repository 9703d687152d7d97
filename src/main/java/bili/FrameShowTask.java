/*
 * Main-thread task that asks the animator to show the frame after its current index, using the
 * loader's frames and view.
 */
package bili;

class FrameShowTask implements Runnable {
    final FrameLoader loader;
    FrameShowTask(FrameLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.owner.showFrame(loader.frames, loader.view, loader.owner.currentIndex + 1);
    }
}
