package bili;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One grid row of a video feed: the month label and up to three video cells, each showing its
 * cover and title. A cell carries its ChannelInfo as the view tag, which the shared click listener
 * opens; cells past the row's items stay in place but are hidden.
 */
public class TopicHolder {
    private static final int[] CELL_IDS = {IdRes2.photoLayout1, IdRes2.photoLayout2, IdRes2.photoLayout3};
    private static final int[] IMAGE_IDS = {IdRes2.photoImage1, IdRes2.photoImage2, IdRes2.photoImage3};
    private static final int[] TEXT_IDS = {IdRes2.photoText1, IdRes2.photoText2, IdRes2.photoText3};

    private final TextView dateLabel;
    private final View[] cells = new View[3];
    private final ImageView[] images = new ImageView[3];
    private final TextView[] titles = new TextView[3];

    public TopicHolder(View view, View.OnClickListener listener) {
        dateLabel = view.findViewById(IdRes2.dateText);
        for (int i = 0; i < 3; i++) {
            cells[i] = view.findViewById(CELL_IDS[i]);
            images[i] = view.findViewById(IMAGE_IDS[i]);
            titles[i] = view.findViewById(TEXT_IDS[i]);
            cells[i].setOnClickListener(listener);
        }
    }

    public void bind(TopicData data) {
        dateLabel.setVisibility(TextUtils.isEmpty(data.title) ? View.GONE : View.VISIBLE);
        dateLabel.setText(data.title);
        for (int i = 0; i < 3; i++) {
            if (i < data.items.size()) {
                ChannelInfo info = data.items.get(i);
                cells[i].setTag(info);
                cells[i].setVisibility(View.VISIBLE);
                ImageViewLoader.loadWithOptions(info.iconUrl, images[i], ConfigHolder.secondaryConfig);
                titles[i].setText(info.tag);
            } else {
                cells[i].setTag(null);
                cells[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
