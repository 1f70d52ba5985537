/*
 * Shows the pendulum held in EPendulum on a double-buffered canvas and feeds Poincaré section
 * points to a PoincareCanvas. The first paint builds the offscreen image g0 and starts a worker
 * thread. run calls nextTime on every step, which advances the integrator and plots (q2, p2)
 * whenever p1 changes sign. Every COUNTMAX steps it erases the old frame with clearFieldPartial
 * and redraws the labels and the pendulum. The slider and button listeners call the same draw
 * methods directly after the thread is stopped, and the drawn positions are kept in fields so the
 * next erase can find them.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class EPenduCanvas extends Canvas implements Runnable {
	EPendulum penduclass;
	/**
	 * Null when no worker thread has been started by startCalc; stopCalc resets it so a later
	 * startCalc can create a new one.
	 */
	Thread penduthread = null;
	PoincareCanvas poic;

	/**
	 * (x0,y0) is the pivot at the canvas centre and (x1,y1) the ball from the last drawPendulum;
	 * clearFieldPartial erases using these old values, so it must run before they are recomputed.
	 */
	int x0, y0, x1, y1;
	double q1, q2, p1, p2;
	double q1bak, q2bak, p1bak, p2bak;
	double vl1, vl2;
	int v1x, v1y, v2x, v2y;

	/**
	 * drawVelocity maps momenta in [-2, 2] linearly onto arrow lengths in [-30, 30] pixels and
	 * clamps anything outside.
	 */
	double vmax1 = 2.0, vmin1 = -2.0, vmax2 = 2.0, vmin2 = -2.0;/* p1,p2 */
	double vlmax = 30., vlmin = -30.;/* vl1,vl2 */

	double E;
	double L;
	double period;
	Image offscreen;
	Graphics g0;
	int mywidth, myheight;
	public boolean isFirst = true;
	public boolean shouldStop = false;
	int count, COUNTMAX;
	Color bgColor, stringColor0, pointColor0, velocityColor, EColor;
	int pointsize;

	public EPenduCanvas(int width0, int height0, PoincareCanvas poic0,
			int c0, int c1, int c2, int c3, int c4,
			int ballsize, double q10, double q20,
			double rho0) {
		mywidth = width0;
		myheight = height0;
		poic = poic0;
		bgColor = new Color(c0);
		stringColor0 = new Color(c1);
		pointColor0 = new Color(c2);
		velocityColor = new Color(c3);
		EColor = new Color(c4);
		pointsize = ballsize;
		p2 = p1 = q2 = q1 = p2bak = p1bak = q2bak = q1bak = 0.;
		double[] initialx = { q10, q20, 0., 0. };
		double dt = 0.01;
		penduclass = new EPendulum(initialx, rho0, dt, 10);
		setE();

		// Rest length in pixels, 67.5 for a 300-pixel canvas; the drawn length is L*(1+q2), and q1
		// is measured from straight down because screen y grows downward.
		L = 0.225 * Math.min(mywidth, myheight);
		x0 = mywidth / 2;
		y0 = myheight / 2;
		x1 = x0 + (int) (L * (1. + penduclass.getq(1))
				* Math.sin(penduclass.getq(0)));
		y1 = y0
				+ (int) (L * (1. + penduclass.getq(1)) * Math
						.cos(penduclass.getq(0)));

		// 0.1/0.01 gives 10, so the loop redraws once every ten steps; count starts at COUNTMAX so
		// the first step draws at once.
		COUNTMAX = (int) (0.1 / dt);
		count = COUNTMAX;
		setBackground(bgColor);
	}

	public void startCalc() {
		if (penduthread == null) {
			shouldStop = false;
			penduthread = new Thread(this);
			penduthread.start();
		}
	}

	public void paint(Graphics g) {
		// g0 exists only after this first paint, so every draw method and the worker thread depend
		// on it; EPendulumMain.stop sets isFirst back so the next paint rebuilds the image and
		// restarts the thread.
		if (isFirst) {
			offscreen = createImage(mywidth, myheight);
			g0 = offscreen.getGraphics();
			g0.setColor(bgColor);
			g0.fillRect(0, 0, mywidth, myheight);
			startCalc();
			isFirst = false;
		}
		g.drawImage(offscreen, 0, 0, this);
	}

	/**
	 * Skipping the default background clear leaves the screen to the full offscreen blit.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void run() {
		while (!shouldStop) {
			nextTime();
			// Only every COUNTMAX-th step erases, redraws and sleeps 15 ms; the steps between run
			// without pause. The energy label shows the value cached by setE, which this loop
			// never calls.
			if (count == COUNTMAX) {
				clearFieldPartial();
				drawE();
				drawrho();
				drawPendulum();

				count = 0;
				repaint();
				try {
					Thread.sleep(15);
				} catch (InterruptedException e) {
				}
			}
			count++;
		}
	}

	public void stopCalc() {
		shouldStop = true;
		penduthread = null;
	}

	public void nextTime() {
		q1bak = penduclass.getx(0);
		q2bak = penduclass.getx(1);
		p1bak = penduclass.getx(2);
		p2bak = penduclass.getx(3);
		penduclass.nextstep();
		q1 = penduclass.getx(0);
		q2 = penduclass.getx(1);
		p1 = penduclass.getx(2);
		p2 = penduclass.getx(3);
		/* Poincare section: when p1 changes sign, interpolate (q2,p2) and plot it */
		if (p1 * p1bak < 0.) {
			// Linear interpolation to p1 = 0 between the two states; the sign change guarantees
			// p1bak != p1. Example: p1bak 0.2, p1 -0.2, q2bak 0.1, q2 0.3 gives qq =
			// (0.06+0.02)/0.4 = 0.2.
			double qq = (q2 * p1bak - q2bak * p1) / (p1bak - p1);
			double pp = (p2 * p1bak - p2bak * p1) / (p1bak - p1);
			double q_min = -0.8, q_max = 0.8, p_min = -3.0, p_max = 3.0;
			// q2 in [-0.8, 0.8] runs left to right and p2 from 3 down to -3 runs top to bottom; on
			// 300 pixels qq = 0.2 lands at x = 187 and pp = 0 at y = 150. Values outside the
			// window give off-canvas points.
			int pointx = (int) (mywidth * (qq - q_min) / (q_max - q_min));
			int pointy = (int) (myheight * (pp - p_max) / (p_min - p_max));
			poic.drawPoincare(pointx, pointy);
		}
	}

	public void clearField() {
		g0.setColor(bgColor);
		g0.fillRect(0, 0, mywidth, myheight);
	}

	public void clearFieldE() {
		g0.setColor(bgColor);
		// Covers the energy label drawn at (10, 20) on the left half before the slider listener
		// redraws it.
		g0.fillRect(0, 0, mywidth / 2, 25);
		g0.fillRect(0, 0, mywidth / 2, myheight - 20);
	}

	public void clearFieldPartial() {
		g0.setColor(bgColor);
		// Box around the pivot-to-ball segment, widened by pointsize on each side so the ball of
		// radius pointsize/2 is covered.
		g0.fillRect(Math.min(x0, x1) - pointsize, Math.min(y0, y1) - pointsize,
				Math.abs(x0 - x1) + 2 * pointsize, Math.abs(y0 - y1) + 2
						* pointsize);
		// The arrow boxes use the endpoints stored by the last drawVelocity.
		g0.fillRect(Math.min(x1, v1x) - 1, Math.min(y1, v1y) - 1, Math
				.abs(x1 - v1x) + 2, Math.abs(y1 - v1y) + 2);
		g0.fillRect(Math.min(x1, v2x) - 1, Math.min(y1, v2y) - 1, Math
				.abs(x1 - v2x) + 2, Math.abs(y1 - v2y) + 2);
	}

	public void drawPendulum() {
		x1 = x0 + (int) (L * (1. + penduclass.getq(1))
				* Math.sin(penduclass.getq(0)));
		y1 = y0
				+ (int) (L * (1. + penduclass.getq(1)) * Math
						.cos(penduclass.getq(0)));
		/* the middle third of the string is drawn as a zigzag spring */
		int x_ = (2 * x0 + x1) / 3, y_ = (2 * y0 + y1) / 3;
		int x__ = (x0 + 2 * x1) / 3, y__ = (y0 + 2 * y1) / 3;
		double length = 5.;
		// div is one twelfth of the middle third, so dx is the sideways offset that makes each
		// zigzag leg about 5 pixels long. Example: q2 = 0 on a 300-pixel canvas gives a middle
		// third near 22 pixels, div near 1.9 and dx near 4.6. If div exceeds 5 the root is NaN,
		// which the int casts turn into 0, flattening the spring.
		double div = Math
				.sqrt((x_ - x__) * (x_ - x__) + (y_ - y__) * (y_ - y__)) / 12.;

		double dx = Math.sqrt(length * length - div * div);
		// Six points at 1/12, 3/12, ..., 11/12 of the middle third alternate by plus and minus dx
		// along (cos q1, -sin q1), perpendicular to the on-screen string direction (sin q1, cos
		// q1).
		int x1_ = (11 * x_ + x__) / 12
				+ (int) (dx * Math.cos(penduclass.x[0]));
		int y1_ = (11 * y_ + y__) / 12
				- (int) (dx * Math.sin(penduclass.x[0]));
		int x2_ = (9 * x_ + 3 * x__) / 12
				- (int) (dx * Math.cos(penduclass.x[0]));
		int y2_ = (9 * y_ + 3 * y__) / 12
				+ (int) (dx * Math.sin(penduclass.x[0]));
		int x3_ = (7 * x_ + 5 * x__) / 12
				+ (int) (dx * Math.cos(penduclass.x[0]));
		int y3_ = (7 * y_ + 5 * y__) / 12
				- (int) (dx * Math.sin(penduclass.x[0]));
		int x4_ = (5 * x_ + 7 * x__) / 12
				- (int) (dx * Math.cos(penduclass.x[0]));
		int y4_ = (5 * y_ + 7 * y__) / 12
				+ (int) (dx * Math.sin(penduclass.x[0]));
		int x5_ = (3 * x_ + 9 * x__) / 12
				+ (int) (dx * Math.cos(penduclass.x[0]));
		int y5_ = (3 * y_ + 9 * y__) / 12
				- (int) (dx * Math.sin(penduclass.x[0]));
		int x6_ = (x_ + 11 * x__) / 12
				- (int) (dx * Math.cos(penduclass.x[0]));
		int y6_ = (y_ + 11 * y__) / 12
				+ (int) (dx * Math.sin(penduclass.x[0]));
		g0.setColor(stringColor0);
		g0.drawLine(x0, y0, x_, y_);
		g0.drawLine(x_, y_, x1_, y1_);
		g0.drawLine(x1_, y1_, x2_, y2_);
		g0.drawLine(x2_, y2_, x3_, y3_);
		g0.drawLine(x3_, y3_, x4_, y4_);
		g0.drawLine(x4_, y4_, x5_, y5_);
		g0.drawLine(x5_, y5_, x6_, y6_);
		g0.drawLine(x6_, y6_, x__, y__);
		g0.drawLine(x__, y__, x1, y1);
		g0.setColor(pointColor0);
		g0.fillOval(x1 - pointsize / 2, y1 - pointsize / 2, pointsize,
				pointsize);
	}

	public void drawVelocity() {
		// Example: p1 = 1 gives 60*3/4 - 30 = 15 pixels.
		vl1 = (vlmax - vlmin) * (penduclass.getp(0) - vmin1) / (vmax1 - vmin1) + vlmin;
		vl2 = (vlmax - vlmin) * (penduclass.getp(1) - vmin2) / (vmax2 - vmin2) + vlmin;
		if (vl1 < vlmin)
			vl1 = vlmin;
		if (vl2 < vlmin)
			vl2 = vlmin;
		if (vl1 > vlmax)
			vl1 = vlmax;
		if (vl2 > vlmax)
			vl2 = vlmax;
		// The p1 arrow is perpendicular to the string and the p2 arrow lies along it; the
		// endpoints stay in fields for clearFieldPartial.
		v1x = x1 + (int) (vl1 * Math.cos(penduclass.getq(0)));
		v1y = y1 - (int) (vl1 * Math.sin(penduclass.getq(0)));
		v2x = x1 + (int) (vl2 * Math.sin(penduclass.getq(0)));
		v2y = y1 + (int) (vl2 * Math.cos(penduclass.getq(0)));
		g0.setColor(velocityColor);
		g0.drawLine(x1, y1, v1x, v1y);
		g0.drawLine(x1, y1, v2x, v2y);
	}

	public void drawE() {
		String estr = "E=" + E;
		g0.setColor(EColor);
		g0.drawString(estr, 10, 20);
	}

	public void setE() {
		// Truncates toward zero at three decimals: 0.15466 becomes 0.154, -0.12345 becomes -0.123.
		E = (int) (1000. * penduclass.getE()) / 1000.;
	}

	public void drawrho() {
		double rho0 = (int) (1000. * penduclass.getrho()) / 1000.;
		String rhostr = "rho=" + rho0;
		g0.setColor(EColor);
		g0.drawString(rhostr, 10, myheight - 20);
	}

	public void setrho(double rho0) {
		penduclass.setrho(rho0);
	}

}
