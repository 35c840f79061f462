// Stand-in for ncase.util.DataSource of the Pukka-J DICOM toolkit (ncase.jar): where a query goes.
// type "Local" is a DICOMDIR, "File" a folder, anything else a DICOM node given by queryString
// "dicom://host:port/calledAE/callingAE[/moveDestinationAE]".
package ncase.util;

public class DataSource
{
    public String name;
    public String type;
    public String queryString;
    public String description;
    public String charset;
    public boolean selected;
    public boolean search;
    public boolean editable;
    public int defaultQuery;
    public int refreshTime;
    public int wildcardScheme;
}
