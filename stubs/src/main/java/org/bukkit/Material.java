// Stand-in for the Paper API.
package org.bukkit;

public enum Material {
    STONE, STONE_PRESSURE_PLATE, OAK_PRESSURE_PLATE, LIGHT_WEIGHTED_PRESSURE_PLATE, TRIPWIRE_HOOK, TRIPWIRE
}
