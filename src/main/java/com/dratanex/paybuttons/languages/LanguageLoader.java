/*
 * Supplies localized message strings, with English defaults from the bundled lang.properties in d
 * and the chosen language in p, and getLString falling back from p to d key by key. setLanguage
 * reads lang.properties for "en" or lang_<shortcut>.properties otherwise. A missing or outdated
 * non-English file is downloaded from the language pack server, and an outdated English file is
 * rewritten from the bundled resource. It then records the shortcut in the config and, when asked
 * to notify, calls the registered listener.
 */
package com.dratanex.paybuttons.languages;

import com.dratanex.paybuttons.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.bukkit.command.CommandSender;

public class LanguageLoader {
	/**
	 * p holds the active language and is cleared on each switch; d holds the bundled English
	 * defaults, loaded once in the constructor.
	 */
	Properties p;
	Properties d;

	LanguageLoaderListener l;

	Main m;

	/**
	 * Each constant's name() is the property key looked up in both files.
	 */
	public enum LString {
		language_changed_to, author, language_name, lang_file_not_installed, lang_file_downloaded, lang_file_not_available, lang_file_try_update, vault_must_be_enabled, will_be_saved, command_only_for_players, successfully_registred, corrupted_button_at, corrupted_button_at_removed, were_saved, amount_payed, not_enough_money, protected_from, paybutton_removed, no_permission
	}

	public interface LanguageLoaderListener {
		public void onLanguageLoaded(CommandSender sender, LanguageLoader loader);
	}

	private String shortc;

	public LanguageLoader(Main m, String shortc) throws IOException {
		this.m = m;
		p = new Properties();
		d = new Properties();

		// Defaults load before setLanguage, because the progress messages sent while switching
		// already read through getLString.
		InputStream def = m.getResource("lang.properties");
		d.load(def);
		def.close();
		setLanguage(shortc, m.getServer().getConsoleSender(), false);
	}

	public void setLanguage(String shortc, CommandSender sender) throws IOException {
		setLanguage(shortc, sender, true);
	}

	public void setLanguage(String shortc, CommandSender sender, boolean notify) throws IOException {
		File langfile;
		// The comparison ignores case, so "EN" also selects the unsuffixed English file.
		if (shortc.equalsIgnoreCase("en")) {
			langfile = new File(m.getDataFolder(), "lang.properties");
		} else {
			langfile = new File(m.getDataFolder(), "lang_" + shortc + ".properties");
			// A shortcut whose path leads out of the data folder, such as "x/../../y", is refused
			// and English is used instead.
			if (!isInsideFolder(m.getDataFolder(), langfile)) {
				sender.sendMessage(getLString(LString.lang_file_not_available) + "...");
				// The fallback uses the notifying overload; it cannot recurse again, because "en"
				// skips every branch that falls back.
				setLanguage("en", sender);
				return;
			}
			if (!langfile.exists()) {
				sender.sendMessage(getLString(LString.lang_file_not_installed) + "...");
				URL url = new URL(
						"http://languages.example/dev-repo/PayButtons/languagepacks/lang_" + shortc + ".properties");
				if (!doesUrlExists(url)) {
					sender.sendMessage(getLString(LString.lang_file_not_available) + "...");
					setLanguage("en", sender);
					return;
				}
				InputStream in = url.openStream();
				Properties buf = new Properties();
				// The download is parsed and re-stored rather than copied byte for byte, so the
				// file is written in Properties format under the given comment.
				buf.load(in);
				FileOutputStream out = new FileOutputStream(langfile);
				buf.store(out, "Language file downloaded using PayButtons");
				out.close();
				in.close();
				sender.sendMessage(getLString(LString.lang_file_downloaded) + "!");
			}
		}
		InputStream pf = new FileInputStream(langfile);
		// p is cleared first, so keys the new file lacks fall back to the English defaults rather
		// than to an earlier language.
		p.clear();
		p.load(pf);
		// Outdated language file: try to refresh it
		if (Integer.parseInt(p.getProperty("vcode", "0")) < m.vcode) {
			// Reached only for a vcode below Main.vcode (0); a missing one reads as 0 and skips this, and a
			// non-numeric one throws NumberFormatException.
			sender.sendMessage(getLString(LString.lang_file_try_update) + "...");
			boolean success = true;
			if (shortc.equalsIgnoreCase("en")) {
				Properties buf = new Properties();
				InputStream bin = m.getResource("lang.properties");
				buf.load(bin);
				FileOutputStream out = new FileOutputStream(new File(m.getDataFolder(), "lang.properties"));
				buf.store(out, "English language file for PayButtons");
				out.close();
				bin.close();
			} else {
				URL url = new URL(
						"http://languages.example/dev-repo/PayButtons/languagepacks/lang_" + shortc + ".properties");
				if (doesUrlExists(url)) {
					InputStream in = url.openStream();
					Properties buf = new Properties();
					buf.load(in);
					FileOutputStream out = new FileOutputStream(langfile);
					buf.store(out, "Language file downloaded using PayButtons");
					out.close();
					// The file is still written even when its vcode is too old; success only
					// controls the warning below.
					if (Integer.parseInt(buf.getProperty("vcode", "0")) < m.vcode) {
						success = false;
					}
					in.close();
					sender.sendMessage(getLString(LString.lang_file_downloaded) + "!");
				} else {
					success = false;
				}
			}
			pf.close();
			// p is not cleared before this second load, so refreshed keys overwrite old ones,
			// while keys found only in the old file stay.
			pf = new FileInputStream(langfile);
			p.load(pf);
			if (!success) {
				sender.sendMessage("PayButtons was unable to get a newer version for your language file!");
				sender.sendMessage("Missed messages will be replaced by english ones...");
			}
		}
		pf.close();
		// The shortcut is stored exactly as given, e.g. "DE" stays uppercase.
		m.getConfig().set("general.language", shortc);
		this.shortc = shortc;
		if (l != null && notify)
			l.onLanguageLoaded(sender, this);
	}

	public void setListener(LanguageLoaderListener l) {
		this.l = l;
	}

	public String getShortcut() {
		return shortc;
	}

	public String getLString(LString var) {
		// A key missing from p yields d's value; if d lacks it too, the result is null.
		return p.getProperty(var.name(), d.getProperty(var.name()));
	}

	public String getAuthor() {
		return getLString(LString.author);
	}

	public String getName() {
		return getLString(LString.language_name);
	}

	private boolean isInsideFolder(File folder, File file) throws IOException {
		// Canonical paths resolve ".." and symbolic links, and Path.startsWith compares whole name
		// elements, so a sibling folder "data2" does not count as inside "data".
		return file.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath());
	}

	private boolean doesUrlExists(URL url) throws IOException {
		HttpURLConnection huc = (HttpURLConnection) url.openConnection();
		huc.setRequestMethod("GET");
		huc.connect();
		int code = huc.getResponseCode();
		// Only 404 counts as missing; any other status counts as present, so the following
		// openStream may then throw an IOException.
		if (code == HttpURLConnection.HTTP_NOT_FOUND) {
			return false;
		}
		return true;
	}
}
