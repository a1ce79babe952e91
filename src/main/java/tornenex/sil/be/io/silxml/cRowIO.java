package tornenex.sil.be.io.silxml;

import java.io.IOException;

import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.data.iRowIO;
import tornenex.util.xml.ser.cXmlInputStream;
import tornenex.util.xml.ser.cXmlOutputStream;
import tornenex.util.xml.ser.cXmlToken;
import tornenex.util.xml.ser.iOptimizedXmlObject;

/**
 * Row of cells belonging to one class, with hand-written XML reading and writing instead of
 * generic serialization.
 */
class cRowIO extends cRecordIO implements iRowIO, iOptimizedXmlObject {
    private String class_ref;
    private cCellIO[] cell;

    protected cRowIO() {
        // do nothing
    }

    public cRowIO(iRowIO row, boolean snapshot) {
        // copy constructor
        super(row, snapshot);
        class_ref = row.getClassRef();
        iCellIO[] ext_cell = row.getCell();
        if (ext_cell != null) {
            cell = new cCellIO[ext_cell.length];
            for (int i = 0; i < ext_cell.length; i++) {
                cell[i] = new cCellIO(ext_cell[i]);
            }
        }
    }

    public String getClassRef() {
        return class_ref;
    }

    public iCellIO[] getCell() {
        return cell;
    }

    /**
     * Members may come in any order, and unknown names are skipped. Reading stops when a name
     * token has a null value. Fields absent from the stream keep their current values.
     */
    public Object readObject(cXmlInputStream in_stream) throws IOException {
        // member from this class
        String name = null;
        cXmlToken token;

        // member from the cell collection
        cCellIO[] cell_array = new cCellIO[10]; // temporary array, full size
        cCellIO[] cell_save = null; // temporary array used for expansion

        // Name Token
        token = in_stream.readNameToken();
        name = token.getValue();

        // For each member, we either take the value or
        // throw away the token

        while (name != null) {

            if (name.equals("class_ref")) {
                token = in_stream.readValueToken();
                class_ref = token.getValue();
                token.release(); // Release the token's memory
                token = in_stream.readNameToken(); // Read the next name token
                name = token.getValue();
            } else

            /**
             * Implicit repeating object requires special handling
             */
            if (name.equals("cell")) {
                // if this is the object's name, get the object
                // we can ignore the array size, we fill it
                int array_count = 0;
                // Consecutive cell names form one run. The loop exits on the first other name,
                // which the outer loop then handles. A later, separate run of cells replaces the
                // cells from an earlier run.
                while ("cell".equals(name)) {

                    // grow the array as appropriate
                    if (array_count >= cell_array.length) {
                        // The scratch buffer starts at 10 and doubles when full. The 11th cell
                        // grows it to 20, and the 21st grows it to 40.
                        cell_save = cell_array;
                        cell_array = new cCellIO[cell_save.length * 2];
                        System.arraycopy(cell_save, 0, cell_array, 0,
                                cell_save.length);
                        cell_save = null; // get rid of previous array
                    }

                    // get the array at the appropriate position
                    cell_array[array_count] = (cCellIO) in_stream
                            .readValue(new cCellIO());

                    array_count++;

                    // get the next name, if it is a cell, continue
                    token = in_stream.readNameToken();
                    name = token.getValue();
                }

                // finally, copy the array to the proper length
                cell = new cCellIO[array_count];
                // Trims the buffer to the exact count, so a run of 3 cells yields an array of
                // length 3, not 10.
                System.arraycopy(cell_array, 0, cell, 0, array_count);

            } else if (name.equals("deleted")) {
                token = in_stream.readValueToken();
                // Any value other than "true" reads as false. The same holds for the other three
                // flags.
                if (token.getValue().equals("true")) {
                    deleted = true;
                } else {
                    deleted = false;
                }
                token.release();
                token = in_stream.readNameToken();
                name = token.getValue();
            } else if (name.equals("modified")) {
                token = in_stream.readValueToken();
                if (token.getValue().equals("true")) {
                    modified = true;
                } else {
                    modified = false;
                }
                token.release();
                token = in_stream.readNameToken();
                name = token.getValue();
            } else if (name.equals("read_only")) {
                token = in_stream.readValueToken();
                if (token.getValue().equals("true")) {
                    read_only = true;
                } else {
                    read_only = false;
                }
                token.release();
                token = in_stream.readNameToken();
                name = token.getValue();
            } else if (name.equals("is_new")) {
                token = in_stream.readValueToken();
                if (token.getValue().equals("true")) {
                    is_new = true;
                } else {
                    is_new = false;
                }
                token.release();
                token = in_stream.readNameToken();
                name = token.getValue();
            } else {
                // if the member is not a class member, skip it.
                in_stream.skipValue();
                token = in_stream.readNameToken();
                name = token.getValue();
            }
        }

        // found all objects
        return this;
    }

    /**
     * Writes class_ref, then one cell entry per cell, then the four flags as "true" or "false". A
     * null cell array writes no cells.
     */
    public void writeObject(cXmlOutputStream out_stream) throws IOException {
        // class_ref
        out_stream.writeName("class_ref");
        out_stream.writeValue(class_ref);
        // cell collection
        if (cell != null) {
            for (int i = 0; i < cell.length; i++) {
                out_stream.writeName("cell");
                out_stream.writeValue(cell[i]);
            }
        }
        // deleted
        out_stream.writeName("deleted");
        if (deleted) {
            out_stream.writeValue("true");
        } else {
            out_stream.writeValue("false");
        }
        // modified
        out_stream.writeName("modified");
        if (modified) {
            out_stream.writeValue("true");
        } else {
            out_stream.writeValue("false");
        }
        // read_only
        out_stream.writeName("read_only");
        if (read_only) {
            out_stream.writeValue("true");
        } else {
            out_stream.writeValue("false");
        }
        // is_new
        out_stream.writeName("is_new");
        if (is_new) {
            out_stream.writeValue("true");
        } else {
            out_stream.writeValue("false");
        }
    }

}
