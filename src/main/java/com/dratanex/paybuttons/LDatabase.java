package com.dratanex.paybuttons;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/**
 * A line file: each entry is one line. Lines are appended through a writer that stays open until
 * closeAll; erase empties the file and resetAll opens a new writer.
 */
public class LDatabase {
	private File file;
	private BufferedWriter out;

	public LDatabase(String path) throws IOException {
		this(new File(path));
	}

	public LDatabase(File file) throws IOException {
		this.file = file;
		file.createNewFile();
		resetAll();
	}

	public List<String> getLines() throws IOException {
		return Files.readAllLines(file.toPath());
	}

	public void write(String line) throws IOException {
		out.write(line);
		out.newLine();
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void erase() throws IOException {
		new FileOutputStream(file).close();
	}

	public void resetAll() throws IOException {
		closeAll();
		out = new BufferedWriter(new FileWriter(file, true));
	}

	public void closeAll() throws IOException {
		if (out != null) out.close();
	}
}
