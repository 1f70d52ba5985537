/*
 * Applies one scrollbar to the pendulum state or rho and redraws a still frame.
 */
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

class ParameterBarListener implements AdjustmentListener
{
	EPendulumMain dp;
	int BarID;
	public ParameterBarListener(EPendulumMain dpp, int ID){
		dp=dpp;
		BarID=ID;
	}
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
		dp.valueChanged=true;
		// Inverse of EPendulumMain's mapping; value 600 on the rho bar gives 5 - 3 = 2.0.
		dp.x[BarID]=(dp.barvalmax[BarID]-dp.barvalmin[BarID])*(-dp.bar[BarID].getValue()+dp.barmin[BarID])/(dp.barmax[BarID]-dp.barmin[BarID])+dp.barvalmax[BarID];
		// Erases at the old positions before setx changes them.
		dp.pcanv.clearFieldPartial();
		if(BarID<4) dp.pcanv.penduclass.setx(BarID, dp.x[BarID]);
		else if(BarID==4) dp.pcanv.penduclass.setrho(dp.x[BarID]);
		dp.pcanv.clearFieldE();
		dp.pcanv.setE();
		dp.pcanv.drawE();
		dp.pcanv.drawrho();
		dp.pcanv.drawPendulum();
		dp.pcanv.drawVelocity();
		dp.pcanv.repaint();
    }
}
