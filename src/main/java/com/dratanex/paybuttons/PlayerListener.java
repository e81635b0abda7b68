/*
 * Charges players for pressing registered stone buttons and guards those buttons against being
 * broken by anyone but their owner. A right click on a button found in main's collection first
 * needs the "PayButtons.use" permission. The button's runtime type then decides the effect: hand
 * over a MineBooks book, run a command, or only move money. A refused click gets a localized
 * message and is cancelled. The economy and language loader are copied from main once, in the
 * constructor.
 */
package com.dratanex.paybuttons;

import com.dratanex.minebooks.Book;
import com.dratanex.paybuttons.languages.LanguageLoader;
import com.dratanex.paybuttons.util.CommandPayButton;
import com.dratanex.paybuttons.util.MBPayButton;
import com.dratanex.paybuttons.util.PayButton;
import com.dratanex.paybuttons.util.PermissionPayButton;

import java.io.IOException;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerListener implements Listener {
	Main main;
	Economy eco;
	LanguageLoader ll;

	/**
	 * The references are read once here, so if main.ll or main.economy is assigned later, this
	 * listener keeps the old values.
	 */
	public PlayerListener(Main main) {
		this.main = main;
		this.ll = main.ll;
		this.eco = main.economy;
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		// Only a right click presses a button, so only a right click charges the player.
		if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if (e.getClickedBlock().getType().equals(Material.STONE_BUTTON)) {
				// Lookup is by exact Location equality, so a stone button that isn't registered
				// passes through with no message and no charge.
				if (main.payButtons.existsPayButton(e.getClickedBlock().getLocation())) {
					if (main.hasPerms(e.getPlayer(), "PayButtons.use")) {
						PayButton pb = main.payButtons.getPayButton(e.getClickedBlock().getLocation());
						// This branch needs MineBooks to be loaded; without it, an MBPayButton
						// goes on to the later instanceof checks.
						if (pb instanceof MBPayButton && main.isMineBooksLoaded) {
							MBPayButton mpb = (MBPayButton) pb;
							// The book is fetched before canUse is asked, so the shelf lookup also
							// runs for players who are then refused.
							Book book = main.getMineBooks().getBookShelfByLocation(mpb.getBookShelfLocation())
									.getBook(mpb.getBookIndex());
							if (mpb.canUse(e.getPlayer())) {
								// Both calls use the same price, so the amount leaves the clicker
								// by name and reaches the owner by name; with a price of 0 nothing
								// moves, the clicker gets no payment message, but an online owner
								// is still told "has payed 0$".
								eco.withdrawPlayer(e.getPlayer().getName(), mpb.getPrice());
								eco.depositPlayer(mpb.getOwner(), mpb.getPrice());
								// A book that finds no room in a full inventory is dropped at the button.
								for (ItemStack left : e.getPlayer().getInventory().addItem(new ItemStack[] { book.generateItemStack() }).values()) {
									e.getClickedBlock().getWorld().dropItem(e.getClickedBlock().getLocation(), left);
								}
								if (mpb.getPrice() > 0) {
									e.getPlayer()
											.sendMessage(ChatColor.GREEN
													+ ll.getLString(pb.getAllowedMessage(e.getPlayer())).replace("%1",
															String.valueOf(mpb.getPrice())));
								}
								// An offline owner is credited silently; only an online owner gets
								// the notice.
								if (main.isPlayerOnline(mpb.getOwner())) {
									main.getServer().getPlayer(mpb.getOwner())
											.sendMessage(ChatColor.YELLOW + e.getPlayer().getName() + ChatColor.GREEN
													+ " has payed " + ChatColor.YELLOW + mpb.getPrice() + "$"
													+ ChatColor.GREEN + " to you!");
								}
							} else {
								e.getPlayer().sendMessage(
										ChatColor.RED + ll.getLString(mpb.getDeniedMessage(e.getPlayer())));
								// Cancelling the interaction keeps the button from being pressed,
								// so a refused player triggers nothing wired to it.
								e.setCancelled(true);
							}
						} else if (pb instanceof CommandPayButton) {
							CommandPayButton cpb = (CommandPayButton) pb;
							if (cpb.canUse(e.getPlayer())) {
								eco.withdrawPlayer(e.getPlayer().getName(), cpb.getPrice());
								eco.depositPlayer(cpb.getOwner(), cpb.getPrice());
								// Arguments are joined with single spaces, e.g. command "give"
								// with arguments {"@p","stone"} becomes "give @p stone"; an empty
								// array leaves the bare command.
								String command = cpb.getCommand();
								String[] args = cpb.getArguments();
								for (String c : args) {
									command += " " + c;
								}
								// The clicking player is the command sender, so the command runs
								// under that player's own permissions.
								main.getServer().dispatchCommand(e.getPlayer(), command);
								if (cpb.getPrice() > 0) {
									e.getPlayer()
											.sendMessage(ChatColor.GREEN
													+ ll.getLString(pb.getAllowedMessage(e.getPlayer())).replace("%1",
															String.valueOf(cpb.getPrice())));
								}
								if (main.isPlayerOnline(cpb.getOwner())) {
									main.getServer().getPlayer(cpb.getOwner())
											.sendMessage(ChatColor.YELLOW + e.getPlayer().getName() + ChatColor.GREEN
													+ " has payed " + ChatColor.YELLOW + cpb.getPrice() + "$"
													+ ChatColor.GREEN + " to you!");
								}
							} else {
								e.getPlayer().sendMessage(
										ChatColor.RED + ll.getLString(cpb.getDeniedMessage(e.getPlayer())));
								e.setCancelled(true);
							}
						} else {
							if (pb instanceof PermissionPayButton) {
								PermissionPayButton ppb = (PermissionPayButton) pb;
								if (ppb.canUse(e.getPlayer())) {
									eco.withdrawPlayer(e.getPlayer().getName(), ppb.getPrice());
									eco.depositPlayer(ppb.getOwner(), ppb.getPrice());
									if (ppb.getPrice() > 0) {
										e.getPlayer()
												.sendMessage(ChatColor.GREEN
														+ ll.getLString(ppb.getAllowedMessage(e.getPlayer())).replace("%1",
																String.valueOf(ppb.getPrice())));
									}
									if (main.isPlayerOnline(ppb.getOwner())) {
										main.getServer().getPlayer(ppb.getOwner())
												.sendMessage(ChatColor.YELLOW + e.getPlayer().getName() + ChatColor.GREEN
														+ " has payed " + ChatColor.YELLOW + ppb.getPrice() + "$"
														+ ChatColor.GREEN + " to you!");
									}
								} else {
									e.getPlayer().sendMessage(
											ChatColor.RED + ll.getLString(ppb.getDeniedMessage(e.getPlayer())));
									e.setCancelled(true);
								}
							} else {
								// Any other PayButton only moves money, with no item or command.
								if (pb.canUse(e.getPlayer())) {
									eco.withdrawPlayer(e.getPlayer().getName(), pb.getPrice());
									eco.depositPlayer(pb.getOwner(), pb.getPrice());
									if (pb.getPrice() > 0) {
										e.getPlayer()
												.sendMessage(
														ChatColor.GREEN
																+ ll.getLString(pb.getAllowedMessage(e.getPlayer()))
																		.replace("%1", String.valueOf(pb.getPrice())));
									}
									if (main.isPlayerOnline(pb.getOwner())) {
										main.getServer().getPlayer(pb.getOwner())
												.sendMessage(ChatColor.YELLOW + e.getPlayer().getName() + ChatColor.GREEN
														+ " has payed " + ChatColor.YELLOW + pb.getPrice() + "$"
														+ ChatColor.GREEN + " to you!");
									}
								} else {
									e.getPlayer().sendMessage(
											ChatColor.RED + ll.getLString(pb.getDeniedMessage(e.getPlayer())));
									e.setCancelled(true);
								}
							}
						}
					} else {
						// Unlike the other refusals, this text is fixed and not taken from the
						// language file.
						e.getPlayer().sendMessage(
								ChatColor.RED + "Keep your money, you're not allowed to push this button!");
						e.setCancelled(true);
					}
				}
			}
		}
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		if (e.getBlock().getType().equals(Material.STONE_BUTTON)) {
			if (main.payButtons.existsPayButton(e.getBlock().getLocation())) {
				PayButton pb = main.payButtons.getPayButton(e.getBlock().getLocation());
				// This notice, with %1 replaced by the owner's name in gold, goes to every
				// breaker, the owner included.
				e.getPlayer().sendMessage(ChatColor.RED + ll
						.getLString(LanguageLoader.LString.protected_from).replace("%1", ChatColor.GOLD + pb.getOwner()));
				// Only the owner may break the button
				if (!pb.getOwner().equalsIgnoreCase(e.getPlayer().getName())) {
					// The name check ignores case, so "Steve" may break a button owned by "steve".
					e.setCancelled(true);
				} else {
					main.payButtons.removePayButton(pb);
					e.getPlayer().sendMessage(ChatColor.RED + ll.getLString(LanguageLoader.LString.paybutton_removed));
					try {
						// Everything is saved right after removal; an IOException is only printed,
						// and the button stays removed in memory.
						main.saveAll();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}
}
