// Stand-in for the Bukkit API's plug-in base class and the server's plug-in loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin
{
	private Server server;
	private Map<String, Object> description;
	private URLClassLoader loader;
	private File dataFolder;
	private FileConfiguration config;

	/** Reads plugin.yml from the jar (or classes folder), creates its main class and hands it its server and data folder. */
	public static JavaPlugin load(Server server, File jar, File pluginsFolder) throws Exception
	{
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		URL yml = loader.findResource("plugin.yml");
		if (yml == null)
		{
			throw new IllegalArgumentException("no plugin.yml in " + jar);
		}
		Map<String, Object> description;
		try (InputStream in = yml.openStream())
		{
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.description = description;
		plugin.loader = loader;
		plugin.dataFolder = new File(pluginsFolder, plugin.getName());
		return plugin;
	}

	public String getName()
	{
		return (String) description.get("name");
	}

	public Server getServer()
	{
		return server;
	}

	/** The declared command of that name, or null. */
	public Command getCommand(String name)
	{
		Map<?, ?> commands = (Map<?, ?>) description.getOrDefault("commands", Map.of());
		// Aliases in plugin.yml are not matched here; Bukkit's getCommand also finds a command
		// through its aliases.
		return commands.containsKey(name.toLowerCase()) ? new Command(name.toLowerCase()) : null;
	}

	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			config = new FileConfiguration(new File(dataFolder, "config.yml"), loader.findResource("config.yml"));
		}
		return config;
	}

	public void saveConfig()
	{
		// A write failure escapes here as UncheckedIOException; Bukkit's saveConfig logs it
		// instead.
		getConfig().save();
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}
}
