/*
 * Toggles the simulation, treating dp.enabled as paused. Running: stop and draw a still frame with
 * arrows. Paused: clear the Poincaré plot if a slider moved, then restart.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EPendulumButtonListener implements ActionListener
{
	EPendulumMain dp;
	public EPendulumButtonListener(EPendulumMain dpp){
		dp=dpp;
	}
    public void actionPerformed(ActionEvent e)
    {
		if(!dp.enabled){
			dp.pcanv.stopCalc();
			dp.pcanv.clearField();
			dp.pcanv.setE();
			dp.pcanv.drawE();
			dp.pcanv.drawrho();
			dp.pcanv.drawPendulum();
			dp.pcanv.drawVelocity();
			dp.pcanv.repaint();
			dp.valueChanged=false;
		} else {
			if(dp.valueChanged){
			    dp.pcanv.poic.clearField();
			}
			dp.pcanv.startCalc();
		}
		dp.changeState();
   }
}
