/*
 * Loads the plugin's chat messages from messages.yml in the data folder, with the copy bundled in
 * the plugin jar used as defaults. Each Message constant pairs a config key with English default
 * text. get() looks text up by that key. writeDefaults() replaces the data-folder file with the
 * bundled copy and reloads it.
 */
package com.dratanex.paybuttons.util;

import com.dratanex.paybuttons.Main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageConfig {
	public enum Message {
		VAULT_MUST_BE_ENABLED("VAULT_MUST_BE_ENABLED", "Vault must be enabled!"),
		WILL_BE_SAVED("WILL_BE_SAVED", "PayButtons will be saved..."),
		BUTTON_NBR_OF_NBR_SAVED("BUTTON_NBR_OF_NBR_SAVED", "Button %1 of %2 saved!"),
		PLEASE_PLACE_A_BUTTON("PLEASE_PLACE_A_BUTTON", "Please place a button!"),
		PLEASE_PLACE_A_BUTTON_FIRST("PLEASE_PLACE_A_BUTTON_FIRST",
				"Please place a button first in order to create another one!"),
		CORRUPTED_BUTTON_AT("CORRUPTED_BUTTON_AT", "Corrupted PayButton at X:%1 Y:%2 Z:%3"),
		CORRUPTED_BUTTON_AT_REMOVED("CORRUPTED_BUTTON_AT_REMOVED", "Corrupted PayButton at X:%1 Y:%2 Z:%3 removed"),
		WERE_SAVED("WERE_SAVED", "PayButtons were saved!"),
		SUCCESSFULLY_REGISTRED("SUCCESSFULLY_REGISTRED", "PayButton successfully registred!"),
		AMOUNT_PAYED("AMOUNT_PAYED", "Amount of %1$ payed!"),
		NOT_ENOUGH_MONEY("NOT_ENOUGH_MONEY", "You don't have enough money!"),
		PROTECTED_FROM("PROTECTED_FROM", "This button is protected from %1"),
		PAYBUTTON_REMOVED("PAYBUTTON_REMOVED", "PayButton was removed!"),
		COMMAND_ONLY_FOR_PLAYERS("COMMAND_ONLY_FOR_PLAYERS", "This command can only be performed by a player!");

		private String path;
		private String def;

		Message(String path, String def) {
			this.path = path;
			this.def = def;
		}

		/**
		 * The path is the YAML key that get() passes to the loaded configuration.
		 */
		public String getPath() {
			return path;
		}

		public String getDefault() {
			return def;
		}

	}

	Main main;
	private FileConfiguration lc = null;
	private File lcf = null;

	public LanguageConfig(Main main) {
		this.main = main;
		reloadMessages();
	}

	/**
	 * A key absent from the data-folder file falls back to the bundled defaults set in
	 * reloadMessages().
	 */
	public String get(Message res) {
		return lc.getString(res.getPath());
	}

	public void reloadMessages() {
		// The file handle is set once and reused on later reloads.
		if (lcf == null) {
			lcf = new File(main.getDataFolder(), "messages.yml");
		}
		// A missing file loads as an empty configuration, so lookups then come only from the
		// bundled defaults.
		lc = YamlConfiguration.loadConfiguration(lcf);

		InputStream defConfigStream = main.getResource("messages.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			lc.setDefaults(defConfig);
		}
	}

	public void writeDefaults() throws IOException {
		// lcf is set by the constructor's reloadMessages() call, so it is non-null here.
		if (!lcf.exists()) {
			lcf.createNewFile();
		}
		InputStream defConfigStream = main.getResource("messages.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
			// Any edits already in the data-folder file are overwritten by the bundled copy, and
			// the reload makes get() return the new text.
			defConfig.save(lcf);
			reloadMessages();
		}
	}
}
