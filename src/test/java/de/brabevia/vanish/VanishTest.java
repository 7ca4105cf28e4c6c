/*
 * Runs the plug-in inside the stub Server and checks what it prints. Each test builds a fresh
 * server over a temporary folder, enables the plug-in from plugin.yml on the test class path,
 * plays console lines and compares the output. All output goes into one buffer, which run empties
 * after each batch, so each assertion sees only its own lines. The data file is read directly from
 * the plug-in's folder.
 */
package de.brabevia.vanish;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.event.entity.EntityInteractEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VanishTest {

    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    /**
     * Constructing a Server also makes it the one the static Bukkit methods read, so Bukkit
     * lookups in a test hit this instance.
     */
    private String start(String... lines) throws Exception {
        server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
        return run(lines);
    }

    private String run(String... lines) throws Exception {
        for (String line : lines) {
            server.run(line);
        }
        String printed = output.toString(StandardCharsets.UTF_8);
        output.reset();
        return printed;
    }

    private Path dataFile() {
        return folder.toPath().resolve("plugins/BrabeviaVanish/vanish_data.yml");
    }

    @Test
    void enableSetsUpTeamsAndDataFile() throws Exception {
        assertTrue(start().contains("BrabeviaVanish has been enabled!") && Files.exists(dataFile()));
        var scoreboard = Bukkit.getScoreboardManager().getMainScoreboard();
        assertTrue(scoreboard.getTeam("vanished") != null && scoreboard.getTeam("vanished_visible").getPrefix().equals("§7[V]§r "));
    }

    @Test
    void vanishTogglesAndJoinersSeeOnlyWithPermission() throws Exception {
        // Words after a joining name are permissions, so only Admin holds vanish.see.
        assertTrue(start("join Bob", "join Alice", "chat Alice /vanish", "join Carl", "join Admin vanish.see")
                .contains("[Alice] §aDu bist jetzt unsichtbar!"));
        String alice = Bukkit.getPlayer("Alice").getUniqueId().toString();
        // The saved entry is Alice's name-based offline UUID in a one-key YAML list.
        assertEquals("vanished_players: [" + alice + "]\n", Files.readString(dataFile()));
        // Carl joined after the vanish yet still cannot see Alice, while Admin can; Alice sits in
        // the vanished_visible team.
        assertEquals("Bob sees: Carl, Admin\nAlice [vanished_visible] sees: Bob, Carl, Admin\nCarl sees: Bob, Admin\n"
                + "Admin sees: Bob, Alice, Carl\n", run("list"));
        assertTrue(run("chat Alice /vanish", "list").startsWith("[Alice] §cDu bist jetzt wieder sichtbar!\nBob sees: Alice"));
        assertEquals("vanished_players: []\n", Files.readString(dataFile()));
        // A line with no known keyword runs as a console command; the refusal leaves Alice
        // visible.
        assertTrue(run("vanish", "list").startsWith("[console] §cNur Spieler können diesen Befehl benutzen!\nBob sees: Alice"));
    }

    @Test
    void vanishedQuitAndNextJoinAreSilent() throws Exception {
        start("join Alice", "join Bob", "chat Alice /vanish");
        // Alice quits vanished with no quit message and her next join is silent, but she returns
        // visible, may pick up items and is no longer saved.
        assertEquals("quit message: none\nquit message: §eBob left the game\njoin message: none\n"
                + "join message: §eBob joined the game\nAlice sees: Bob\nBob sees: Alice\npickup allowed\n",
                run("quit Alice", "quit Bob", "join Alice", "join Bob", "list", "pickup Alice"));
        assertEquals("vanished_players: []\n", Files.readString(dataFile()));
    }

    @Test
    void privateMessagesToVanishedLookOffline() throws Exception {
        start("join Alice", "join Bob", "join Admin vanish.see", "chat Alice /vanish");
        // Each alias is cancelled whatever the target's case, and the reply shows the lower-cased
        // name.
        for (String command : List.of("/msg", "/tell", "/w", "/whisper", "/message", "/t")) {
            assertEquals("[Bob] §cSpieler 'alice' ist nicht online!\ncommand cancelled\n",
                    run("chat Bob " + command + " ALICE hi"), command);
        }
        // These pass: Admin may message the vanished, and /msg admin, /warp, /tellraw and a bare
        // /msg are not blocked.
        for (String line : List.of("Admin /msg alice", "Bob /msg admin", "Bob /warp alice", "Bob /tellraw alice", "Bob /msg")) {
            assertTrue(run("chat " + line).startsWith("command passed on: "), line);
        }
    }

    @Test
    void vanishedDoNotPickUpStepOrGetTargeted() throws Exception {
        start("join Alice", "join Bob", "chat Alice /vanish");
        // Pressure plates and tripwire hooks are blocked only for the vanished Alice; stone is
        // never blocked.
        assertEquals("pickup cancelled\npickup allowed\nstep cancelled\nstep cancelled\nstep allowed\nstep allowed\n"
                + "target cancelled\ntarget allowed\n", run("pickup Alice", "pickup Bob", "step Alice OAK_PRESSURE_PLATE",
                "step Alice TRIPWIRE_HOOK", "step Alice STONE", "step Bob STONE_PRESSURE_PLATE", "mob Alice", "mob Bob"));
        // No console line raises EntityInteractEvent, so it is fired directly; only Alice's
        // interaction is cancelled.
        for (Object entity : List.of(Bukkit.getPlayer("Alice"), Bukkit.getPlayer("Bob"), new Object())) {
            var event = new EntityInteractEvent(entity, new Block(Material.LIGHT_WEIGHTED_PRESSURE_PLATE));
            server.getPluginManager().callEvent(event);
            assertEquals(entity == Bukkit.getPlayer("Alice"), event.isCancelled());
        }
    }

    @Test
    void vanishedStayVanishedOverReloadAndRestart() throws Exception {
        start("join Alice", "join Bob", "chat Alice /vanish");
        // After reload, Bob's line ends empty: Alice stays hidden.
        assertTrue(run("reload", "list").endsWith("Bob sees: \n"));
        String saved = Files.readString(dataFile());
        // Once stopped, both see each other and Alice is in no team, yet the data file keeps its
        // saved content.
        assertTrue(run("stop", "list").endsWith("BrabeviaVanish has been disabled!\nAlice sees: Bob\nBob sees: Alice\n"));
        assertEquals(saved, Files.readString(dataFile()));

        // Gives the list an unparsable first entry before Alice's UUID.
        Files.writeString(dataFile(), saved.replace("[", "[nonsense, "));
        // A new Server over the same folder acts as a restart, with fresh players and scoreboard.
        String out = start("join Bob", "join Alice", "list");
        // The bad entry is logged and skipped; Alice's join stays silent, Bob cannot see her, and
        // she is in the vanished team.
        assertTrue(out.contains("Invalid UUID in vanish data: nonsense\n") && out.endsWith("join message: none\nBob sees: \n"
                + "Alice [vanished] sees: Bob\n"));
    }
}
