/*
 * Base pay button holding world, location, price and owner, with a numeric type tag that
 * subclasses override to mark their kind. The tag leads the semicolon-separated text record, and
 * canUse plus the two message getters let callers check a sender's balance and pick a reply.
 */
package com.dratanex.paybuttons.util;

import com.dratanex.paybuttons.Main;
import com.dratanex.paybuttons.languages.LanguageLoader;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class PayButton {
	public enum PayButtonID {
		Normal(0),
		CommandPayButton(2),
		MineBooksPayButton(1),
		PermissionPayButton(3);
		private int id;
		PayButtonID(int id) {
			this.id = id;
		}
		public int getID() {return this.id;}
		
		/**
		 * Returns the constant with a matching number; any unknown number, such as 7, falls back
		 * to Normal.
		 */
		public static PayButtonID from(int v) {
			for(PayButtonID t : PayButtonID.values()) {
				if(t.getID() == v) {
					return t;
				}
			}
			return Normal;
		}
	}
	
	World world;
	Location location;
	int price = 0;
	String owner = "";
	public PayButton(World world, Location location, int price, String owner) {
		this.world = world;
		this.location = location;
		this.price = price;
		this.owner = owner;
	}
	public World getWorld() { return this.world; }
	public Location getLocation() { return this.location; }
	public int getPrice() { return this.price; }
	public String getOwner() { return this.owner; }
	public String toString() {
		// Coordinates are cast to int, truncating toward zero, so an x of -3.7 is written as -3.
		return PayButtonID.Normal.getID()+";"+this.getWorld().getName()+";"+this.getOwner()+";"+(int)this.getLocation().getX()+";"+(int)this.getLocation().getY()+";"+(int)this.getLocation().getZ()+";"+this.getPrice();
	}
	public boolean canUse(CommandSender sender) {
		// The balance is looked up by sender name; an equal balance and price, such as 50 and 50,
		// passes.
		if(getMain().economy.getBalance(sender.getName()) >= this.price) {
			return true;
		} else {
			return false;
		}
	}
	public LanguageLoader.LString getDeniedMessage(CommandSender sender) {
		return LanguageLoader.LString.not_enough_money;
	}
	public LanguageLoader.LString getAllowedMessage(CommandSender sender) {
		return LanguageLoader.LString.amount_payed;
	}
	public int getID() {
		return PayButtonID.Normal.getID();
	}
	protected Main getMain() {
		return Main.m;
	}
}
