// Stand-in for ncase.query.DicomStudyRootList of the Pukka-J DICOM toolkit (ncase.jar): a Study Root
// query list (study, series or image level) over a DICOM node (C-FIND, then C-GET or C-MOVE to fetch,
// all through PixelMed), a DICOMDIR (read with PixelMed's DicomDirectory) or a folder of DICOM files
// (which is also how an in-box indexes its files).
package ncase.query;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomDirectory;
import com.pixelmed.dicom.DicomDirectoryRecord;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.SOPClass;
import com.pixelmed.dicom.StoredFilePathStrategy;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.network.FindSOPClassSCU;
import com.pixelmed.network.GetSOPClassSCU;
import com.pixelmed.network.IdentifierHandler;
import com.pixelmed.network.MoveSOPClassSCU;
import com.pixelmed.network.ReceivedObjectHandler;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import ncase.tree.QueryListModel;
import ncase.util.DataFile;
import ncase.util.DataFileSource;
import ncase.util.DataSource;
import ncase.util.DicomFile;
import ncase.util.NCaseUI;
import ncase.util.QueryException;
import ncase.util.TextFile;

public class DicomStudyRootList extends QueryListModel implements DataFileSource
{
    static final int STUDY = 0;
    static final int SERIES = 1;
    static final int IMAGE = 2;
    private static final String[] LEVELS = {"STUDY", "SERIES", "IMAGE"};
    private static final int NETWORK = 0;
    private static final int DICOMDIR = 1;
    private static final int FOLDER = 2;
    private static final String[][] DEFAULT_FIELDS = {
        {"PatientName", "PatientID", "StudyDate", "StudyDescription", "AccessionNumber"},
        {"SeriesNumber", "Modality", "SeriesDescription"},
        {"InstanceNumber", "SOPInstanceUID"}};
    private static final String[][] ALIASES = {{"DOB", "PatientBirthDate"}, {"Sex", "PatientSex"},
        {"Modalities", "ModalitiesInStudy"}, {"Image Number", "InstanceNumber"}, {"X", "Columns"}, {"Y", "Rows"},
        {"Frames", "NumberOfFrames"}, {"ImageUID", "SOPInstanceUID"}};
    private static final AttributeTag[] LEVEL_UIDS = {TagFromName.StudyInstanceUID, TagFromName.SeriesInstanceUID,
        TagFromName.SOPInstanceUID};
    /** Image storage classes offered for C-GET when the node names none. */
    private static final String[] GET_CLASSES = {SOPClass.SecondaryCaptureImageStorage, SOPClass.ComputedRadiographyImageStorage,
        SOPClass.DigitalXRayImageStorageForPresentation, SOPClass.DigitalXRayImageStorageForProcessing,
        SOPClass.MultiframeTrueColorSecondaryCaptureImageStorage, SOPClass.MultiframeGrayscaleByteSecondaryCaptureImageStorage,
        SOPClass.MultiframeGrayscaleWordSecondaryCaptureImageStorage, SOPClass.CTImageStorage, SOPClass.MRImageStorage,
        SOPClass.UltrasoundImageStorage, SOPClass.XRayAngiographicImageStorage, SOPClass.EncapsulatedPDFStorage};

    private static String sStorageRoot;

    private final DataSource mSource;
    private final int mKind;
    private final String mLocation;
    private String mHost;
    private int mPort;
    private String mCalledAE;
    private String mCallingAE;
    private String mMoveAE;
    private final int mLevel;
    private final Map<AttributeTag, String> mParams = new LinkedHashMap<AttributeTag, String>();
    private final List<Rec> mRecs = new ArrayList<Rec>();
    private List<Rec> mCatalog;

    /** One entry: its keys and, for local sources, its files. */
    static class Rec
    {
        final AttributeList keys;
        final List<String> files = new ArrayList<String>();

        Rec(AttributeList keys)
        {
            this.keys = keys;
        }
    }

    DicomStudyRootList(DataSource ds) throws QueryException
    {
        mSource = ds;
        mLevel = STUDY;
        String q = ds.queryString == null ? "" : ds.queryString;
        if ("Local".equalsIgnoreCase(ds.type) || "File".equalsIgnoreCase(ds.type))
        {
            mKind = "Local".equalsIgnoreCase(ds.type) ? DICOMDIR : FOLDER;
            mLocation = q.startsWith("file:/") ? q.substring("file:/".length()) : q;
            if (!new File(mLocation).exists())
            {
                throw new QueryException("Not found: " + mLocation);
            }
        }
        else
        {
            mKind = NETWORK;
            mLocation = q;
            try
            {
                String[] parts = q.substring(q.indexOf("://") + 3).split("/");
                int colon = parts[0].lastIndexOf(':');
                mHost = parts[0].substring(0, colon);
                mPort = Integer.parseInt(parts[0].substring(colon + 1));
                mCalledAE = parts[1];
                mCallingAE = parts[2];
                mMoveAE = parts.length > 3 && parts[3].length() > 0 ? parts[3] : null;
            }
            catch (RuntimeException ex)
            {
                throw new QueryException("Bad DICOM address \"" + q + "\"");
            }
        }
    }

    private DicomStudyRootList(DicomStudyRootList parent, int level)
    {
        mSource = parent.mSource;
        mKind = parent.mKind;
        mLocation = parent.mLocation;
        mHost = parent.mHost;
        mPort = parent.mPort;
        mCalledAE = parent.mCalledAE;
        mCallingAE = parent.mCallingAE;
        mMoveAE = parent.mMoveAE;
        mCatalog = parent.mCatalog;
        mLevel = level;
    }

    /** The index of the DICOM files in a folder (an in-box's query). */
    public static DicomStudyRootList folderIndex(String folder)
    {
        DataSource ds = new DataSource();
        ds.name = folder;
        ds.type = "File";
        ds.queryString = folder;
        try
        {
            return new DicomStudyRootList(ds);
        }
        catch (QueryException ex)
        {
            throw new IllegalArgumentException(ex.getMessage());
        }
    }

    /** Where C-GET puts the files it fetches. */
    public static void setStorageRoot(String root)
    {
        sStorageRoot = root;
    }

    public String getName()
    {
        return mSource.name;
    }

    /** A matching key, named by keyword ("PatientID"), field name ("Patient ID") or "[0xgggg][0xeeee]"; empty clears it. */
    public void setParameter(String key, String value)
    {
        AttributeTag t = tagOf(key);
        if (t == null)
        {
            throw new IllegalArgumentException("Unknown query key \"" + key + "\"");
        }
        if (value == null || value.length() == 0)
        {
            mParams.remove(t);
        }
        else
        {
            mParams.put(t, value);
        }
    }

    public void doQuery()
    {
        try
        {
            runQuery(null);
        }
        catch (RuntimeException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    public void runQuery(Object filter) throws Exception
    {
        if (filter instanceof Map)
        {
            for (Object e : ((Map) filter).entrySet())
            {
                setParameter(((Map.Entry) e).getKey().toString(), ((Map.Entry) e).getValue().toString());
            }
        }
        List<Rec> recs = mKind == NETWORK ? find(mLevel, mParams) : local();
        synchronized (this)
        {
            mRecs.clear();
            mRecs.addAll(recs);
            List<String> lines = new ArrayList<String>();
            for (Rec r : recs)
            {
                String line = display(r.keys);
                String unique = line;
                for (int n = 2; lines.contains(unique); n++)
                {
                    unique = line + " (" + n + ")";
                }
                lines.add(unique);
            }
            removeAllElements();
            for (String line : lines)
            {
                addElement(line);
            }
        }
    }

    public boolean isExpandable(String entry)
    {
        return mLevel < IMAGE && indexOf(entry) >= 0;
    }

    public QueryListModel getExpansionInstance(String entry)
    {
        int i = indexOf(entry);
        if (i < 0 || mLevel >= IMAGE)
        {
            return null;
        }
        DicomStudyRootList child = new DicomStudyRootList(this, mLevel + 1);
        child.mParams.putAll(uids(mRecs.get(i)));
        return child;
    }

    /** An entry's UIDs from the study level down to this level. */
    private Map<AttributeTag, String> uids(Rec r)
    {
        Map<AttributeTag, String> uids = new LinkedHashMap<AttributeTag, String>();
        for (int l = 0; l <= mLevel; l++)
        {
            uids.put(LEVEL_UIDS[l], value(r.keys, LEVEL_UIDS[l]));
        }
        return uids;
    }

    /** The entries of these indices as a list of their own (a patient's studies). */
    DicomStudyRootList subList(List<Integer> indices)
    {
        DicomStudyRootList sub = new DicomStudyRootList(this, mLevel);
        sub.mParams.putAll(mParams);
        for (int i : indices)
        {
            sub.mRecs.add(mRecs.get(i));
            sub.addElement(getElementAt(i));
        }
        return sub;
    }

    /** The patient ("name (id)") an entry belongs to. */
    String patientOf(int index)
    {
        AttributeList k = mRecs.get(index).keys;
        return value(k, TagFromName.PatientName).replace('^', ' ').trim() + " (" + value(k, TagFromName.PatientID) + ")";
    }

    public DataFile[] getDataFiles(int index, Object listener)
    {
        Rec r;
        synchronized (this)
        {
            if (index < 0 || index >= mRecs.size())
            {
                return null;
            }
            r = mRecs.get(index);
        }
        if (mKind != NETWORK)
        {
            DataFile[] files = new DataFile[r.files.size()];
            for (int i = 0; i < files.length; i++)
            {
                try
                {
                    files[i] = new DicomFile(true, r.files.get(i));
                }
                catch (IOException ex)
                {
                    files[i] = new TextFile(r.files.get(i) + ": " + ex.getMessage());
                }
            }
            return files;
        }
        try
        {
            return retrieve(r);
        }
        catch (Exception ex)
        {
            return new DataFile[] {new TextFile("Retrieve from " + mCalledAE + " failed: " + ex)};
        }
    }

    /** Removes an instance from the index; deleteFile also deletes its file. */
    public void deleteInstance(String study, String series, String instance, boolean deleteFile)
    {
        if (mCatalog == null)
        {
            return;
        }
        for (Rec r : new ArrayList<Rec>(mCatalog))
        {
            if (value(r.keys, TagFromName.SOPInstanceUID).equals(instance) && (study == null || value(r.keys, TagFromName.StudyInstanceUID).equals(study))
                && (series == null || value(r.keys, TagFromName.SeriesInstanceUID).equals(series)))
            {
                mCatalog.remove(r);
                if (deleteFile)
                {
                    for (String f : r.files)
                    {
                        new File(f).delete();
                    }
                }
            }
        }
    }

    private DataFile[] retrieve(Rec r) throws Exception
    {
        Map<AttributeTag, String> keys = uids(r);
        AttributeList id = new AttributeList();
        putValue(id, TagFromName.QueryRetrieveLevel, LEVELS[mLevel]);
        for (Map.Entry<AttributeTag, String> k : keys.entrySet())
        {
            putValue(id, k.getKey(), k.getValue());
        }
        if (mMoveAE != null)
        {
            MoveSOPClassSCU move = new MoveSOPClassSCU(mHost, mPort, mCalledAE, mCallingAE, mMoveAE,
                SOPClass.StudyRootQueryRetrieveInformationModelMove, id);
            if (move.getStatus() != 0)
            {
                return new DataFile[] {new TextFile("C-MOVE to " + mMoveAE + " failed, status 0x" + Integer.toHexString(move.getStatus()))};
            }
            return new DataFile[0];
        }
        Set<String> classes = new HashSet<String>();
        for (Rec image : find(IMAGE, keys))
        {
            String c = value(image.keys, TagFromName.SOPClassUID);
            if (c.length() > 0)
            {
                classes.add(c);
            }
        }
        if (classes.isEmpty())
        {
            classes.addAll(Arrays.asList(GET_CLASSES));
        }
        File folder = new File(sStorageRoot == null ? System.getProperty("java.io.tmpdir") : sStorageRoot);
        folder.mkdirs();
        final List<String> received = new ArrayList<String>();
        new GetSOPClassSCU(mHost, mPort, mCalledAE, mCallingAE, SOPClass.StudyRootQueryRetrieveInformationModelGet, id,
            new IdentifierHandler(), folder, StoredFilePathStrategy.BYSOPINSTANCEUIDINSINGLEFOLDER, new ReceivedObjectHandler()
            {
                public void sendReceivedObjectIndication(String fileName, String transferSyntax, String callingAE)
                {
                    received.add(fileName);
                }
            }, classes, true, false, false);
        if (received.isEmpty())
        {
            return new DataFile[] {new TextFile("C-GET from " + mCalledAE + " returned no files")};
        }
        DataFile[] files = new DataFile[received.size()];
        for (int i = 0; i < files.length; i++)
        {
            files[i] = new DicomFile(true, received.get(i));
        }
        return files;
    }

    /** C-FIND at a level with these matching keys, asking for the level's UIDs and display fields. */
    private List<Rec> find(int level, Map<AttributeTag, String> params) throws Exception
    {
        AttributeList id = new AttributeList();
        putValue(id, TagFromName.QueryRetrieveLevel, LEVELS[level]);
        for (int l = 0; l <= level; l++)
        {
            putValue(id, LEVEL_UIDS[l], "");
        }
        if (level == STUDY)
        {
            putValue(id, TagFromName.PatientName, "");
            putValue(id, TagFromName.PatientID, "");
        }
        if (level == IMAGE)
        {
            putValue(id, TagFromName.SOPClassUID, "");
        }
        for (AttributeTag t : fields(level))
        {
            if (!id.containsKey(t))
            {
                putValue(id, t, "");
            }
        }
        for (Map.Entry<AttributeTag, String> p : params.entrySet())
        {
            putValue(id, p.getKey(), p.getValue());
        }
        final List<Rec> recs = new ArrayList<Rec>();
        new FindSOPClassSCU(mHost, mPort, mCalledAE, mCallingAE, SOPClass.StudyRootQueryRetrieveInformationModelFind, id,
            new IdentifierHandler()
            {
                public void doSomethingWithIdentifier(AttributeList found)
                {
                    recs.add(new Rec(found));
                }
            });
        return recs;
    }

    /** The local catalog (read afresh for a study-level query) filtered and grouped at this level. */
    private List<Rec> local() throws Exception
    {
        if (mCatalog == null || mLevel == STUDY)
        {
            mCatalog = mKind == DICOMDIR ? readDicomDir() : readFolder();
        }
        Map<String, Rec> groups = new LinkedHashMap<String, Rec>();
        for (Rec image : mCatalog)
        {
            if (matches(image.keys))
            {
                String uid = value(image.keys, LEVEL_UIDS[mLevel]);
                Rec g = groups.get(uid);
                if (g == null)
                {
                    g = new Rec(image.keys);
                    groups.put(uid, g);
                }
                g.files.addAll(image.files);
            }
        }
        return new ArrayList<Rec>(groups.values());
    }

    private boolean matches(AttributeList keys)
    {
        for (Map.Entry<AttributeTag, String> p : mParams.entrySet())
        {
            String have = value(keys, p.getKey()).trim();
            String want = p.getValue().trim();
            if (want.length() == 0 || want.equals("*"))
            {
                continue;
            }
            int dash = want.indexOf('-');
            if (dash >= 0 && want.matches("\\d{0,8}-\\d{0,8}"))
            {
                String from = want.substring(0, dash);
                String to = want.substring(dash + 1);
                if (have.length() == 0 || (from.length() > 0 && have.compareTo(from) < 0) || (to.length() > 0 && have.compareTo(to) > 0))
                {
                    return false;
                }
                continue;
            }
            StringBuilder re = new StringBuilder();
            for (char c : want.toCharArray())
            {
                re.append(c == '*' ? ".*" : c == '?' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
            }
            if (!have.toUpperCase().matches(re.toString().toUpperCase()))
            {
                return false;
            }
        }
        return true;
    }

    private List<Rec> readDicomDir() throws IOException, DicomException
    {
        AttributeList dir = new AttributeList();
        dir.read(new File(mLocation));
        List<Rec> catalog = new ArrayList<Rec>();
        DicomDirectory dd = new DicomDirectory(dir);
        walk((DicomDirectoryRecord) dd.getRoot(), new AttributeList(), new File(mLocation).getParentFile(), catalog);
        return catalog;
    }

    private static void walk(DicomDirectoryRecord record, AttributeList inherited, File base, List<Rec> catalog) throws DicomException
    {
        AttributeList keys = new AttributeList();
        keys.putAll(inherited);
        if (record.getAttributeList() != null)
        {
            keys.putAll(record.getAttributeList());
        }
        String[] fileID = Attribute.getStringValues(keys, TagFromName.ReferencedFileID);
        String type = Attribute.getSingleStringValueOrEmptyString(record.getAttributeList(), TagFromName.DirectoryRecordType);
        if (fileID != null && fileID.length > 0 && !"STUDY".equals(type) && !"SERIES".equals(type) && !"PATIENT".equals(type))
        {
            Rec r = new Rec(keys);
            if (!keys.containsKey(TagFromName.SOPInstanceUID))
            {
                putValue(keys, TagFromName.SOPInstanceUID, Attribute.getSingleStringValueOrEmptyString(keys, TagFromName.ReferencedSOPInstanceUIDInFile));
            }
            r.files.add(new File(base, String.join(File.separator, fileID)).getPath());
            catalog.add(r);
        }
        keys.remove(TagFromName.ReferencedFileID);
        for (int i = 0; i < record.getChildCount(); i++)
        {
            walk((DicomDirectoryRecord) record.getChildAt(i), keys, base, catalog);
        }
    }

    private List<Rec> readFolder()
    {
        List<Rec> catalog = new ArrayList<Rec>();
        scan(new File(mLocation), catalog);
        return catalog;
    }

    private static void scan(File f, List<Rec> catalog)
    {
        if (f.isDirectory())
        {
            File[] children = f.listFiles();
            if (children != null)
            {
                Arrays.sort(children);
                for (File c : children)
                {
                    scan(c, catalog);
                }
            }
            return;
        }
        try
        {
            AttributeList keys = new AttributeList();
            if (!isDicom(f))
            {
                return;
            }
            keys.read(f, TagFromName.PixelData);
            if ("1.2.840.10008.1.3.10".equals(Attribute.getSingleStringValueOrEmptyString(keys, TagFromName.MediaStorageSOPClassUID))
                || !keys.containsKey(TagFromName.SOPInstanceUID))
            {
                return;
            }
            Rec r = new Rec(keys);
            r.files.add(f.getPath());
            catalog.add(r);
        }
        catch (Exception notDicom)
        {
        }
    }

    private static boolean isDicom(File f) throws IOException
    {
        byte[] head = new byte[132];
        int n;
        try (InputStream in = new FileInputStream(f))
        {
            n = in.readNBytes(head, 0, head.length);
        }
        int group = n >= 2 ? ((head[0] & 0xff) | (head[1] & 0xff) << 8) : -1;
        return (n == 132 && head[128] == 'D' && head[129] == 'I' && head[130] == 'C' && head[131] == 'M') || group == 0x0002 || group == 0x0008;
    }

    /** The display line of an entry: the data source's fields for the level, or default ones. */
    private String display(AttributeList keys)
    {
        StringBuilder b = new StringBuilder();
        for (AttributeTag t : fields(mLevel))
        {
            String v = value(keys, t).replace('^', ' ').trim();
            if (v.length() > 0)
            {
                b.append(b.length() > 0 ? "  " : "").append(v);
            }
        }
        return b.length() > 0 ? b.toString() : value(keys, LEVEL_UIDS[mLevel]);
    }

    private List<AttributeTag> fields(int level)
    {
        List<AttributeTag> tags = new ArrayList<AttributeTag>();
        for (String name : fieldNames(mSource.name, level + 2))
        {
            AttributeTag t = tagOf(name);
            if (t != null)
            {
                tags.add(t);
            }
        }
        if (tags.isEmpty())
        {
            for (String name : DEFAULT_FIELDS[level])
            {
                tags.add(tagOf(name));
            }
        }
        return tags;
    }

    /** The field names of a data source's property "fields[source][n]" (every other entry of its comma list); none if unset. */
    static List<String> fieldNames(String source, int n)
    {
        List<String> names = new ArrayList<String>();
        String spec = NCaseUI.getProperty("fields[" + source + "][" + n + "]", null);
        if (spec != null)
        {
            String[] parts = spec.split(",");
            for (int i = 0; i < parts.length; i += 2)
            {
                names.add(parts[i].trim());
            }
        }
        return names;
    }

    /** The tag for a keyword, a field name of the query UI, or "[0xgggg][0xeeee]"; null if unknown. */
    static AttributeTag tagOf(String key)
    {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[0x([0-9a-fA-F]{4})\\]\\[0x([0-9a-fA-F]{4})\\]").matcher(key.trim());
        if (m.matches())
        {
            return new AttributeTag(Integer.parseInt(m.group(1), 16), Integer.parseInt(m.group(2), 16));
        }
        String name = key.trim();
        for (String[] alias : ALIASES)
        {
            if (alias[0].equalsIgnoreCase(name))
            {
                name = alias[1];
            }
        }
        return AttributeList.getDictionary().getTagFromName(name.replace(" ", ""));
    }

    static String value(AttributeList keys, AttributeTag t)
    {
        String[] v = null;
        try
        {
            Attribute a = keys.get(t);
            v = a == null ? null : a.getStringValues();
        }
        catch (DicomException ex)
        {
        }
        return v == null ? "" : String.join("\\", v);
    }

    private static void putValue(AttributeList list, AttributeTag t, String v) throws DicomException
    {
        Attribute a = com.pixelmed.dicom.AttributeFactory.newAttribute(t);
        if (v != null && v.length() > 0)
        {
            a.addValue(v);
        }
        list.put(a);
    }
}
