package bili;

/**
 * One event of the app's calendar: what the system calendar holds for it (title, description,
 * location, start and end in epoch milliseconds, whether it alerts, its repeat rule) and the match
 * it reminds of. eventId is the calendar's row id, -1 until the event is stored.
 */
public class CalendarEvent {
    private long eventId = -1;
    private final String title;
    private final String description;
    private final String location;
    private final long startTime;
    private final long endTime;
    private final int hasAlarm;
    private final String repeatRule;
    private final long matchId;

    public CalendarEvent(String title, String description, String location, long startTime, long endTime,
                         int hasAlarm, String repeatRule, long matchId) {
        this.title = title;
        this.description = description;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.hasAlarm = hasAlarm;
        this.repeatRule = repeatRule;
        this.matchId = matchId;
    }

    public long getEventId() {
        return eventId;
    }

    void setEventId(long eventId) {
        this.eventId = eventId;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    String getLocation() {
        return location;
    }

    long getStartTime() {
        return startTime;
    }

    long getEndTime() {
        return endTime;
    }

    int getHasAlarm() {
        return hasAlarm;
    }

    String getRepeatRule() {
        return repeatRule;
    }

    long getMatchId() {
        return matchId;
    }
}
