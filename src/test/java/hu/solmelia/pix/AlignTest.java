package hu.solmelia.pix;

import static org.junit.Assert.*;

import hu.solmelia.base.shell.Args;
import hu.solmelia.base.shell.Commander;

import org.junit.Test;

public class AlignTest {

	@Test
	public void wordsInAnyOrderAndUnknownOnesReported() throws Exception {
		StringBuilder out = new StringBuilder();
		Commander c = new Commander(null);
		c.out = line -> out.append(line).append('\n');
		Align a = new Align();
		a.setCommand(c.newJob(new Args(new String[] { "bottom", "right" })));
		assertEquals(2, a.h);
		assertEquals(2, a.v);
		assertEquals("", out.toString());

		a = new Align();
		a.setCommand(c.newJob(new Args(new String[] { "middle", "up" })));
		assertEquals(0, a.h);
		assertEquals(1, a.v);
		assertTrue(out.toString(), out.toString().startsWith("*** ") && out.toString().contains("up"));
	}
}
