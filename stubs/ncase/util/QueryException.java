// Stand-in for ncase.util.QueryException of the Pukka-J DICOM toolkit (ncase.jar): a query could not
// be set up.
package ncase.util;

public class QueryException extends Exception
{
    public QueryException(String message)
    {
        super(message);
    }
}
