/*
 * Builds each list row from an avatar item. It inflates a row layout and loads the avatar's corner
 * image and main image into the row's two ImageViews.
 */
package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tencent.gamehelper.view.ViewList;

public class ImagePairAdapter extends ViewList.ItemAdapter<GameItemData.Avatar> {
    private Context context;

    @Override
    public View createView(int position) {
        // A new view is inflated on every call; no existing row is reused.
        View convertView = LayoutInflater.from(context).inflate(LayoutIds.I3, null);
        ImageView cornerView = convertView.findViewById(ViewIds3.w5);
        ImageView uriView = convertView.findViewById(ViewIds3.f0);
        GameItemData.Avatar avatar = getItem(position);
        ImageViewLoader.loadInto(avatar.corner, cornerView);
        ImageViewLoader.loadInto(avatar.uri, uriView);
        return convertView;
    }

    public ImagePairAdapter(Context context) {
        this.context = context;
    }
}
