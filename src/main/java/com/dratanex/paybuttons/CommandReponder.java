/*
 * Runs the plugin's /paybuttons subcommands on a separate thread, one new thread per command. The
 * constructor stores the call's arguments and starts the thread at once. run() hands off to
 * executeCommand(), which picks a subcommand by args[0]. A false result from executeCommand()
 * makes run() send a short usage hint. The subcommands work on state held in Main: the
 * pending-creation queues, the button list, the language config and the save routine.
 */
package com.dratanex.paybuttons;

import static com.dratanex.paybuttons.util.LanguageConfig.Message.*;

import com.dratanex.paybuttons.util.PayButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public class CommandReponder extends Thread {
	CommandSender sender;
	Command cmd;
	String commandLabel;
	String[] args;
	Main main;

	/**
	 * Calling start() here means a caller only constructs the object, and the command runs without
	 * holding up the caller.
	 */
	public CommandReponder(Main main, CommandSender sender, Command cmd, String commandLabel, String[] args) {
		this.sender = sender;
		this.cmd = cmd;
		this.commandLabel = commandLabel;
		this.args = args;
		this.main = main;
		this.start();
	}

	@Override
	public void run() {
		// False covers wrong argument counts, unknown subcommands and the caught errors in create
		// and outputmessages.
		if (!executeCommand()) {
			sender.sendMessage("How to get PayButtons commands:");
			sender.sendMessage("/paybuttons");
		}
		Thread.currentThread().interrupt();
	}

	private boolean executeCommand() {
		if (cmd.getName().equalsIgnoreCase("paybuttons")) {
			if (args.length == 0) {
				sender.sendMessage("PayButtons commands:");
				sender.sendMessage("/paybuttons create <price> - Creates a PayButton");
				sender.sendMessage(
						"/paybuttons fix (true:false) - Lists corrupted PayButtons, if true they will be removed");
				sender.sendMessage("/paybuttons save - Saves PayButtons database");
				sender.sendMessage("/paybuttons outputmessages - Writes english translation file");
				return true;
			}
			if (args[0].equalsIgnoreCase("create")) {
				// Exactly one argument, the price, must follow create.
				if (args.length != 2)
					return false;
				if (sender.equals(main.getServer().getConsoleSender())) {
					sender.sendMessage(main.lc.get(COMMAND_ONLY_FOR_PLAYERS));
					return true;
				}
				try {
					// Each sender name may have only one pending creation at a time.
					if (!main.name_queue.contains(sender.getName())) {
						// The price is parsed before anything is queued, so a non-numeric price
						// throws and leaves both queues unchanged.
						int price = Integer.parseInt(args[1]);
						// The name and its price are appended in the same step, so each queued
						// name gets a price added alongside it.
						main.name_queue.add(sender.getName());
						main.price_queue.add(price);
						sender.sendMessage(main.lc.get(PLEASE_PLACE_A_BUTTON));
					} else {
						sender.sendMessage(ChatColor.RED + main.lc.get(PLEASE_PLACE_A_BUTTON_FIRST));
					}
					return true;
				} catch (Exception ex) {
					sender.sendMessage(ChatColor.RED + "Error occured, please take a look at the console!");
					ex.printStackTrace();
					return false;
				}
			} else if (args[0].equalsIgnoreCase("fix")) {
				// Removal is the default, and only a literal "false" second argument turns it off.
				boolean remove = true;
				List<PayButton> rem = new ArrayList<PayButton>();
				if (args.length == 2 && args[1].equalsIgnoreCase("false")) {
					remove = false;
				}

				for (PayButton p : main.payButtons.getList()) {
					Block b = p.getWorld().getBlockAt(p.getLocation());
					// A stored button whose block is no longer a stone button counts as corrupted;
					// for example, one at 10,64,-5 is reported as X:10 Y:64 Z:-5.
					if (!b.getType().equals(Material.STONE_BUTTON)) {
						String msg;
						if (remove) {
							rem.add(p);
							msg = main.lc.get(CORRUPTED_BUTTON_AT_REMOVED).replace("%1", b.getX() + "")
									.replace("%2", b.getY() + "").replace("%3", b.getZ() + "");

						} else {
							msg = main.lc.get(CORRUPTED_BUTTON_AT).replace("%1", b.getX() + "")
									.replace("%2", b.getY() + "").replace("%3", b.getZ() + "");
						}
						sender.sendMessage(ChatColor.RED + msg);
					}
				}
				// Buttons are removed only after the scan, so the list being iterated is not
				// changed during iteration.
				for (PayButton rp : rem)
					main.payButtons.removePayButton(rp);
				main.saveAll(false);
				return true;
			} else if (args[0].equalsIgnoreCase("save")) {
				main.saveAll(false);
				sender.sendMessage(ChatColor.GREEN + main.lc.get(WERE_SAVED));
				return true;
			} else if (args[0].equalsIgnoreCase("outputmessages")) {
				try {
					main.lc.writeDefaults();
					return true;
				} catch (IOException e) {
					sender.sendMessage(ChatColor.RED + "Error occured, please take a look at the console!");
					e.printStackTrace();
					return false;
				}
			}
		}
		// Reached for a command name other than paybuttons or an unrecognised subcommand.
		return false;
	}
}
