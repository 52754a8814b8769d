/*
 * Drives the plugin end to end through a Server object, as a console would. Each test gets a fresh
 * temporary folder, a started server and three joined players. It then acts through commands,
 * clicks, chat, kills and ticks, and checks views, messages, inventories and manager state.
 * Messages and titles are compared with whatever the language file holds. Calling start() again
 * acts as a restart: it builds a new server over the same folder, which the persistence,
 * write-order and language tests use to reload saved data.
 */
package de.dorralia.mBountyHunting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dorralia.mBountyHunting.model.Bounty;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs, driven through the stand-in server as a console would drive them. */
class BountyJobsTest {
	@TempDir
	File dir;
	Server server;
	MBountyHunting plugin;
	Player alice, bob, carl;

	@BeforeEach
	void start() throws IOException {
		// Building the Server loads and enables the plugin in dir. A second start() finds
		// players.txt there, so the same names rejoin with the same UUIDs.
		server = new Server(dir);
		plugin = (MBountyHunting) server.plugin;
		alice = server.join("Alice");
		bob = server.join("Bob");
		carl = server.join("Carl");
	}

	/**
	 * True only if some received message equals the language file's text for that path exactly.
	 */
	private boolean told(Player p, String path) {
		return p.messages.contains(plugin.getLanguageManager().getMessage(path));
	}

	private String title(String path) {
		return plugin.getLanguageManager().getRawString(path);
	}

	private Bounty bounty(Player creator, Player target, long createdAgo, ItemStack... rewards) {
		long now = System.currentTimeMillis();
		// The last two arguments work out to now plus 3,600,000 ms (one hour) and now minus
		// createdAgo.
		Bounty bounty = new Bounty(UUID.randomUUID().toString(), creator.getUniqueId(), target.getUniqueId(),
				new ArrayList<>(List.of(rewards)), now + 3_600_000, now - createdAgo);
		plugin.getBountyManager().addBounty(bounty);
		return bounty;
	}

	/** Book in the main menu, then the name in chat; the reward view opens on the next tick. */
	private void startBounty(Player p, String name) {
		server.command(p, "/bounty");
		p.click(48);
		server.chat(p, name);
		// Without this tick, the reward view would not be open yet when the caller clicks.
		server.tick(1);
	}

	/** Picks up the player's own inventory slot 0 and puts it into the reward view's slot 10. */
	private void putReward(Player p) {
		// The reward view has 45 slots, so click 45 is the player's own slot 0. Click 10 is inside
		// the free 3 x 7 area.
		p.click(45);
		p.click(10);
	}

	@Test
	void enableWritesFilesAndRegistersTheCommand() {
		File data = new File(dir, "plugins/MBountyHunting");
		assertTrue(new File(data, "config.yml").exists());
		assertTrue(new File(data, "language.yml").exists());
		server.command(alice, "/bounty");
		// With no bounties there is one page, index 0, shown as 1 in the title.
		assertEquals(title("gui.main_title") + "1", alice.view.getTitle());
	}

	@Test
	void browsePagesOf45() {
		// 46 bounties make two pages: 45 heads on the first and 1 on the second.
		for (int i = 0; i < 46; i++) bounty(alice, bob, 0, new ItemStack(Material.DIAMOND));
		server.command(carl, "/bounty");
		assertEquals(45, heads(carl));
		assertEquals(Material.ARROW, carl.view.getItem(53).getType());
		// On the first page, slot 45 stays a pane because there is no previous page; on the last
		// page, slot 53 does.
		assertEquals(Material.BLACK_STAINED_GLASS_PANE, carl.view.getItem(45).getType());
		carl.click(53);
		assertEquals(title("gui.main_title") + "2", carl.view.getTitle());
		assertEquals(1, heads(carl));
		assertEquals(Material.ARROW, carl.view.getItem(45).getType());
		assertEquals(Material.BLACK_STAINED_GLASS_PANE, carl.view.getItem(53).getType());
	}

	private int heads(Player p) {
		int heads = 0;
		// Counts any item in slots 0-44, the head area.
		for (int i = 0; i < 45; i++) if (p.view.getItem(i) != null) heads++;
		return heads;
	}

	@Test
	void placeBountyOnOnlineTarget() {
		alice.getInventory().addItem(new ItemStack(Material.DIAMOND, 10));
		startBounty(alice, "bob");
		assertEquals(title("gui.items_title"), alice.view.getTitle());
		putReward(alice);
		alice.click(40);
		// get(0) is the only bounty, because the test starts with none.
		Bounty placed = plugin.getBountyManager().getActiveBounties().get(0);
		assertEquals(bob.getUniqueId(), placed.getTarget());
		assertEquals(10, placed.getRewardItems().get(0).getAmount());
		assertTrue(told(bob, "messages.target_alert_online"));
		// After confirming, the view is closed and the 10 diamonds have left slot 0.
		assertNull(alice.view);
		assertNull(alice.getInventory().getItem(0));
	}

	@Test
	void placeBountyPromptErrors() {
		startBounty(alice, "cancel");
		assertTrue(told(alice, "messages.chat_cancelled"));
		// Typing ALICE still matches Alice, and targeting oneself ends the prompt rather than
		// asking again.
		startBounty(alice, "ALICE");
		assertTrue(told(alice, "messages.cant_target_self"));
		assertFalse(plugin.getBountyManager().isAwaitingChat(alice.getUniqueId()));
		// An unknown name keeps the prompt open, so the next line, Bob, is still taken as the
		// target.
		startBounty(alice, "Nobody");
		assertTrue(told(alice, "messages.player_not_found"));
		server.chat(alice, "Bob");
		server.tick(1);
		// Confirming with no items gives a message, keeps the reward view open and places no
		// bounty.
		alice.click(40);
		assertTrue(told(alice, "messages.insert_items"));
		assertEquals(title("gui.items_title"), alice.view.getTitle());
		assertTrue(plugin.getBountyManager().getActiveBounties().isEmpty());
	}

	@Test
	void rewardViewGivesItemsBackOnBarrierAndClose() {
		alice.getInventory().addItem(new ItemStack(Material.DIAMOND, 10));
		startBounty(alice, "Bob");
		putReward(alice);
		// The barrier at 36 returns to the main menu and gives the diamonds back. Closing the view
		// does the same, as the second round shows.
		alice.click(36);
		assertTrue(alice.view.getTitle().startsWith(title("gui.main_title")));
		assertEquals(10, alice.getInventory().getItem(0).getAmount());
		startBounty(alice, "Bob");
		putReward(alice);
		alice.closeInventory();
		assertEquals(10, alice.getInventory().getItem(0).getAmount());
		assertTrue(plugin.getBountyManager().getActiveBounties().isEmpty());
	}

	@Test
	void detailsAndCancel() {
		// The 16-minute-old bounty is in slot 0 and the fresh one in slot 1, whose detail view
		// shows the diamonds at 9.
		bounty(alice, bob, 16 * 60_000, new ItemStack(Material.GOLD_INGOT));
		Bounty fresh = bounty(alice, bob, 0, new ItemStack(Material.DIAMOND, 3));
		server.command(carl, "/bounty");
		carl.click(1);
		assertEquals(title("gui.detail_title"), carl.view.getTitle());
		assertEquals(Material.DIAMOND, carl.view.getItem(9).getType());
		// Carl did not create the bounty and gets cancel_expired. Alice gets the same message for
		// her 16-minute-old bounty; only her fresh one is cancelled.
		carl.click(50);
		assertTrue(told(carl, "messages.cancel_expired"));
		server.command(alice, "/bounty");
		alice.click(0);
		alice.click(49);
		assertTrue(alice.view.getTitle().startsWith(title("gui.main_title")));
		alice.click(0);
		alice.click(50);
		assertTrue(told(alice, "messages.cancel_expired"));
		server.command(alice, "/bounty");
		alice.click(1);
		alice.click(50);
		assertTrue(told(alice, "messages.bounty_cancelled"));
		assertFalse(plugin.getBountyManager().getActiveBounties().contains(fresh));
		assertEquals(1, plugin.getBountyManager().getActiveBounties().size());
		// The cancelled bounty's diamonds end up in Alice's collection.
		assertEquals(Material.DIAMOND, plugin.getCollectionManager().getItems(alice.getUniqueId()).get(0).getType());
	}

	@Test
	void collectionKeepsWhatIsLeft() {
		plugin.getCollectionManager().addItems(alice.getUniqueId(),
				List.of(new ItemStack(Material.DIAMOND, 5), new ItemStack(Material.GOLD_INGOT, 3)));
		server.command(alice, "/bounty");
		alice.click(50);
		assertEquals(title("gui.collection_title"), alice.view.getTitle());
		// Picks up the 5 diamonds, puts them into her own slot 0 (54 is the view size plus 0),
		// then leaves through the barrier. Afterwards only the gold remains stored.
		alice.click(0);
		alice.click(54);
		alice.click(49);
		assertEquals(5, alice.getInventory().getItem(0).getAmount());
		List<ItemStack> stored = plugin.getCollectionManager().getItems(alice.getUniqueId());
		assertEquals(1, stored.size());
		assertEquals(Material.GOLD_INGOT, stored.get(0).getType());
	}

	@Test
	void claimOnKill() {
		bounty(alice, bob, 0, new ItemStack(Material.DIAMOND, 5));
		// Neither a death with no killer nor a self-kill claims the bounty.
		server.kill(null, bob);
		server.kill(bob, bob);
		assertEquals(1, plugin.getBountyManager().getActiveBounties().size());
		// Gold fills slots 0-34 and 62 diamonds sit in slot 35. Of the 5 reward diamonds, 2 top
		// slot 35 up to 64 and the other 3 are dropped in the world.
		carl.getInventory().addItem(new ItemStack(Material.GOLD_INGOT, 35 * 64), new ItemStack(Material.DIAMOND, 62));
		server.kill(carl, bob);
		assertEquals(64, carl.getInventory().getItem(35).getAmount());
		assertEquals(3, server.world.drops.get(0).getAmount());
		assertTrue(bob.messages.get(bob.messages.size() - 1).contains("Carl"));
		assertTrue(plugin.getBountyManager().getActiveBounties().isEmpty());
	}

	@Test
	void expiryMovesRewardsToCreator() throws InterruptedException {
		// With 0 hours the new bounty expires at once. The 2 ms sleep makes sure the clock has
		// passed its expiry time, and 1200 ticks give the plugin's scheduled tasks time to find
		// it.
		plugin.getConfig().set("expiry_time_hours", 0);
		alice.getInventory().addItem(new ItemStack(Material.DIAMOND, 2));
		startBounty(alice, "Bob");
		putReward(alice);
		alice.click(40);
		Thread.sleep(2);
		server.tick(1200);
		assertTrue(plugin.getBountyManager().getActiveBounties().isEmpty());
		assertEquals(2, plugin.getCollectionManager().getItems(alice.getUniqueId()).get(0).getAmount());
		assertTrue(told(alice, "messages.expired_moved"));
	}

	@Test
	void alertOnNextJoinOnly() throws IOException {
		// Bob is offline when the bounty is placed, so he gets no online alert and one is stored
		// for his next join.
		server.quit(bob);
		alice.getInventory().addItem(new ItemStack(Material.DIAMOND));
		startBounty(alice, "Bob");
		putReward(alice);
		alice.click(40);
		assertFalse(told(bob, "messages.target_alert_online"));
		server.join("Bob");
		assertTrue(told(bob, "messages.target_alert_join"));
		// After the messages are cleared, a second rejoin must add nothing, showing the alert was
		// used up.
		bob.messages.clear();
		server.quit(bob);
		server.join("Bob");
		assertTrue(bob.messages.isEmpty());
	}

	@Test
	void persistenceAcrossRestart() throws IOException {
		bounty(alice, bob, 0, new ItemStack(Material.DIAMOND, 4));
		plugin.getCollectionManager().addItems(carl.getUniqueId(), List.of(new ItemStack(Material.GOLD_INGOT, 2)));
		plugin.getAlertManager().addAlert(bob.getUniqueId());
		// onDisable runs here. start() then loads a new plugin from the same folder, so the
		// bounty, collection and alert can only come from saved data. Bob's join inside start()
		// triggers the stored alert.
		server.stop();
		start();
		assertEquals(4, plugin.getBountyManager().getBountiesForTarget(bob.getUniqueId()).get(0).getRewardItems().get(0).getAmount());
		assertEquals(2, plugin.getCollectionManager().getItems(carl.getUniqueId()).get(0).getAmount());
		assertTrue(told(bob, "messages.target_alert_join"));
	}

	@Test
	void newerSaveWinsWhenWritesRunOutOfOrder() throws IOException {
		List<Runnable> writes = new ArrayList<>();
		// Queues each async write at the front of the list, so running the list performs the
		// writes newest first and the oldest save lands last. The assertions show the newer data
		// still survives.
		server.scheduler = new BukkitScheduler() {
			@Override
			public void runTaskAsynchronously(Plugin plugin, Runnable task) {
				writes.add(0, task);
			}
		};
		bounty(alice, bob, 0, new ItemStack(Material.DIAMOND, 4));
		bounty(alice, carl, 0, new ItemStack(Material.DIAMOND, 1));
		plugin.getCollectionManager().addItems(carl.getUniqueId(), List.of(new ItemStack(Material.GOLD_INGOT, 2)));
		plugin.getCollectionManager().addItems(carl.getUniqueId(), List.of(new ItemStack(Material.DIAMOND, 3)));
		writes.forEach(Runnable::run);
		// start() without stop() reloads only what the queued writes left on disk.
		start();
		assertEquals(2, plugin.getBountyManager().getActiveBounties().size());
		assertEquals(2, plugin.getCollectionManager().getItems(carl.getUniqueId()).size());
	}

	@Test
	void languagePicksSectionOrFallsBackToGerman() throws IOException {
		File config = new File(dir, "plugins/MBountyHunting/config.yml");
		// Replaces the whole config with only a language key. EN selects English, and the unknown
		// code xx falls back to German.
		Files.writeString(config.toPath(), "language: EN\n");
		start();
		assertEquals("§6Bounties §8- Page ", title("gui.main_title"));
		Files.writeString(config.toPath(), "language: xx\n");
		start();
		assertEquals("§6Kopfgelder §8- Seite ", title("gui.main_title"));
	}
}
