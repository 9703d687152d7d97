package bili;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoEventsTest {
    private final List<Long> positions = new ArrayList<>();
    // Kept in a field: VideoEvents holds its listeners weakly.
    private final VideoEventListener inlineView = (event, code, data) ->
            positions.add(event == VideoEvents.EVENT_POSITION ? data.getLong("position") : -event);

    @Test
    public void theClosingPlayersPositionReachesTheInlineViewAndEndsTheSession() {
        VideoEvents.getInstance().addListener(inlineView);
        VideoEvents.getInstance().addListener(inlineView);
        Bundle data = new Bundle();
        data.putLong("position", 4200L);

        VideoEvents.getInstance().send(VideoEvents.EVENT_BACK, 0, null);
        VideoEvents.getInstance().send(VideoEvents.EVENT_POSITION, 0, data);
        VideoEvents.getInstance().send(VideoEvents.EVENT_POSITION, 0, data);

        List<Long> expected = new ArrayList<>();
        expected.add((long) -VideoEvents.EVENT_BACK);
        expected.add(4200L);
        assertEquals(expected, positions);
    }
}
