package cc.galbetro.qqgpc_android.event;

/**
 * Carries the number of unread messages.
 */
public class MessageStatusEvent {

    private final int count;

    public MessageStatusEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
