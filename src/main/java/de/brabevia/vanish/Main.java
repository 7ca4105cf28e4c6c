package de.brabevia.vanish;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Registered as the plugin; owns the vanish manager and the YAML file that keeps vanished UUIDs
 * between restarts.
 */
public class Main extends JavaPlugin {

    private VanishManager vanishManager;
    private File vanishDataFile;
    private FileConfiguration vanishData;

    @Override
    public void onEnable() {
        // Created first, because setupVanishData loads into it and the listener constructor reads
        // it through getVanishManager.
        vanishManager = new VanishManager(this);
        
        setupVanishData();
        
        getCommand("vanish").setExecutor(new VanishCommand(this));
        getServer().getPluginManager().registerEvents(new VanishListener(this), this);
        
        getLogger().info("BrabeviaVanish has been enabled!");
    }

    @Override
    public void onDisable() {
        saveVanishData();
        // The saves made while the vanished players are shown again below are skipped, so the file
        // keeps the list saved just now.
        vanishData = null;
        
        // Null if onEnable stopped before the manager was created.
        if (vanishManager != null) {
            vanishManager.clearAllVanished();
        }
        
        getLogger().info("BrabeviaVanish has been disabled!");
    }

    private void setupVanishData() {
        vanishDataFile = new File(getDataFolder(), "vanish_data.yml");
        
        if (!vanishDataFile.exists()) {
            vanishDataFile.getParentFile().mkdirs();
            try {
                vanishDataFile.createNewFile();
            } catch (IOException e) {
                getLogger().severe("Could not create vanish_data.yml file!");
                e.printStackTrace();
            }
        }
        
        // Loading still runs if the file could not be created; without a "vanished_players" key
        // the vanished set stays empty.
        vanishData = YamlConfiguration.loadConfiguration(vanishDataFile);
        
        if (vanishData.contains("vanished_players")) {
            vanishManager.loadVanishedPlayers(vanishData.getStringList("vanished_players"));
        }
    }

    public void saveVanishData() {
        // Skipped when enable did not get this far. The UUID strings go under the same key that
        // setupVanishData reads. Also skipped once onDisable has saved.
        if (vanishData != null && vanishManager != null) {
            vanishData.set("vanished_players", vanishManager.getVanishedPlayersList());
            
            try {
                vanishData.save(vanishDataFile);
            } catch (IOException e) {
                getLogger().severe("Could not save vanish_data.yml file!");
                e.printStackTrace();
            }
        }
    }

    public VanishManager getVanishManager() {
        return vanishManager;
    }
}
