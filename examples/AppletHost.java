/* Stands in for an applet host, which this JDK no longer has: it creates
   EPendulumApp and makes the host's calls on it, init() and start(), then
   stop() and destroy() when the window closes. */
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class AppletHost {
	public static void main(String[] args) {
		final EPendulumApp app = new EPendulumApp();
		app.setPreferredSize(new Dimension(780, 350));
		JFrame frame = new JFrame("Extensible Pendulum (applet)");
		frame.getContentPane().add(app);
		// init() runs before pack() and start() only after the frame is showing, the order an
		// applet host keeps.
		app.init();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// stop() comes before destroy() on closing, as a host calls them.
				app.stop();
				app.destroy();
				System.exit(0);
			}
		});
		frame.pack();
		frame.setVisible(true);
		app.start();
	}
}
