/*
 * enter wraps a typed line in a Job, and run shifts its first word to pick one of four paths.
 * Every path catches its failures and sets job.hadError, which batch reads to stop a file.
 * Commands and fields are looked up by reflection on the target's runtime class, so a subclass
 * adds a command just by declaring a public xCommand(Job). out is passed on to forwarded
 * Commanders, so their messages land in the same place.
 */
package hu.solmelia.base.shell;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Runs command lines against a target object. "name a b" calls the target's public
 * nameCommand(Job) with "a b" in job.args; "@name" does the same later on the Swing thread, for
 * commands that open dialogs; ". field name a b" sends "name a b" to the object in the target's
 * public field; "= dotted.path value" sets a public field reached from the target. Errors are
 * reported on out, never thrown.
 */
public class Commander {

	/**
	 * Standard output until an owner such as BaseUI replaces it.
	 */
	public LinePrinter out = System.out::println;
	Object target;

	public Commander(Object target) {
		this.target = target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public Object getTarget() {
		return target;
	}

	public Job newEmptyJob() {
		return new Job(this, new Args(""));
	}

	public Job newJob(Args args) {
		return new Job(this, args);
	}

	/**
	 * Runs one typed line and gives its job back.
	 */
	public Job enter(String command) {
		Job job = new Job(this, new Args(command));
		run(job);
		return job;
	}

	void run(Job job) {
		String name = job.args.shift();
		// A blank line does nothing and leaves hadError false.
		if (Args.empty(name))
			return;
		try {
			if ("=".equals(name)) {
				// The path is one word; everything after it, inner spaces kept, is the value.
				setField(job.args.shift(), job.args.rest());
			} else if (".".equals(name)) {
				// A fresh Commander aimed at the field's object takes the same Args, already past
				// "." and the field name, so the next word names a command of that object.
				Commander to = new Commander(getDottedTarget(job.args.shift()));
				to.out = out;
				Job sent = new Job(to, job.args);
				to.run(sent);
				// Copied back so a batch sees the forwarded command fail.
				job.hadError = sent.hadError;
			} else if (name.startsWith("@") && name.length() > 1) {
				// The method is looked up now, so an unknown name fails at once. Only the call
				// waits, so its errors come later on the Swing thread, after run has returned with
				// hadError still false.
				Method m = getCommand(name.substring(1));
				SwingUtilities.invokeLater(() -> invoke(m, job));
			} else {
				invoke(getCommand(name), job);
			}
		} catch (Exception any) {
			// Some exceptions carry no message; toString then gives at least the class name.
			job.error(any.getMessage() == null ? any.toString() : any.getMessage());
			job.hadError = true;
		}
	}

	Method getCommand(String name) throws NoSuchMethodException {
		try {
			// getMethod finds only public methods, inherited ones included, that take exactly one
			// Job.
			Method m = target.getClass().getMethod(name + "Command", Job.class);
			m.setAccessible(true);
			return m;
		} catch (NoSuchMethodException none) {
			throw new NoSuchMethodException("Unknown command: " + name);
		}
	}

	void invoke(Method m, Job job) {
		try {
			m.invoke(target, job);
		} catch (InvocationTargetException failed) {
			// The command's own exception is unwrapped from the reflection wrapper, so the report
			// shows what the command threw.
			job.error(failed.getCause());
			job.hadError = true;
		} catch (Exception any) {
			job.error(any);
			job.hadError = true;
		}
	}

	/**
	 * The value at a dotted path of public fields, looked up on each object's own class, so
	 * "main.helpers.box" reaches a field of a subclass.
	 */
	public Object getDottedTarget(String path) throws Exception {
		if (Args.empty(path))
			throw new NoSuchFieldException("Missing field name");
		Object o = target;
		for (String name : path.split("\\.")) {
			if (o == null)
				throw new NoSuchFieldException("No field " + path + ": " + name + " of null");
			o = getField(o, name, path).get(o);
		}
		return o;
	}

	static Field getField(Object o, String name, String path) throws NoSuchFieldException {
		try {
			Field f = o.getClass().getField(name);
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException none) {
			throw new NoSuchFieldException("No field " + path);
		}
	}

	/**
	 * null, reported on out, when the path leads nowhere.
	 */
	public Object getFieldValue(String name) {
		try {
			return getDottedTarget(name);
		} catch (Exception any) {
			out.println(any.getMessage());
			return null;
		}
	}

	/**
	 * Sets the field at a dotted path from its text, converted to the field's type.
	 */
	void setField(String path, String text) throws Exception {
		if (Args.empty(path))
			throw new NoSuchFieldException("Missing field name");
		int dot = path.lastIndexOf('.');
		// Example: for "view.zoom" the owner is target.view and the field is zoom. With no dot,
		// substring(dot + 1) is the whole path and the field is on target.
		Object owner = dot < 0 ? target : getDottedTarget(path.substring(0, dot));
		if (owner == null)
			throw new NoSuchFieldException("No field " + path);
		Field f = getField(owner, path.substring(dot + 1), path);
		Class<?> type = f.getType();
		Object value;
		// Whole-number fields go through parseDouble, so "2.7" gives 2, cut toward zero, and a
		// value past the int range is clamped by the cast. A boolean field takes any text but
		// "true", case ignored, as false.
		if (type == int.class || type == Integer.class)
			value = (int) Double.parseDouble(text);
		else if (type == long.class || type == Long.class)
			value = (long) Double.parseDouble(text);
		else if (type == float.class || type == Float.class)
			value = Float.parseFloat(text);
		else if (type == double.class || type == Double.class)
			value = Double.parseDouble(text);
		else if (type == boolean.class || type == Boolean.class)
			value = Boolean.parseBoolean(text);
		else if (type == String.class)
			value = text;
		else
			throw new IllegalArgumentException("Cannot set " + path + " of " + type.getSimpleName());
		f.set(owner, value);
	}

	public boolean canSetBoolFieldValue(String name, boolean value) {
		// The value goes through its text form, the same path as a typed "=" line.
		return canSet(name, String.valueOf(value));
	}

	public boolean canSetIntFieldValue(String name, int value) {
		return canSet(name, String.valueOf(value));
	}

	boolean canSet(String name, String value) {
		try {
			setField(name, value);
			return true;
		} catch (Exception any) {
			Job.err(out, any.getMessage());
			return false;
		}
	}

	/**
	 * The target's fields as "=" commands, one line each.
	 */
	public void appendFieldCommands(StringBuilder b) throws Exception {
		appendFieldCommands(null, target, b);
	}

	/**
	 * One "= prefix.field value" line for each public field of o that holds a number, a boolean
	 * or a one-line text.
	 */
	public void appendFieldCommands(String prefix, Object o, StringBuilder b) throws Exception {
		for (Field f : o.getClass().getFields()) {
			int mod = f.getModifiers();
			// Component fields are not filtered here, but the value check below drops them, as
			// they hold no number, boolean or text.
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod))
				continue;
			Object value = f.get(o);
			if (value instanceof Number || value instanceof Boolean
					|| (value instanceof String && ((String) value).indexOf('\n') < 0)) {
				b.append("= ");
				if (prefix != null)
					b.append(prefix).append('.');
				b.append(f.getName()).append(' ').append(value).append('\n');
			}
		}
	}

	/**
	 * Runs the lines of a file as commands. Empty lines and comments ("#", "//") are skipped. A
	 * failing line stops the batch with an exception, unless ignore is set.
	 */
	public void batch(File file, Trust trust, boolean ignore) throws Exception {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// n counts every line, skipped ones too, so the message gives the file's own line number.
		int n = 0;
		for (String line : lines) {
			n++;
			String t = line.trim();
			if (t.isEmpty() || t.startsWith("#") || t.startsWith("//"))
				continue;
			// Lines run through enter, so an @ command in a file is only queued and cannot stop
			// the batch.
			if (enter(t).hadError && !ignore)
				throw new Exception("Stopped at line " + n + " of " + file.getName() + ": " + t);
		}
	}

	/**
	 * Where the target's settings are kept between runs: a file in .solmelia of the user's home named
	 * after the target's class. create makes its folder.
	 */
	public File getInitFile(boolean create) {
		File dir = new File(System.getProperty("user.home"), ".solmelia");
		if (create)
			dir.mkdirs();
		// The full class name gives each target class its own file.
		return new File(dir, target.getClass().getName() + ".init");
	}

	/**
	 * Replays the init file, when there is one. A failing line does not stop the rest.
	 */
	public void batchInit() throws Exception {
		File f = getInitFile(false);
		// ignore is true, so one bad saved line does not lose the rest.
		if (f.exists())
			batch(f, Trust.very, true);
	}

	/**
	 * Runs the start file of the working folder, named after the target's class with ".start".
	 * Gives false when there is none.
	 */
	public boolean batchStart() throws Exception {
		// Looked up in the working directory, not in the home folder like the init file.
		File f = new File(Args.userPath(), target.getClass().getName() + ".start");
		if (!f.exists())
			return false;
		batch(f, Trust.very, false);
		return true;
	}
}
