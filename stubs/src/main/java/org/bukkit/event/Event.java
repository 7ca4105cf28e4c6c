// Stand-in for the Paper API.
package org.bukkit.event;

/** Any event can be cancelled here. */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
