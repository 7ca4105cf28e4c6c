/*
 * Holds the set of vanished player UUIDs and turns it into visibility. For each online viewer, a
 * vanished player is either hidden or, when the viewer has vanish.see, left visible and placed in
 * a team that adds a [V] prefix. Two teams on the main scoreboard carry this: one hides name tags
 * and death messages, the other shows the prefix. Vanishing and unvanishing save through Main,
 * which stores the set as UUID strings and hands it back through loadVanishedPlayers at enable.
 * Join and quit events from the listener keep the per-viewer hiding in step as players come and
 * go.
 */
package de.brabevia.vanish;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class VanishManager {

    private final JavaPlugin plugin;
    /**
     * Keyed by UUID so entries match across restarts; after loading it may hold players who are
     * offline.
     */
    private final Set<UUID> vanishedPlayers;
    private Team vanishTeam;
    private Team vanishVisibleTeam;

    public VanishManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.vanishedPlayers = new HashSet<>();
        setupVanishTeam();
    }

    private void setupVanishTeam() {
        Scoreboard scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        // Existing teams with these names are reused, since registering a taken name fails; the
        // options below are applied again on each setup.
        vanishTeam = scoreboard.getTeam("vanished");
        
        if (vanishTeam == null) {
            vanishTeam = scoreboard.registerNewTeam("vanished");
        }
        
        vanishTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.NEVER);
        vanishTeam.setOption(Team.Option.DEATH_MESSAGE_VISIBILITY, Team.OptionStatus.NEVER);
        vanishTeam.setCanSeeFriendlyInvisibles(false);

        vanishVisibleTeam = scoreboard.getTeam("vanished_visible");
        if (vanishVisibleTeam == null) {
            vanishVisibleTeam = scoreboard.registerNewTeam("vanished_visible");
        }
        
        vanishVisibleTeam.setPrefix("§7[V]§r ");
        vanishVisibleTeam.setOption(Team.Option.NAME_TAG_VISIBILITY, Team.OptionStatus.ALWAYS);
        vanishVisibleTeam.setCanSeeFriendlyInvisibles(true);
    }

    public void vanishPlayer(Player player) {
        // A second call does nothing, so there is no repeated message or save.
        if (vanishedPlayers.contains(player.getUniqueId())) return;
        
        vanishedPlayers.add(player.getUniqueId());
        updatePlayerVisibilityForAll(player);
        player.sendMessage("§aDu bist jetzt unsichtbar!");

        ((Main) plugin).saveVanishData();
    }

    public void unvanishPlayer(Player player) {
        if (!vanishedPlayers.contains(player.getUniqueId())) return;
        
        vanishedPlayers.remove(player.getUniqueId());
        
        // showPlayer works per viewer, so every online player is asked to show the player again;
        // the team removals do not depend on the viewer and simply repeat on each pass.
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            onlinePlayer.showPlayer(plugin, player);
            vanishTeam.removeEntry(player.getName());
            vanishVisibleTeam.removeEntry(player.getName());
        }
        
        player.sendMessage("§cDu bist jetzt wieder sichtbar!");

        ((Main) plugin).saveVanishData();
    }

    public void toggleVanish(Player player) {
        if (isVanished(player)) {
            unvanishPlayer(player);
        } else {
            vanishPlayer(player);
        }
    }

    public boolean isVanished(Player player) {
        return vanishedPlayers.contains(player.getUniqueId());
    }

    public void clearAllVanished() {
        // unvanishPlayer removes from the set, so iterate over a copy
        for (UUID uuid : new HashSet<>(vanishedPlayers)) {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null && player.isOnline()) {
                unvanishPlayer(player);
            }
        }
        // Also drops offline UUIDs, which had no viewer to be shown to.
        vanishedPlayers.clear();
    }

    private void updatePlayerVisibilityForAll(Player vanishedPlayer) {
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            updatePlayerVisibility(vanishedPlayer, onlinePlayer);
        }
    }

    /**
     * Team membership is per name, not per viewer, so across a loop over many viewers the name
     * stays in the team chosen for the last one; hidePlayer, by contrast, applies only to this
     * viewer.
     */
    private void updatePlayerVisibility(Player vanishedPlayer, Player viewer) {
        if (viewer.hasPermission("vanish.see")) {
            vanishVisibleTeam.addEntry(vanishedPlayer.getName());

            vanishTeam.removeEntry(vanishedPlayer.getName());
        } else {
            viewer.hidePlayer(plugin, vanishedPlayer);
            vanishTeam.addEntry(vanishedPlayer.getName());
            vanishVisibleTeam.removeEntry(vanishedPlayer.getName());
        }
    }

    public Set<UUID> getVanishedPlayers() {
        // Returns a copy, so callers cannot change the set.
        return new HashSet<>(vanishedPlayers);
    }

    public List<String> getVanishedPlayersList() {
        List<String> uuidStrings = new ArrayList<>();
        // The order follows the HashSet and may differ between saves.
        for (UUID uuid : vanishedPlayers) {
            uuidStrings.add(uuid.toString());
        }
        return uuidStrings;
    }

    public void loadVanishedPlayers(List<String> uuidStrings) {
        // Replaces rather than merges. Strings that are not UUIDs are logged and skipped; the rest
        // are kept even for offline players, who are hidden when they join.
        vanishedPlayers.clear();
        for (String uuidString : uuidStrings) {
            try {
                UUID uuid = UUID.fromString(uuidString);
                vanishedPlayers.add(uuid);

                Player player = Bukkit.getPlayer(uuid);
                if (player != null && player.isOnline()) {
                    updatePlayerVisibilityForAll(player);
                }
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid UUID in vanish data: " + uuidString);
            }
        }
    }

    public void handlePlayerJoin(Player joiningPlayer) {
        // hidePlayer works per viewer, so each vanished player who is online must be hidden from
        // the new viewer.
        for (UUID vanishedUUID : vanishedPlayers) {
            Player vanishedPlayer = Bukkit.getPlayer(vanishedUUID);
            if (vanishedPlayer != null && vanishedPlayer.isOnline()) {
                updatePlayerVisibility(vanishedPlayer, joiningPlayer);
            }
        }
        // A player still in the vanished set, as after a restart, is hidden from everyone online.
        if (isVanished(joiningPlayer)) {
            updatePlayerVisibilityForAll(joiningPlayer);
        }
    }

    public void handlePlayerQuit(Player quittingPlayer) {
        // Leaving ends the vanish: the UUID is dropped here, and the listener's save then writes
        // the set without it.
        vanishedPlayers.remove(quittingPlayer.getUniqueId());
        
        vanishTeam.removeEntry(quittingPlayer.getName());
        vanishVisibleTeam.removeEntry(quittingPlayer.getName());
    }
}
