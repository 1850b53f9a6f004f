/*
 * Holds a document's file name and a Commander over itself, and turns the document into command
 * text. That text is a dated comment line, a ver line, the shell's field commands, then whatever a
 * subclass appends. Replaying the text runs verCommand, which flags a version mismatch; the static
 * helpers add or strip the extension.
 */
package hu.solmelia.app.base;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;
import hu.solmelia.base.shell.Job;
import hu.solmelia.base.shell.LinePrinter;

import java.util.Date;

public class BaseDocument {

	protected Commander shell;
	boolean hasfile;
	String file;
	/**
	 * Betoltesi fajl verzioszama
	 */
	int loadVersion = getVersion();

	public void setOut(LinePrinter out) {
		shell.out = out;
	}

	protected BaseDocument() {
		file = autofilename();
		shell = new Commander(this);
	}

	/**
	 * ABSTRACT Aktualis fajlverzio
	 * 
	 * @return aktualis fileverzio
	 */
	protected int getVersion() {
		return 1;
	}

	/**
	 * Az alkalmazasok kozos fajl nevet fogjak hasznalni
	 */
	protected String autofilename() {
		return "auto";
	}

	public String getFilename() {
		// An empty name falls back to autofilename; a file named plan returns plan.txt.
		if (Args.empty(file)) {
			file = autofilename();
		}
		return addExt(file);
	}

	/**
	 * Default fajlkiterjesztes ABSTRACT
	 */
	protected String getExtension() {
		return "txt";
	}

	protected String getFileDescription() {
		return getExtension() + " file";
	}

	/**
	 * Fajlnev kiterjeszteset elhagyva
	 */
	public String getName() {
		return getNoExt(file);
	}

	public String getNoExt(String filename) {
		return getNoExt(filename, getExtension());
	}

	public static String getNoExt(String filename, String extension) {
		// The match is case sensitive: plan.txt gives plan, but plan.TXT is returned unchanged.
		if (filename.endsWith("." + extension))
			return filename.substring(0, filename.length() - extension.length()
					- 1);
		else
			return filename;
	}

	public String addExt(String name) {
		return addExt(name, getExtension());
	}

	public static String addExt(String name, String extension) {
		// The extension is not doubled: plan and plan.txt both give plan.txt.
		if (name.endsWith("." + extension))
			return name;
		else
			return name + "." + extension;
	}

	/**
	 * Fajlba mentett -> betoltesi parancsok irasa ABSTRACT
	 */
	protected void appendToFile(StringBuilder b) throws Exception {
	}

	public String getFileString() throws Exception {
		StringBuilder b = new StringBuilder();
		b.append("// saved by " + new Date());
		b.append("\nver " + getVersion() + "\n");
		shell.appendFieldCommands(b);
		appendToFile(b);
		return b.toString();
	}

	/**
	 * arg version
	 */
	public void verCommand(Job j) {
		loadVersion = j.args.shiftInt();
		// A file saved with ver 2 and read by a version 1 document is reported, and hadError is
		// set on the job.
		if (loadVersion != getVersion()) {
			j.error("Version missmatch, try: " + loadVersion + " expected:"
					+ getVersion());
			j.hadError = true;
		}
	}

	public void setLoadedName(String name) {
		file = name;
	}

	public String getLoadedName() {
		return file;
	}

}
