/*
 * Exposes exactly one MediaItem as a playlist: getItemCount is 1, and getItem returns the same
 * item for any index. getItemAnchor returns the PlayableParams given to the constructor. The
 * constructor rejects null params and creates the item with index 2; indexOfItem rejects null and
 * otherwise returns 1.
 */
package bili;

public final class SinglePlaylistProvider extends ItemAdapterBase {

	public PlayableParams playableParams;

	public MediaItem video;

	@Override
	public int indexOfItem(MediaItem it) {
		Preconditions.checkNotNull(it, "video");
		return 1;
	}

	@Override
	public MediaItem.MediaConfig getItemAnchor(MediaItem it, int index) {
		Preconditions.checkNotNull(it, "video");
		return this.playableParams;
	}

	@Override
	public MediaItem getItem(int index) {
		return this.video;
	}

	@Override
	public int getItemCount() {
		return 1;
	}

	public SinglePlaylistProvider(PlayableParams playableParams2) {
		Preconditions.checkNotNull(playableParams2, "playableParams");
		this.playableParams = playableParams2;
		MediaItem mediaItem = new MediaItem();
		this.video = mediaItem;
		mediaItem.setIndex(2);
	}
}
