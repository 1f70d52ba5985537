/*
 * Exercises the pendulum window and its canvas. open() launches main and waits for the animation
 * thread and the Poincaré image. The tests then fire the start/stop button and the scrollbars on
 * the event thread and poll the state and offscreen pixels through waitFor. close() stops and
 * joins that thread and disposes the frame. Two tests build EPendulumMain or EPenduCanvas
 * directly, with no window or thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.image.BufferedImage;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

public class EPendulumMainTest {
	JFrame frame;
	EPendulumMain dp;

	/**
	 * Polls every 20 ms and fails with "timed out" once 60 seconds have passed; the condition is
	 * checked before the clock, so a condition that already holds returns at once.
	 */
	static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Counts pixels whose RGB equals rgb with the alpha byte masked off; the image must be a
	 * BufferedImage or the cast throws.
	 */
	static int count(Image im, int rgb) {
		BufferedImage b = (BufferedImage) im;
		int n = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++)
				if ((b.getRGB(x, y) & 0xffffff) == rgb)
					n++;
		return n;
	}

	static Frame shown() {
		for (Frame f : Frame.getFrames())
			if ("Extensible Pendulum".equals(f.getTitle()) && f.isShowing())
				return f;
		return null;
	}

	void open() throws Exception {
		EPendulumMain.main(new String[0]);
		waitFor(() -> shown() != null);
		frame = (JFrame) shown();
		dp = (EPendulumMain) frame.getContentPane().getComponent(0);
		// Later steps join this thread and count this image's pixels, so both must exist before
		// open() returns.
		waitFor(() -> dp.pcanv.penduthread != null && dp.poic.offimage != null);
	}

	void press() throws Exception {
		// Calls each action listener of the button on the event thread with its label as the
		// command; invokeAndWait returns only after all of them have run.
		EventQueue.invokeAndWait(() -> {
			for (ActionListener l : dp.ssb.getActionListeners())
				l.actionPerformed(new ActionEvent(dp.ssb, ActionEvent.ACTION_PERFORMED, dp.ssb.getLabel()));
		});
	}

	void stop() throws Exception {
		// The thread is read before the press, so the join waits on the thread that was running,
		// whatever the field holds afterwards.
		Thread th = dp.pcanv.penduthread;
		press();
		th.join(60000);
		assertFalse(th.isAlive());
	}

	void slide(int j, int v) throws Exception {
		EventQueue.invokeAndWait(() -> {
			// Sets the value, then passes that same value to each adjustment listener as a TRACK
			// event, all on the event thread.
			dp.bar[j].setValue(v);
			for (AdjustmentListener l : dp.bar[j].getAdjustmentListeners())
				l.adjustmentValueChanged(new AdjustmentEvent(dp.bar[j], AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, v));
		});
	}

	@After
	public void close() throws Exception {
		if (dp != null) {
			Thread th = dp.pcanv.penduthread;
			// Runs even when a test fails midway: it stops the calculation and waits up to 60
			// seconds for the thread to end before the frame goes.
			dp.pcanv.stopCalc();
			if (th != null)
				th.join(60000);
		}
		if (frame != null)
			frame.dispose();
	}

	@Test
	public void mainOpensWindowAndAnimates() throws Exception {
		open();
		EPendulum ep = dp.pcanv.penduclass;
		double t0 = ep.gett();
		waitFor(() -> ep.gett() > t0 + 1.);
		waitFor(() -> count(dp.pcanv.offscreen, 0xff0000) > 100);/* the ball */
		waitFor(() -> count(dp.pcanv.offscreen, 0xffffff) > 20);/* E= and rho= */
	}

	@Test
	public void poincareSectionGetsDots() throws Exception {
		open();
		waitFor(() -> count(dp.poic.offimage, 0xffff00) >= 5);
	}

	@Test
	public void startStopStopsThenResumes() throws Exception {
		open();
		stop();
		EPendulum ep = dp.pcanv.penduclass;
		// While stopped every bar is enabled and the display copy x matches the state. Bar 0 maps
		// q0 as 1000(π/2 - q0)/π. Bar 4 reads 600, which is rho 2 under the mapping traced in the
		// next test.
		for (int j = 0; j < 5; j++)
			assertTrue(dp.bar[j].isEnabled());
		for (int j = 0; j < 4; j++)
			assertEquals(ep.getx(j), dp.x[j], 0.05);
		assertEquals((int) (1000. * (Math.PI / 2 - ep.getq(0)) / Math.PI), dp.bar[0].getValue(), 1);
		assertEquals(600, dp.bar[4].getValue());
		double t0 = ep.gett();
		press();
		waitFor(() -> ep.gett() > t0 + 1.);
		for (int j = 0; j < 5; j++)
			assertFalse(dp.bar[j].isEnabled());
	}

	@Test
	public void scrollbarsSetTheStateWhileStopped() throws Exception {
		open();
		waitFor(() -> count(dp.poic.offimage, 0xffff00) >= 10);
		stop();
		int before = count(dp.poic.offimage, 0xffff00);
		EPendulum ep = dp.pcanv.penduclass;
		// Traced mappings: bar 0 at 250 gives q0 = π/2 - 250π/1000 = π/4, and bar 3 at 750 gives
		// p1 = -1. Bar 4 at 200 gives rho = (1000 - 200)/200 = 4, so rho2 = 16.
		slide(0, 250);
		assertEquals(Math.PI / 4, ep.getq(0), 1e-12);
		slide(3, 750);
		assertEquals(-1., ep.getp(1), 1e-12);
		slide(4, 200);
		assertEquals(4., ep.getrho(), 1e-12);
		assertEquals(16., ep.rho2, 1e-12);
		// The shown energy is the state's energy truncated to three decimals, e.g. 1.23456 shows
		// as 1.234.
		assertEquals((int) (1000. * ep.getE()) / 1000., dp.pcanv.E, 0.);
		press();
		// Resuming after the sliders changed the state must drop the yellow dot count below half
		// of its earlier value.
		assertTrue(count(dp.poic.offimage, 0xffff00) < before / 2);
	}

	@Test
	public void poincarePointIsInterpolatedWhereP1ChangesSign() {
		final int[] pt = { -1, -1 };
		// Captures the pixel instead of drawing it, so the test can read where the crossing
		// landed.
		PoincareCanvas poic = new PoincareCanvas(300, 300, 0, 0, 1) {
			public void drawPoincare(int x, int y) {
				pt[0] = x;
				pt[1] = y;
			}
		};
		EPenduCanvas c = new EPenduCanvas(300, 300, poic, 0, 0, 0, 0, 0, 15, 0.3, 0.2, 2.0);
		c.penduclass.setx(2, 0.004);
		c.penduclass.setx(3, 1.0);
		// After the first step getp(0) is still positive, so no point is drawn; after the second
		// step it has changed sign.
		c.nextTime();
		assertEquals(-1, pt[0]);/* p1 still positive */
		c.nextTime();
		/* the crossing found with a hundred times smaller step */
		double[] ini = { 0.3, 0.2, 0.004, 1.0 };
		EPendulum fine = new EPendulum(ini, 2.0, 0.0001, 10);
		while (fine.getp(0) > 0.)
			fine.nextstep();
		// The reference run repeats the start with step 0.0001 until getp(0) is no longer
		// positive. q(1) from -0.8 to 0.8 spans 0 to 300 across, and p(1) from 3 to -3 spans 0 to
		// 300 down, each within a pixel.
		assertEquals(300. * (fine.getq(1) + 0.8) / 1.6, pt[0], 1.);
		assertEquals(300. * (3. - fine.getp(1)) / 6., pt[1], 1.);
	}

	@Test
	public void changeStateWrapsAnglesAndClampsMomenta() {
		EPendulumMain m = new EPendulumMain();
		EPendulum ep = m.pcanv.penduclass;
		// changeState brings angles back from whole turns (0.5 + 4π to 0.5, -0.1 - 2π to -0.1) and
		// clamps momenta to ±2, which puts bars 2 and 3 at their ends, 0 and 1000. Bar 0 reads
		// 1000(π/2 - 0.5)/π ≈ 341, and rho 3 gives 400.
		ep.setx(0, 0.5 + 4. * Math.PI);
		ep.setx(1, -0.1 - 2. * Math.PI);
		ep.setx(2, 5.);
		ep.setx(3, -5.);
		ep.setrho(3.);
		m.changeState();
		assertEquals(0.5, m.x[0], 1e-12);
		assertEquals(-0.1, m.x[1], 1e-12);
		assertEquals(2., m.x[2], 0.);
		assertEquals(-2., m.x[3], 0.);
		int[] want = { 341, 750, 0, 1000, 400 };
		for (int j = 0; j < 5; j++) {
			assertEquals(want[j], m.bar[j].getValue(), 1);
			assertTrue(m.bar[j].isEnabled());
		}
	}
}
