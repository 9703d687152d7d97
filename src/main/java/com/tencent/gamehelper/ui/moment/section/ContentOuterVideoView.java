/*
 * Shows a feed item's text and a grid of one to nine video thumbnails, each with a gray mask and a
 * centered play icon, and starts SimplePlayerActivity when any thumbnail is tapped. The
 * constructor inflates the layout and reads pixel sizes. bindData, which may run again for each
 * new item, clears the container, sets the text and hands the thumbnail URLs to bindImageGrid.
 * bindImageGrid picks the cell size, then calls one of a chain of addCellsThrough methods, each of
 * which calls the previous one before adding its own cells. Because of that chain, cells,
 * cellParams, cellWidth and cellHeight are shared state that must be set before any add method
 * runs.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import bili.Colors;
import bili.Dimens;
import bili.Drawables;
import bili.FeedItemData;
import bili.ViewIds;
import bili.ImageLoader;
import bili.ImageViewLoader;
import bili.ImageOptions;
import bili.Layouts;
import bili.MessageDispatcher;
import bili.MsgCallbackRegistry;
import bili.MsgEventListener;
import bili.ResourcesHelper;
import bili.EventReporter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;
import com.tencent.gamehelper.video.SimplePlayerActivity;

import java.util.List;

/**
 * Implements MsgEventListener to receive dispatcher messages, and OnClickListener so every
 * thumbnail cell can use this view as its click handler.
 */
@Deprecated
public class ContentOuterVideoView extends ContentBaseView<FeedItem> implements MsgEventListener, View.OnClickListener {
    /**
     * Filled by ContentOuterVideoView_ViewBinding when ButterKnife.bind runs in the constructor;
     * mLayout is the container that holds the thumbnail cells.
     */
    @BindView(ViewIds.contentLayout) RelativeLayout mLayout = null;
    @BindView(ViewIds.contentText) TextView mTextView = null;

    private Context context;
    private FeedItem feedItem;
    /**
     * These three pixel sizes are read once from dimension resources: the longest side of a single
     * cell, the side of a grid cell (also the lower bound for a single cell), and the gap between
     * cells.
     */
    private int maxWidth;
    private int minCellSize;
    private int spacing;
    /**
     * Created in initPresenter, which uses it to register this view for MSG_TEST.
     */
    private MsgCallbackRegistry presenter2;

    /**
     * Reallocated on every grid bind with one slot per thumbnail; index i holds the cell with id
     * 10000 + i and that cell's params.
     */
    private RelativeLayout[] cells = null;
    private RelativeLayout.LayoutParams[] cellParams = null;
    /**
     * The size given to every cell; every add method reads it, so it must be set before they run.
     */
    private int cellHeight = 0;
    private int cellWidth = 0;

    public ContentOuterVideoView(Context context) {
        super(context);
        this.context = context;
        // attachToRoot is true, so the inflated views become children of this view and
        // ButterKnife.bind can find the bound ids beneath it.
        LayoutInflater.from(context).inflate(Layouts.contentOuterVideo, this, true);
        ButterKnife.bind(this);
        maxWidth = context.getResources().getDimensionPixelSize(Dimens.gridMaxSize);
        minCellSize = context.getResources().getDimensionPixelSize(Dimens.gridMinSize);
        spacing = context.getResources().getDimensionPixelSize(Dimens.gridSpacing);
    }

    // Fits a single cell to the image's aspect ratio, bounded by the max and min cell sizes.
    private void calculateCellSize(int imgWidth, int imgHeight) {
        int maxCellSide = maxWidth;
        int minCellSide = minCellSize;
        cellWidth = imgWidth;
        cellHeight = imgHeight;
        // Only the longer side is capped at maxWidth, and the other side is scaled by the same
        // ratio using float math; with maxWidth 600 and minCellSize 200, a 1200x300 image gives a
        // 600x150 cell.
        if (imgWidth > imgHeight) {
            if (imgWidth > maxCellSide) {
                cellWidth = maxCellSide;
                cellHeight = (int) ((maxCellSide * 1.0f / imgWidth) * imgHeight);
                // The short side is never allowed below half of minCellSize: a 3000x100 image
                // would scale to 600x20 and is raised to 600x100.
                if (cellHeight < minCellSide / 2) {
                    cellHeight = minCellSide / 2;
                }
            }
        } else {
            // Square images also take this branch. A division happens only when its divisor
            // exceeds maxWidth, so a zero size cannot cause division by zero.
            if (imgHeight > maxCellSide) {
                cellHeight = maxCellSide;
                cellWidth = (int) ((maxCellSide * 1.0f / imgHeight) * imgWidth);
                if (cellWidth < minCellSide / 2) {
                    cellWidth = minCellSide / 2;
                }
            }
        }
        // The cell becomes a minCellSize square only when both sides are under the minimum, so
        // 100x80 becomes 200x200 while 150x400 keeps its shape.
        if (cellWidth < minCellSide && cellHeight < minCellSide) {
            cellWidth = minCellSide;
            cellHeight = minCellSide;
        }
    }

    /**
     * Builds one cell from three stacked layers, each later child drawn on top: the thumbnail
     * filling the cell, a full-size view tinted with cellMask, and the centered play icon. The
     * cellImage id lets bindImageGrid find the thumbnail later.
     */
    private RelativeLayout createCell() {
        RelativeLayout cell = new RelativeLayout(context);
        ImageView imageView = new ImageView(context);
        imageView.setId(ViewIds.cellImage);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        cell.addView(imageView);
        View grayBg = new View(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        grayBg.setLayoutParams(layoutParams);
        grayBg.setBackgroundColor(ContextCompat.getColor(context, Colors.cellMask));
        cell.addView(grayBg);
        ImageView thumb = new ImageView(context);
        thumb.setId(ViewIds.cellPlayIcon);
        thumb.setImageDrawable(ResourcesHelper.getDrawable4(context, Drawables.videoPlayIcon));
        RelativeLayout.LayoutParams thumbLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        thumbLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        thumb.setLayoutParams(thumbLayoutParams);
        cell.addView(thumb);
        return cell;
    }

    /**
     * Places cell 0 at the container's top-left with no rule; later cells name id 10000 in their
     * RIGHT_OF and BELOW rules. This needs the arrays allocated and cellWidth and cellHeight
     * already set.
     */
    private void addFirstCell() {
        cells[0] = createCell();
        cells[0].setId(10000);
        cellParams[0] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cells[0].setLayoutParams(cellParams[0]);
        mLayout.addView(cells[0], cellParams[0]);
    }

    /**
     * Adds cells 0 and 1 side by side, with cell 1 to the right of cell 0 and offset by spacing.
     */
    private void addCellsThrough1(int spacing) {
        addFirstCell();
        cells[1] = createCell();
        cells[1].setId(10001);
        cellParams[1] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[1].leftMargin = spacing;
        cellParams[1].addRule(RelativeLayout.RIGHT_OF, cells[0].getId());
        cells[1].setLayoutParams(cellParams[1]);
        mLayout.addView(cells[1], cellParams[1]);
    }

    /**
     * Builds a single row of three by adding cell 2 to the right of cell 1.
     */
    private void addCellsThrough2(int spacing) {
        addCellsThrough1(spacing);
        cells[2] = createCell();
        cells[2].setId(10002);
        cellParams[2] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[2].leftMargin = spacing;
        cellParams[2].addRule(RelativeLayout.RIGHT_OF, cells[1].getId());
        cells[2].setLayoutParams(cellParams[2]);
        mLayout.addView(cells[2], cellParams[2]);
    }

    /**
     * For four thumbnails this builds a 2x2 grid instead of extending the row. Cells 0 and 1 form
     * the top row, and cell 2 sits below cell 0 at the left edge.
     */
    private void addCellsThrough3(int spacing) {
        addCellsThrough1(spacing);
        cells[2] = createCell();
        cells[2].setId(10002);
        cellParams[2] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[2].topMargin = spacing;
        cellParams[2].addRule(RelativeLayout.BELOW, cells[0].getId());
        cells[2].setLayoutParams(cellParams[2]);
        mLayout.addView(cells[2], cellParams[2]);
        cells[3] = createCell();
        cells[3].setId(10003);
        cellParams[3] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[3].topMargin = spacing;
        cellParams[3].leftMargin = spacing;
        // BELOW cell 0 sets the row and RIGHT_OF cell 2 sets the column, with both margins set to
        // spacing.
        cellParams[3].addRule(RelativeLayout.BELOW, cells[0].getId());
        cellParams[3].addRule(RelativeLayout.RIGHT_OF, cells[2].getId());
        cells[3].setLayoutParams(cellParams[3]);
        mLayout.addView(cells[3], cellParams[3]);
    }

    /**
     * Takes the three-cell top row from addCellsThrough2, then starts a second row below cell 0
     * with cells 3 and 4.
     */
    private void addCellsThrough4(int spacing) {
        addCellsThrough2(spacing);
        cells[3] = createCell();
        cells[3].setId(10003);
        cellParams[3] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[3].topMargin = spacing;
        cellParams[3].addRule(RelativeLayout.BELOW, cells[0].getId());
        cells[3].setLayoutParams(cellParams[3]);
        mLayout.addView(cells[3], cellParams[3]);
        cells[4] = createCell();
        cells[4].setId(10004);
        cellParams[4] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[4].topMargin = spacing;
        cellParams[4].leftMargin = spacing;
        cellParams[4].addRule(RelativeLayout.BELOW, cells[0].getId());
        cellParams[4].addRule(RelativeLayout.RIGHT_OF, cells[3].getId());
        cells[4].setLayoutParams(cellParams[4]);
        mLayout.addView(cells[4], cellParams[4]);
    }

    /**
     * Cell 5, placed to the right of cell 4, completes the second row and gives a 3x2 grid of six.
     */
    private void addCellsThrough5(int spacing) {
        addCellsThrough4(spacing);
        cells[5] = createCell();
        cells[5].setId(10005);
        cellParams[5] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[5].topMargin = spacing;
        cellParams[5].leftMargin = spacing;
        cellParams[5].addRule(RelativeLayout.BELOW, cells[0].getId());
        cellParams[5].addRule(RelativeLayout.RIGHT_OF, cells[4].getId());
        cells[5].setLayoutParams(cellParams[5]);
        mLayout.addView(cells[5], cellParams[5]);
    }

    /**
     * Starts a third row: cell 6 sits below cell 3, the first cell of the second row, at the left
     * edge.
     */
    private void addCellsThrough6(int spacing) {
        addCellsThrough5(spacing);
        cells[6] = createCell();
        cells[6].setId(10006);
        cellParams[6] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[6].topMargin = spacing;
        cellParams[6].addRule(RelativeLayout.BELOW, cells[3].getId());
        cells[6].setLayoutParams(cellParams[6]);
        mLayout.addView(cells[6], cellParams[6]);
    }

    /**
     * Cell 7 goes in the third row, below cell 3 and to the right of cell 6.
     */
    private void addCellsThrough7(int spacing) {
        addCellsThrough6(spacing);
        cells[7] = createCell();
        cells[7].setId(10007);
        cellParams[7] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[7].topMargin = spacing;
        cellParams[7].leftMargin = spacing;
        cellParams[7].addRule(RelativeLayout.BELOW, cells[3].getId());
        cellParams[7].addRule(RelativeLayout.RIGHT_OF, cells[6].getId());
        cells[7].setLayoutParams(cellParams[7]);
        mLayout.addView(cells[7], cellParams[7]);
    }

    /**
     * Cell 8 completes the 3x3 grid, below cell 3 and to the right of cell 7.
     */
    private void addCellsThrough8(int spacing) {
        addCellsThrough7(spacing);
        cells[8] = createCell();
        cells[8].setId(10008);
        cellParams[8] = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        cellParams[8].topMargin = spacing;
        cellParams[8].leftMargin = spacing;
        cellParams[8].addRule(RelativeLayout.BELOW, cells[3].getId());
        cellParams[8].addRule(RelativeLayout.RIGHT_OF, cells[7].getId());
        cells[8].setLayoutParams(cellParams[8]);
        mLayout.addView(cells[8], cellParams[8]);
    }

    // Lays out up to nine thumbnails as a grid below the text and loads their images.
    private void bindImageGrid(int count, int imgWidth, int imgHeight, List<String> urls) {
        // These arrays are fresh for this bind, and the add methods fill indexes 0 to count - 1.
        cells = new RelativeLayout[count];
        cellParams = new RelativeLayout.LayoutParams[count];
        // Grid cells are minCellSize squares; only the single-thumbnail case replaces this size,
        // using calculateCellSize.
        cellHeight = cellWidth = minCellSize;
        // Copies the container's current params and adds a BELOW rule for the text view, so the
        // grid is laid out under the text.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mLayout.getLayoutParams());
        lp.addRule(RelativeLayout.BELOW, ViewIds.contentText);
        // Each case builds its cells and sizes the container to cells times cell size plus one
        // spacing per gap. With minCellSize 200 and spacing 10, five thumbnails give 3 columns by
        // 2 rows, which is 620 by 410.
        switch (count) {
            case 1:
                calculateCellSize(imgWidth, imgHeight);
                addFirstCell();
                lp.width = cellWidth;
                lp.height = cellHeight;
                mLayout.setLayoutParams(lp);
                break;
            case 2:
                addCellsThrough1(spacing);
                lp.width = cellWidth * 2 + spacing;
                lp.height = cellHeight;
                mLayout.setLayoutParams(lp);
                break;
            case 3:
                addCellsThrough2(spacing);
                lp.width = cellWidth * 3 + spacing * 2;
                lp.height = cellHeight;
                mLayout.setLayoutParams(lp);
                break;
            case 4:
                addCellsThrough3(spacing);
                lp.width = cellWidth * 2 + spacing;
                lp.height = cellHeight * 2 + spacing;
                mLayout.setLayoutParams(lp);
                break;
            case 5:
                addCellsThrough4(spacing);
                lp.width = cellWidth * 3 + spacing * 2;
                lp.height = cellHeight * 2 + spacing;
                mLayout.setLayoutParams(lp);
                break;
            case 6:
                addCellsThrough5(spacing);
                lp.width = cellWidth * 3 + spacing * 2;
                lp.height = cellHeight * 2 + spacing;
                mLayout.setLayoutParams(lp);
                break;
            case 7:
                addCellsThrough6(spacing);
                lp.width = cellWidth * 3 + spacing * 2;
                lp.height = cellHeight * 3 + spacing * 2;
                mLayout.setLayoutParams(lp);
                break;
            case 8:
                addCellsThrough7(spacing);
                lp.width = cellWidth * 3 + spacing * 2;
                lp.height = cellHeight * 3 + spacing * 2;
                mLayout.setLayoutParams(lp);
                break;
            case 9:
                addCellsThrough8(spacing);
                lp.width = cellWidth * 3 + spacing * 2;
                lp.height = cellHeight * 3 + spacing * 2;
                mLayout.setLayoutParams(lp);
                break;
            // Any other count, such as ten or more, returns before any cell is added or any image
            // is loaded, which leaves the container empty.
            default:
                return;
        }
        // Every cell routes its click to onClick. urls needs at least count entries, which
        // bindData ensures by passing the list's own size as count.
        for (int i=0; i<count; i++) {
            cells[i].setOnClickListener(this);
            ImageView iv = cells[i].findViewById(ViewIds.cellImage);
            // CENTER_CROP fills the cell's fixed size and crops whichever side of the image
            // overflows it.
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageViewLoader.loadWithOptions(urls.get(i), iv, ImageOptions.placeholderOptions);
        }
    }

    @Override
    public void attach(Activity activity, MessageDispatcher presenter, ContextWrapper contextWrapper) {
        super.attach(activity, presenter, contextWrapper);
        // initPresenter runs after super.attach; it stores the dispatcher and registers this view
        // for MSG_TEST.
        initPresenter(presenter);
        this.contextWrapper = contextWrapper;
    }

    @Override
    public void onClick(View v) {
        // Reads the item stored by the last bindData. Clicks can only come from cells that
        // bindData created, so feedItem is set by the time this runs.
        FeedItemData data = (FeedItemData) feedItem.contentForm;
        switch (v.getId()) {
            default:break;
        }
        // Whichever thumbnail was tapped, every cell starts the player with the same rawContent,
        // and then the click is reported.
        SimplePlayerActivity.start(activity, 0, 0, 0, data.rawContent);
        EventReporter.reportOuterVideoClick();
    }

    protected void initPresenter(MessageDispatcher presenter) {
        this.presenter = presenter;
        // register passes this view as the listener for MSG_TEST.
        this.presenter2 = new MsgCallbackRegistry(presenter);
        presenter2.register(MsgId.MSG_TEST, this);
    }

    @Override
    public void bindData(FeedItem feedItem) {
        this.feedItem = feedItem;
        // The same view can be bound to several items in turn; clearing the container first stops
        // old cells, and their repeated ids 10000 and up, from piling up.
        mLayout.removeAllViews();
        // contentForm must be a FeedItemData, or this cast throws ClassCastException.
        FeedItemData data = (FeedItemData) feedItem.contentForm;
        CharSequence txt = data.text;
        // Text is shown only when non-empty, and it is run through wrapTag with the
        // item's f_corner value.
        if (txt != null && !TextUtils.isEmpty(txt)) {
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(helper.wrapTag(feedItem.f_corner, data.text));
        } else {
            mTextView.setVisibility(GONE);
        }
        // With no thumbnails, the container stays empty after removeAllViews.
        if (data.thumbUrls.size() > 0) {
            bindImageGrid(data.thumbUrls.size(), data.imageWidth, data.imageHeight, data.thumbUrls);
        }
    }

    @Override
    public void onMessage(MsgId messageId, Object obj) {

    }
}
