// Stand-in for net.minecraftforge.eventbus.api.Event: a plain replacement for the game class, written for this project.
package net.minecraftforge.eventbus.api;

public class Event {
    /**
     * Forge also has DEFAULT and ALLOW.
     */
    public enum Result { DENY }

    private boolean canceled;

    /** Cancelable when the class or a superclass carries @Cancelable. */
    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("setCanceled on a non-cancelable event: " + getClass().getName());
        }
        canceled = cancel;
    }
}
