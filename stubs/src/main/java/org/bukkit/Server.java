// Stand-in for the Paper server (see README): it hosts one plug-in and plays console lines.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public class Server {

    public final PrintStream out;
    /** Online players in join order. */
    final List<Player> players = new ArrayList<>();
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private ClassLoader loader;
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        // Each new server replaces the static one; Bukkit's own setServer refuses a second server.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (true) {
            try {
                if (!server.run(in.hasNextLine() ? in.nextLine() : "stop")) {
                    return;
                }
            } catch (Exception e) {
                server.out.println("error: " + e);
            }
        }
    }

    /** Reads plugin.yml, creates its main class and enables it. */
    public void load(ClassLoader loader) throws Exception {
        this.loader = loader;
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        Map<String, ?> commands = (Map<String, ?>) description.get("commands");
        plugin.init(this, name, new File(folder, "plugins/" + name), commands.keySet());
        plugin.onEnable();
    }

    /** Runs one console line; false once the server stops. */
    public boolean run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> join(words[1], Arrays.asList(words).subList(2, words.length));
            case "quit" -> quit(Bukkit.getPlayer(words[1]));
            case "chat" -> chat(Bukkit.getPlayer(words[1]), line.trim().split("\\s+", 3)[2]);
            case "pickup" -> report("pickup", new PlayerAttemptPickupItemEvent(Bukkit.getPlayer(words[1])));
            case "step" -> report("step",
                    new PlayerInteractEvent(Bukkit.getPlayer(words[1]), new Block(Material.valueOf(words[2]))));
            case "mob" -> report("target", new EntityTargetLivingEntityEvent(Bukkit.getPlayer(words[1])));
            case "list" -> list();
            // Disabling drops every listener, then a new plug-in instance is built from the same
            // class loader, so unlike a Paper reload the plug-in classes' static fields survive;
            // players, their hidden sets and the scoreboard carry over.
            case "reload" -> {
                pluginManager.disablePlugin(plugin);
                load(loader);
            }
            case "stop" -> {
                pluginManager.disablePlugin(plugin);
                return false;
            }
            default -> command(message -> out.println("[console] " + message), line.trim());
        }
        return true;
    }

    private void join(String name, List<String> permissions) {
        Player player = new Player(name, permissions, out);
        players.add(player);
        print("join", call(new PlayerJoinEvent(player, "§e" + name + " joined the game")).getJoinMessage());
    }

    private void quit(Player player) {
        print("quit", call(new PlayerQuitEvent(player, "§e" + player.getName() + " left the game")).getQuitMessage());
        players.remove(player);
    }

    private void chat(Player player, String text) {
        if (!text.startsWith("/")) {
            return;
        }
        // Plain chat raises no event here, unlike Paper, where it fires a chat event; only text
        // starting with a slash goes on as a command.
        if (call(new PlayerCommandPreprocessEvent(player, text)).isCancelled()) {
            out.println("command cancelled");
        } else {
            command(player, text.substring(1));
        }
    }

    private void command(CommandSender sender, String text) {
        String[] words = text.split(" ");
        var command = plugin.getCommand(words[0].toLowerCase());
        if (command != null) {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            out.println(sender instanceof Player ? "command passed on: /" + text : "Unknown command");
        }
    }

    private void list() {
        for (Player player : players) {
            var team = scoreboardManager.getMainScoreboard().getEntryTeam(player.getName());
            out.println(player.getName() + (team == null ? "" : " [" + team.getName() + "]") + " sees: " + String.join(", ",
                    players.stream().filter(other -> other != player && player.canSee(other)).map(Player::getName).toList()));
        }
    }

    private void print(String what, String message) {
        out.println(what + " message: " + (message == null ? "none" : message));
    }

    private void report(String what, Event event) {
        out.println(what + (call(event).isCancelled() ? " cancelled" : " allowed"));
    }

    private <T extends Event> T call(T event) {
        pluginManager.callEvent(event);
        return event;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }
}
