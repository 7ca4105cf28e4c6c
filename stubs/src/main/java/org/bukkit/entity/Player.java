// Stand-in for the Paper API.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {

    private final String name;
    private final List<String> permissions;
    private final PrintStream out;
    private final Set<UUID> hidden = new HashSet<>();

    public Player(String name, List<String> permissions, PrintStream out) {
        this.name = name;
        this.permissions = permissions;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    /** Offline mode: the UUID follows from the name alone. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean hasPermission(String permission) {
        // Only permissions listed at join count; no operator or default grants.
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    public void hidePlayer(JavaPlugin plugin, Player player) {
        if (player != this) {
            hidden.add(player.getUniqueId());
        }
    }

    public void showPlayer(JavaPlugin plugin, Player player) {
        // Ignores the plugin, so this undoes every plug-in's hide; Bukkit tracks hides per
        // plug-in.
        hidden.remove(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }
}
