// Stand-in for the Paper API.
package org.bukkit.scoreboard;

import java.util.HashSet;
import java.util.Set;

public class Team {

    public enum Option { NAME_TAG_VISIBILITY, DEATH_MESSAGE_VISIBILITY }

    public enum OptionStatus { ALWAYS, NEVER }

    private final String name;
    private final Set<String> entries = new HashSet<>();
    private String prefix = "";

    Team(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /** Drawn by the game client only. */
    public void setOption(Option option, OptionStatus status) {
    }

    /**
     * Stored nowhere here.
     */
    public void setCanSeeFriendlyInvisibles(boolean enabled) {
    }

    public void addEntry(String entry) {
        // Keeps the entry in its other teams too; Bukkit moves it.
        entries.add(entry);
    }

    public void removeEntry(String entry) {
        entries.remove(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }
}
