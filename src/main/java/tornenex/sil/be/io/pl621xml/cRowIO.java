/*
 * Carries one row for the PL621 XML format: a class reference, an array of cells and the deleted,
 * modified, read_only and is_new flags. The copying constructor wraps a source row and its cells
 * for writing. writeObject emits the fields as name/value pairs, and readObject fills a fresh
 * instance from those pairs in any order, skipping names it does not know.
 */
package tornenex.sil.be.io.pl621xml;

import java.io.IOException;

import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iRowIO;
import tornenex.util.xml.ser.cXmlInputStream;
import tornenex.util.xml.ser.cXmlOutputStream;
import tornenex.util.xml.ser.cXmlToken;
import tornenex.util.xml.ser.iOptimizedXmlObject;

class cRowIO extends cRecordIO implements iRowIO,iOptimizedXmlObject {

	protected cRowIO() {}

	/**
	 * Each source cell is wrapped in a new cCellIO; a null cell array from the source leaves cell
	 * null, and then no cell entries are written.
	 */
	public cRowIO(iRowIO data,boolean forExport) {
		super(data,forExport);
		class_ref = data.getClassRef();
		iCellIO[] cellData = data.getCell();
		if (cellData != null) {
			cell = new cCellIO[cellData.length];
			for (int i = 0; i < cellData.length; i++) {
				cell[i] = new cCellIO(cellData[i]);
			}
		}
	}

	public String getClassRef() {
		return class_ref;
	}

	public iCellIO[] getCell() {
		return cell;
	}

	
	public Object readObject(cXmlInputStream input) throws IOException {

		String name;
		cXmlToken valueToken;

		// Scratch buffer for cells that starts with 10 slots and doubles when full, so the 11th
		// cell grows it to 20; the cell field briefly holds the old buffer during the copy.
		cCellIO[] tempCell = new cCellIO[10];

		//We've already read the class name
		name = input.readNameToken().getValue();
		while (name != null) {
			if (name.equals("class_ref")) {
				valueToken = input.readValueToken();
				class_ref = valueToken.getValue();
				valueToken.release();
				name = input.readNameToken().getValue();
			} else if (name.equals("cell")) 
			{
				int count = 0;
				// Consecutive cell names are read as one run; the loop stops on the first other
				// name, which the outer loop then handles without reading another token.
				while ("cell".equals(name)) {
					if (count >= tempCell.length) {
						cell = tempCell;
						tempCell = new cCellIO[cell.length*2];
						System.arraycopy(cell,0,tempCell,0,cell.length);
					}
					tempCell[count] = (cCellIO) input.readValue(new cCellIO());
					count += 1;
					name = input.readNameToken().getValue();
				}
				// Trim the buffer to exactly count entries, so 3 cells give an array of length 3.
				cell = new cCellIO[count];
				System.arraycopy(tempCell,0,cell,0,count);
			}
			else if (name.equals("deleted")) {
				valueToken = input.readValueToken();
				// Only the exact text true sets the flag; any other value, such as TRUE, gives
				// false.
				if (valueToken.getValue().equals("true")) {
					deleted = true;
				} else {
					deleted = false;
				}
				valueToken.release();
				name = input.readNameToken().getValue();
			}
			else if (name.equals("modified")) {
				valueToken = input.readValueToken();
				if (valueToken.getValue().equals("true")) {
					modified = true;
				} else {
					modified = false;
				}
				valueToken.release();
				name = input.readNameToken().getValue();
			}
			else if (name.equals("read_only")) {
				valueToken = input.readValueToken();
				if (valueToken.getValue().equals("true")) {
					read_only = true;
				} else {
					read_only = false;
				}
				valueToken.release();
				name = input.readNameToken().getValue();
			}
			else if (name.equals("is_new")) {
				valueToken = input.readValueToken();
				if (valueToken.getValue().equals("true")) {
					is_new = true;
				} else {
					is_new = false;
				}
				valueToken.release();
				name = input.readNameToken().getValue();
			}
			else { // keep scanning for data we understand
				// An unknown name has its value skipped, and the loop goes on until readNameToken
				// yields a null value.
				input.skipValue();
				name = input.readNameToken().getValue();
			}

		}

		return this;

	}

	public void writeObject(cXmlOutputStream output) throws IOException {

		//Set the class name
		output.writeName("class_ref");
		output.writeValue(class_ref);

		if (cell != null) {
			for (int i = 0; i < cell.length; i++) {
				output.writeName("cell");
				output.writeValue(cell[i]);
			}
		}

		output.writeName("deleted");
		if (deleted) {
			output.writeValue("true");
		} else {
			output.writeValue("false");
		}

		output.writeName("modified");
		if (modified) {
			output.writeValue("true");
		} else {
			output.writeValue("false");
		}

		output.writeName("read_only");
		if (read_only) {
			output.writeValue("true");
		} else {
			output.writeValue("false");
		}

		output.writeName("is_new");
		if (is_new) {
			output.writeValue("true");
		} else {
			output.writeValue("false");
		}

	}

	private String class_ref;
	private cCellIO[] cell;

}
