/*
 * Runs a completion handler chosen by kind, with callback, state and extra typed per kind. Kind 0
 * first calls callback with the cause, then installs that cause on the channel in state.t, marks
 * its sender word closed, runs the stored close handler once and passes every leftover element to
 * extra. Kind 1 acts only when callback is not the marker l, and other kinds forward the three
 * fields to one static call. The Object overload lets the handler serve as a one-argument Kotlin
 * function.
 */
package app.datastore;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import l8.r1_2;

import app.ads.mediation.m5_2;

/**
 * Carried library code moved unchanged out of CompletionHandler: kinds 0 to 2 (the DataStore
 * SimpleActor completion, the kotlinx BufferedChannel receive cancellation and
 * callUndeliveredElement). Nothing in the app creates these kinds; this file stays out of the
 * build.
 */
public final class CompletionHandlerLibraryCode {
    /**
     * In invoke(Throwable) every kind above 1 takes the default branch, but invoke(Object)
     * forwards only kinds 0 to 2.
     */
    public final int kind;
    public final Object callback;
    public final Object state;
    public final Object extra;

    /**
     * The kind comes last in the argument list; a field of the wrong type for its kind fails at
     * its cast.
     */
    public CompletionHandlerLibraryCode(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.callback = obj;
        this.state = obj2;
        this.extra = obj3;
    }

    public final void invoke(Throwable th) {
        switch (this.kind) {
            case 0: {
                // Close the message channel, run its close handler and pass every element still queued to the handler.
                ((c8.l_2) this.callback).invoke(th);
                m5_2 channelOwner = (m5_2) this.state;
                n8.a_2 channelImpl = (n8.a_2) (n8.d_2) channelOwner.t;
                // getClass() works as a null check: a null channel throws NullPointerException
                // here.
                channelImpl.getClass();
                androidx.emoji2.text.u_2 symbol = n8.c_2.r;
                int closed;
                while (true) {
                    AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = n8.a_2.j;
                    // Only the first caller swaps the open marker for the cause; closed records
                    // whether this call won, so the close handler runs at most once.
                    if (atomicReferenceFieldUpdater.compareAndSet(channelImpl, symbol, th)) {
                        closed = 1;
                        break;
                    }
                    // A failed swap with the marker still present just retries; any other value
                    // means the cause was already set elsewhere.
                    if (atomicReferenceFieldUpdater.get(channelImpl) != symbol) {
                        closed = 0;
                        break;
                    }
                }
                AtomicLongFieldUpdater atomicLongFieldUpdater;
                long current;
                long counter;
                int closeStatus;
                // A lost compare-and-set re-reads the word and works out the status again, so a
                // concurrent counter change is kept.
                do {
                    atomicLongFieldUpdater = n8.a_2.c;
                    current = atomicLongFieldUpdater.get(channelImpl);
                    // The top 4 bits hold a status and the low 60 bits a counter. Status 0 becomes
                    // 2 and 1 becomes 3; any other status is left unchanged.
                    int status = (int) (current >> 60);
                    if (status != 0) {
                        if (status != 1) {
                            break;
                        }
                        // 0xfffffffffffffffL is 60 one bits: it keeps the counter and drops the
                        // status.
                        counter = current & 0xfffffffffffffffL;
                        closeStatus = 3;
                    } else {
                        counter = current & 0xfffffffffffffffL;
                        closeStatus = 2;
                    }
                } while (!atomicLongFieldUpdater.compareAndSet(channelImpl, current, ((long) closeStatus << 60) + counter));
                channelImpl.f();
                // Only the call that installed the cause runs the registered close handler.
                if (closed != 0) {
                    handlerLoop:
                    while (true) {
                        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater2 = n8.a_2.k;
                        Object handler = atomicReferenceFieldUpdater2.get(channelImpl);
                        // A null handler is replaced by marker p and an existing one by q; the
                        // swap lets only one thread take a given handler.
                        androidx.emoji2.text.u_2 marker = handler == null ? n8.c_2.p : n8.c_2.q;
                        do {
                            // If the slot changes between the read and the swap, the inner loop
                            // ends and the outer loop reads it again and picks the marker anew.
                            if (atomicReferenceFieldUpdater2.compareAndSet(channelImpl, handler, marker)) {
                                // A null slot only receives marker p, and no handler runs.
                                if (handler == null) {
                                    break handlerLoop;
                                }
                                w6.a_2.a(1, handler);
                                ((c8.l_2) handler).invoke((Throwable) n8.a_2.j.get(channelImpl));
                                break handlerLoop;
                            }
                        } while (atomicReferenceFieldUpdater2.get(channelImpl) == handler);
                    }
                }
                // received is the unit value after an element is delivered and null once the drain
                // stops.
                t7.h_2 received;
                // Drain loop: take one element at a time and hand it with the close cause to extra
                // until nothing is left.
                do {
                    n8.a_2 channelImpl2 = (n8.a_2) (n8.d_2) channelOwner.t;
                    channelImpl2.getClass();
                    AtomicLongFieldUpdater atomicLongFieldUpdater2 = n8.a_2.d;
                    // The receive index and the sender word are read once per pass; the inner loop
                    // reads the sender word again at each step.
                    long receiveIndex = atomicLongFieldUpdater2.get(channelImpl2);
                    long sendersState = n8.a_2.c.get(channelImpl2);
                    Object element;
                    receive: {
                        // Once the channel reports closed for receiving, stop with a closed result
                        // carrying the cause.
                        if (channelImpl2.m(true, sendersState)) {
                            Throwable cause = (Throwable) n8.a_2.j.get(channelImpl2);
                            element = new n8.e_2(cause);
                        } else {
                            n8.f_2 failed = n8.g_2.a;
                            // A receive index at or past the send counter means nothing is queued.
                            if (receiveIndex < (sendersState & 0xfffffffffffffffL)) {
                                androidx.emoji2.text.u_2 symbol2 = n8.c_2.k;
                                n8.h_2 segment = (n8.h_2) n8.a_2.h.get(channelImpl2);
                                while (!channelImpl2.m(true, n8.a_2.c.get(channelImpl2))) {
                                    // getAndIncrement gives each index to exactly one caller, and
                                    // the index moves on even when its slot yields nothing.
                                    long andIncrement = atomicLongFieldUpdater2.getAndIncrement(channelImpl2);
                                    long segmentSize = n8.c_2.b;
                                    // Indexes map to fixed-size segments: with a size of 32, index
                                    // 70 is segment 2, slot 6.
                                    long segmentId = andIncrement / segmentSize;
                                    int slot = (int) (andIncrement % segmentSize);
                                    n8.h_2 targetSegment;
                                    if (segment.t != segmentId) {
                                        // Another segment is looked up through i only when the ids
                                        // differ; a matching segment is reused as it is.
                                        targetSegment = channelImpl2.i(segmentId, segment);
                                        // When no segment is found for this id, move on to the
                                        // next index.
                                        if (targetSegment == null) {
                                            continue;
                                        }
                                    } else {
                                        targetSegment = segment;
                                    }
                                    element = channelImpl2.t(targetSegment, slot, andIncrement, symbol2);
                                    // Result m ends the drain with the failed marker after the
                                    // slot is cleaned up.
                                    if (element == n8.c_2.m) {
                                        r1_2 waiter;
                                        if ((Object) symbol2 instanceof r1_2) {
                                            waiter = (r1_2) (Object) symbol2;
                                        } else {
                                            waiter = null;
                                        }
                                        if (waiter != null) {
                                            waiter.a(targetSegment, slot);
                                        }
                                        channelImpl2.v(andIncrement);
                                        targetSegment.h();
                                        element = failed;
                                        break receive;
                                    }
                                    // Result o means this slot had nothing usable, so the loop
                                    // tries the next index; n must never appear here.
                                    if (element != n8.c_2.o) {
                                        if (element == n8.c_2.n) {
                                            throw new IllegalStateException("unexpected".toString());
                                        }
                                        targetSegment.a();
                                        break receive;
                                    }
                                    if (andIncrement < channelImpl2.k()) {
                                        targetSegment.a();
                                    }
                                    // The segment reached is kept so that the next index starts
                                    // from it.
                                    segment = targetSegment;
                                }
                                // Leaving the loop without an element yields a closed result built
                                // from the cause.
                                Throwable cause = (Throwable) n8.a_2.j.get(channelImpl2);
                                element = new n8.e_2(cause);
                            } else {
                                // An empty channel yields the failed marker.
                                element = failed;
                            }
                        }
                    }
                    // Failed and null both end the drain.
                    if (element instanceof n8.f_2) {
                        element = null;
                    }
                    if (element == null) {
                        received = null;
                    } else {
                        ((c8.p_2) this.extra).e(element, th);
                        received = t7.h_2.a;
                    }
                } while (received != null);
                return;
            }
            case 1:
                // Kind 1 skips everything when callback is the marker l.
                if (this.callback != n8.c_2.l) {
                    c8.l_2 onUndelivered = ((n8.a_2) this.state).b;
                    a0.d_2.y(this.extra);
                    throw null;
                }
                break;
            default:
                // The default branch passes callback, state and extra to one static call; th is
                // not passed on.
                l7.a_2.j((c8.l_2) this.callback, this.state, (v7.j_2) this.extra);
                break;
        }
    }

    /**
     * Casts the argument to Throwable for kinds 0 to 2, so any other type throws
     * ClassCastException there; every kind returns the unit value.
     */
    public final Object invoke(Object obj) {
        t7.h_2 unit = t7.h_2.a;
        switch (this.kind) {
            case 0:
                invoke((Throwable) obj);
                return unit;
            case 1:
                invoke((Throwable) obj);
                return unit;
            case 2:
                invoke((Throwable) obj);
                return unit;
            default:
                // Kinds above 2 run nothing here.
                return unit;
        }
    }
}
