/*
 * Builds one MeasurementSystem load row for each of the five systems in a fixed table. Each row is
 * logged to the container, and all rows are then sent to the export engine in a single loadToWT
 * call whose map names the Windchill loader method and its fields.
 */
package tornenex.sil.be.io.wt.r6;

import java.util.Vector;

public class cWTMeasurementSysExporter
{
	private iWTExportContainer fContainer;

	private final static String kMSLine = "0";
	private final static String kMS = "MeasurementSystem";
	private final static String kMSMap = "wt.units.UnitsLoader.createMS~name~description~nameValuePairs";

	/**
	 * Each row holds a name, a description and pairs of base unit~system unit separated by "|";
	 * every row except SI ends its pairs with a newline.
	 */
	private final static String[][] fSystems =
		{	{	"CGS",
				"Centimeter-Gram-Second System",
				"A~A|cd~cd|kg~g|K~K|m~cm|mol~mol|r~r|s~s|sr~sr\n"
			},
			{
				"IMPERIAL",
				"Imperial Units of Measure",
				"A~A|cd~cd|kg~slug|K~degF|m~in|mol~mol|r~deg|s~s|sr~sr\n"
			},
			{	"MKS",
				"Meter-Kilogram-Second System",
				"A~A|cd~cd|kg~kg|K~K|m~m|mol~mol|r~r|s~s|sr~sr\n"
			},
			{	"SI",
				"International System of Units" ,
				"A~A|cd~cd|kg~kg|K~K|m~m|mol~mol|r~r|s~s|sr~sr"
			},
			{	"USCS",
				"U.S. Customary System",
				"A~A|cd~cd|kg~lbs-mass|K~degF|m~in|mol~mol|r~deg|s~s|sr~sr\n"
			}
		};

	/**
	 * Creates a cWTMeasurementSysExporter that will export MeasurementSystem
	 * data to Windchill
	 *
	 * @param aContainer The iWTExportContainer that is written to for logging.
	 */
	public cWTMeasurementSysExporter (iWTExportContainer aContainer)
	{
		fContainer = aContainer;
	}

	public void loadMeasurementSystem(iExportEngine aExportEngine)
	{
		String[] vEntry;
		Vector vSets = new Vector();
		String[] vNames = new String[fSystems.length];

		for (int i = 0; i < fSystems.length; i++)
		{

			Vector vSet = new Vector();
			// Each entry is two leading fields plus the three table fields, so five slots:
			// [kMSLine, kMS, name, description, pairs].
			vEntry = new String[fSystems[i].length+2];
			StringBuffer vBuf = new StringBuffer();
			vEntry[0] = kMSLine;
			vEntry[1] = kMS;

			vBuf.append(vEntry[1]);
			for (int j = 0; j < fSystems[i].length; j++)
			{
				vEntry[j+2] = fSystems[i][j];
				vBuf.append("~" + vEntry[j+2]);
			}
			// For example, the CGS row is logged as "MeasurementSystem~CGS~Centimeter-Gram-Second
			// System~A~A|cd~cd|...".
			fContainer.writeToLog(vBuf.toString()+"\n");
			vSet.addElement(vEntry);
			vSets.addElement(vSet);
			// vNames stays parallel to vSets by index and holds each system's name, vEntry[2].
			vNames[i] = vEntry[2];
		}
		Vector vMap = new Vector();
		vMap.addElement(kMSMap);
		aExportEngine.loadToWT(vSets,vNames,vMap);
	}
}
