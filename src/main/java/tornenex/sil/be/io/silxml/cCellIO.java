/*
 * Holds one table cell: a property reference, a level, a value type, an optional unit and
 * localized values. It serializes the cell through hand-written readObject and writeObject. Level
 * and type arrive as integer codes but are kept as the matching strings from
 * cEnumerationConstants, so the stream carries names; the getters map them back to indices. The
 * write order and the repeated value name match what readObject expects.
 */
package tornenex.sil.be.io.silxml;

import java.io.IOException;

import tornenex.sil.be.core.iLocalizedStringIO;
import tornenex.sil.be.data.iCellIO;
import tornenex.sil.be.io.cEnumerationConstants;
import tornenex.util.xml.ser.cXmlInputStream;
import tornenex.util.xml.ser.cXmlOutputStream;
import tornenex.util.xml.ser.cXmlToken;
import tornenex.util.xml.ser.iOptimizedXmlObject;

/**
 * cCellIO
 */

@SuppressWarnings( "serial" )
class cCellIO implements iCellIO, iOptimizedXmlObject
{
  /*
   <!-- model for element Row -->
  <xsd:element name="row">
    <xsd:complexType>
      <xsd:sequence minOccurs="0" maxOccurs="unbounded">
        <xsd:element ref="cell"/>
      </xsd:sequence>
    </xsd:complexType>
  </xsd:element>

  <!-- model for element Cell -->
  <xsd:element name="cell">
    <xsd:complexType>
      <xsd:sequence minOccurs="0" maxOccurs="unbounded">
        <xsd:element name="value" type="tLocalizedString"/>
      </xsd:sequence>
      <xsd:attribute name="property_ref" type="xsd:QName"/>
      <xsd:attribute name="level" type="tLevel1" use="required"/>
      <xsd:attribute name="type" type="tValueType" use="required"/>
      <xsd:attribute name="unit" type="xsd:string"/>
    </xsd:complexType>
  </xsd:element>
   */

  private String                       property_ref;
  /**
   * Stored as the text from cEnumerationConstants.kLevel; getLevel turns it back into the index.
   */
  private String                       level;
  /**
   * Stored as the text from cEnumerationConstants.kValueType; getType turns it back into the
   * index.
   */
  private String                       type;
  private String                       unit;
  /**
   * Null when the cell has no values; readObject replaces it with an array sized exactly to the
   * values read.
   */
  private cLocalizedStringIO[]         value;

  // only for serialization
  protected cCellIO()
  {
  }
  public cCellIO( iCellIO aCell )
  {
    property_ref = aCell.getPropertyRef();
    // The integer code is used as an array index, so a code outside the table throws
    // ArrayIndexOutOfBoundsException.
    type = cEnumerationConstants.kValueType[aCell.getType()];
    level = cEnumerationConstants.kLevel[aCell.getLevel()];
    unit = aCell.getUnit();

    iLocalizedStringIO[] aValue = aCell.getValue();
    if( aValue != null )
    {
      value = new cLocalizedStringIO[aValue.length];
      for( int i = 0; i < aValue.length; ++i )
      {
        value[i] = new cLocalizedStringIO( aValue[i] );
      }
    }
  }
  public String getPropertyRef()
  {
    return property_ref;
  }
  public int getType()
  {
    // Linear, case-insensitive search that skips null slots. If the stored type matches entry 3
    // ignoring case, the result is 3. A type with no match, including a null type, throws.
    for( int i = 0; i < cEnumerationConstants.kValueType.length; ++i )
    {
      String myValue = cEnumerationConstants.kValueType[i];
      if( myValue != null && myValue.equalsIgnoreCase( type ) ) return i;
    }
    throw new RuntimeException( type + " is not recognized" );
  }
  public int getLevel()
  {
    // Same lookup as getType, run against the level table.
    for( int i = 0; i < cEnumerationConstants.kLevel.length; ++i )
    {
      String myValue = cEnumerationConstants.kLevel[i];
      if( myValue != null && myValue.equalsIgnoreCase( level ) ) return i;
    }
    throw new RuntimeException( level + "is not recognized" );
  }
  public String getUnit()
  {
    return unit;
  }
  public iLocalizedStringIO[] getValue()
  {
    return value;
  }

  /**
   * Reads the values of the fields from an xml-stream.
   * @see iOptimizedXmlObject#readObject(cXmlInputStream)
   */
  public Object readObject( cXmlInputStream aIs )
    throws IOException
  {
    // Scratch buffer for repeated value elements; it starts with ten slots and grows as needed.
    cLocalizedStringIO[] aArray = new cLocalizedStringIO[10];
    // The first name is read before the loop, and every branch must read the next name so that the
    // loop advances.
    String aName = aIs.readNameToken().getValue();

    // Reads name and value pairs until the stream returns a null name. A name that is not
    // recognised is skipped with its value.
    while( aName != null )
    {
      if( aName.equals( "property_ref" ) )
      {
        cXmlToken aToken = aIs.readValueToken();
        property_ref = aToken.getValue();
        // The token is released once its text is taken, as in every scalar branch.
        aToken.release();
        aName = aIs.readNameToken().getValue();
      }
      else if( aName.equals( "level" ) )
      {
        cXmlToken aToken = aIs.readValueToken();
        level = aToken.getValue();
        aToken.release();
        aName = aIs.readNameToken().getValue();
      }
      else if( aName.equals( "type" ) )
      {
        cXmlToken aToken = aIs.readValueToken();
        type = aToken.getValue();
        aToken.release();
        aName = aIs.readNameToken().getValue();
      }
      else if( aName.equals( "unit" ) )
      {
        cXmlToken aToken = aIs.readValueToken();
        unit = aToken.getValue();
        aToken.release();
        aName = aIs.readNameToken().getValue();
      }
      else if( aName.equals( "value" ) )
      {
        int i = 0;
        // Collects consecutive value elements; the loop exits holding the first name that is not
        // value, which the outer loop then handles.
        while( "value".equals( aName ) )
        {
          // When full, the buffer doubles. Reading the eleventh value finds i equal to 10, copies
          // the ten entries into a 20-slot array and continues.
          if( i >= aArray.length )
          {
            // The field only holds the old buffer during the copy and is overwritten after the
            // loop.
            value = aArray;
            aArray = new cLocalizedStringIO[value.length * 2];
            System.arraycopy( value, 0, aArray, 0, value.length );
          }
          aArray[i] = (cLocalizedStringIO)aIs.readValue( new cLocalizedStringIO() );
          ++i;
          aName = aIs.readNameToken().getValue();
        }
        // Trimmed to exactly the number read, so three values give an array of length 3.
        value = new cLocalizedStringIO[i];
        System.arraycopy( aArray, 0, value, 0, i );
      }
      else
      {
        // Unknown names have their value skipped so that the reader stays aligned on the next
        // name.
        aIs.skipValue();
        aName = aIs.readNameToken().getValue();
      }
    }
    return this;
  }

  /**
   * Writes the values of the fields to an xml-stream.
   * @see iOptimizedXmlObject#writeObject(cXmlOutputStream)
   */
  public void writeObject( cXmlOutputStream aStream )
    throws IOException
  {
    // Property reference, level and type are written unconditionally.
    aStream.writeName( "property_ref" );
    aStream.writeValue( property_ref );
    aStream.writeName( "level" );
    aStream.writeValue( level );
    aStream.writeName( "type" );
    aStream.writeValue( type );
    // Unit and values are written only when present; readObject leaves missing ones at their
    // defaults.
    if( unit != null )
    {
      aStream.writeName( "unit" );
      aStream.writeValue( unit );
    }
    if( value != null )
    {
      for( int i  = 0; i < value.length; ++i )
      {
        // Each value is written under its own repeated name, the form that the read loop collects.
        aStream.writeName( "value" );
        aStream.writeValue( value[i] );
      }
    }
  }
}
