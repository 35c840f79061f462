// Stand-in for ncase.tree.PatientTreeNode of the Pukka-J DICOM toolkit (ncase.jar): a node of the
// query UI's patient tree; its text is an entry of its list model (a patient node's list model holds
// that patient's studies).
package ncase.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class PatientTreeNode extends DefaultMutableTreeNode
{
    private final QueryListModel mModel;
    private final String mText;

    public PatientTreeNode(String text, QueryListModel model)
    {
        mText = text;
        mModel = model;
    }

    public QueryListModel getListModel()
    {
        return mModel;
    }

    public String toString()
    {
        return mText;
    }
}
