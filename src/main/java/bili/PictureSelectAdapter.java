/*
 * Shows a list of image paths as rows with a checkbox and keeps at most one selection. getView
 * sizes each image to a fixed height with a width taken from the file's aspect ratio, tags the row
 * and checkbox with path and position, and routes both clicks to one shared listener. Selection
 * lives in selectedIndex and selectedPath, changes through clicks, setSelectedIndex or
 * clearSelection, and is reported through OnSelectListener with null for no selection.
 */
package bili;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureSelectAdapter extends BaseAdapter {

    public interface OnSelectListener {
        void onSelected(String selectPhoto);
    }

    private List<String> items;
    private Context context;
    /**
     * -1 means nothing is selected; getView checks the box only on the row whose position equals
     * this value.
     */
    private int selectedIndex;
    private ImageLoadOptions imageOptions;
    /**
     * Reused for every row; inJustDecodeBounds makes decodeFile fill only outWidth and outHeight
     * without building a bitmap.
     */
    private BitmapFactory.Options decodeOptions;
    private OnSelectListener listener;
    /**
     * Fixed image height in pixels, also the base for scaling each image's width.
     */
    private float itemWidth;
    private float maxItemWidth;

    /**
     * Maps each position to the checkbox last bound to it in getView.
     */
    private Map<Integer, CheckBox> checkBoxes;

    // 记录当前选择的图片
    private String selectedPath;

    public PictureSelectAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        selectedIndex = -1;
        imageOptions = new ImageLoadOptions().placeholder(ResIds3.placeholderImageId);
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        itemWidth = this.context.getResources().getDimension(TabDimenIds.itemWidthId);
        maxItemWidth = this.context.getResources().getDimension(TabDimenIds.maxWidthId);
        checkBoxes = new HashMap<Integer, CheckBox>();
    }

    // 清空选择
    public void clearSelection() {
        // selectedPath is left as it was; getSelectedPath hides it by checking selectedIndex
        // first.
        selectedIndex = -1;
        if (listener != null) {
            listener.onSelected(null);
        }
        this.notifyDataSetChanged();
    }

    public String getSelectedPath() {
        if (selectedIndex != -1) {
            return selectedPath;
        } else {
            return "";
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResIds4.pictureItemLayoutId, parent, false);
        }
        String path = (String) getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(IdRes4.imageId);
        // 设置Tag
        CheckBox checkBox = (CheckBox) convertView.findViewById(IdRes4.checkBoxId);
        // The plain tag carries the path and the keyed tag the position; clickListener reads both
        // back.
        checkBox.setTag(path);
        checkBox.setTag(IdRes4.indexTagId, position);
        checkBox.setOnClickListener(clickListener);

        // Set on every bind because convertView may be a recycled row still showing another
        // position's state.
        if (selectedIndex == position) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // 只取图片的width和height
        BitmapFactory.decodeFile(path, decodeOptions);
        // 根据比例计算需要的ImageView的width，高度取固定值
        int w = decodeOptions.outWidth;
        int h = decodeOptions.outHeight;
        // Width is height times aspect ratio: with itemWidth 200, an 800 by 400 image gives 400,
        // which is then capped at maxItemWidth.
        float width = (itemWidth * 1.0f / h) * w;
        if (width > maxItemWidth) {
            width = maxItemWidth;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) width;
        params.height = (int) itemWidth;
        imageView.setLayoutParams(params);

        imageView.setTag(IdRes4.indexTagId, position);
        // The path is loaded through a file URI with the placeholder options built in the
        // constructor.
        ImageViewLoader.loadWithOptions("file://" + path, imageView, imageOptions);

        checkBoxes.put(position, checkBox);

        View rowView = convertView.findViewById(IdRes4.rowId);
        rowView.setOnClickListener(clickListener);
        rowView.setTag(path);
        rowView.setTag(IdRes4.indexTagId, position);
        // The row keeps its checkbox so a row click can read the box's current checked state.
        rowView.setTag(IdRes4.checkBoxTagId, checkBox);
        return convertView;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        String photoPath = null;
        // Any out-of-range index, -1 included, is still stored but reports null and leaves
        // selectedPath unchanged.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            selectedPath = items.get(selectedIndex);
            photoPath = selectedPath;
        }
        if (listener != null) {
            listener.onSelected(photoPath);
        }
        this.notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes4.checkBoxId) {
                // 选择checkBox
                if (v instanceof CheckBox) {
                    int index = (Integer) v.getTag(IdRes4.indexTagId);
                    String photoPath = null;

                    // The click has already toggled the box, so checked means this row was just
                    // chosen; the refresh unchecks any other row on rebind.
                    if (((CheckBox) v).isChecked()) {
                        selectedIndex = index;
                        selectedPath = (String) v.getTag();
                        photoPath = selectedPath;
                        notifyDataSetChanged();
                    } else {
                        // No refresh is done here; the clicked box already shows unchecked.
                        selectedIndex = -1;
                    }
                    if (listener != null) {
                        listener.onSelected(photoPath);
                    }
                }
            } else if (v.getId() == IdRes4.rowId) {
                // 点击了图片的整行
                int index = (Integer) v.getTag(IdRes4.indexTagId);
                String photoPath = null;
                CheckBox checkBox = (CheckBox) v.getTag(IdRes4.checkBoxTagId);
                // Row clicks toggle: a checked row is deselected, an unchecked one becomes the
                // single selection, and both branches refresh so the checkbox follows.
                if (checkBox.isChecked()) {
                    selectedIndex = -1;
                    notifyDataSetChanged();
                } else {
                    selectedIndex = index;
                    selectedPath = (String) v.getTag();
                    photoPath = selectedPath;
                    notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onSelected(photoPath);
                }
            }
        }
    };
}
