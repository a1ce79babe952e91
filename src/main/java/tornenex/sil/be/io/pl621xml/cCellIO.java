/*
 * Stores one cell of a row (property reference, level, value type, unit and localized values) and
 * reads and writes it field by field through the XML token streams. Level and type are kept as
 * names taken from the cEnumerationConstants tables, and getLevel and getType turn them back into
 * table indexes. readObject fills fields from name/value pairs until the name token is null.
 * writeObject emits them in a fixed order and leaves out unit and value when they are null.
 */
package tornenex.sil.be.io.pl621xml;

import java.io.IOException;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.util.xml.ser.cXmlInputStream;
import tornenex.util.xml.ser.cXmlOutputStream;
import tornenex.util.xml.ser.cXmlToken;
import tornenex.util.xml.ser.iOptimizedXmlObject;

class cCellIO implements iCellIO, iOptimizedXmlObject
{
  private String      property_ref;
  private String      level;
  private cLocalizedStringIO[] value;
  private String type;
  private String unit;

  protected cCellIO()
  {

  }

  /**
   * Create an original copy of the given object.
   */
  public cCellIO(iCellIO citem)
  {
    property_ref = citem.getPropertyRef();
    // The integer type and level are used directly as indexes into the constant tables, so an
    // out-of-range code throws ArrayIndexOutOfBoundsException here.
    type = cEnumerationConstants.kValueType[citem.getType()];
    level = cEnumerationConstants.kLevel[citem.getLevel()];
    unit = citem.getUnit();
    iLocalizedStringIO[] lstrs = citem.getValue();
    if(lstrs != null) {
      value = new cLocalizedStringIO[lstrs.length];
      for(int i = 0; i < lstrs.length; ++i) {
        value[i] = new cLocalizedStringIO(lstrs[i]);
      }

    }

  }

  public String getPropertyRef()
  {

    return property_ref;
  }

  public int getType()
  {
    // The search is linear and case-insensitive, and it skips null slots; a stored name equal,
    // ignoring case, to the entry at index 2 returns 2.
    for(int i=0; i<cEnumerationConstants.kValueType.length; ++i) {
      String s = cEnumerationConstants.kValueType[i];
      if(s!=null) {
        if(s.equalsIgnoreCase(type)) {
          return i;
        }
      }
    }
    // Reached when type is null or matches no entry, as for a cell read from XML without a type
    // field.
    throw new RuntimeException(type+" is not recognized");
  }

  public iLocalizedStringIO[] getValue()
  {

    return value;
  }

  public int getLevel()
  {
    for(int i=0; i<cEnumerationConstants.kLevel.length; ++i) {
      String s = cEnumerationConstants.kLevel[i];
      if(s!=null) {
        if(s.equalsIgnoreCase(level)) {
          return i;
        }
      }
    }
    throw new RuntimeException(level+"is not recognized");
  }

  public String getUnit()
  {
    return unit;
  }

  public Object readObject(cXmlInputStream is) throws IOException
  {
    String fname;
    // Scratch buffer for the value entries, starting with ten slots.
    cLocalizedStringIO[] lstr = new cLocalizedStringIO[10];

    fname = is.readNameToken().getValue();
    while(fname != null) {
      if(fname.equals("property_ref")) {
        cXmlToken token = is.readValueToken();
        property_ref = token.getValue();
        token.release();
        fname = is.readNameToken().getValue();
        continue;
      }
      if(fname.equals("level")) {
        cXmlToken token = is.readValueToken();
        level = token.getValue();
        token.release();
        fname = is.readNameToken().getValue();
        continue;
      }
      if(fname.equals("type")) {
        cXmlToken token = is.readValueToken();
        type = token.getValue();
        token.release();
        fname = is.readNameToken().getValue();
        continue;
      }
      if(fname.equals("unit")) {
        cXmlToken token = is.readValueToken();
        unit = token.getValue();
        token.release();
        fname = is.readNameToken().getValue();
        continue;
      }
      if(fname.equals("value")) {
        // collect consecutive "value" entries, doubling the buffer as needed
        int i = 0;
        // Only a run of adjacent "value" names is gathered, and after the loop fname already holds
        // the next name, so the outer loop continues without reading again. A later, separate run
        // starts again at i = 0 and replaces value.
        while("value".equals(fname)) {
          // Capacity doubles when full: the eleventh value copies the ten filled slots into a
          // twenty-slot array. The value field serves briefly as the temporary holder and is
          // reassigned right after the loop.
          if(i>=lstr.length) {
            value = lstr;
            lstr = new cLocalizedStringIO[value.length*2];
            System.arraycopy(value, 0, lstr, 0, value.length);
          }
          lstr[i] = (cLocalizedStringIO)is.readValue(new cLocalizedStringIO());
          ++i;
          fname = is.readNameToken().getValue();
        }
        
        // Trims to the exact count, so four values give a four-element array.
        value = new cLocalizedStringIO[i];
        System.arraycopy(lstr, 0, value, 0, i);
        continue;
      }
      // Unrecognized names are skipped along with their values, so extra elements do not stop the
      // read.
      is.skipValue();
      fname = is.readNameToken().getValue();
    }
    return this;
  }

  public void writeObject(cXmlOutputStream os) throws IOException
  {
    // property_ref, level and type are written unconditionally, unlike unit and value.
    os.writeName("property_ref");
    os.writeValue(property_ref);
    os.writeName("level");
    os.writeValue(level);
    os.writeName("type");
    os.writeValue(type);
    if(unit!=null) {
    os.writeName("unit");
    os.writeValue(unit);
    }
    if(value!=null) {
    for(int i=0; i<value.length; ++i) {
      os.writeName("value");
      os.writeValue(value[i]);
    }
    }
  }

}
