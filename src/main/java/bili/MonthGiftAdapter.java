package bili;

import android.content.Context;

import com.tencent.gamehelper.model.GiftBean;

import java.util.List;

/**
 * The month's series gifts of the sign-in page, in a grid: like the week gifts, but the line above
 * the name says what the gift holds.
 */
public class MonthGiftAdapter extends WeekGiftAdapter {

    public MonthGiftAdapter(Context context, List<GiftBean> gifts) {
        super(context, gifts);
    }

    @Override
    protected String topLine(GiftBean bean) {
        return bean.content;
    }
}
