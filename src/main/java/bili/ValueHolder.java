package bili;

/**
 * One day of the sign-in calendar: first is the day of the month, second the month (1-12), text
 * the day's state ("have_sign_in", "have_not_sign_in", "retroactive" or "have_not_arrive").
 */
public class ValueHolder {
    private int first;
    private int second;
    private String text;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
