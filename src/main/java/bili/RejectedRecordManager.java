/*
 * Reads and records rejected messages and calls kept in RejectedMsgStorage and
 * RejectedPhoneStorage, filling missing sender names from the phone's contacts. A single instance
 * serves the process and keeps the Context from the first getInstance call; contexts passed later
 * are ignored. Reading a full list looks up every empty name through the contacts provider, then
 * writes the whole list back through updateList.
 */
package bili;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.tencent.gamehelper.storage.RejectedMsgStorage;
import com.tencent.gamehelper.storage.RejectedPhoneStorage;
import com.tencent.notification.RejectedMessage;
import com.tencent.notification.RejectedPhone;

import java.util.List;

public class RejectedRecordManager {
    private static RejectedRecordManager instance;
    private Context context;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized RejectedRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new RejectedRecordManager(context);
        }
        return instance;
    }

    private RejectedRecordManager(Context context) {
        this.context = context;
    }

    // Time of day for today's records, a date otherwise
    public static String formatTime(long time) {
        long day = TimeFormatUtil.dayIndex(time);
        if (TimeFormatUtil.dayIndex(System.currentTimeMillis()) == day) {
            return TimeFormatUtil.formatTimeOfDay(time);
        }
        return TimeFormatUtil.formatDate(time);
    }

    private String queryContactName(String phoneNumber) {
        String name = "未知";
        // Queries phone contacts for display_name where data1 equals the number. A null number
        // becomes the string "null".
        Cursor queryContent = HelperUtils.queryContent(this.context.getContentResolver(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"display_name", "data1"}, "data1 = ?", new String[]{String.valueOf(phoneNumber)}, null, "com.tencent.notification.RejectRecoderManager.queryContact");
        // When the query yields no cursor, the default name is returned.
        if (queryContent == null) {
            return name;
        }
        // With several matching rows, the last one's name wins. With none, the default name stays.
        for (int i = 0; i < queryContent.getCount(); i++) {
            queryContent.moveToPosition(i);
            name = queryContent.getString(queryContent.getColumnIndex("display_name"));
        }
        queryContent.close();
        return name;
    }

    public int getRejectMessageCount() {
        return RejectedMsgStorage.getInstance().getCount();
    }

    public int getRejectPhoneCount() {
        return RejectedPhoneStorage.getInstance().getCount();
    }

    public List<RejectedMessage> getRejectMessages() {
        List<RejectedMessage> allItem = RejectedMsgStorage.getInstance().getAllItem();
        // TextUtils.isEmpty treats null and "" alike, so both trigger a contact lookup.
        for (RejectedMessage rejectedMessage : allItem) {
            if (TextUtils.isEmpty(rejectedMessage.f_username)) {
                rejectedMessage.f_username = queryContactName(rejectedMessage.f_phone_number);
            }
        }
        // The whole list is written back, including records whose names were already set.
        RejectedMsgStorage.getInstance().updateList(allItem);
        return allItem;
    }

    public List<RejectedPhone> getRejectPhones() {
        List<RejectedPhone> allItem = RejectedPhoneStorage.getInstance().getAllItem();
        for (RejectedPhone rejectedPhone : allItem) {
            if (TextUtils.isEmpty(rejectedPhone.f_username)) {
                rejectedPhone.f_username = queryContactName(rejectedPhone.f_phone_number);
            }
        }
        RejectedPhoneStorage.getInstance().updateList(allItem);
        return allItem;
    }

    public int getTodayRejectMessageCount2() {
        return RejectedMsgStorage.getInstance().getTodayRejectMessageCount();
    }

    public int getTodayRejectPhoneCount2() {
        return RejectedPhoneStorage.getInstance().getTodayRejectPhoneCount();
    }

    public void addRejectedPhone(String phoneNumber, long time) {
        // Only the number and time are set. The name is left empty, to be filled when the list is
        // next read.
        RejectedPhone rejectedPhone = new RejectedPhone();
        rejectedPhone.f_phone_number = phoneNumber;
        rejectedPhone.f_phone_time = time;
        RejectedPhoneStorage.getInstance().add(rejectedPhone);
    }
}
