// Stand-in for the Paper API.
package org.bukkit.event.entity;

import org.bukkit.event.Event;

public class EntityTargetLivingEntityEvent extends Event {

    private final Object target;

    /**
     * Keeps no targeting mob here.
     */
    public EntityTargetLivingEntityEvent(Object target) {
        this.target = target;
    }

    public Object getTarget() {
        return target;
    }
}
