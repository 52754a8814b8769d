// Stand-in for the Bukkit API (see README): the plug-in base class, and its loading from plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private String name;
	private File dataFolder;
	private FileConfiguration config;

	/** Creates the plugin.yml's main class with the data folder serverFolder/plugins/name and its commands. */
	public static JavaPlugin load(File serverFolder) throws IOException {
		YamlConfiguration description = new YamlConfiguration();
		try (InputStream in = JavaPlugin.class.getResourceAsStream("/plugin.yml")) {
			description.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		JavaPlugin plugin;
		try {
			plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + description.getString("main"), e);
		}
		plugin.name = description.getString("name");
		plugin.dataFolder = new File(serverFolder, "plugins/" + plugin.name);
		plugin.dataFolder.mkdirs();
		for (String command : description.getConfigurationSection("commands").getKeys(false)) {
			plugin.commands.put(command, new PluginCommand());
		}
		return plugin;
	}

	public void onEnable() { }
	public void onDisable() { }

	@Override public String getName() { return name; }
	public File getDataFolder() { return dataFolder; }
	public Server getServer() { return Bukkit.getServer(); }
	public PluginCommand getCommand(String name) { return commands.get(name); }

	public FileConfiguration getConfig() {
		// Loads only the file, whereas Bukkit also sets the bundled config.yml as defaults, so
		// keys absent from the file still read their bundled value.
		if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		return config;
	}

	public void saveDefaultConfig() {
		saveResource("config.yml", false);
	}

	/** Copies a bundled resource into the data folder; an existing file stays unless replace. */
	public void saveResource(String path, boolean replace) {
		File out = new File(dataFolder, path);
		if (out.exists() && !replace) return;
		try (InputStream in = getClass().getResourceAsStream("/" + path)) {
			// Bukkit creates missing parent folders first, but here a path into a folder that does
			// not exist yet fails.
			Files.write(out.toPath(), in.readAllBytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
