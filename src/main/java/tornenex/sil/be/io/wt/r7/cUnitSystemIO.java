/*
 * Copies a unit system, which adds nothing beyond what cUnitEntryIO already copies.
 */
package tornenex.sil.be.io.wt.r7;

import java.io.Serializable;

import tornenex.sil.be.unit.iUnitSystemIO;

class cUnitSystemIO extends cUnitEntryIO implements iUnitSystemIO, Serializable {

	protected cUnitSystemIO()
	{}
	
	public cUnitSystemIO(iUnitSystemIO usio, boolean reset)
	{
		super(usio, reset);
	}
}
