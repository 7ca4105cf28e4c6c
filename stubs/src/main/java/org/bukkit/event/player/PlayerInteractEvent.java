// Stand-in for the Paper API.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {

    private final Block clickedBlock;

    /**
     * No Action here, unlike Bukkit's event.
     */
    public PlayerInteractEvent(Player player, Block clickedBlock) {
        super(player, null);
        this.clickedBlock = clickedBlock;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }
}
