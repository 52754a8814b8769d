/*
 * Builds chest views of bounties: the paged main list, one bounty's details, the reward input view
 * and a player's collection. Each call creates a new inventory. Its title comes from the language
 * file, and its control buttons sit at fixed slots, drawn over a row of filler panes. openMainMenu
 * also records the page each player last opened, and getPlayerPage reads it back. Each bounty head
 * carries the bounty id in its persistent data. Reward and collection items are placed as clones,
 * so taking them from a view does not change the stacks held by the bounty or the collection.
 */
package de.dorralia.mBountyHunting.gui;

import de.dorralia.mBountyHunting.MBountyHunting;
import de.dorralia.mBountyHunting.manager.LanguageManager;
import de.dorralia.mBountyHunting.model.Bounty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Builds the four views. Titles, slots and item types are the ones GUIListener routes by, so they
 * must change together with it.
 */
public class BountyGUI {

	private final MBountyHunting plugin;
	/**
	 * Maps each player's UUID to the page index they last opened. Each openMainMenu call
	 * overwrites the entry, and this class never removes one.
	 */
	private final Map<UUID, Integer> playerPages = new HashMap<>();

	public BountyGUI(MBountyHunting plugin) {
		this.plugin = plugin;
	}

	/**
	 * A player who has not opened the main menu yet counts as page 0.
	 */
	public int getPlayerPage(UUID player) {
		return playerPages.getOrDefault(player, 0);
	}

	/**
	 * 45 heads a page. The page is kept within the pages that exist, so a removed bounty cannot
	 * leave the player on an empty page.
	 */
	public void openMainMenu(Player player, int page) {
		List<Bounty> bounties = plugin.getBountyManager().getActiveBounties();
		// Divides by 45, rounding up, with at least one page. For example, 0 bounties give 1 page,
		// 45 give 1, and 46 give (46 + 44) / 45 = 2.
		int pages = Math.max(1, (bounties.size() + 44) / 45);
		// Example: page 3 with 2 pages becomes 1, and -1 becomes 0.
		page = Math.max(0, Math.min(page, pages - 1));
		playerPages.put(player.getUniqueId(), page);

		// The title ends with the 1-based page number, so index 1 shows 2.
		Inventory inv = Bukkit.createInventory(null, 54, lang().getRawString("gui.main_title") + (page + 1));
		// Fills slots 0-44 from list index page * 45. On the second page of 46 bounties, only slot
		// 0 gets a head (index 45).
		for (int i = 0; i < 45 && page * 45 + i < bounties.size(); i++) {
			inv.setItem(i, createHead(bounties.get(page * 45 + i)));
		}
		// Panes go in first so the buttons placed after them overwrite those slots. Slots 45 and
		// 53 stay panes when there is no page in that direction.
		fillBottomRow(inv);
		if (page > 0)
			inv.setItem(45, item(Material.ARROW, "gui.previous_page"));
		inv.setItem(48, item(Material.WRITABLE_BOOK, "gui.new_bounty"));
		inv.setItem(49, item(Material.BARRIER, "gui.close"));
		inv.setItem(50, item(Material.CHEST, "gui.collection"));
		if (page < pages - 1)
			inv.setItem(53, item(Material.ARROW, "gui.next_page"));
		player.openInventory(inv);
	}

	public void openBountyDetails(Player player, Bounty bounty) {
		Inventory inv = Bukkit.createInventory(null, 54, lang().getRawString("gui.detail_title"));
		inv.setItem(4, createHead(bounty));
		List<ItemStack> rewards = bounty.getRewardItems();
		// Rewards fill slots 9-44, at most 36 of them; any further rewards are not shown.
		for (int i = 0; i < rewards.size() && i < 36; i++) {
			inv.setItem(9 + i, rewards.get(i).clone());
		}
		fillBottomRow(inv);
		inv.setItem(49, item(Material.BARRIER, "gui.back"));
		inv.setItem(50, item(Material.RED_DYE, "gui.cancel_bounty"));
		player.openInventory(inv);
	}

	/**
	 * Only the inner 3 x 7 area stays empty for the rewards. The target is already held as the
	 * player's pending target.
	 */
	public void openItemInput(Player player, UUID target) {
		Inventory inv = Bukkit.createInventory(null, 45, lang().getRawString("gui.items_title"));
		// Slot i lies in row i / 9 and column i % 9. Panes go on the top and bottom rows and the
		// outer columns. For example, slot 10 (row 1, column 1) stays free, while 17 (column 8)
		// and 40 (row 4) get panes.
		for (int i = 0; i < 45; i++) {
			if (i / 9 == 0 || i / 9 == 4 || i % 9 == 0 || i % 9 == 8)
				inv.setItem(i, item(Material.BLACK_STAINED_GLASS_PANE, "gui.filler"));
		}
		// Slots 36 and 40 are in the bottom row, so these buttons replace panes there.
		inv.setItem(36, item(Material.BARRIER, "gui.back"));
		inv.setItem(40, item(Material.EMERALD_BLOCK, "gui.confirm"));
		player.openInventory(inv);
	}

	/**
	 * Shows copies of the stored items. GUIListener stores what is left in slots 0-44 on close.
	 */
	public void openCollection(Player player) {
		Inventory inv = Bukkit.createInventory(null, 54, lang().getRawString("gui.collection_title"));
		List<ItemStack> items = plugin.getCollectionManager().getItems(player.getUniqueId());
		// Only the first 45 stored items are shown, because slots 45-53 hold the controls.
		for (int i = 0; i < items.size() && i < 45; i++) {
			inv.setItem(i, items.get(i).clone());
		}
		fillBottomRow(inv);
		inv.setItem(49, item(Material.BARRIER, "gui.back"));
		player.openInventory(inv);
	}

	private ItemStack createHead(Bounty bounty) {
		// Sums the stack amounts rather than counting stacks, so rewards of 10 diamonds and 3 gold
		// show 13.
		int count = bounty.getRewardItems().stream().mapToInt(ItemStack::getAmount).sum();
		ItemStack head = item(Material.PLAYER_HEAD, "gui.head_name");
		ItemMeta meta = head.getItemMeta();
		// Fills the target placeholder in the name that item() has already read from the language
		// file.
		meta.setDisplayName(meta.getDisplayName().replace("%target%", nameOf(bounty.getTarget())));
		meta.setLore(List.of(
				lang().getRawString("gui.head_creator").replace("%creator%", nameOf(bounty.getCreator())),
				lang().getRawString("gui.head_rewards").replace("%count%", String.valueOf(count)),
				lang().getRawString("gui.head_time").replace("%time%", lang().formatTime(bounty.getExpiryTime()))));
		// GUIListener finds the bounty of a clicked head by this id.
		meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "bounty_id"), PersistentDataType.STRING,
				bounty.getId());
		head.setItemMeta(meta);
		return head;
	}

	private void fillBottomRow(Inventory inv) {
		for (int i = 45; i < 54; i++) {
			inv.setItem(i, item(Material.BLACK_STAINED_GLASS_PANE, "gui.filler"));
		}
	}

	private ItemStack item(Material material, String namePath) {
		ItemStack item = new ItemStack(material);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(lang().getRawString(namePath));
		item.setItemMeta(meta);
		return item;
	}

	private String nameOf(UUID uuid) {
		// The name of an unknown player can be null; String.valueOf turns it into the text "null"
		// instead of failing.
		return String.valueOf(Bukkit.getOfflinePlayer(uuid).getName());
	}

	private LanguageManager lang() {
		return plugin.getLanguageManager();
	}
}
