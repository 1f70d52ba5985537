/*
 * Accumulates Poincaré section dots in an offscreen image that survives repaints, since update
 * blits it without clearing. The image and offg are created on the first paint, so clearField and
 * drawPoincare need paint to have run once. Each dot is a dotsize square at the given pixel, and
 * every change requests a repaint.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class PoincareCanvas extends Canvas {
	int mywidth,myheight;
	Image offimage;
	Graphics offg;
	public boolean isFirst = true;
	Color bgColor02,dotColor;
	int dotsize;

	public PoincareCanvas(int width0,int height0,int c01,int pp_c,int pp_s) {
		mywidth=width0;
		myheight=height0;
		bgColor02=new Color(c01);
		dotColor=new Color(pp_c);
		dotsize=pp_s;
		setBackground(bgColor02);
	}
	
	public void paint(Graphics g){
		if(isFirst){
			offimage = createImage(mywidth,myheight);
			offg=offimage.getGraphics();
			offg.setColor(bgColor02);
			offg.fillRect(0,0, mywidth,myheight);
			isFirst = false;
		}
		g.drawImage(offimage,0,0,this);
	}
	
	public void update(Graphics g){
		paint(g);
	}
	
    public void clearField(){
		offg.setColor(bgColor02);
		offg.fillRect(0,0,mywidth,myheight);
		repaint();
    }
	
	public void drawPoincare(int x, int y){
		offg.setColor(dotColor);
		offg.fillRect(x,y,dotsize,dotsize);
		repaint();
	}
}
