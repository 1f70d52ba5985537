/*
 * Checks EPendulum without graphics. Its command-line main runs with standard output and error
 * captured, and a start with q0 = p0 = 0 is compared with the spring's closed-form motion.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class EPendulumTest {
	/* takes EPendulum.main's output line by line: counts the lines, keeps the last and the largest energy error */
	static class Lines extends OutputStream {
		StringBuilder line = new StringBuilder();
		String last;
		int count;
		double maxerr;

		/**
		 * Each byte is taken as one char, so only single-byte text reads right; a newline closes
		 * the line, and its fourth space-separated field is read as the energy error.
		 */
		public void write(int b) {
			if (b != '\n') {
				line.append((char) b);
				return;
			}
			last = line.toString();
			maxerr = Math.max(maxerr, Math.abs(Double.parseDouble(last.split(" ")[3])));
			count++;
			line.setLength(0);
		}
	}

	@Test
	public void commandLinePrintsTrajectoryToTenThousand() {
		PrintStream out = System.out, err = System.err;
		Lines lines = new Lines();
		ByteArrayOutputStream e0 = new ByteArrayOutputStream();
		System.setOut(new PrintStream(lines));
		System.setErr(new PrintStream(e0));
		try {
			EPendulum.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// A million lines ending at t = 10000 fit one line per step of 0.01. Standard error holds
		// only the starting energy for q = (0.5, 0.1), p = 0 and rho 2.
		assertEquals(1000000, lines.count);
		assertEquals(10000., Double.parseDouble(lines.last.split(" ")[0]), 1e-6);
		assertTrue("energy error " + lines.maxerr, lines.maxerr < 1e-9);
		double[] ini = { 0.5, 0.1, 0., 0. };
		assertEquals(new EPendulum(ini, 2.0, 0.01, 10).getE(), Double.parseDouble(e0.toString().trim()), 0.);
	}

	/* q1 = p1 = 0 leaves the spring alone: q2 = q2(0) cos(rho t) */
	@Test
	public void integratorFollowsTheSpringInClosedForm() {
		double[] ini = { 0., 0.1, 0., 0. };
		EPendulum ep = new EPendulum(ini, 2.0, 0.01, 10);
		while (ep.gett() < 10.)
			ep.nextstep();
		double t = ep.gett();
		// With rho = 2 and q1(0) = 0.1, p1 is the derivative of q1, -0.2 sin 2t, checked at the
		// first t that reaches 10.
		assertEquals(0.1 * Math.cos(2. * t), ep.getq(1), 1e-8);
		assertEquals(-0.2 * Math.sin(2. * t), ep.getp(1), 1e-8);
		assertEquals(0., ep.getq(0), 0.);
	}
}
