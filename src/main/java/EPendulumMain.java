/*
 * Builds the window: the pendulum canvas with the p1 and p2 scrollbars, the Poincaré canvas with
 * the q1, q2 and rho scrollbars, and a Start/Stop button on top. x, the bar ranges, enabled and
 * valueChanged are shared fields that the two listeners read and write directly. Sliders are
 * enabled only while paused; changeState flips that mode and loads the current state into the
 * bars.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class EPendulumMain extends Panel
{
	Button ssb;
	Scrollbar bar[];
	Panel pnl1,pnl2,pnl3,pnl4,pnlall;
    EPenduCanvas pcanv;
    PoincareCanvas poic;
    /**
     * true means paused with sliders editable; false at start because the first paint starts the
     * thread.
     */
    boolean enabled;
	double x[];
    double barvalmin[], barvalmax[];
	int barsize[], barmin[], barmax[];
	double x0,y0,rho;
	/**
	 * Set by any slider move, so the button listener wipes the Poincaré plot before restarting.
	 */
	boolean valueChanged;

	public static void main(String[] args) {
		Component dpm = new EPendulumMain();
	    dpm.setPreferredSize(new Dimension(780, 350));
	    JFrame frame = new JFrame("Extensible Pendulum");
	    frame.getContentPane().add(dpm);
	    frame.addWindowListener(new WindowAdapter() {
	      public void windowClosing(WindowEvent e) {
	        System.exit(0);
	      }
	    });
	    frame.pack();
	    frame.setVisible(true);
    }

	public EPendulumMain(){
		int width=300;
		int height=300;
		int c0=0x777777;

		int c01=0x777777;//for PoincareCanvas

		int c1=0x000000;
		int c2=0xff0000;
		int c3=0x00ff00;
		int c4=0xffffff;
		final int ballsize=15;
		final int pp_c=0xffff00;
		final int pp_s=1;
        // Initial q1 and q2, passed as q10 and q20; momenta start at zero.
        x0=0.01;
        y0=0.50;rho=2.0;
		poic=new PoincareCanvas(width,height,c01,pp_c,pp_s);
		pcanv = new EPenduCanvas(width,height,poic, c0, c1, c2, c3, c4, ballsize,x0,y0,rho);
		ssb=new Button("Start/Stop");
		ssb.addActionListener(new EPendulumButtonListener(this));
		x=new double[5];
		barvalmin=new double[5];
        barvalmax=new double[5];
		barsize=new int[5];
		barmin=new int[5];
		barmax=new int[5];
		/*	x[]={q1,q2,p1,p2,rho}	*/
		barvalmin[0]=-Math.PI/2;
		barvalmax[0]=Math.PI/2;
		barvalmin[1]=-0.2;
		barvalmax[1]=0.2;
		barvalmin[2]=-2.0;
		barvalmax[2]=2.0;
		barvalmin[3]=-2.0;
		barvalmax[3]=2.0;
		barvalmin[4]=0.0;
		barvalmax[4]=5.0;
		for(int j=0; j<5; j++){
			x[j]=0.0;
			barsize[j]=100;
			barmin[j]=0;
			barmax[j]=1000;
		}
		bar=new Scrollbar[5];
		for(int j=0; j<5; j++){
		    // Value = barmax - 1000*(x - barvalmin)/(barvalmax - barvalmin), so the top of a bar
		    // is barvalmax; x = 0 on the q1 bar gives 500. The maximum adds barsize because AWT
		    // subtracts the visible amount from the reachable range.
		    int tmp=(int)((barmax[j]-barmin[j])*(-x[j]+barvalmin[j])/(barvalmax[j]-barvalmin[j]))+barmax[j];
			bar[j]= new Scrollbar(Scrollbar.VERTICAL,tmp,barsize[j],barmin[j],barmax[j]+barsize[j]);
			bar[j].addAdjustmentListener(new ParameterBarListener(this,j));
		}
        enabled=false;
		for(int j=0; j<5; j++) bar[j].setEnabled(enabled);
		
		pnl1=new Panel();
		pnl2=new Panel();
		pnl3=new Panel();
		pnl4=new Panel();
		pnlall=new Panel();
		
		pnl1.setLayout(new BorderLayout());
		pnl1.add("Center",pcanv);
		pnl1.add("West",bar[3]);
		pnl2.setLayout(new BorderLayout());
		pnl2.add("Center",pnl1);
		pnl2.add("West",bar[2]);
		pnl3.setLayout(new BorderLayout());
		pnl3.add("Center",poic);
		pnl3.add("West",bar[1]);
		pnl3.add("East",bar[4]);
		pnl4.setLayout(new BorderLayout());
		pnl4.add("Center",pnl3);
		pnl4.add("West",bar[0]);
		pnlall.setLayout(new GridLayout(1,0));
		pnlall.add(pnl2);
		pnlall.add(pnl4);
		setLayout(new BorderLayout());
		add("Center", pnlall);
		add("North",ssb);
		valueChanged=false;
    }

   public void start() {
   }
	
   public void paint(Graphics g){
   }

   public void update(Graphics g){
	   paint(g);
   }
	
	public void stop(){
		pcanv.stopCalc();
        // Makes the next paint rebuild the offscreen image and call startCalc again.
        pcanv.isFirst = true;
	}
	
	public void destroy(){
        pcanv.penduclass=null;
	}
	
    public void changeState(){
		enabled=!enabled;
		for(int j=0; j<5; j++) {
			if(j<4){
				x[j]=pcanv.penduclass.getx(j);
				if(j<2){
					while(x[j]<-Math.PI) x[j]+=Math.PI*2;
					while(x[j]>=Math.PI) x[j]-=Math.PI*2;
				} else {
					if(x[j]<barvalmin[j]) x[j]=barvalmin[j];
					else if(x[j]>barvalmax[j]) x[j]=barvalmax[j];
				}
			} else if(j==4) x[j]=pcanv.penduclass.getrho();
			
		    int tmp=(int)((barmax[j]-barmin[j])*(-x[j]+barvalmin[j])/(barvalmax[j]-barvalmin[j]))+barmax[j];
			bar[j].setValue(tmp);
		}
		for(int j=0; j<5; j++) bar[j].setEnabled(enabled);
	}
	
}
