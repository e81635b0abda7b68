/*
 * A pay button that needs a permission node as well as enough money, with the node appended to its
 * text record; its denied message tells which check failed.
 */
package com.dratanex.paybuttons.util;

import com.dratanex.paybuttons.languages.LanguageLoader;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class PermissionPayButton extends PayButton {
	private String pnode;
	public PermissionPayButton(World world, Location location,
			int price, String owner, String pnode) {
		super(world, location, price, owner);
		this.pnode = pnode;

	}

	@Override
	public int getID() {
		return PayButtonID.PermissionPayButton.getID();
	}

	public String getPermissionNode() {
		return pnode;
	}

	public String toString() {
		return getID() + ";" + this.getWorld().getName() + ";"
				+ this.getOwner() + ";" + (int) this.getLocation().getX() + ";"
				+ (int) this.getLocation().getY() + ";"
				+ (int) this.getLocation().getZ() + ";" + this.getPrice()
				+ ";" + pnode;
	}

	@Override
	public boolean canUse(CommandSender sender) {
		// Money is checked first, then any one of the plugin's permission handler, the sender's
		// own permission or operator status is enough.
		if (super.canUse(sender)) {
			if (getMain().permission.has(sender, pnode)
					|| sender.hasPermission(pnode) || sender.isOp()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public LanguageLoader.LString getDeniedMessage(CommandSender sender) {
		// Reruns only the money check, so a sender with enough money is told the permission is
		// missing.
		if (!super.canUse(sender)) {
			return LanguageLoader.LString.not_enough_money;
		}
		return LanguageLoader.LString.no_permission;
	}
}
