// Stand-in for ncase.query.StudySelector of the Pukka-J DICOM toolkit (ncase.jar): the query panel:
// filter fields, and the tree of patients, studies, series and images the queries found.
package ncase.query;

import com.pixelmed.dicom.AttributeTag;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import ncase.tree.PatientTreeNode;
import ncase.tree.QueryListModel;
import ncase.util.DataSource;
import ncase.util.NCaseUI;

public class StudySelector extends JComponent
{
    private static final String[] DEFAULT_FILTERS = {"Patient Name", "Patient ID", "DOB", "Study Date", "Accession Number", "Modalities"};
    private static final AttributeTag PATIENT_NAME = new AttributeTag(0x0010, 0x0010);

    private final boolean mAllowQuery;
    private final List<DataSource> mSources = new ArrayList<DataSource>();
    private final List<QueryListModel> mModels = new ArrayList<QueryListModel>();
    private final Map<AttributeTag, JTextField> mFields = new LinkedHashMap<AttributeTag, JTextField>();
    private final List<AttributeTag> mExcluded = new ArrayList<AttributeTag>();
    private final JPanel mFilterPanel = new JPanel(new GridBagLayout());
    private final JLabel mSourcesLabel = new JLabel();
    private final DefaultMutableTreeNode mRoot = new DefaultMutableTreeNode("Patients");
    private final DefaultTreeModel mTreeModel = new DefaultTreeModel(mRoot);
    private final JTree mTree = new JTree(mTreeModel);
    private final JSplitPane mSplit;
    private boolean mAutoWildcard;
    private QuerySelectionListener mListener;

    public StudySelector(String title, boolean allowQuery)
    {
        mAllowQuery = allowQuery;
        setLayout(new BorderLayout());
        mSourcesLabel.setVisible(false);
        add(new JLabel(title), BorderLayout.NORTH);
        mTree.setRootVisible(Boolean.parseBoolean(NCaseUI.getProperty("PatientTree.showRoot", "false")));
        mTree.setShowsRootHandles(true);
        Color selected = color(NCaseUI.getProperty("patienttree.selectedcolor", null));
        if (selected != null)
        {
            ((DefaultTreeCellRenderer) mTree.getCellRenderer()).setBackgroundSelectionColor(selected);
        }
        Color background = color(NCaseUI.getProperty("query.backgroundcolor", null));
        if (background != null)
        {
            mFilterPanel.setBackground(background);
        }
        mTree.addTreeSelectionListener(e -> {
            if (mListener != null)
            {
                mListener.selectionChanged(this, selection());
            }
        });
        mTree.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                if (e.getClickCount() == 2 && mListener != null)
                {
                    mListener.selectionChosen(StudySelector.this, selection());
                }
            }
        });
        mTree.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            public void treeWillExpand(TreeExpansionEvent e)
            {
                expand((DefaultMutableTreeNode) e.getPath().getLastPathComponent());
            }

            public void treeWillCollapse(TreeExpansionEvent e)
            {
            }
        });
        JPanel left = new JPanel(new BorderLayout());
        left.add(mSourcesLabel, BorderLayout.NORTH);
        left.add(mFilterPanel, BorderLayout.CENTER);
        left.setVisible(allowQuery && Boolean.parseBoolean(NCaseUI.getProperty("query.show", "true")));
        mSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, new JScrollPane(mTree));
        add(mSplit, BorderLayout.CENTER);
    }

    public void setAutoWildcardNames(boolean auto)
    {
        mAutoWildcard = auto;
    }

    /** Adds a data source with its query model; the first one's patient and study fields become the filter fields. */
    public void addQuery(DataSource ds, QueryListModel model)
    {
        mSources.add(ds);
        mModels.add(model);
        StringBuilder names = new StringBuilder();
        for (DataSource s : mSources)
        {
            names.append(names.length() > 0 ? ", " : "").append(s.description == null ? s.name : s.description);
        }
        mSourcesLabel.setText(names.toString());
        if (mFields.isEmpty() && mAllowQuery)
        {
            List<String> filters = new ArrayList<String>();
            for (int level = 1; level <= 2; level++)
            {
                for (String name : DicomStudyRootList.fieldNames(ds.name, level))
                {
                    if (!filters.contains(name))
                    {
                        filters.add(name);
                    }
                }
            }
            if (filters.isEmpty())
            {
                filters.addAll(Arrays.asList(DEFAULT_FILTERS));
            }
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(2, 2, 2, 2);
            c.anchor = GridBagConstraints.WEST;
            int row = 0;
            for (String name : filters)
            {
                AttributeTag t = DicomStudyRootList.tagOf(name);
                if (t == null || mExcluded.contains(t) || mFields.containsKey(t))
                {
                    continue;
                }
                JTextField field = new JTextField(14);
                mFields.put(t, field);
                c.gridy = row++;
                c.gridx = 0;
                c.fill = GridBagConstraints.NONE;
                mFilterPanel.add(new JLabel(NCaseUI.getProperty("label." + name, name)), c);
                c.gridx = 1;
                c.fill = GridBagConstraints.HORIZONTAL;
                mFilterPanel.add(field, c);
            }
        }
    }

    /** The filter values entered, keyed "[0xgggg][0xeeee]"; empty fields are left out. */
    public Hashtable getQueryFilter()
    {
        Hashtable filter = new Hashtable();
        for (Map.Entry<AttributeTag, JTextField> f : mFields.entrySet())
        {
            String v = f.getValue().getText().trim();
            if (v.length() > 0)
            {
                filter.put(key(f.getKey()), v);
            }
        }
        return filter;
    }

    /** Puts divider 1 at a proportion of the width. */
    public void setSplitAt(int divider, double proportion)
    {
        if (divider == 1)
        {
            mSplit.setDividerLocation(proportion);
        }
    }

    /** This stand-in keeps no local database of its own, so there is no such view to show. */
    public void setLocalDBVisible(boolean visible)
    {
    }

    public void setQuerySelectionListener(QuerySelectionListener listener)
    {
        mListener = listener;
    }

    public void showDataSources(boolean show)
    {
        mSourcesLabel.setVisible(show);
    }

    /** Leaves out the filter fields for these "[0xgggg][0xeeee]" tags. */
    public void excludeFilterOptions(String[] tags)
    {
        for (String s : tags)
        {
            AttributeTag t = DicomStudyRootList.tagOf(s);
            if (t != null)
            {
                mExcluded.add(t);
                JTextField f = mFields.remove(t);
                if (f != null)
                {
                    int i = Arrays.asList(mFilterPanel.getComponents()).indexOf(f);
                    mFilterPanel.remove(f);
                    mFilterPanel.remove(i - 1);
                }
            }
        }
    }

    /** Runs the query of every searched data source with the filter and shows the results as a tree. */
    public void submitQueries()
    {
        final List<PatientTreeNode> patients = new ArrayList<PatientTreeNode>();
        for (int s = 0; s < mModels.size(); s++)
        {
            if (!mSources.get(s).search || !(mModels.get(s) instanceof DicomStudyRootList))
            {
                continue;
            }
            DicomStudyRootList model = (DicomStudyRootList) mModels.get(s);
            try
            {
                for (Map.Entry<AttributeTag, JTextField> f : mFields.entrySet())
                {
                    String v = f.getValue().getText().trim();
                    if (mAutoWildcard && f.getKey().equals(PATIENT_NAME) && v.length() > 0 && v.indexOf('*') < 0 && v.indexOf('?') < 0)
                    {
                        v = wildcard(v, mSources.get(s).wildcardScheme);
                    }
                    model.setParameter(key(f.getKey()), v);
                }
                model.runQuery(null);
            }
            catch (Exception ex)
            {
                System.err.println("StudySelector: query of " + mSources.get(s).name + " failed: " + ex);
                continue;
            }
            Map<String, List<Integer>> byPatient = new LinkedHashMap<String, List<Integer>>();
            for (int i = 0; i < model.getSize(); i++)
            {
                byPatient.computeIfAbsent(model.patientOf(i), k -> new ArrayList<Integer>()).add(i);
            }
            for (Map.Entry<String, List<Integer>> p : byPatient.entrySet())
            {
                DicomStudyRootList studies = model.subList(p.getValue());
                PatientTreeNode patient = new PatientTreeNode(p.getKey(), studies);
                for (int i = 0; i < studies.getSize(); i++)
                {
                    patient.add(node((String) studies.getElementAt(i), studies));
                }
                patients.add(patient);
            }
        }
        Runnable show = () -> {
            mRoot.removeAllChildren();
            for (PatientTreeNode p : patients)
            {
                mRoot.add(p);
            }
            mTreeModel.reload();
        };
        if (SwingUtilities.isEventDispatchThread())
        {
            show.run();
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(show);
            }
            catch (Exception ex)
            {
                throw new IllegalStateException(ex);
            }
        }
    }

    /**
     * Wildcards for a patient name, by scheme: 0 a trailing '*'; 1 '*' at both ends; 2 components
     * joined by '^' each ending in '*'; 3 as 2 with a leading '*'; 4 the surname ending in '*', then
     * '^' and the rest.
     */
    private static String wildcard(String name, int scheme)
    {
        String[] parts = name.trim().split("[\\s^]+");
        switch (scheme)
        {
            case 1:
                return "*" + name.trim() + "*";
            case 2:
                return String.join("*^", parts) + "*";
            case 3:
                return "*" + String.join("*^*", parts) + "*";
            case 4:
                return parts.length > 1 ? parts[0] + "*^" + String.join(" ", Arrays.copyOfRange(parts, 1, parts.length)) : parts[0] + "*";
            default:
                return name.trim() + "*";
        }
    }

    private static PatientTreeNode node(String text, QueryListModel model)
    {
        PatientTreeNode n = new PatientTreeNode(text, model);
        if (model.isExpandable(text))
        {
            n.add(new DefaultMutableTreeNode());
        }
        return n;
    }

    /** Fills a node's children with the next level the first time it opens. */
    private void expand(DefaultMutableTreeNode node)
    {
        if (!(node instanceof PatientTreeNode) || node.getChildCount() != 1 || node.getChildAt(0) instanceof PatientTreeNode)
        {
            return;
        }
        PatientTreeNode p = (PatientTreeNode) node;
        QueryListModel next = p.getListModel().getExpansionInstance(p.toString());
        node.removeAllChildren();
        if (next != null)
        {
            try
            {
                next.runQuery(null);
                for (int i = 0; i < next.getSize(); i++)
                {
                    node.add(node((String) next.getElementAt(i), next));
                }
            }
            catch (Exception ex)
            {
                System.err.println("StudySelector: expansion of " + p + " failed: " + ex);
            }
        }
        mTreeModel.nodeStructureChanged(node);
    }

    private Vector selection()
    {
        Vector v = new Vector();
        TreePath[] paths = mTree.getSelectionPaths();
        if (paths != null)
        {
            v.addAll(Arrays.asList(paths));
        }
        return v;
    }

    private static String key(AttributeTag t)
    {
        return String.format("[0x%04x][0x%04x]", t.getGroup(), t.getElement());
    }

    private static Color color(String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            return Color.decode(value.startsWith("#") || value.startsWith("0x") ? value : "#" + value);
        }
        catch (NumberFormatException ex)
        {
            return null;
        }
    }
}
