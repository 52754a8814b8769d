// Stand-in for the Bukkit API (see README).
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.persistence.PersistentDataContainer;

/**
 * No equals, so metas compare by identity, unlike Bukkit's, which compare contents.
 */
public class ItemMeta {
	private String displayName;
	private List<String> lore;
	private final PersistentDataContainer data = new PersistentDataContainer();

	public String getDisplayName() { return displayName; }
	public void setDisplayName(String name) { displayName = name; }
	public List<String> getLore() { return lore; }
	public void setLore(List<String> lore) { this.lore = lore == null ? null : List.copyOf(lore); }
	public PersistentDataContainer getPersistentDataContainer() { return data; }

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.lore = lore;
		data.copyTo(copy.data, true);
		return copy;
	}
}
