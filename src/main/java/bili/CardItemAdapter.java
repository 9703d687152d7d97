/*
 * Builds each card of a ViewList from a GameItemData: the item's name, a background image loaded
 * into the ImageView, and its avatars passed to a nested ViewList through a new ImagePairAdapter.
 * Every createView call inflates a fresh view.
 */
package bili;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.gamehelper.view.ViewList;

public class CardItemAdapter extends ViewList.ItemAdapter<GameItemData> {
  private Context context;
  public CardItemAdapter(Context context) {
    this.context = context;
  }
  @Override
  public View createView(int pos) {
    View root = LayoutInflater.from(context).inflate(LayoutIds.cardItem, null);
    // Inflating with a null parent leaves the root without layout params. Zero width plus weight 1
    // splits space equally among LinearLayout siblings.
    LinearLayout.LayoutParams params = new ViewList.ListLayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
    params.weight = 1f;
    root.setLayoutParams(params);
    TextView tv = root.findViewById(ViewIds3.title);
    ImageView iv = root.findViewById(ViewIds3.image);
    ViewList vl = root.findViewById(ViewIds3.list);
    ViewList.ItemAdapter<GameItemData.Avatar> adapter = new ImagePairAdapter(context);
    vl.setAdapter(adapter);
    GameItemData model = getItem(pos);
    adapter.setItems(model.avatars);
    tv.setText(model.name);
    ImageViewLoader.loadInto(model.background, iv);
    return root;
  }
}
