/*
 * A pay button that also carries a command name and its arguments, and writes itself as the shared
 * semicolon-separated record with the command and each argument appended.
 */
package com.dratanex.paybuttons.util;

import org.bukkit.Location;
import org.bukkit.World;

public class CommandPayButton extends PayButton {
	private String command;
	private String[] args;
	public CommandPayButton(World world, Location loc, int price,
			String owner, String command,String[] args) {
		super(world, loc, price, owner);
		this.command = command;
		this.args = args;
	}
	public String getCommand() {
		return command;
	}
	public String[] getArguments() {
		return args;
	}
	@Override
	public int getID() {
		return PayButtonID.CommandPayButton.getID();
	}
	@Override
	public String toString() {
		// For example, command give with arguments a and b ends the record with ;give;a;b after
		// the price.
		String t = getID()+";"+this.getWorld().getName()+";"+this.getOwner()+";"+(int)this.getLocation().getX()+";"+(int)this.getLocation().getY()+";"+(int)this.getLocation().getZ()+";"+this.getPrice()+";"+command;
		for(String a : args) {
			t+=";"+a;
		}
		return t;
	}
}
