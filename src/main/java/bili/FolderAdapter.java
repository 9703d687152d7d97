package bili;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the image selector: row 0 is "all images" (the first folder's cover and the
 * photo count of every folder), then one row per folder with its cover, name and count. The
 * selected row is marked; getItem gives the folder of a row, null for row 0.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    private final List<ImageFolder> folders = new ArrayList<>();
    private int selectIndex;

    public FolderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ImageFolder> data) {
        folders.clear();
        if (data != null) {
            folders.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setSelectIndex(int index) {
        if (selectIndex != index) {
            selectIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return folders.size() + 1;
    }

    @Override
    public ImageFolder getItem(int position) {
        return position == 0 ? null : folders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static int countOf(ImageFolder folder) {
        return folder.images != null ? folder.images.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int size = DensityUtil.dip2px(context, 56);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(size, size));
            row.addView(new TextView(context), new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ImageView cover = (ImageView) row.getChildAt(0);
        TextView name = (TextView) row.getChildAt(1);
        TextView mark = (TextView) row.getChildAt(2);
        ImageFolder folder = getItem(position);
        if (folder == null) {
            int total = 0;
            for (ImageFolder each : folders) {
                total += countOf(each);
            }
            name.setText(context.getString(StringRes.all_images) + "（" + total + "）");
            ImageFolder first = folders.isEmpty() ? null : folders.get(0);
            ImageViewLoader.loadInto(first != null && first.cover != null ? first.cover.image : null, cover);
        } else {
            name.setText(folder.name + "（" + countOf(folder) + "）");
            ImageViewLoader.loadInto(folder.cover != null ? folder.cover.image : null, cover);
        }
        mark.setText(position == selectIndex ? "✓" : "");
        return row;
    }
}
