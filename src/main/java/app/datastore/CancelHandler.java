/*
 * Handles a message together with a possibly null Throwable. For an UpdateMessage it hands that
 * Throwable to the message's ack through U; any other message is left untouched and the handler
 * just returns t7.h_2.a.
 */
package app.datastore;

import java.util.concurrent.CancellationException;

public final class CancelHandler extends d8.i_2 implements c8.p_2 {
    public static final CancelHandler INSTANCE = new CancelHandler(2);

    public CancelHandler(int i) {
        super(i);
    }

    @Override
    public final Object e(Object obj, Object obj2) {
        Message message = (Message) obj;
        Throwable th = (Throwable) obj2;
        if (message instanceof UpdateMessage) {
            UpdateMessage updateMessage = (UpdateMessage) message;
            // A null cause becomes a CancellationException, so U never receives null.
            if (th == null) {
                th = new CancellationException("DataStore scope was cancelled before updateData could complete");
            }
            ((l8.o_2) updateMessage.ack).U(th);
        }
        return t7.h_2.a;
    }
}
