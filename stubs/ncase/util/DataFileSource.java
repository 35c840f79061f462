// Stand-in for ncase.util.DataFileSource of the Pukka-J DICOM toolkit (ncase.jar): marks a query list
// whose entries each yield files.
package ncase.util;

public interface DataFileSource
{
}
