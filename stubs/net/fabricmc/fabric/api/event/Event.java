// Stand-in for Fabric API's Event: listeners in the order they register, called through invoker().
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** invokerFactory builds the one listener that calls each of the live list. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public T invoker() { return invoker; }

    public void register(T listener) { listeners.add(listener); }

    /** The stand-in game starting again in the same JVM drops the listeners of the earlier start. */
    public void clear() { listeners.clear(); }
}
