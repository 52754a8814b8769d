/*
 * Handles clicks and closes in the plugin's four inventories, which it tells apart only by view
 * title, compared with raw language strings. The main menu pages bounty heads and buttons; a
 * head's "bounty_id" tag opens the detail view, where the creator may cancel within a configured
 * window and get the rewards back through the collection manager. The setup inventory takes reward
 * items in its inner 7x3 area, and confirming turns them into a Bounty for the pending target set
 * by the chat step. Closing the collection view stores what is left in its top 45 slots.
 */
package de.dorralia.mBountyHunting.listener;

import de.dorralia.mBountyHunting.MBountyHunting;
import de.dorralia.mBountyHunting.model.Bounty;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class GUIListener implements Listener {

	private final MBountyHunting plugin;

	public GUIListener(MBountyHunting plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onClick(InventoryClickEvent event) {
		if (!(event.getWhoClicked() instanceof Player))
			return;
		Player player = (Player) event.getWhoClicked();
		// Menus are recognised by title alone; the main menu is matched by prefix, so text
		// appended after the base title still matches, while the other three titles must match
		// exactly.
		String title = event.getView().getTitle();

		String mainTitleBase = plugin.getLanguageManager().getRawString("gui.main_title");
		String itemTitle = plugin.getLanguageManager().getRawString("gui.items_title");
		String collectionTitle = plugin.getLanguageManager().getRawString("gui.collection_title");
		String detailTitle = plugin.getLanguageManager().getRawString("gui.detail_title");

		if (title.startsWith(mainTitleBase)) {
			// Cancelled before the empty-slot check, so clicks anywhere in the main menu,
			// including empty slots, move nothing.
			event.setCancelled(true);
			ItemStack clicked = event.getCurrentItem();
			if (clicked == null || clicked.getType() == Material.AIR)
				return;

			// The page is read once and used by the arrow buttons below: slot 45 opens page - 1
			// and slot 53 page + 1, so page 2 becomes 1 or 3; the value is passed to openMainMenu
			// unchanged.
			int currentPage = plugin.getBountyGui().getPlayerPage(player.getUniqueId());

			if (clicked.getType() == Material.BLACK_STAINED_GLASS_PANE) {
				return;
			} else if (clicked.getType() == Material.PLAYER_HEAD) {
				ItemMeta meta = clicked.getItemMeta();
				// A head holds its bounty id as a string in persistent data under this plugin's
				// "bounty_id" key; the id is found among the active bounties by linear search, and
				// nothing happens if no bounty matches.
				NamespacedKey key = new NamespacedKey(plugin, "bounty_id");
				if (meta != null && meta.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
					String bountyId = meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
					for (Bounty b : plugin.getBountyManager().getActiveBounties()) {
						if (b.getId().equals(bountyId)) {
							plugin.getBountyGui().openBountyDetails(player, b);
							player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
							break;
						}
					}
				}
			} else if (event.getRawSlot() == 48 && clicked.getType() == Material.WRITABLE_BOOK) {
				// Slot 48 starts the chat step: the inventory closes and the player is flagged as
				// awaiting chat, so ChatListener reads their next chat line as a target name.
				player.closeInventory();
				plugin.getBountyManager().setAwaitingChat(player.getUniqueId());
				player.sendMessage(plugin.getLanguageManager().getMessage("messages.type_target_name"));
				player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);
			} else if (event.getRawSlot() == 49 && clicked.getType() == Material.BARRIER) {
				player.closeInventory();
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
			} else if (event.getRawSlot() == 50 && clicked.getType() == Material.CHEST) {
				plugin.getBountyGui().openCollection(player);
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
			} else if (event.getRawSlot() == 45 && clicked.getType() == Material.ARROW) {
				plugin.getBountyGui().openMainMenu(player, currentPage - 1);
				player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1, 1);
			} else if (event.getRawSlot() == 53 && clicked.getType() == Material.ARROW) {
				plugin.getBountyGui().openMainMenu(player, currentPage + 1);
				player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1, 1);
			}

		} else if (title.equals(detailTitle)) {
			event.setCancelled(true);
			ItemStack clicked = event.getCurrentItem();
			if (clicked == null)
				return;

			if (event.getRawSlot() == 49 && clicked.getType() == Material.BARRIER) {
				int currentPage = plugin.getBountyGui().getPlayerPage(player.getUniqueId());
				plugin.getBountyGui().openMainMenu(player, currentPage);
				player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
			} else if (event.getRawSlot() == 50 && clicked.getType() == Material.RED_DYE) {
				// The bounty id is read from the head in slot 4 of the detail view, not from the
				// clicked button.
				ItemStack head = event.getInventory().getItem(4);
				if (head == null || head.getType() != Material.PLAYER_HEAD)
					return;

				ItemMeta headMeta = head.getItemMeta();
				NamespacedKey key = new NamespacedKey(plugin, "bounty_id");
				if (headMeta != null && headMeta.getPersistentDataContainer().has(key, PersistentDataType.STRING)) {
					String bountyId = headMeta.getPersistentDataContainer().get(key, PersistentDataType.STRING);

					Bounty targetBounty = null;
					for (Bounty b : plugin.getBountyManager().getActiveBounties()) {
						if (b.getId().equals(bountyId)) {
							targetBounty = b;
							break;
						}
					}

					if (targetBounty != null) {
						// Minutes from the config, default 15, converted to milliseconds: 15 * 60
						// * 1000 = 900000 ms counted from the creation time.
						long cancelTimeMs = plugin.getConfig().getLong("cancel_time_minutes", 15) * 60 * 1000;
						// Only the creator may cancel, and only strictly before creation time plus
						// the window; any other player, or the creator after the window, gets the
						// cancel_expired message and the inventory closes.
						if (player.getUniqueId().equals(targetBounty.getCreator())
								&& System.currentTimeMillis() < targetBounty.getCreationTime() + cancelTimeMs) {

							// The rewards go to the creator's stored collection, reachable from
							// the main menu, not straight into the player's inventory.
							plugin.getBountyManager().removeBounty(targetBounty);
							plugin.getCollectionManager().addItems(player.getUniqueId(), targetBounty.getRewardItems());

							player.sendMessage(plugin.getLanguageManager().getMessage("messages.bounty_cancelled"));
							player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);

							int currentPage = plugin.getBountyGui().getPlayerPage(player.getUniqueId());
							plugin.getBountyGui().openMainMenu(player, currentPage);
						} else {
							player.sendMessage(plugin.getLanguageManager().getMessage("messages.cancel_expired"));
							player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
							player.closeInventory();
						}
					}
				}
			}

		} else if (title.equals(itemTitle)) {
			// No blanket cancel in the setup view, so the inner area and the player's own
			// inventory behave like a normal chest.
			ItemStack clicked = event.getCurrentItem();

			// The border of the setup inventory is locked; only the inner area takes items
			if (event.getRawSlot() < 45) {
				// Raw slots below 45 are the 5x9 top inventory: slot 17 is row 1, col 8 and
				// locked, slot 10 is row 1, col 1 and open; slots 45 and up belong to the player's
				// inventory and stay free.
				int row = event.getRawSlot() / 9;
				int col = event.getRawSlot() % 9;
				if (row == 0 || row == 4 || col == 0 || col == 8) {
					event.setCancelled(true);
				}
			}

			if (clicked != null) {
				// Slot 40 is row 4, col 4, on the locked border, so the confirm button cannot be
				// taken out.
				if (event.getRawSlot() == 40 && clicked.getType() == Material.EMERALD_BLOCK) {
					event.setCancelled(true);
					Inventory inv = event.getInventory();
					List<ItemStack> rewards = new ArrayList<>();

					// Clones the items in rows 1 to 3, cols 1 to 7 (21 slots) and empties those
					// slots, so the close that follows finds nothing to return.
					for (int i = 0; i < 45; i++) {
						int row = i / 9;
						int col = i % 9;
						if (row > 0 && row < 4 && col > 0 && col < 8) {
							ItemStack item = inv.getItem(i);
							if (item != null && item.getType() != Material.AIR) {
								rewards.add(item.clone());
								inv.setItem(i, null);
							}
						}
					}

					// With no items no bounty is made and the pending target is kept, so the
					// player can add items and confirm again.
					if (rewards.isEmpty()) {
						player.sendMessage(plugin.getLanguageManager().getMessage("messages.insert_items"));
						player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 1);
						return;
					}

					UUID targetUUID = plugin.getBountyManager().getPendingTarget(player.getUniqueId());
					if (targetUUID != null) {
						String id = UUID.randomUUID().toString();
						long hours = plugin.getConfig().getLong("expiry_time_hours", 48);
						// Hours from the config, default 48, as milliseconds: 48 * 3600000 =
						// 172800000 ms after now; the creation time is the current time, read
						// separately.
						long expiry = System.currentTimeMillis() + (hours * 60 * 60 * 1000);
						long creation = System.currentTimeMillis();

						Bounty bounty = new Bounty(id, player.getUniqueId(), targetUUID, rewards, expiry, creation);
						plugin.getBountyManager().addBounty(bounty);

						player.sendMessage(plugin.getLanguageManager().getMessage("messages.bounty_set"));
						player.playSound(player.getLocation(), Sound.UI_TOAST_CHALLENGE_COMPLETE, 1, 1);

						// An online target is alerted at once; otherwise the alert manager records
						// an alert for the target's UUID.
						Player targetPlayer = Bukkit.getPlayer(targetUUID);
						if (targetPlayer != null && targetPlayer.isOnline()) {
							targetPlayer.sendMessage(
									plugin.getLanguageManager().getMessage("messages.target_alert_online"));
							targetPlayer.playSound(targetPlayer.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.5f,
									0.8f);
						} else {
							plugin.getAlertManager().addAlert(targetUUID);
						}
					}
					// The pending target is cleared before closing, so onClose sees none and does
					// not hand items out a second time.
					plugin.getBountyManager().removePendingTarget(player.getUniqueId());
					player.closeInventory();
				} else if (event.getRawSlot() == 36 && clicked.getType() == Material.BARRIER) {
					// Slot 36 is row 4, col 0; the items are returned and the pending target
					// cleared before the main menu opens, so the close caused by the menu switch
					// does not return them again.
					event.setCancelled(true);
					returnItemsFromSetup(player, event.getInventory());
					plugin.getBountyManager().removePendingTarget(player.getUniqueId());

					int currentPage = plugin.getBountyGui().getPlayerPage(player.getUniqueId());
					plugin.getBountyGui().openMainMenu(player, currentPage);
					player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				}
			}

		} else if (title.equals(collectionTitle)) {
			// Only the bottom row, slots 45 to 53, is locked; the top 45 slots stay free so
			// players can take their stored items out.
			if (event.getRawSlot() >= 45 && event.getRawSlot() < 54) {
				event.setCancelled(true);
				ItemStack clicked = event.getCurrentItem();
				if (clicked == null)
					return;

				if (event.getRawSlot() == 49 && clicked.getType() == Material.BARRIER) {
					int currentPage = plugin.getBountyGui().getPlayerPage(player.getUniqueId());
					plugin.getBountyGui().openMainMenu(player, currentPage);
					player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1, 1);
				}
			}
		}
	}

	@EventHandler
	public void onClose(InventoryCloseEvent event) {
		if (!(event.getPlayer() instanceof Player))
			return;
		Player player = (Player) event.getPlayer();
		String title = event.getView().getTitle();

		String itemTitle = plugin.getLanguageManager().getRawString("gui.items_title");
		String collectionTitle = plugin.getLanguageManager().getRawString("gui.collection_title");

		// A pending target still set on close means setup was left without confirming or going
		// back, so the items go back; both of those buttons clear the target first.
		if (title.equals(itemTitle)) {
			if (plugin.getBountyManager().getPendingTarget(player.getUniqueId()) != null) {
				returnItemsFromSetup(player, event.getInventory());
				plugin.getBountyManager().removePendingTarget(player.getUniqueId());
			}
		} else if (title.equals(collectionTitle)) {
			// What remains in the top 45 slots replaces the stored list, so items taken out during
			// the visit leave storage.
			List<ItemStack> remaining = new ArrayList<>();
			Inventory inv = event.getInventory();

			for (int i = 0; i < 45; i++) {
				ItemStack item = inv.getItem(i);
				if (item != null && item.getType() != Material.AIR) {
					remaining.add(item);
				}
			}
			plugin.getCollectionManager().setItems(player.getUniqueId(), remaining);
		}
	}

	/**
	 * Gives each inner-area item to the player; addItem returns what did not fit, and those stacks
	 * are dropped at the player's location. The setup slots themselves are not cleared.
	 */
	private void returnItemsFromSetup(Player player, Inventory inv) {
		for (int i = 0; i < 45; i++) {
			int row = i / 9;
			int col = i % 9;
			if (row > 0 && row < 4 && col > 0 && col < 8) {
				ItemStack item = inv.getItem(i);
				if (item != null && item.getType() != Material.AIR) {
					player.getInventory().addItem(item).values()
							.forEach(leftover -> player.getWorld().dropItem(player.getLocation(), leftover));
				}
			}
		}
	}
}
