// Stand-in for the Bukkit API (see README): a place, told by whose feet it is at.
package org.bukkit;

public record Location(String where) {
}
