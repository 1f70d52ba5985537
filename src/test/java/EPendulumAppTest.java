import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.Dimension;

import javax.swing.JFrame;

import org.junit.Test;

public class EPendulumAppTest {
	/* the applet host's part: init, show, start, stop, start again */
	@Test
	public void hostStartAndStopReachThePanel() throws Exception {
		EPendulumApp app = new EPendulumApp();
		app.setPreferredSize(new Dimension(780, 350));
		JFrame frame = new JFrame("host");
		try {
			frame.getContentPane().add(app);
			app.init();
			frame.pack();
			frame.setVisible(true);
			app.start();
			// dpm must be the panel that init() placed first in the content pane.
			EPendulumMain dp = app.dpm;
			assertSame(dp, app.getContentPane().getComponent(0));
			EPendulum ep = dp.pcanv.penduclass;
			double t0 = ep.gett();
			EPendulumMainTest.waitFor(() -> ep.gett() > t0 + 1.);
			Thread th = dp.pcanv.penduthread;
			app.stop();
			// Bounded join: a thread that ignores stop() fails the assertion instead of hanging
			// the test.
			th.join(60000);
			assertFalse(th.isAlive());
			/* shown again: start(), and the next paint resumes from where it stopped */
			assertSame(ep, dp.pcanv.penduclass);
			double t1 = ep.gett();
			app.start();
			// Forces the paint that resumes the motion.
			dp.pcanv.repaint();
			EPendulumMainTest.waitFor(() -> ep.gett() > t1 + 1.);
		} finally {
			// Runs even after a failed assertion; the passing path calls stop() twice.
			app.stop();
			frame.dispose();
		}
	}
}
