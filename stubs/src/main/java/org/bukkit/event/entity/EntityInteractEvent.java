// Stand-in for the Paper API.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/** Entities other than players are plain objects here. */
public class EntityInteractEvent extends Event {

    private final Object entity;
    private final Block block;

    public EntityInteractEvent(Object entity, Block block) {
        this.entity = entity;
        this.block = block;
    }

    public Object getEntity() {
        return entity;
    }

    public Block getBlock() {
        return block;
    }
}
