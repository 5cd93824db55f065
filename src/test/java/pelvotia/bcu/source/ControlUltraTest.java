/*
 * Each test writes a config.yml into a fresh folder, enables the compiled plug-in from
 * target/classes in the test Server, and plays text actions through Server.act. Checks then read
 * what the plug-in did: whether the last event was cancelled, who is online or banned, each
 * player's messages, place and view, and the ControlUltra.log file. start must come first in every
 * test, since it builds the server that every helper reads.
 */
package pelvotia.bcu.source;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in through the stand-in server from plugin.yml and drives it with the start's actions. */
class ControlUltraTest
{
	/**
	 * JUnit gives each test method a new empty folder, so no config.yml carries over between
	 * tests.
	 */
	@TempDir
	File dir;
	Server s;
	/**
	 * A relative path, so the log lies in the working directory rather than in dir; start deletes
	 * it, so a later !log.exists() means nothing was logged.
	 */
	final File log = new File("ControlUltra.log");

	/** Writes the admin's config.yml, enables the plug-in, and lets Alice and the spy Bob join. */
	void start(String config) throws Exception
	{
		// The config is written before load, because load also enables the plug-in.
		File file = new File(dir, "plugins/ControlUltra/config.yml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), config);
		log.delete();
		// The new server becomes Bukkit's current one, so calling start again drops the earlier
		// players, bans and handlers.
		s = new Server(dir);
		s.load(new File("target/classes"));
		s.act("join Alice", "join Bob", "perm Bob controlultra.spy");
	}

	Player p(String name)
	{
		return s.getPlayer(name);
	}

	/**
	 * Matches substrings of the raw messages with their colour codes kept, so the text must not
	 * span a code.
	 */
	boolean got(String name, String text)
	{
		return p(name).messages.stream().anyMatch(m -> m.contains(text));
	}

	/**
	 * The whole file must equal these four lines, so a second entry in one test fails the check.
	 */
	void assertLogged(String player, String msg) throws Exception
	{
		String line = "#".repeat(32);
		assertEquals(List.of(line, "Player: " + player, "MSG: " + msg, line), Files.readAllLines(log.toPath()));
	}

	/**
	 * Only a kick removes a name from online, and only a ban adds it to banned, so the two checks
	 * prove different steps.
	 */
	void assertBanned(String name)
	{
		assertFalse(s.online.containsKey(name));
		assertTrue(s.banned.contains(name));
	}

	@Test
	void enableWritesEveryDefaultAndKeepsTheAdminsValue() throws Exception
	{
		// This is the admin's only key; the other keys must come from the jar's defaults, which
		// are copied in on save.
		start("BAN_FOR_IP_SPAM: false\n");
		String saved = Files.readString(new File(dir, "plugins/ControlUltra/config.yml").toPath());
		for (String key : "DISABLE_SURVIVAL_FLY DISABLE_CREATIVE_FLY BANWORLD PLACED_BLOCKED_BLOCK BREAK_BLOCKED_BLOCK INTERACT_BLOCKED_BLOCK SPY_BLOCK".split(" "))
		{
			assertTrue(saved.contains(key + ":"), key);
		}
		assertTrue(saved.contains("BAN_FOR_IP_SPAM: false"));
	}

	void assertFlyStopped(String mode, String config) throws Exception
	{
		start(config);
		// act returns the event of the move. The server teleports only when the move is not
		// cancelled, so Alice stays at the origin.
		assertTrue(s.act("mode Alice " + mode, "fly Alice", "move Alice 1 2 3").isCancelled());
		assertEquals(new Location(0, 0, 0), p("Alice").getLocation());
		assertFalse(p("Alice").getAllowFlight() || p("Alice").isFlying());
		assertTrue(got("Alice", "You can't fly!") && got("Bob", "Trying to fly!"));
	}

	@Test
	void survivalFlyIsStopped() throws Exception
	{
		assertFlyStopped("SURVIVAL", "DISABLE_SURVIVAL_FLY: true");
	}

	@Test
	void creativeFlyIsStopped() throws Exception
	{
		assertFlyStopped("CREATIVE", "DISABLE_CREATIVE_FLY: true");
	}

	@Test
	void flyingIsFreeWithTheSwitchOff() throws Exception
	{
		start("DISABLE_SURVIVAL_FLY: false");
		// There is no mode line, so Alice is in the default SURVIVAL mode.
		assertFalse(s.act("fly Alice", "move Alice 1 2 3").isCancelled());
		assertTrue(p("Alice").isFlying());
	}

	@Test
	void ipInChatBansAnnouncesAndLogs() throws Exception
	{
		start("BAN_FOR_IP_SPAM: true");
		// Chat handlers run off the main thread, where kickPlayer throws. assertBanned therefore
		// passes only if the kick runs on the main thread, as scheduler tasks do when act ticks
		// after the action.
		assertTrue(s.act("chat Alice visit 1.2.3.4 now").isCancelled());
		assertBanned("Alice");
		assertTrue(got("Bob", "is banned for ip-spam !"));
		assertFalse(got("Bob", "<Alice>"));
		assertLogged("Alice", "visit 1.2.3.4 now");
	}

	@Test
	void ipInChatIsOnlyCancelledWithBanOff() throws Exception
	{
		start("BAN_FOR_IP_SPAM: false");
		assertTrue(s.act("chat Alice visit 1.2.3.4").isCancelled());
		assertTrue(s.online.containsKey("Alice") && s.banned.isEmpty() && !log.exists());
	}

	@Test
	void ipAsNameIsBannedOnJoin() throws Exception
	{
		// An empty file gives no values, so every setting is a jar default.
		start("");
		s.act("join 1.2.3.4");
		assertBanned("1.2.3.4");
		assertLogged("1.2.3.4", "1.2.3.4");
	}

	@Test
	void bannedWordBansWithBanOn() throws Exception
	{
		// The announcement keeps its ip-spam wording even when a banned word causes the ban.
		start("BAN_FOR_IP_SPAM: true\nBANWORLD: [darn]");
		assertTrue(s.act("chat Alice oh darn").isCancelled());
		assertBanned("Alice");
		assertTrue(got("Bob", "is banned for ip-spam !"));
		assertLogged("Alice", "oh darn");
	}

	@Test
	void bannedWordIsCancelledAndLoggedWithBanOff() throws Exception
	{
		start("BAN_FOR_IP_SPAM: false\nBANWORLD: [darn]");
		assertTrue(s.act("chat Alice oh darn").isCancelled());
		assertTrue(s.online.containsKey("Alice") && s.banned.isEmpty());
		assertLogged("Alice", "oh darn");
	}

	@Test
	void listedBlockCannotBePlaced() throws Exception
	{
		// The lists hold numeric ids: DIRT is 3, so place Alice DIRT matches [3]. STONE is 1 and
		// COBBLESTONE is 4.
		start("PLACED_BLOCKED_BLOCK: [3]");
		assertTrue(s.act("place Alice DIRT").isCancelled());
		assertTrue(got("Alice", "You can't place this block!"));
	}

	@Test
	void listedBlockCannotBeBroken() throws Exception
	{
		start("BREAK_BLOCKED_BLOCK: [1]");
		assertTrue(s.act("break Alice STONE").isCancelled());
		assertTrue(got("Alice", "You can't brake this block!"));
	}

	@Test
	void listedBlockCannotBeRightClicked() throws Exception
	{
		start("INTERACT_BLOCKED_BLOCK: [4]");
		assertTrue(s.act("click Alice right COBBLESTONE").isCancelled());
		assertTrue(got("Alice", "You can't interact with this block!"));
		// Only a right click on a block is checked. Left clicks and clicks on air, whose block is
		// null, both pass, and the single message shows that neither was refused.
		assertFalse(s.act("click Alice left COBBLESTONE").isCancelled());
		assertFalse(s.act("click Alice right").isCancelled());
		assertEquals(1, p("Alice").messages.size());
	}

	@Test
	void unlistedBlocksPass() throws Exception
	{
		start("");
		for (String action : new String[] { "place Alice DIRT", "break Alice DIRT", "click Alice right DIRT" })
		{
			assertFalse(s.act(action).isCancelled(), action);
		}
	}

	@Test
	void spyBlockIsReportedNotCancelled() throws Exception
	{
		start("SPY_BLOCK: [2]");
		for (String action : new String[] { "click Alice right GRASS", "break Alice GRASS", "place Alice GRASS" })
		{
			assertFalse(s.act(action).isCancelled(), action);
		}
		assertTrue(got("Bob", "Try to interact with GRASS") && got("Bob", "Try to break GRASS") && got("Bob", "Try to place GRASS"));
	}

	@Test
	void eachBypassNodeKeepsItsListenerOff() throws Exception
	{
		// Each row holds the middle part of the bypass node, the config line and then the actions.
		// start also adds BANWORLD: [darn], so the chat rows hit the word filter.
		String[][] cases = { { "fly", "DISABLE_SURVIVAL_FLY: true", "fly Alice", "move Alice 1 2 3" },
				{ "ban", "BAN_FOR_IP_SPAM: true", "chat Alice 1.2.3.4 darn" }, { "chat", "BAN_FOR_IP_SPAM: false", "chat Alice darn" },
				{ "place", "PLACED_BLOCKED_BLOCK: [3]", "place Alice DIRT" }, { "break", "BREAK_BLOCKED_BLOCK: [3]", "break Alice DIRT" },
				{ "interact", "INTERACT_BLOCKED_BLOCK: [3]", "click Alice right DIRT" } };
		for (String[] c : cases)
		{
			start(c[1] + "\nBANWORLD: [darn]");
			s.act("perm Alice controlultra." + c[0] + ".bypass");
			assertFalse(s.act(Arrays.copyOfRange(c, 2, c.length)).isCancelled(), c[0]);
			assertTrue(s.online.containsKey("Alice") && !log.exists(), c[0]);
		}
	}

	@Test
	void cuspyHidesTheSenderAndTeleportsIt() throws Exception
	{
		start("");
		s.act("move Alice 4 5 6", "cmd Bob cuspy Alice");
		assertFalse(p("Alice").canSee(p("Bob")));
		assertEquals(new Location(4, 5, 6), p("Bob").getLocation());
		assertTrue(got("Bob", "You're invisible now!"));
	}

	@Test
	void cushowShowsTheSenderAgain() throws Exception
	{
		start("");
		s.act("cmd Bob cuspy Alice", "cmd Bob cushow Alice");
		assertTrue(p("Alice").canSee(p("Bob")) && got("Bob", "You are now visible!"));
	}

	@Test
	void cuinvOpensTheTargetsOwnInventory() throws Exception
	{
		start("");
		s.act("perm Bob controlultra.inv", "cmd Bob cuinv Alice");
		// This must be Alice's own Inventory object, not just an equal one.
		assertSame(p("Alice").getInventory(), p("Bob").getOpenInventory());
	}

	@Test
	void commandsNeedANameAndThePermission() throws Exception
	{
		start("");
		// Bob holds both permissions but gives no name. A false return would add a /name usage
		// line, so each command must return true.
		s.act("perm Bob controlultra.inv", "cmd Bob cuspy", "cmd Bob cushow", "cmd Bob cuinv");
		assertEquals(List.of("Missing player's name!", "Missing player's name!", "Missing player's name !"),
				p("Bob").messages.stream().map(m -> m.replaceAll("\u00a7.", "")).toList());
		// Alice holds no permission, so nothing may happen, not even a usage line from a false
		// return.
		s.act("cmd Alice cuspy Bob", "cmd Alice cushow Bob", "cmd Alice cuinv Bob");
		assertTrue(p("Bob").canSee(p("Alice")) && p("Alice").getOpenInventory() == null && p("Alice").messages.isEmpty());
	}
}
