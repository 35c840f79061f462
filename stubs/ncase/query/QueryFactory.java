// Stand-in for ncase.query.QueryFactory of the Pukka-J DICOM toolkit (ncase.jar): makes the query
// model for a data source.
package ncase.query;

import ncase.tree.QueryListModel;
import ncase.util.DataSource;
import ncase.util.QueryException;

public class QueryFactory
{
    public static QueryListModel createQuery(DataSource ds) throws QueryException
    {
        return new DicomStudyRootList(ds);
    }
}
