/*
 * Applies the vanish state kept in VanishManager to server events. It hides the join and quit
 * messages of vanished players, and answers private-message commands aimed at a vanished player as
 * if that player were offline. It also cancels item pickup, pressure-plate and tripwire
 * triggering, and mob targeting for vanished players. Join and quit are passed on to
 * VanishManager, and each quit is followed by a save through Main. The quit handler removes the
 * player from the vanished set, so a separate in-memory set remembers who left vanished and lets
 * the next join message still be suppressed.
 */
package de.brabevia.vanish;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityInteractEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class VanishListener implements Listener {

    private final Main plugin;
    private final VanishManager vanishManager;
    /**
     * Each alias is matched with a trailing space against the lowercased message, so "/t" does not
     * match "/tell bob".
     */
    private final List<String> messageCommands = Arrays.asList("/msg", "/tell", "/w", "/whisper", "/message", "/t");
    /**
     * Filled on quit and emptied on the matching join; it lives only in memory, so it is empty
     * after a restart.
     */
    private final Set<UUID> vanishedOnQuit = new HashSet<>();

    public VanishListener(Main plugin) {
        this.plugin = plugin;
        this.vanishManager = plugin.getVanishManager();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player joiningPlayer = event.getPlayer();
        UUID playerUUID = joiningPlayer.getUniqueId();
        
        vanishManager.handlePlayerJoin(joiningPlayer);
        
        // Either check suffices. vanishedOnQuit covers a player who left while vanished, since
        // handlePlayerQuit removed them from the set; isVanished covers one still listed, as after
        // loading the file. Removing the entry afterwards limits the suppression to one join per
        // quit.
        if (vanishedOnQuit.contains(playerUUID) || vanishManager.isVanished(joiningPlayer)) {
            event.setJoinMessage(null);
            vanishedOnQuit.remove(playerUUID);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player quittingPlayer = event.getPlayer();
        UUID playerUUID = quittingPlayer.getUniqueId();
        
        // Checked before handlePlayerQuit, which drops the player from the vanished set.
        if (vanishManager.isVanished(quittingPlayer)) {
            event.setQuitMessage(null);
            vanishedOnQuit.add(playerUUID);
        }
        
        vanishManager.handlePlayerQuit(quittingPlayer);
        // Saves the set without the quitting player, so the file no longer lists them.
        plugin.saveVanishData();
    }

    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        String message = event.getMessage().toLowerCase();
        Player sender = event.getPlayer();
        
        for (String cmd : messageCommands) {
            if (message.startsWith(cmd + " ")) {
                // For "/msg " alone the split yields one part and the length check skips it; for
                // "/msg bob hi" parts[1] is "bob".
                String[] parts = message.split(" ");
                if (parts.length >= 2) {
                    String targetName = parts[1];
                    Player targetPlayer = Bukkit.getPlayer(targetName);
                    
                    if (targetPlayer != null && vanishManager.isVanished(targetPlayer)) {
                        // Holders of vanish.see can still message vanished players; others get the
                        // same reply as for an offline name, and the command is cancelled.
                        if (!sender.hasPermission("vanish.see")) {
                            sender.sendMessage("§cSpieler '" + targetName + "' ist nicht online!");
                            event.setCancelled(true);
                            return;
                        }
                    }
                }
                break;
            }
        }
    }

    @EventHandler
    public void onPlayerAttemptPickupItem(PlayerAttemptPickupItemEvent event) {
        Player player = event.getPlayer();
        if (vanishManager.isVanished(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        Block block = event.getClickedBlock();
        
        if (vanishManager.isVanished(player) && block != null) {
            Material blockType = block.getType();
            
            // Matching on the name covers every pressure plate variant without listing each
            // material.
            if (blockType.name().contains("PRESSURE_PLATE") || blockType == Material.TRIPWIRE_HOOK || blockType == Material.TRIPWIRE) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler
    public void onEntityInteract(EntityInteractEvent event) {
        if (!(event.getEntity() instanceof Player)) return;
        
        Player player = (Player) event.getEntity();
        if (!vanishManager.isVanished(player)) return;
        
        Block block = event.getBlock();
        Material blockType = block.getType();
        
        if (blockType.name().contains("PRESSURE_PLATE") || blockType == Material.TRIPWIRE_HOOK || blockType == Material.TRIPWIRE) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onEntityTarget(EntityTargetLivingEntityEvent event) {
        // Stops mobs from choosing a vanished player as target; other targets are left alone.
        if (!(event.getTarget() instanceof Player)) return;
        
        Player targetPlayer = (Player) event.getTarget();
        if (vanishManager.isVanished(targetPlayer)) {
            event.setCancelled(true);
        }
    }
}
