// Stand-in for the Paper API.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

    static Server server;

    public static Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(server.players);
    }

    /**
     * Matches whole names only; Bukkit's getPlayer also accepts a name prefix.
     */
    public static Player getPlayer(String name) {
        return server.players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public static Player getPlayer(UUID id) {
        return server.players.stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public static ScoreboardManager getScoreboardManager() {
        return server.scoreboardManager;
    }
}
