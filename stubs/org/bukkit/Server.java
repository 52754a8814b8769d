// Stand-in for a Minecraft server (see README): loads the plug-in from its plugin.yml into
// <folder>/plugins/<name>, keeps the players, and reads one console action a line from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	/** Every player who ever joined, by lower-case name; remembered in players.txt. */
	public final Map<String, Player> players = new LinkedHashMap<>();
	public final PluginManager pluginManager = new PluginManager();
	public BukkitScheduler scheduler = new BukkitScheduler();
	public final World world = new World();
	public final JavaPlugin plugin;
	private final CommandSender console = message -> System.out.println(ChatColor.stripColor(message));
	private final File known;

	public Server(File folder) throws IOException {
		Bukkit.server = this;
		folder.mkdirs();
		known = new File(folder, "players.txt");
		if (known.exists()) {
			for (String name : Files.readAllLines(known.toPath())) {
				Player p = new Player(name, uuid(name));
				p.played = true;
				players.put(name.toLowerCase(), p);
			}
		}
		plugin = JavaPlugin.load(folder);
		plugin.onEnable();
	}

	/** As on an offline-mode server, so the same name keeps its UUID across restarts. */
	static UUID uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public CommandSender getConsoleSender() { return console; }

	public Player join(String name) throws IOException {
		Player p = players.get(name.toLowerCase());
		if (p == null) {
			players.put(name.toLowerCase(), p = new Player(name, uuid(name)));
			Files.writeString(known.toPath(), name + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		p.played = true;
		p.online = true;
		pluginManager.callEvent(new PlayerJoinEvent(p));
		return p;
	}

	public void quit(Player p) {
		// Unlike a Bukkit server, no PlayerQuitEvent is fired, so plugin quit handlers never run
		// here.
		p.closeInventory();
		p.online = false;
	}

	public void chat(Player p, String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(p, message);
		// The event runs on the calling thread, while a Bukkit server fires AsyncPlayerChatEvent
		// off the main thread for player chat.
		pluginManager.callEvent(event);
		if (!event.isCancelled()) Bukkit.broadcastMessage("<" + p.getName() + "> " + message);
	}

	/** A line such as "/bounty arg", as typed by a player or the console. */
	public void command(CommandSender sender, String line) {
		String[] words = line.substring(1).split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) sender.sendMessage("Unknown command: " + words[0]);
		else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Fires PlayerDeathEvent; a null killer is a death that no player caused. */
	public void kill(Player killer, Player victim) {
		victim.killer = killer;
		// Only the event is fired. The victim's inventory stays in place, where a Bukkit server
		// with default rules would drop it.
		pluginManager.callEvent(new PlayerDeathEvent(victim));
		victim.killer = null;
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) scheduler.tick();
	}

	public void stop() {
		plugin.onDisable();
	}

	private Player online(String name) {
		Player p = players.get(name.toLowerCase());
		if (p == null || !p.isOnline()) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	private void show(Player p) {
		if (p.view != null) {
			System.out.println("[" + p.getName() + "] view: " + ChatColor.stripColor(p.view.getTitle()));
			print(p.getName() + " view slot ", p.view.getTopInventory());
		}
		System.out.println("[" + p.getName() + "] cursor: " + p.cursor);
		print(p.getName() + " inventory slot ", p.getInventory());
	}

	private static void print(String label, Inventory inventory) {
		for (int i = 0; i < inventory.getSize(); i++) {
			if (inventory.getItem(i) != null) System.out.println("[" + label + i + "] " + ChatColor.stripColor(inventory.getItem(i).toString()));
		}
	}

	private void run(String line) throws IOException {
		String[] w = line.trim().split(" ", 3);
		switch (w[0]) {
			case "join" -> join(w[1]);
			case "quit" -> quit(online(w[1]));
			case "tick" -> tick(Integer.parseInt(w[1]));
			case "kill" -> kill(players.containsKey(w[1].toLowerCase()) ? online(w[1]) : null, online(w[2]));
			case "" -> { }
			default -> {
				if (w[1].startsWith("/")) {
					command(w[0].equals("console") ? console : online(w[0]), line.trim().split(" ", 2)[1]);
					return;
				}
				Player p = online(w[0]);
				switch (w[1]) {
					case "chat" -> chat(p, w[2]);
					case "give" -> {
						String[] a = w[2].split(" ");
						p.getInventory().addItem(new ItemStack(Material.valueOf(a[0].toUpperCase()), Integer.parseInt(a[1])));
					}
					case "click" -> p.click(Integer.parseInt(w[2]));
					case "close" -> p.closeInventory();
					case "show" -> show(p);
					default -> throw new IllegalArgumentException("unknown action " + w[1]);
				}
			}
		}
	}

	/** The console: the server folder is the first argument; "stop" or the end of input stops. */
	public static void main(String[] args) throws IOException {
		Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); server.tick(1)) {
			try {
				server.run(line);
			} catch (RuntimeException e) {
				System.out.println("error: " + e);
			}
		}
		server.stop();
	}
}
