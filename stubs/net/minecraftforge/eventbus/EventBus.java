// Stand-in for net.minecraftforge.eventbus.EventBus: a plain replacement for the game class, written for this project.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    /** type == null: a plain Consumer whose event type is not known yet (see post). */
    private static final class Listener {
        private Class<?> type;
        private final Consumer<Event> call;

        Listener(Class<?> type, Consumer<Event> call) {
            this.type = type;
            this.call = call;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method m : owner.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + m);
            }
            m.setAccessible(true);
            Object instance = statics ? null : target;
            listeners.add(new Listener(params[0], event -> invoke(m, instance, event)));
        }
    }

    private static void invoke(Method m, Object instance, Event event) {
        try {
            m.invoke(instance, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new Listener(null, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order added and stop at the first cancel; Forge orders them by
        // EventPriority and still calls listeners registered to receive cancelled events.
        for (Listener listener : List.copyOf(listeners)) {
            if (event.isCancelable() && event.isCanceled()) break;
            if (listener.type != null) {
                if (listener.type.isInstance(event)) listener.call.accept(event);
                continue;
            }
            // A plain Consumer's type is erased: try it. A ClassCastException thrown by the lambda's
            // own cast means "not this type" (the JIT may strip its stack trace); once an event got
            // through, its type is the listener's.
            try {
                listener.call.accept(event);
                listener.type = event.getClass();
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                if (trace.length > 0 && !trace[0].getClassName().equals(EventBus.class.getName())) throw e;
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override
    public void unregisterAll() {
        listeners.clear();
    }
}
