// Stand-in for the Bukkit API (see README): YAML through SnakeYAML. An ItemStack is written as a
// map marked "==" with its type and amount, and read back as an ItemStack.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try {
			if (file.exists()) config.loadFromString(Files.readString(file.toPath()));
		} catch (IOException e) {
			// A read error throws here, while Bukkit logs it and returns the empty configuration.
			throw new UncheckedIOException(e);
		}
		return config;
	}

	@SuppressWarnings("unchecked")
	public void loadFromString(String contents) {
		map.clear();
		if (convert(new Yaml().load(contents), false) instanceof Map<?, ?> loaded) map.putAll((Map<String, Object>) loaded);
	}

	@Override
	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(convert(map, true));
	}

	private static Object convert(Object value, boolean save) {
		if (save && value instanceof ItemStack item) {
			// Only type and amount are saved, so item meta such as names and lore is lost, unlike
			// in Bukkit.
			return Map.of("==", "org.bukkit.inventory.ItemStack", "type", item.getType().name(), "amount", item.getAmount());
		}
		if (!save && value instanceof Map<?, ?> item && item.containsKey("==")) {
			return new ItemStack(Material.valueOf((String) item.get("type")), ((Number) item.get("amount")).intValue());
		}
		if (value instanceof Map<?, ?> section) {
			Map<String, Object> copy = new LinkedHashMap<>();
			section.forEach((key, inner) -> copy.put(String.valueOf(key), convert(inner, save)));
			return copy;
		}
		if (value instanceof List<?> list) {
			List<Object> copy = new ArrayList<>();
			list.forEach(inner -> copy.add(convert(inner, save)));
			return copy;
		}
		return value;
	}
}
