/*
 * Runs EPendulumMain as an applet, passing start, stop and destroy straight to it.
 */
import javax.swing.JApplet;

public class EPendulumApp extends JApplet {
	EPendulumMain dpm;

	public void init() {
		dpm = new EPendulumMain();
		getContentPane().add(dpm);
	}

	public void start() {
		dpm.start();
	}

	public void stop() {
		dpm.stop();
	}

	public void destroy() {
		dpm.destroy();
	}
}
