/*
 * Handles the /vanish command: a player sender is handed to the plug-in's vanish manager to be
 * toggled, and any other sender, such as the console, gets an error message.
 */
package de.brabevia.vanish;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Executor of /vanish: toggles the player who types it.
 */
public class VanishCommand implements CommandExecutor {

    private final Main plugin;

    public VanishCommand(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cNur Spieler können diesen Befehl benutzen!");
            // Returns true even on refusal, so Bukkit sends no usage text.
            return true;
        }
        
        plugin.getVanishManager().toggleVanish((Player) sender);
        return true;
    }
}
