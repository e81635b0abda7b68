/*
 * Ties stone-button placement, right-clicks and breaks to a pay-button registry held on Main.
 * Placing a stone button while the player's name is queued uses that player's queued price to
 * register a button they own. Right-clicking a registered button moves its price from the clicker
 * to the owner through Vault. Breaking one is cancelled for non-owners and unregisters it for the
 * owner, and each registry change is followed by saveAll(false).
 */
package com.dratanex.paybuttons.Listeners;

import com.dratanex.paybuttons.Main;
import com.dratanex.paybuttons.util.PayButton;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerListener implements Listener {

    Main main;
    Economy eco;

    public PlayerListener(Main main) {
        this.main = main;
        // The economy is read once here, so main.economy must already be set when this listener is
        // constructed.
        this.eco = main.economy;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        if (e.getBlock().getType().equals(Material.STONE_BUTTON) && main.name_queue.contains(e.getPlayer().getName())) {
            // name_queue and price_queue are parallel lists, so both are removed at the same
            // index; indexOf picks the earliest entry if a name is queued twice.
            int idx = main.name_queue.indexOf(e.getPlayer().getName());
            int price = main.price_queue.get(idx);
            String owner = e.getPlayer().getName();

            main.name_queue.remove(idx);
            main.price_queue.remove(idx);

            PayButton pb = new PayButton(e.getBlock().getWorld(), e.getBlock().getLocation(), price, owner);
            main.payButtons.addPayButton(pb);

            e.getPlayer().sendMessage(ChatColor.GREEN + "PayButton successfully registred!");

            main.saveAll(false);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && e.getClickedBlock().getType().equals(Material.STONE_BUTTON)) {
            if (main.payButtons.existsPayButton(e.getClickedBlock().getLocation())) {
                PayButton pb = main.payButtons.getPayButton(e.getClickedBlock().getLocation());
                int price = pb.getPrice();
                // Only withdraws when the balance covers the price; with price 50 and balance 40
                // the click is cancelled instead, so the button is not pressed.
                if (eco.getBalance(e.getPlayer().getName()) >= price) {
                    eco.withdrawPlayer(e.getPlayer().getName(), price);
                    eco.depositPlayer(pb.getOwner(), price);

                    e.getPlayer().sendMessage(ChatColor.GREEN + "Amount of " + String.valueOf(price) + "$ payed!");
                } else {
                    e.getPlayer().sendMessage(ChatColor.RED + "You don't have enough money!");
                    e.setCancelled(true);
                }
            }
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent e) {
        if (e.getBlock().getType().equals(Material.STONE_BUTTON)) {
            if (main.payButtons.existsPayButton(e.getBlock().getLocation())) {
                PayButton pb = main.payButtons.getPayButton(e.getBlock().getLocation());

                // Sent to every breaker, the owner included.
                e.getPlayer().sendMessage(ChatColor.RED + "This button is protected from " + ChatColor.GOLD + pb.getOwner());
                // Owner match ignores case; only the owner's break proceeds and unregisters the
                // button.
                if (!pb.getOwner().equalsIgnoreCase(e.getPlayer().getName())) {
                    e.setCancelled(true);
                } else {
                    main.payButtons.removePayButton(pb);
                    e.getPlayer().sendMessage(ChatColor.RED + "Button war removed!");
                    main.saveAll(false);
                }
            }
        }
    }

}
