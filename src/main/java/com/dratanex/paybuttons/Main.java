/*
 * Runs a server plugin that turns stone buttons into pay buttons, which are plain, command,
 * permission or MineBooks buttons, each with a price and an owner. onEnable sets up the language
 * loader, the Vault economy and permission services, and the command worker thread. It then
 * migrates an older database file and button entries in config.yml into the current database and
 * parses every database line into payButtons. Commands never run on the server thread: onCommand
 * only queues them, and the PayButtonsCR thread drains that queue every 100 ms and dispatches it
 * through executeCommand. Every change to the button set is written back with saveAll, which
 * rewrites the whole database.
 */
package com.dratanex.paybuttons;

import com.dratanex.minebooks.Book;
import com.dratanex.minebooks.MineBooksPlugin;
import com.dratanex.paybuttons.collection.PayButtonCollection;
import com.dratanex.paybuttons.languages.LanguageLoader;
import com.dratanex.paybuttons.languages.LanguageLoader.LString;
import com.dratanex.paybuttons.languages.LanguageLoader.LanguageLoaderListener;
import com.dratanex.paybuttons.util.CommandPayButton;
import com.dratanex.paybuttons.util.LanguageConfig;
import com.dratanex.paybuttons.util.MBPayButton;
import com.dratanex.paybuttons.util.PayButton;
import com.dratanex.paybuttons.util.PayButton.PayButtonID;
import com.dratanex.paybuttons.util.PermissionPayButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.material.Button;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{

	public final int vcode = 0;
	Logger log;
	Server s;
	File configFile;
	public PayButtonCollection payButtons;

	public Economy economy = null;
	public Permission permission = null;

	/**
	 * Set to the running instance at the start of onEnable.
	 */
	public static Main m;

	/**
	 * Set to true only when checkMineBooks succeeds after the buttons are loaded; the command code
	 * calls checkMineBooks again each time instead of reading this flag.
	 */
	boolean isMineBooksLoaded = false;

	/**
	 * Command worker thread: created and started in onEnable, interrupted and dropped in
	 * onDisable.
	 */
	PayButtonsCR pcr;

	/**
	 * Current database; each line holds one button in the format parsed in onEnable and written by
	 * saveAll.
	 */
	LDatabase pbdb;

	LanguageLoader ll;
	/**
	 * Messages of the older classes (CommandReponder, Listeners.PlayerListener), from messages.yml.
	 */
	public LanguageConfig lc;
	/**
	 * Parallel lists of the older classes: a player's queued name and the price of the button they
	 * are to place.
	 */
	public List<String> name_queue = new ArrayList<String>();
	public List<Integer> price_queue = new ArrayList<Integer>();
	/**
	 * Fills %1 with the language name and %2 with its shortcut in the message fetched from ll, the
	 * loader currently in use.
	 */
	protected LanguageLoaderListener languageListener = new LanguageLoaderListener() {

		@Override
		public void onLanguageLoaded(CommandSender sender, LanguageLoader l) {
			sender.sendMessage(arguMatch(ll.getLString(LString.language_changed_to), new String[] { l.getName(), l.getShortcut() }));
		}
	};

	/**
	 * Replaces every %1 with args[0], every %2 with args[1], and so on, in argument order; for
	 * example "Now %1 (%2)" with {"English","en"} gives "Now English (en)".
	 */
	String arguMatch(String in, String[] args)
	{
		int cnt = 1;
		String buf = in;
		for (String arg : args)
		{
			buf = buf.replace("%" + cnt, arg);
			cnt++;
		}
		return buf;
	}

	/**
	 * Looks up the Economy service registered with Vault; economy stays null when no provider is
	 * registered.
	 */
	private boolean setupEconomy()
	{
		RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null)
		{
			economy = economyProvider.getProvider();
		}

		return (economy != null);
	}

	/**
	 * Same lookup for Vault's Permission service; permission stays null when no provider is
	 * registered.
	 */
	private boolean setupPermissions()
	{
		RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
		if (permissionProvider != null)
		{
			permission = permissionProvider.getProvider();
		}
		return (permission != null);
	}

	public void onEnable()
	{
		this.s = getServer();
		m = this;
		this.log = this.s.getLogger();
		try
		{
			// When lang.properties is missing from the data folder, it is filled from the bundled
			// resource by loading and storing it through Properties, with a header comment.
			if (!getDataFolder().exists()) this.getDataFolder().mkdir();
			if (!(new File(this.getDataFolder(), "lang.properties")).exists()) {
				(new File(this.getDataFolder(), "lang.properties")).createNewFile();
				Properties langProps = new Properties();
				InputStream resourceStream = getResource("lang.properties");
				langProps.load(resourceStream);
				FileOutputStream langOut = new FileOutputStream(new File(this.getDataFolder(), "lang.properties"));
				langProps.store(langOut, "English language file for LogEx");
				langOut.close();
				resourceStream.close();
			}
		}
		catch (Exception e)
		{
			// A failure while creating the language file is only printed, and startup goes on.
			e.printStackTrace();
		}
		try
		{
			// The worker thread starts at once, so commands can be queued from here on.
			pcr = new PayButtonsCR(this);
			// The language code comes from general.language in config.yml and defaults to "en".
			String lang = this.getConfig().getString("general.language", "en");
			ll = new LanguageLoader(this, lang);
			ll.setListener(languageListener);
			lc = new LanguageConfig(this);
			// Vault must be present; when it is, the two setup calls store whichever providers are
			// registered.
			if (getServer().getPluginManager().getPlugin("Vault") != null)
			{
				setupEconomy();
				setupPermissions();
			}
			else
			{
				log.info(ll.getLString(LString.vault_must_be_enabled));
				s.getPluginManager().disablePlugin(this);
			}
			payButtons = new PayButtonCollection(this);
			s.getPluginManager().registerEvents(new PlayerListener(this), this);
			if (!this.getDataFolder().exists()) this.getDataFolder().mkdir();
			// These paths are resolved against the server's working directory, not
			// getDataFolder().
			pbdb = new LDatabase("./plugins/PayButtons/database.db2");
			// Old lines are "world;owner;x;y;z;price" with no type id; each becomes a plain
			// PayButton in memory, and the old file is then deleted. They reach the new database
			// only at the next saveAll, for example the one in onDisable.
			File olddb = new File("./plugins/PayButtons/database.db");
			if (olddb.exists())
			{
				LDatabase oldb = new LDatabase(olddb);
				for (String l : oldb.getLines())
				{
					StringTokenizer t = new StringTokenizer(l, ";");
					World world = getServer().getWorld(t.nextToken());
					String owner = t.nextToken();
					Location loc = new Location(world, Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()));
					int price = Integer.parseInt(t.nextToken());
					payButtons.addPayButton(new PayButton(world, loc, price, owner));
				}
				oldb.closeAll();
				olddb.delete();
			}
			File oconfp = new File(this.getDataFolder(), "config.yml");
			// Reused as scratch storage for the price by both the config migration and the
			// database load below.
			int price = 0;
			// Each config.yml entry is turned into a database line "0;world;owner;x;y;z;price"
			// with type id 0 and removed from config.yml. An entry that fails to convert, such as
			// general with the language setting, stays in config.yml.
			if (oconfp.exists())
			{
				for (String k : getConfig().getKeys(false))
				{
					try
					{
						String owner = getConfig().getString(k + ".owner");
						price = getConfig().getInt(k + ".price");
						World world = s.getWorld(getConfig().getString(k + ".world"));
						Location loc = new Location(world, getConfig().getInt(k + ".x"), getConfig().getInt(k + ".y"), getConfig().getInt(k + ".z"));
						// For example, an entry with world "world", owner "owner1", x 10, y 64, z
						// -5 and price 20 becomes "0;world;owner1;10;64;-5;20".
						pbdb.write(PayButtonID.Normal.getID() + ";" + world.getName() + ";" + owner + ";" + (int) loc.getX() + ";" + (int) loc.getY() + ";" + (int) loc.getZ() + ";" + price);
						pbdb.flush();
						// The entry is removed and config.yml is saved immediately after its line
						// is flushed, so a converted entry is not read again on the next start.
						getConfig().set(k, null);
						saveConfig();
					}
					catch (Exception e)
					{
					}
				}
			}
			// Each line is "id;world;owner;x;y;z;price" followed by type-specific tokens, which are
			// collected in supplements. A line that fails to parse is logged and skipped, and the
			// remaining lines still load.
			for (String l : pbdb.getLines())
			{
				try
				{
					StringTokenizer t = new StringTokenizer(l, ";");
					int id = Integer.parseInt(t.nextToken());
					// The id picks the button type below; any type without a branch of its own
					// stays a plain PayButton.
					PayButtonID pid = PayButtonID.from(id);
					World world = getServer().getWorld(t.nextToken());
					String owner = t.nextToken();
					Location loc = new Location(world, Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()));
					price = Integer.parseInt(t.nextToken());
					ArrayList<String> supplements = new ArrayList<String>();
					while (t.hasMoreTokens())
					{
						supplements.add(t.nextToken());
					}
					PayButton payButton = new PayButton(world, loc, price, owner);
					if (pid.equals(PayButtonID.MineBooksPayButton))
					{
						// A MineBooks button is valid only while a bookshelf sits directly above
						// the block the button is attached to. The first supplement is the
						// zero-based book index. If the block is no longer a button, the cast
						// throws and the catch below logs the failure.
						Button btn = (Button) (loc.getBlock().getState().getData());
						Block attached = loc.getBlock().getRelative(btn.getAttachedFace());
						Block bookshelf = attached.getRelative(BlockFace.UP);
						if (bookshelf.getType().equals(Material.BOOKSHELF))
						{
							payButton = new MBPayButton(world, loc, price, owner, bookshelf.getLocation(), Integer.parseInt(supplements.get(0)));
						}
						else
						{
							log.info("Corrupted MineBooksButton detected and removed!");
							// A skipped line is not added to payButtons, so it drops out of the
							// file at the next saveAll.
							continue;
						}
					}
					else if (pid.equals(PayButtonID.CommandPayButton))
					{
						// The first supplement is the command, and the rest are its arguments;
						// supplements ["say","hello","all"] give command "say" with arguments
						// ["hello","all"].
						String[] args = supplements.subList(1, supplements.size()).toArray(new String[0]);
						payButton = new CommandPayButton(world, loc, price, owner, supplements.get(0), args);
					}
					else if (pid.equals(PayButtonID.PermissionPayButton))
					{
						payButton = new PermissionPayButton(world, loc, price, owner, supplements.get(0));
					}
					payButtons.addPayButton(payButton);
				}
				catch (Exception e)
				{
					log.info("One PayButton could not be loaded!");
				}
			}
			// MineBooks is checked only after loading; building MineBooks buttons above needs only
			// the blocks in the world.
			if (checkMineBooks())
			{
				isMineBooksLoaded = true;
				log.info("Hi MineBooks, how are you?");
			}
			configFile = new File(this.getDataFolder(), "settings.yml");
		}
		catch (Exception e)
		{
			// Any exception in the steps above ends enabling here, and the steps after the failing
			// one are skipped.
			log.info("PayButtons could not be loaded, please contact jdoe at Bukkit or BukkitDev!");
			e.printStackTrace();
		}
	}

	/**
	 * True only when a plugin named MineBooks is installed and is a MineBooksPlugin; this check
	 * protects the cast in getMineBooks.
	 */
	boolean checkMineBooks()
	{
		Plugin pl = getServer().getPluginManager().getPlugin("MineBooks");
		if (pl == null)
		{
			return false;
		}
		else
		{
			return pl instanceof MineBooksPlugin;
		}
	}

	/**
	 * Callers check checkMineBooks first, so the cast does not fail.
	 */
	MineBooksPlugin getMineBooks()
	{
		return (MineBooksPlugin) getServer().getPluginManager().getPlugin("MineBooks");
	}

	public void onDisable()
	{
		// Without Vault, onEnable disables the plugin before the database is loaded, so there is
		// nothing to save yet.
		if (pbdb != null) saveAll(false);
		// If the worker is sleeping, it returns at once. If it is busy, it finishes draining the
		// queue and stops at its next sleep, which throws immediately because the interrupt flag
		// is set.
		pcr.interrupt();
		pcr = null;
	}

	/**
	 * Matches the name case-insensitively against the players online right now.
	 */
	boolean isPlayerOnline(String name)
	{
		for (Player p : this.getServer().getOnlinePlayers())
		{
			if (p.getName().equalsIgnoreCase(name)) return true;
		}
		return false;
	}

	/**
	 * Rewrites the whole database, erasing it and then writing one line per button from toString.
	 * Each line is flushed as it is written. Saves from the command thread and the server thread
	 * run one at a time.
	 */
	public synchronized void saveAll() throws IOException
	{
		log.info(ll.getLString(LString.will_be_saved));
		// The file is emptied before writing, so a button removed from the collection also drops
		// out of the file.
		pbdb.erase();
		pbdb.resetAll();
		for (PayButton p : payButtons.getList())
		{
			// The toString of each button type must produce the "id;world;owner;x;y;z;price" line,
			// plus any supplements, that onEnable parses back.
			pbdb.write(p.toString());
			pbdb.flush();
		}
		log.info("PayButtons were saved!");
	}

	/**
	 * saveAll() for callers that catch no IOException: a failed save is logged. The older classes
	 * pass false, and saveAll() reports no single buttons anyway.
	 */
	public void saveAll(boolean verbose)
	{
		try
		{
			saveAll();
		}
		catch (IOException e)
		{
			log.info("PayButtons could not be saved!");
			e.printStackTrace();
		}
	}

	/**
	 * Queues the sender, command, label and arguments for the worker thread. It always returns
	 * true, so the server never prints usage text; every reply comes from the worker.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		pcr.cr.add(new Object[] { sender, cmd, commandLabel, args });
		return true;
	}

	/**
	 * Players pass only when they hold the node, and the console always passes; any other kind of
	 * sender never passes.
	 */
	boolean hasPerms(CommandSender sender, String perm)
	{
		if ((sender instanceof Player && sender.hasPermission(perm)) || sender instanceof ConsoleCommandSender)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * A single worker that runs queued commands off the server thread; the constructor starts it.
	 */
	private class PayButtonsCR extends Thread
	{
		/**
		 * A synchronized list: onCommand appends to it from the server thread, and the worker
		 * reads and removes its head.
		 */
		public List<Object[]> cr;
		private Main m;

		public PayButtonsCR(Main m)
		{
			this.m = m;
			cr = Collections.synchronizedList(new ArrayList<Object[]>());
			start();
		}

		@Override
		public void run()
		{
			while (true)
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException e)
				{
					// interrupted by onDisable: stop processing
					return;
				}
				// Commands run in arrival order, and commands queued during a pass are handled in
				// the same pass.
				while (cr.size() != 0)
				{
					CommandSender sender = (CommandSender) cr.get(0)[0];
					Command cmd = (Command) cr.get(0)[1];
					String commandLabel = (String) cr.get(0)[2];
					String[] args = (String[]) cr.get(0)[3];
					try
					{
						// A false result means an unknown subcommand, a wrong argument count or a
						// missing permission, so the sender is shown where to find help.
						if (!executeCommand(sender, cmd, commandLabel, args))
						{
							sender.sendMessage("How to get PayButtons commands:");
							sender.sendMessage("/paybuttons");
						}
					}
					catch (Exception e)
					{
						sender.sendMessage(ChatColor.RED + "An error has occured while performing this command, please take a look at the console");
						e.printStackTrace();
					}
					// The head is removed only after it has run, even when it threw, so a failing
					// command is never retried.
					cr.remove(0);
				}
			}
		}

		/**
		 * Each permission check sits in the same condition as its subcommand name, so a sender
		 * without the node falls through to the final else and gets false. For example,
		 * "/paybuttons save" from a player without PayButtons.admin.save shows the help hint.
		 */
		private boolean executeCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) throws IOException
		{
			if (cmd.getName().equalsIgnoreCase("paybuttons"))
			{
				if (args.length == 0)
				{
					sender.sendMessage("PayButtons commands:");
					sender.sendMessage("/paybuttons create <price> - Creates a PayButton");
					sender.sendMessage("/paybuttons command-button <price> <command> [<arg1> <arg2> ...] - Creates a CommandPayButton");
					sender.sendMessage("/paybuttons permission-button <price> <permission node> - Creates a PermissionPayButton");
					sender.sendMessage("/paybuttons fix (true:false) - Lists corrupted PayButtons, if true they will be removed");
					sender.sendMessage("/paybuttons save - Saves PayButtons database");
					if (checkMineBooks())
					{
						sender.sendMessage(ChatColor.GRAY + "/paybuttons minebooks-grab <number> - Creates a PayButton which distributes a book from a bookshelf");
					}
					return true;
				}
				if (args[0].equalsIgnoreCase("create") && hasPerms(sender, "PayButtons.create"))
				{
					if (args.length == 2)
					{
						// The console cannot target a block, so it only gets the players-only
						// message.
						if (!sender.equals(m.getServer().getConsoleSender()))
						{
							try
							{
								int price = Integer.parseInt(args[1]);
								Player p = ((Player) sender);
								// With null, only air counts as transparent, and the search
								// reaches up to 10 blocks away.
								Block b = p.getTargetBlock(null, 10);
								if (b.getType().equals(Material.STONE_BUTTON))
								{
									// At most one pay button may exist at a location.
									if (!payButtons.existsPayButton(b.getLocation()))
									{
										PayButton pb = new PayButton(b.getWorld(), b.getLocation(), price, sender.getName());
										payButtons.addPayButton(pb);
										p.sendMessage(ChatColor.GREEN + ll.getLString(LString.successfully_registred));
										// The whole database is rewritten after each new button.
										saveAll();
									}
									else
									{
										p.sendMessage(ChatColor.RED + "This button is already registred!");
									}
								}
								else
								{
									p.sendMessage(ChatColor.RED + "You have to target a button to perform this command!");
								}
							}
							catch (Exception ex)
							{
								sender.sendMessage(ChatColor.RED + "Error occured, please take a look at the console!");
								ex.printStackTrace();
								// Returning false also shows the help hint; "/paybuttons create
								// ten" prints the error and then the hint.
								return false;
							}
						}
						else
						{
							sender.sendMessage(m.ll.getLString(LString.command_only_for_players));
						}
					}
					else
					{
						return false;
					}
				}
				else if (args[0].equalsIgnoreCase("permission-button") && hasPerms(sender, "PayButtons.create"))
				{
					// Exactly a price and one permission node must follow the subcommand.
					if (args.length == 3)
					{
						if (!sender.equals(m.getServer().getConsoleSender()))
						{
							try
							{
								int price = Integer.parseInt(args[1]);
								String pnode = args[2];
								Player p = ((Player) sender);
								Block b = p.getTargetBlock(null, 10);
								if (b.getType().equals(Material.STONE_BUTTON))
								{
									if (!payButtons.existsPayButton(b.getLocation()))
									{
										PermissionPayButton pb = new PermissionPayButton(b.getWorld(), b.getLocation(), price, sender.getName(), pnode);
										payButtons.addPayButton(pb);
										p.sendMessage(ChatColor.GREEN + ll.getLString(LString.successfully_registred));
										saveAll();
									}
									else
									{
										p.sendMessage(ChatColor.RED + "This button is already registred!");
									}
								}
								else
								{
									p.sendMessage(ChatColor.RED + "You have to target a button to perform this command!");
								}
							}
							catch (Exception ex)
							{
								sender.sendMessage(ChatColor.RED + "Error occured, please take a look at the console!");
								ex.printStackTrace();
								return false;
							}
						}
						else
						{
							sender.sendMessage(m.ll.getLString(LString.command_only_for_players));
						}
					}
					else
					{
						return false;
					}
				}
				else if (args[0].equalsIgnoreCase("command-button") && hasPerms(sender, "PayButtons.create"))
				{
					if (args.length >= 3)
					{
						if (!sender.equals(m.getServer().getConsoleSender()))
						{
							try
							{
								int price = Integer.parseInt(args[1]);
								String command = args[2];
								ArrayList<String> cargsp = new ArrayList<String>();
								// Arguments from index 3 on become the command's arguments;
								// "/paybuttons command-button 5 give x y" stores command "give"
								// with ["x","y"].
								for (int cnt = 3; cnt < args.length; cnt++)
								{
									cargsp.add(args[cnt]);
								}
								String[] cargs = cargsp.toArray(new String[cargsp.size()]);
								Player p = ((Player) sender);
								Block b = p.getTargetBlock(null, 10);
								if (b.getType().equals(Material.STONE_BUTTON))
								{
									if (!payButtons.existsPayButton(b.getLocation()))
									{
										CommandPayButton pb = new CommandPayButton(b.getWorld(), b.getLocation(), price, sender.getName(), command, cargs);
										payButtons.addPayButton(pb);
										p.sendMessage(ChatColor.GREEN + ll.getLString(LString.successfully_registred));
										saveAll();
									}
									else
									{
										p.sendMessage(ChatColor.RED + "This button is already registred!");
									}
								}
								else
								{
									p.sendMessage(ChatColor.RED + "You have to target a button to perform this command!");
								}
							}
							catch (Exception ex)
							{
								sender.sendMessage(ChatColor.RED + "Error occured, please take a look at the console!");
								ex.printStackTrace();
								return false;
							}
						}
						else
						{
							sender.sendMessage(m.ll.getLString(LString.command_only_for_players));
						}
					}
					else
					{
						return false;
					}
				}
				else if (args[0].equalsIgnoreCase("minebooks-grab") && hasPerms(sender, "PayButtons.create"))
				{
					if (checkMineBooks())
					{
						if (args.length == 2)
						{
							if (!sender.equals(m.getServer().getConsoleSender()))
							{
								try
								{
									if (!checkMineBooks()) { return false; }
									Player p = ((Player) sender);
									Block b = p.getTargetBlock(null, 10);
									if (b.getType().equals(Material.STONE_BUTTON))
									{
										Button btn = (Button) (b.getState().getData());
										// The bookshelf must sit directly above the block the
										// button hangs on and must be registered with MineBooks.
										Block attached = b.getRelative(btn.getAttachedFace());
										Block bookshelf = attached.getRelative(BlockFace.UP);
										if (bookshelf.getType().equals(Material.BOOKSHELF) && getMineBooks().getBookShelfByLocation(bookshelf.getLocation()) != null)
										{
											// The player counts books from 1, and the button
											// stores the index from 0; "minebooks-grab 1" reads
											// getBook(0) and stores 0. The price comes from the
											// book, not from the command.
											int idx = Integer.parseInt(args[1]);
											Book book = getMineBooks().getBookShelfByLocation(bookshelf.getLocation()).getBook(idx - 1);
											int price = book.getPrice();
											if (!payButtons.existsPayButton(b.getLocation()))
											{
												MBPayButton pb = new MBPayButton(b.getWorld(), b.getLocation(), price, sender.getName(), bookshelf.getLocation(), idx - 1);
												payButtons.addPayButton(pb);
												p.sendMessage(ChatColor.GREEN + ll.getLString(LString.successfully_registred));
												saveAll();
											}
											else
											{
												p.sendMessage(ChatColor.RED + "This button is already registred!");
											}
										}
										else
										{
											p.sendMessage(ChatColor.RED + "There has to be a registred bookshelf over the block where the button is attached on!");
										}
									}
									else
									{
										p.sendMessage(ChatColor.RED + "You have to target a button to perform this command!");
									}
								}
								catch (Exception ex)
								{
									sender.sendMessage(ChatColor.RED + "Error occured, please take a look at the console!");
									ex.printStackTrace();
									return false;
								}
							}
							else
							{
								sender.sendMessage(m.ll.getLString(LString.command_only_for_players));
							}
						}
						else
						{
							return false;
						}
					}
					else
					{
						return false;
					}
				}
				else if (args[0].equalsIgnoreCase("fix") && hasPerms(sender, "PayButtons.admin.fix"))
				{
					// Removal is the default; only a second argument of "false" lists the broken
					// buttons without removing them.
					boolean remove = true;
					List<PayButton> rem = new ArrayList<PayButton>();
					if (args.length == 2 && args[1].equalsIgnoreCase("false"))
					{
						remove = false;
					}
					for (PayButton p : m.payButtons.getList())
					{
						Block b = p.getWorld().getBlockAt(p.getLocation());
						boolean allow = true;
						// A MineBooks button is checked through its bookshelf while MineBooks is
						// installed; any other button, or a MineBooks button without MineBooks,
						// must still be a stone button.
						if (p instanceof MBPayButton && checkMineBooks())
						{
							if (!((MBPayButton) p).verifyBookShelf(getMineBooks()))
							{
								allow = false;
							}
						}
						else
						{
							if (!b.getType().equals(Material.STONE_BUTTON)) allow = false;
						}
						if (!allow)
						{
							String msg;
							if (remove)
							{
								// Buttons are collected here and removed after the loop, so the
								// collection does not change while its list is being iterated.
								rem.add(p);
								msg = m.ll.getLString(LString.corrupted_button_at_removed);
							}
							else
							{
								msg = m.ll.getLString(LString.corrupted_button_at);
							}
							// %1, %2 and %3 in the message become the block's x, y and z.
							msg = msg.replace("%1", b.getX() + "").replace("%2", b.getY() + "").replace("%3", b.getZ() + "");
							sender.sendMessage(ChatColor.RED + msg);
						}
					}
					for (PayButton rp : rem)
					{
						m.payButtons.removePayButton(rp);
					}
					// The database is saved even when nothing was removed.
					m.saveAll();
				}
				else if (args[0].equalsIgnoreCase("save") && hasPerms(sender, "PayButtons.admin.save"))
				{
					m.saveAll();
					sender.sendMessage(ChatColor.GREEN + m.ll.getLString(LString.were_saved));
				}
				else
				{
					return false;
				}
				// Every subcommand that reaches here was handled, so no help hint is shown.
				return true;
			}
			else
			{
				// Commands other than paybuttons are not handled here.
				return false;
			}
		}
	}
}
