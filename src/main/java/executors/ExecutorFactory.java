/*
 * Component factory that returns an ExecutorDispatcher wrapping one executor from the container,
 * picked by a kind fixed at construction. The four static instances cover kinds 0 to 3, for the
 * Blocking, Lightweight, Background and UiThread qualifiers. create simply forwards to
 * createExecutor, which looks up the executor under a QualifiedKey of qualifier and Executor type.
 */
package executors;

import components.ComponentFactory;
import components.QualifiedKey;

import dispatch.ExecutorDispatcher;

import java.util.concurrent.Executor;

import qualifiers.Background;
import qualifiers.Blocking;
import qualifiers.Lightweight;
import qualifiers.UiThread;

import support.ComponentContainer;

public final class ExecutorFactory implements ComponentFactory {
    public final static ExecutorFactory blockingFactory;
    public final static ExecutorFactory lightweightFactory;
    public final static ExecutorFactory backgroundFactory;
    public final static ExecutorFactory uiFactory;

    /**
     * 0 is Blocking, 1 Lightweight and 2 Background; any other value, negatives included, falls to
     * UiThread.
     */
    public final int kind;

    static {
        blockingFactory = new ExecutorFactory(0);
        lightweightFactory = new ExecutorFactory(1);
        backgroundFactory = new ExecutorFactory(2);
        uiFactory = new ExecutorFactory(3);
    }

    public ExecutorFactory(int kind) {
        this.kind = kind;
    }

    /**
     * Each call does a fresh lookup and wraps the result in a new dispatcher; for example,
     * backgroundFactory (kind 2) looks up the Background-qualified Executor.
     */
    public final ExecutorDispatcher createExecutor(ComponentContainer container) {
        switch (kind) {
        case 0:
            Executor executor = (Executor) container.get(new QualifiedKey(Blocking.class, Executor.class));
            return new ExecutorDispatcher(executor);
        case 1:
            executor = (Executor) container.get(new QualifiedKey(Lightweight.class, Executor.class));
            return new ExecutorDispatcher(executor);
        case 2:
            executor = (Executor) container.get(new QualifiedKey(Background.class, Executor.class));
            return new ExecutorDispatcher(executor);
        default:
            executor = (Executor) container.get(new QualifiedKey(UiThread.class, Executor.class));
            return new ExecutorDispatcher(executor);
        }
    }

    @Override
    public final Object create(ComponentContainer container) {
        switch (kind) {
        case 0:
            return createExecutor(container);
        case 1:
            return createExecutor(container);
        case 2:
            return createExecutor(container);
        default:
            return createExecutor(container);
        }
    }
}
