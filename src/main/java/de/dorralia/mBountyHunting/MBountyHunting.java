/*
 * Bukkit plugin entry point that builds the managers and the GUI once on enable, binds the
 * "bounty" command, registers four event listeners and prints a startup banner to the console. The
 * command and the listeners get this instance and reach the managers through its getters, so every
 * field is assigned before any of them is registered. On disable, bounties are saved only if the
 * bounty manager was created.
 */
package de.dorralia.mBountyHunting;

import de.dorralia.mBountyHunting.command.BountyCommand;
import de.dorralia.mBountyHunting.gui.BountyGUI;
import de.dorralia.mBountyHunting.listener.ChatListener;
import de.dorralia.mBountyHunting.listener.GUIListener;
import de.dorralia.mBountyHunting.listener.PlayerDeathListener;
import de.dorralia.mBountyHunting.listener.PlayerJoinListener;
import de.dorralia.mBountyHunting.manager.AlertManager;
import de.dorralia.mBountyHunting.manager.BountyManager;
import de.dorralia.mBountyHunting.manager.CollectionManager;
import de.dorralia.mBountyHunting.manager.LanguageManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class MBountyHunting extends JavaPlugin {

	/**
	 * Static handle assigned at the start of onEnable; it is null until the server enables the
	 * plugin.
	 */
	private static MBountyHunting instance;

	private LanguageManager languageManager;
	private CollectionManager collectionManager;
	private BountyManager bountyManager;
	private AlertManager alertManager;
	private BountyGUI bountyGui;

	@Override
	public void onEnable() {
		instance = this;

		// Writes the bundled config.yml to the data folder only when none exists yet, so the
		// cancel and expiry lookups made through getConfig find a file.
		saveDefaultConfig();

		// The managers and the GUI are built before the command and listeners are registered,
		// because those read them through the getters as soon as events arrive.
		languageManager = new LanguageManager(this);
		collectionManager = new CollectionManager(this);
		alertManager = new AlertManager(this);
		bountyManager = new BountyManager(this);
		bountyGui = new BountyGUI(this);

		// getCommand returns null when "bounty" is not declared in plugin.yml, and then this line
		// throws and enabling stops.
		this.getCommand("bounty").setExecutor(new BountyCommand(this));

		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new GUIListener(this), this);
		pm.registerEvents(new ChatListener(this), this);
		pm.registerEvents(new PlayerDeathListener(this), this);
		pm.registerEvents(new PlayerJoinListener(this), this);

		// The section-sign codes in these banner lines are legacy color and format codes shown by
		// the console.
		getServer().getConsoleSender().sendMessage(" ");
		getServer().getConsoleSender()
				.sendMessage("§8§m--------------------------------------------------");
		getServer().getConsoleSender().sendMessage("  §6§lMBountyHunting");
		getServer().getConsoleSender().sendMessage(" ");
		getServer().getConsoleSender().sendMessage("  §8» §7Version: §e1.0");
		getServer().getConsoleSender().sendMessage("  §8» §7Autor: §bExampleAuthor");
		getServer().getConsoleSender().sendMessage("  §8» §7author.example");
		getServer().getConsoleSender().sendMessage("  §8» §7dc.author.example");
		getServer().getConsoleSender().sendMessage(" ");
		getServer().getConsoleSender()
				.sendMessage("§8§m--------------------------------------------------");
		getServer().getConsoleSender().sendMessage(" ");
	}

	@Override
	public void onDisable() {
		// Guards against an onEnable that failed before the bounty manager was assigned, which
		// leaves the field null.
		if (bountyManager != null) {
			bountyManager.saveBounties();
		}
	}

	public static MBountyHunting getInstance() {
		return instance;
	}

	public LanguageManager getLanguageManager() {
		return languageManager;
	}

	public CollectionManager getCollectionManager() {
		return collectionManager;
	}

	public AlertManager getAlertManager() {
		return alertManager;
	}

	public BountyManager getBountyManager() {
		return bountyManager;
	}

	public BountyGUI getBountyGui() {
		return bountyGui;
	}
}
