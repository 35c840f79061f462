// Stand-in for ncase.query.QuerySelectionListener of the Pukka-J DICOM toolkit (ncase.jar): told of
// the tree paths selected (changed) or chosen (double click) in a StudySelector.
package ncase.query;

import java.util.Vector;

public interface QuerySelectionListener
{
    void selectionChanged(Object source, Vector selection);

    void selectionChosen(Object source, Vector selection);
}
