// Stand-in for the Bukkit API: a plug-in's config.yml, with the jar's config.yml as defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
	private final File file;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();
	private boolean copyDefaults;

	public FileConfiguration(File file, URL defaultsUrl)
	{
		this.file = file;
		try
		{
			if (defaultsUrl != null)
			{
				read(defaultsUrl.openStream(), defaults);
			}
			if (file.exists())
			{
				read(Files.newInputStream(file.toPath()), values);
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	private static void read(InputStream stream, Map<String, Object> into) throws IOException
	{
		try (InputStream in = stream)
		{
			Map<String, Object> read = new Yaml().load(in);
			if (read != null)
			{
				into.putAll(read);
			}
		}
	}

	public FileConfiguration options()
	{
		return this;
	}

	public FileConfiguration copyDefaults(boolean copy)
	{
		copyDefaults = copy;
		return this;
	}

	private Object get(String key)
	{
		return values.containsKey(key) ? values.get(key) : defaults.get(key);
	}

	public boolean getBoolean(String key)
	{
		return Boolean.TRUE.equals(get(key));
	}

	public List<String> getStringList(String key)
	{
		// Every entry is turned into text here; Bukkit's getStringList keeps only strings and
		// primitive values.
		return list(key, String::valueOf);
	}

	public List<Integer> getIntegerList(String key)
	{
		// Text that is not an integer throws NumberFormatException here; Bukkit's getIntegerList
		// skips it.
		return list(key, o -> Integer.valueOf(String.valueOf(o)));
	}

	private <T> List<T> list(String key, Function<Object, T> convert)
	{
		return get(key) instanceof List<?> l ? l.stream().map(convert).toList() : List.of();
	}

	/** Writes the values, with the missing defaults copied in when options().copyDefaults(true) was set. */
	public void save()
	{
		if (copyDefaults)
		{
			defaults.forEach(values::putIfAbsent);
		}
		try
		{
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), new Yaml().dump(values));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
