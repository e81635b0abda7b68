package com.dratanex.paybuttons.collection;

import com.dratanex.paybuttons.Main;
import com.dratanex.paybuttons.util.PayButton;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Plain list of buttons; every lookup scans all entries by exact Location equality. The command
 * thread and the server thread both use it, so each scan goes over a snapshot that changes made
 * meanwhile leave alone.
 */
public class PayButtonCollection {
	Main main;
	List<PayButton> pblist;

	public PayButtonCollection(Main main) {
		this.main = main;
		pblist = new CopyOnWriteArrayList<PayButton>();
	}

	/**
	 * Returns null when nothing matches, and the last match when several buttons share a location.
	 */
	public PayButton getPayButton(Location location) {
		PayButton res = null;
		for (PayButton e : pblist) {
			if (e.getLocation().equals(location)) {
				res = e;
			}
		}
		return res;
	}

	public void addPayButton(PayButton payButton) {
		pblist.add(payButton);
	}

	public void addPayButton(World world, Location location, int price, String owner) {
		addPayButton(new PayButton(world, location, price, owner));
	}

	public void removePayButton(PayButton payButton) {
		pblist.remove(payButton);
	}

	public boolean existsPayButton(Location location) {
		boolean res = false;
		for (PayButton p : pblist) {
			if (p.getLocation().equals(location)) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * Returns the live list, so changes made through it alter the collection.
	 */
	public List<PayButton> getList() {
		return pblist;
	}
}
