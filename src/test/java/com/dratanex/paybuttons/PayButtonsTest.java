/*
 * Drives the PayButtons plug-in end to end through a Console host. Each test boots a fresh server,
 * scripts its world and players with host.run lines, then types commands, fires events and checks
 * replies, balances, inventories and the files under plugins/PayButtons. Main answers commands on
 * a thread of its own, so command polls the sender's messages for the wanted text instead of
 * reading them at once. Before each test the plugins and packs folders are wiped, and after it the
 * host is stopped, so neither files nor a running server carry over into the next test.
 */
package com.dratanex.paybuttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dratanex.paybuttons.util.PayButton;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Console;

/**
 * One test per feature, on the stand-in server that enables Main from plugin.yml: commands go through
 * Main.onCommand and its command thread, presses and breaks through the server's callEvent.
 */
public class PayButtonsTest {
	/**
	 * The reply is searched for as a substring, so this must match the plug-in's text character
	 * for character.
	 */
	static final String OK = "PayButton successfully registred!";
	/**
	 * Header of the command list, which the plug-in sends for a sender without the right, bad or
	 * missing arguments and unknown subcommands, so tests take it as the sign of a refused
	 * command.
	 */
	static final String HINT = "How to get PayButtons commands:";
	/**
	 * Relative to the working directory, which is why clean wipes the plugins folder before each
	 * test.
	 */
	static final File DATA = new File("plugins/PayButtons");
	/**
	 * Replaced by each boot; stays null in a test that never boots, which stop checks for.
	 */
	Console host;
	Server server;
	World world;
	Main main;
	Player alice, bob;

	@Before
	public void clean() {
		delete(new File("plugins"));
		delete(new File("packs"));
	}

	@After
	public void stop() {
		if (host != null) host.stop();
	}

	/** alice (100, may create) and bob (50) look at a stone button at 0 64 0 attached to the block north of it. */
	void boot(String... options) throws Exception {
		// Stops any earlier host first, so a test may boot twice with other options and only one
		// server runs at a time.
		stop();
		host = new Console(Arrays.asList(options));
		server = host.getServer();
		world = server.getWorld("world");
		main = (Main) server.getPluginManager().getPlugin("PayButtons");
		// Lines run one after another through host.run, so the join lines come before the perm and
		// look lines that name those players.
		given("join alice 100", "join bob 50", "perm alice PayButtons.create", "perm alice PayButtons.use",
				"perm bob PayButtons.use", "block 0 64 0 STONE_BUTTON NORTH", "look alice 0 64 0", "look bob 0 64 0");
		alice = server.getPlayer("alice");
		bob = server.getPlayer("bob");
	}

	/** alice registers a permission button at 0 64 0, a command button at 1 64 0 and a MineBooks button at 2 64 0. */
	void createTypedButtons() throws Exception {
		given("block 1 64 0 STONE_BUTTON NORTH", "block 2 64 0 STONE_BUTTON NORTH", "shelf 2 65 -1 7 9");
		// Each command waits for OK before the next look line moves alice's target, so the command
		// thread cannot read the newer target for an older command.
		command(alice, "paybuttons permission-button 5 vip.enter", OK);
		given("look alice 1 64 0");
		command(alice, "paybuttons command-button 3 give bob 1", OK);
		given("look alice 2 64 0");
		// Index 2 is stored zero-based: the saved line ends 9;1, the price 9 from the shelf line
		// and index 1, and a later press costs bob 9 and gives Book 2.
		command(alice, "paybuttons minebooks-grab 2", OK);
	}

	void given(String... lines) throws Exception {
		for (String line : lines) {
			host.run(line);
		}
	}

	/** Types the command and waits until the sender gets an answer that contains the text. */
	void command(CommandSender sender, String line, String answer) throws Exception {
		// Only replies after this count are searched, so an identical earlier reply cannot satisfy
		// the wait.
		int before = sender.getMessages().size();
		server.dispatchCommand(sender, line);
		// Polls every 10 ms for up to five seconds, because dispatchCommand can return before the
		// command thread has replied.
		for (long end = System.currentTimeMillis() + 5000; !answers(sender, before).contains(answer); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end) fail("no \"" + answer + "\" after /" + line + " in " + answers(sender, before));
		}
	}

	String answers(CommandSender sender, int from) {
		// Copying first keeps a message added by the command thread meanwhile from disturbing the
		// slice.
		List<String> messages = new ArrayList<String>(sender.getMessages());
		return messages.subList(from, messages.size()).toString();
	}

	String last(CommandSender sender) {
		// Throws when the sender has no messages yet, so it is only called right after something
		// that sends one.
		return sender.getMessages().get(sender.getMessages().size() - 1);
	}

	List<String> database() throws Exception {
		// Reads the file as it is now, without asking the plug-in to save, so it shows only what
		// Main has already written.
		return Files.readAllLines(new File(DATA, "database.db2").toPath());
	}

	/** The database after /paybuttons save, which runs after every command typed before it. */
	List<String> saved() throws Exception {
		// The console is an operator and so gets the save reply; bob, without the right, gets the
		// command list instead.
		command(server.getConsoleSender(), "paybuttons save", "PayButtons were saved!");
		return database();
	}

	<T extends Event> T call(T event) {
		server.getPluginManager().callEvent(event);
		return event;
	}

	PlayerInteractEvent press(Player player) {
		// The block comes from the player's last look line.
		return call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getTargetBlock(null, 10)));
	}

	double balance(Player player) {
		// Read right after an event, so charges made while the event is handled are visible at
		// once.
		return main.economy.getBalance(player.getName());
	}

	void reload() throws Exception {
		host.reload();
		// Fetched again so later checks read the plug-in registered after the reload, not the
		// object kept from before it.
		main = (Main) server.getPluginManager().getPlugin("PayButtons");
	}

	static List<String> lines(List<PayButton> buttons) {
		List<String> lines = new ArrayList<String>();
		for (PayButton button : buttons) {
			// toString lines let two button lists be compared by content, the same way database
			// lines are compared.
			lines.add(button.toString());
		}
		return lines;
	}

	static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	static void write(File file, String text) throws Exception {
		// Lets a test place files in the data folder before boot has created it.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	static void delete(File file) {
		// Children go first because File.delete leaves a folder that still holds files; a missing
		// path lists null and is skipped.
		File[] children = file.listFiles();
		if (children != null) for (File child : children) {
			delete(child);
		}
		file.delete();
	}

	@Test
	public void enableCopiesTheLanguageFileAndDisablesItselfWithoutVault() throws Exception {
		boot();
		assertTrue(read(new File(DATA, "lang.properties")).contains("language_name=English"));
		// Without Vault, Main logs the error, starts no command thread and the command stays
		// unknown to the server.
		boot("no-vault");
		assertTrue(server.getLog().contains("Vault must be enabled!"));
		assertNull(main.pcr);
		server.dispatchCommand(alice, "paybuttons");
		assertEquals("Unknown command: paybuttons", last(alice));
	}

	@Test
	public void commandListShowsMineBooksGrabOnlyWhileMineBooksIsLoaded() throws Exception {
		boot();
		command(server.getConsoleSender(), "paybuttons", "/paybuttons minebooks-grab <number>");
		boot("no-minebooks");
		CommandSender console = server.getConsoleSender();
		server.dispatchCommand(console, "paybuttons");
		// The unknown subcommand is awaited for HINT, after which the console's messages hold the
		// list from both calls.
		command(console, "paybuttons unknown", HINT);
		assertTrue(console.getMessages().contains("/paybuttons save - Saves PayButtons database"));
		assertFalse(console.getMessages().toString().contains("minebooks-grab"));
	}

	@Test
	public void createRegistersAndSavesTheTargetedStoneButton() throws Exception {
		boot();
		command(alice, "paybuttons create 10", OK);
		command(alice, "paybuttons create 10", "This button is already registred!");
		// One line despite two creates; fields are type 0 for a plain button, world, owner, x, y,
		// z and price.
		assertEquals(Arrays.asList("0;world;alice;0;64;0;10"), database());
		command(server.getConsoleSender(), "paybuttons create 10", "This command can only be performed by a player!");
		// bob has PayButtons.use but not PayButtons.create.
		command(bob, "paybuttons create 10", HINT);
		command(alice, "paybuttons create ten", HINT);
		command(alice, "paybuttons create", HINT);
		given("look alice 0 64 -1");
		// 0 64 -1 is the block the button hangs on, not a button.
		command(alice, "paybuttons create 10", "You have to target a button to perform this command!");
	}

	@Test
	public void permissionCommandAndMineBooksButtonsAreRegisteredWithTheirType() throws Exception {
		boot();
		createTypedButtons();
		// Type 3 is a permission button ending in its node, 2 a command button with its words
		// split by semicolons, 1 a MineBooks button.
		assertEquals(Arrays.asList("3;world;alice;0;64;0;5;vip.enter", "2;world;alice;1;64;0;3;give;bob;1",
				"1;world;alice;2;64;0;9;1"), saved());
		given("block 3 64 0 STONE_BUTTON NORTH", "look alice 3 64 0");
		// No bookshelf is set at 3 65 -1, so the grab is refused.
		command(alice, "paybuttons minebooks-grab 1", "There has to be a registred bookshelf");
	}

	@Test
	public void fixListsButtonsWhoseBlockIsGoneAndRemovesThemUnlessFalse() throws Exception {
		boot();
		command(alice, "paybuttons create 10", OK);
		given("block 0 64 0 AIR");
		CommandSender console = server.getConsoleSender();
		// "fix false" only lists the broken button, and the saved file still holds it; plain "fix"
		// removes it.
		command(console, "paybuttons fix false", "Corrupted PayButton at X:0 Y:64 Z:0");
		assertEquals(1, saved().size());
		command(console, "paybuttons fix", "Corrupted PayButton at X:0 Y:64 Z:0 removed");
		assertEquals(Collections.emptyList(), saved());
	}

	@Test
	public void saveWritesEveryButtonAndTellsTheSender() throws Exception {
		boot();
		main.payButtons.addPayButton(world, new Location(world, 5, 64, 5), 20, "bob");
		assertEquals(Arrays.asList("0;world;bob;5;64;5;20"), saved());
		// bob lacks the right to save, so he gets the command list.
		command(bob, "paybuttons save", HINT);
	}

	@Test
	public void pressingChargesThePresserAndPaysTheOwnerOrIsRefused() throws Exception {
		boot();
		command(alice, "paybuttons create 10", OK);
		// A left click is ignored: bob still has 50.
		call(new PlayerInteractEvent(bob, Action.LEFT_CLICK_BLOCK, world.getBlockAt(0, 64, 0)));
		assertEquals(50, balance(bob), 0);
		// A right click by bob moves the price of 10 from him (50 to 40) to alice (100 to 110) and
		// leaves the event uncancelled.
		assertFalse(press(bob).isCancelled());
		assertEquals(40, balance(bob), 0);
		assertEquals(110, balance(alice), 0);
		assertEquals("bob has payed 10$ to you!", last(alice));
		// carol may use buttons but has only 5 of the 10; dave has money but lacks PayButtons.use;
		// both presses are cancelled and no balance changes.
		given("join carol 5", "perm carol PayButtons.use", "look carol 0 64 0", "join dave 100", "look dave 0 64 0");
		Player carol = server.getPlayer("carol");
		assertTrue(press(carol).isCancelled());
		assertEquals("You don't have enough money!", last(carol));
		assertEquals(5, balance(carol), 0);
		Player dave = server.getPlayer("dave");
		assertTrue(press(dave).isCancelled());
		assertEquals("Keep your money, you're not allowed to push this button!", last(dave));
		assertEquals(100, balance(dave), 0);
	}

	@Test
	public void pressingTypedButtonsChecksTheNodeRunsTheCommandAndHandsOutTheBook() throws Exception {
		boot();
		createTypedButtons();
		// The permission button also needs vip.enter, so bob is refused before paying; once
		// granted he pays 5, from 50 to 45.
		assertTrue(press(bob).isCancelled());
		assertEquals("You don't have the permission to use this button!", last(bob));
		given("perm bob vip.enter");
		assertFalse(press(bob).isCancelled());
		assertEquals(45, balance(bob), 0);
		given("look bob 1 64 0");
		// The command button runs "give bob 1", which no plug-in here owns, so the reply reaches
		// bob as unknown; he pays 3, from 45 to 42.
		press(bob);
		assertTrue(bob.getMessages().contains("Unknown command: give bob 1"));
		assertEquals(42, balance(bob), 0);
		given("look bob 2 64 0");
		press(bob);
		assertEquals("[WRITTEN_BOOK \"Book 2\"]", bob.getInventory().getContents().toString());
		assertEquals(33, balance(bob), 0);
		// Fills the 35 other slots, so the next book finds no room and is dropped in the world
		// instead.
		for (int slot = 1; slot < 36; slot++) {
			bob.getInventory().addItem(new ItemStack(Material.BOOKSHELF, "Bookshelf"));
		}
		press(bob);
		assertEquals("[WRITTEN_BOOK \"Book 2\"]", world.getDroppedItems().toString());
	}

	@Test
	public void onlyTheOwnerBreaksAButtonAndThatUnregistersIt() throws Exception {
		boot();
		command(alice, "paybuttons create 10", OK);
		Block button = world.getBlockAt(0, 64, 0);
		// bob's break is cancelled and the button stays saved; alice's goes through and the file
		// is emptied at once, without a save.
		assertTrue(call(new BlockBreakEvent(button, bob)).isCancelled());
		assertEquals("This button is protected from alice", last(bob));
		assertEquals(1, saved().size());
		assertFalse(call(new BlockBreakEvent(button, alice)).isCancelled());
		assertEquals("PayButton was removed!", last(alice));
		assertEquals(Collections.emptyList(), database());
	}

	@Test
	public void disableSavesAndStopsTheCommandThreadAndEveryTypeComesBack() throws Exception {
		boot();
		createTypedButtons();
		given("block 3 64 0 STONE_BUTTON NORTH", "look alice 3 64 0");
		// A command with no extra words, so the reload also covers a command button line of that
		// shape.
		command(alice, "paybuttons command-button 1 spawn", OK);
		saved();
		// Added after saved, so it can come back after the reload only through the save done on
		// disable.
		main.payButtons.addPayButton(world, new Location(world, 5, 64, 5), 20, "bob");
		List<String> before = lines(main.payButtons.getList());
		Thread commands = main.pcr;
		reload();
		// Waits up to a second for the old command thread to end after disable.
		commands.join(1000);
		assertFalse(commands.isAlive());
		assertEquals(before, lines(main.payButtons.getList()));
		// Removing the shelf makes the MineBooks button invalid, so the next load logs it and
		// drops it.
		given("block 2 65 -1 AIR");
		reload();
		assertTrue(server.getLog().contains("Corrupted MineBooksButton detected and removed!"));
		assertFalse(main.payButtons.existsPayButton(new Location(world, 2, 64, 0)));
	}

	@Test
	public void oldDatabaseAndConfigButtonsAreImportedAndRemovedFromTheOldFiles() throws Exception {
		// Old formats with no type field; boot imports both as type 0 lines, deletes database.db
		// and takes the button out of config.yml, and sets are compared because their order is not
		// fixed.
		write(new File(DATA, "database.db"), "world;bob;5;64;5;20\n");
		write(new File(DATA, "config.yml"), "b1:\n  owner: carol\n  price: 30\n  world: world\n  x: 6\n  y: 64\n  z: 6\n");
		boot();
		assertEquals(new HashSet<String>(Arrays.asList("0;world;bob;5;64;5;20", "0;world;carol;6;64;6;30")),
				new HashSet<String>(saved()));
		assertFalse(new File(DATA, "database.db").exists());
		assertFalse(read(new File(DATA, "config.yml")).contains("carol"));
	}

	@Test
	public void languagesAreDownloadedOrFallBackToEnglishAndStayInTheDataFolder() throws Exception {
		write(new File("packs/lang_de.properties"), "language_name=Deutsch\n");
		write(new File(DATA, "config.yml"), "general:\n  language: de\n");
		// langpacks=packs makes the host serve language files from the packs folder, and the
		// chosen de file is copied into the data folder.
		boot("langpacks=packs");
		assertTrue(new File(DATA, "lang_de.properties").isFile());
		assertEquals("Deutsch", main.ll.getName());
		assertTrue(read(new File(DATA, "config.yml")).contains("language: de"));
		CommandSender console = server.getConsoleSender();
		// No file exists for fr, so English is used and the reply says so.
		main.ll.setLanguage("fr", console);
		assertTrue(console.getMessages().contains("Language file is not available, English is used..."));
		assertEquals("Language changed to English (en)!", last(console));
		console.getMessages().clear();
		// A name with path steps gets exactly the two fallback messages that fr got, and nothing
		// else.
		main.ll.setLanguage("x/../../y", console);
		assertEquals(Arrays.asList("Language file is not available, English is used...", "Language changed to English (en)!"),
				console.getMessages());
	}

	@Test
	public void olderCommandReponderQueuesACreateThatTheOlderListenerRegistersOnPlacing() throws Exception {
		boot();
		Command paybuttons = new Command("paybuttons");
		// CommandReponder runs as a thread; join waits for it to end before its reply is checked.
		new CommandReponder(main, alice, paybuttons, "paybuttons", new String[] { "create", "5" }).join();
		assertEquals("Please place a button!", last(alice));
		new CommandReponder(main, alice, paybuttons, "paybuttons", new String[] { "create", "7" }).join();
		assertEquals("Please place a button first in order to create another one!", last(alice));
		// The PlayerListener is registered by hand here, so the place event below reaches it.
		server.getPluginManager().registerEvents(new com.dratanex.paybuttons.Listeners.PlayerListener(main), main);
		// Placing at 0 64 0 turns the queued create into a button with price 5, saved at once.
		call(new BlockPlaceEvent(world.getBlockAt(0, 64, 0), alice));
		assertEquals(OK, last(alice));
		assertEquals(Arrays.asList("0;world;alice;0;64;0;5"), database());
		new CommandReponder(main, alice, paybuttons, "paybuttons", new String[] { "outputmessages" }).join();
		assertTrue(read(new File(DATA, "messages.yml")).contains("PLEASE_PLACE_A_BUTTON: Please place a button!"));
	}
}
