// Stand-in for ncase.tree.QueryListModel of the Pukka-J DICOM toolkit (ncase.jar): one level of query
// results as a Swing list model of display lines; entries can be expanded into the next level and
// fetched as files.
package ncase.tree;

import javax.swing.DefaultListModel;
import ncase.util.DataFile;

public abstract class QueryListModel extends DefaultListModel
{
    /** Runs the query (filter may be null: the model's own parameters apply) and refills the list. */
    public abstract void runQuery(Object filter) throws Exception;

    public abstract boolean isExpandable(String entry);

    public abstract QueryListModel getExpansionInstance(String entry);

    /** Fetches the files under an entry; listener may be null. */
    public abstract DataFile[] getDataFiles(int index, Object listener);
}
