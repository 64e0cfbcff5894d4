// Stand-in for the Bukkit API (not the real one): only the members SPower calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** YAML through snakeyaml; an ItemStack is written as a map tagged "==" and read back as one. */
public class YamlConfiguration extends FileConfiguration {
    private static final String TYPE_KEY = "==";

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(Files.readString(file.toPath()));
        } catch (NoSuchFileException ignored) {
            // A missing file reads as an empty configuration.
        } catch (IOException | RuntimeException e) {
            Logger.getLogger("Minecraft").severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    @SuppressWarnings("unchecked")
    public void loadFromString(String contents) {
        Object data = fromYaml(new Yaml().load(contents));
        // In this stub a top level that is not a map yields an empty configuration, where Bukkit's
        // loadFromString throws InvalidConfigurationException.
        root = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>();
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(toYaml(root));
    }

    private static Object toYaml(Object value) {
        if (value instanceof ItemStack item) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(TYPE_KEY, ItemStack.class.getName());
            map.putAll(item.serialize());
            return map;
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> out = new LinkedHashMap<>();
            map.forEach((k, v) -> out.put(String.valueOf(k), toYaml(v)));
            return out;
        }
        return value instanceof List<?> list ? list.stream().map(YamlConfiguration::toYaml).toList() : value;
    }

    @SuppressWarnings("unchecked")
    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> out = new LinkedHashMap<>();
            map.forEach((k, v) -> out.put(String.valueOf(k), fromYaml(v)));
            // In this stub any map holding "==" becomes an ItemStack whatever class it names,
            // while Bukkit deserializes the class the tag names.
            return out.containsKey(TYPE_KEY) ? ItemStack.deserialize(out) : out;
        }
        return value instanceof List<?> list ? list.stream().map(YamlConfiguration::fromYaml).toList() : value;
    }
}
