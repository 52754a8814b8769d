/*
 * Looks up chat text in language.yml, whose top-level sections are language codes picked by the
 * "language" option of the main config. On first run the bundled language.yml is copied out, and a
 * code with no section falls back to "de". getMessage puts the language's prefix in front and
 * getRawString does not; both translate '&' color codes, and a missing key gives an empty string.
 * formatTime turns a millisecond expiry timestamp into remaining days, hours and minutes through
 * the gui.time_format template.
 */
package de.dorralia.mBountyHunting.manager;

import de.dorralia.mBountyHunting.MBountyHunting;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {
    private final MBountyHunting plugin;
    private File file;
    private FileConfiguration config;
    private String lang;

    public LanguageManager(MBountyHunting plugin) {
        this.plugin = plugin;
        setup();
    }

    private void setup() {
        // Lower-cased so the default "DE" matches the "de" section.
        this.lang = plugin.getConfig().getString("language", "DE").toLowerCase();
        file = new File(plugin.getDataFolder(), "language.yml");
        if (!file.exists()) {
            plugin.saveResource("language.yml", false);
        }
        config = YamlConfiguration.loadConfiguration(file);
        
        // Fall back to German if the configured language has no section
        if (!config.contains(lang)) {
            lang = "de";
        }
    }

    public String getMessage(String path) {
        String prefix = config.getString(lang + ".prefix", "&8[&6MBountyHunting&8] ");
        String message = config.getString(lang + "." + path, "");
        return ChatColor.translateAlternateColorCodes('&', prefix + message);
    }

    public String getRawString(String path) {
        return ChatColor.translateAlternateColorCodes('&', config.getString(lang + "." + path, ""));
    }

    public String formatTime(long expiryTime) {
        long remaining = expiryTime - System.currentTimeMillis();
        // Zero or negative remaining time shows gui.time_expired.
        if (remaining <= 0) return getRawString("gui.time_expired");
        
        // Example: 90,061,000 ms remaining is 1 day (86,400,000), the rest 3,661,000 gives 1 hour,
        // and 61,000 gives 1 minute; seconds are dropped.
        long days = remaining / (1000 * 60 * 60 * 24);
        long hours = (remaining % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (remaining % (1000 * 60 * 60)) / (1000 * 60);
        
        String format = getRawString("gui.time_format");
        return format.replace("%days%", String.valueOf(days))
                     .replace("%hours%", String.valueOf(hours))
                     .replace("%minutes%", String.valueOf(minutes));
    }
}
