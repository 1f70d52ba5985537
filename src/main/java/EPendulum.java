/**
 * Integrates a pendulum on a spring with state {q1, q2, p1, p2}, where the canvas draws q1 as the
 * angle and q2 as the relative stretch and rho2 scales the restoring term of q2. Each nextstep
 * solves the two implicit stage equations by itn rounds of fixed-point iteration in updatek, which
 * evaluates calcdxdt at both stage points, then adds the averaged stages to x. The stage
 * increments carry over between steps as the next starting guess. getE gives the energy used to
 * check drift.
 */
public class EPendulum {
	public double[] x = new double[n];
	public double[] xtmp1 = new double[n];
	public double[] xtmp2 = new double[n];
	public double[] dxdt1 = new double[n];
	public double[] dxdt2 = new double[n];
	/**
	 * Stage increments, dt times the slope at each stage point; never reset between steps, and
	 * setx leaves them untouched.
	 */
	public double[] k1 = new double[n];
	public double[] k2 = new double[n];
	public double t;
	public double dt;
	/**
	 * rho2 must track rho; setrho updates both.
	 */
	public double rho,rho2;
	public static final int n = 4;
	/* x[]={q1,q2,p1,p2} */

	/* coefficients of the two-stage implicit Runge-Kutta scheme */
	public static final double a11 = 0.25;
	/**
	 * With equal weights 1/2 in nextstep these are the fourth-order Gauss-Legendre coefficients.
	 */
	public static final double a12 = 0.25 - Math.sqrt(3.) / 6.;
	public static final double a21 = 0.25 + Math.sqrt(3.) / 6., a22 = 0.25;
	int itn;

	/**
	 * ini needs at least n = 4 entries; zero k1, k2 make the first iteration start from the plain
	 * state.
	 */
	public EPendulum(double[] ini, double rho0, double dt2,int itn2) {
		for (int j = 0; j < n; j++) {
			x[j] = ini[j];
			k1[j] = 0.0;
			k2[j] = 0.0;
		}
		rho = rho0;
		rho2 = rho*rho;
		dt = dt2;
		itn=itn2;
		t = 0.0;
	}

	public void nextstep() {
		for (int i=0; i<itn; i++)		{
			updatek();
		}
		for (int i = 0; i < n; i++) {
			x[i] += 0.5 * (k1[i] + k2[i]);
		}
		t += dt;
	}

	public void updatek() {
		for (int i = 0; i < n; i++) {
			// Both stage points use the previous k1, k2 before either is overwritten.
			xtmp1[i] = x[i] + a11 * k1[i] + a12 * k2[i];
			xtmp2[i] = x[i] + a21 * k1[i] + a22 * k2[i];

		}
		calcdxdt(xtmp1, dxdt1);
		calcdxdt(xtmp2, dxdt2);
		for (int i = 0; i < n; i++) {
			k1[i] = dt * dxdt1[i];
			k2[i] = dt * dxdt2[i];
		}
	}

	public void calcdxdt(double[] xin, double[] dxdtout) {
		dxdtout[0] = xin[2];
		dxdtout[1] = xin[3];
		// Divides by 1 + q2, so q2 = -1 yields infinity or NaN.
		dxdtout[2] = (-2. * xin[2] * xin[3] - Math.sin(xin[0]))/(1.+xin[1]);
		dxdtout[3] = xin[2] * xin[2] * (1.+xin[1]) - 1.
				+ Math.cos(xin[0]) - rho2*xin[1];
	}

	public double getx(int j) {
		return x[j];
	}
	public double getq(int j) {
		return x[j];
	}
	public double getp(int j) {
		return x[j + 2];
	}

	public void setx(int j, double xin) {
		x[j] = xin;
	}

	public double gett() {
		return t;
	}

	public double getE() {
		// The constant terms make E zero at q1 = q2 = p1 = p2 = 0 for any nonzero rho. Example:
		// main's state (q1 0.5, q2 0.1, rho 2) gives 0.245 - 0.965 + 0.875, about 0.155.
		return 0.5 * x[3] * x[3] 
		       + 0.5 * (1. + x[1]) * (1. + x[1]) * x[2] * x[2]
				+ (0.5 * rho2 * (x[1] + 1./rho2) * (x[1] + 1./rho2) 
				- (1. + x[1]) * Math.cos(x[0]) + 1. - 0.5/rho2);
	}

	public static void main(String[] args) {
		double x0 = 0.5;
		double[] ini = { x0, 0.1, 0.0, 0.0 };
		double rho=2.0;
		EPendulum dpend0 = new EPendulum(ini, rho, 0.01, 10);
		double E = dpend0.getE();
		System.err.println(E);
		// About a million steps of 0.01, each printing t, q1, q2 and the energy drift.
		for (; dpend0.gett() < 10000.; ) {
			dpend0.nextstep();
			System.out.println(dpend0.gett() + " " + dpend0.getx(0) + " "
					+ dpend0.getx(1) + " " + (E - dpend0.getE()));
		}
    }
	
	public void setrho(double rho0) {
		rho=rho0;
		rho2=rho*rho;
	}

    public double getrho() {
    	return rho;
    }
}
