package bili;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.gamehelper.ui.selectimage.SquaredImageView;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid of the image selector. With the camera cell shown it takes position 0 and the
 * photos follow; each photo cell shows the picture (id image), its date when asked, and in multi-select mode
 * a checkmark (id checkmark, tagged with its ImgUri) whose taps go to the check listener.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    private final int columns;
    private boolean showCamera;
    private boolean showTime;
    private boolean multiSelect;
    private View.OnClickListener checkListener;
    private final List<ImgUri> images = new ArrayList<>();
    private final List<String> selectedPaths = new ArrayList<>();

    public ImageGridAdapter(Context context, boolean showCamera, int columns) {
        this.context = context;
        this.showCamera = showCamera;
        this.columns = columns;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    public void setOnCheckClickListener(View.OnClickListener listener) {
        this.checkListener = listener;
    }

    public void setShowCamera(boolean showCamera) {
        if (this.showCamera != showCamera) {
            this.showCamera = showCamera;
            notifyDataSetChanged();
        }
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setData(List<ImgUri> data) {
        images.clear();
        if (data != null) {
            images.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<ImgUri> getData() {
        return images;
    }

    /** True when the photos hold an entry without a path (a camera cell). */
    public boolean hasCameraItem() {
        for (ImgUri image : images) {
            if (image == null || TextUtils.isEmpty(image.image)) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedPaths(List<String> paths) {
        selectedPaths.clear();
        if (paths != null) {
            selectedPaths.addAll(paths);
        }
        notifyDataSetChanged();
    }

    /** Null entries are skipped. */
    public void setSelectedImages(List<ImgUri> list) {
        selectedPaths.clear();
        if (list != null) {
            for (ImgUri image : list) {
                if (image != null) {
                    selectedPaths.add(image.image);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void toggleSelected(ImgUri image) {
        if (!selectedPaths.remove(image.image)) {
            selectedPaths.add(image.image);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    @Override
    public ImgUri getItem(int position) {
        if (showCamera) {
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int size = parent.getWidth() > 0 && columns > 0 ? parent.getWidth() / columns : AbsListView.LayoutParams.WRAP_CONTENT;
        if (getItemViewType(position) == 0) {
            TextView camera = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            camera.setGravity(Gravity.CENTER);
            camera.setText("拍照");
            camera.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            return camera;
        }
        Cell cell;
        if (convertView != null && convertView.getTag() instanceof Cell) {
            cell = (Cell) convertView.getTag();
        } else {
            cell = new Cell(context);
        }
        final ImgUri image = getItem(position);
        ImageViewLoader.loadInto(image.image, cell.picture);
        cell.time.setVisibility(showTime && !TextUtils.isEmpty(image.leftTime) ? View.VISIBLE : View.GONE);
        cell.time.setText(image.leftTime);
        cell.checkmark.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        cell.checkmark.setChecked(selectedPaths.contains(image.image));
        cell.checkmark.setTag(image);
        cell.checkmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkListener != null) {
                    checkListener.onClick(view);
                }
                // The box shows the selection the listener left, not its own toggle.
                notifyDataSetChanged();
            }
        });
        return cell.root;
    }

    private static class Cell {
        final FrameLayout root;
        final SquaredImageView picture;
        final TextView time;
        final CheckBox checkmark;

        Cell(Context context) {
            root = new FrameLayout(context);
            picture = new SquaredImageView(context);
            picture.setId(IdRes.image);
            picture.setScaleType(SquaredImageView.ScaleType.CENTER_CROP);
            root.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            time = new TextView(context);
            root.addView(time, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            checkmark = new CheckBox(context);
            checkmark.setId(IdRes3.checkmark);
            root.addView(checkmark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            root.setTag(this);
        }
    }
}
