// Stand-in for the Bukkit API (see README): the materials the plug-in names, and two rewards.
package org.bukkit;

public enum Material {
	AIR, ARROW, BARRIER, BLACK_STAINED_GLASS_PANE, CHEST, DIAMOND, EMERALD_BLOCK, GOLD_INGOT, PLAYER_HEAD, RED_DYE, WRITABLE_BOOK
}
