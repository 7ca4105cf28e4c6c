// Stand-in for the Paper API.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {

    private final Map<String, Team> teams = new HashMap<>();

    public Team getTeam(String name) {
        return teams.get(name);
    }

    public Team registerNewTeam(String name) {
        if (teams.putIfAbsent(name, new Team(name)) != null) {
            throw new IllegalArgumentException(name + " exists");
        }
        return teams.get(name);
    }

    public Team getEntryTeam(String entry) {
        // With an entry in several teams, which one returns is unspecified.
        return teams.values().stream().filter(team -> team.hasEntry(entry)).findFirst().orElse(null);
    }
}
