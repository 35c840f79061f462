/*
 * Server-side skeleton for CorbaInterface. The ORB calls _invoke with an operation name, and a
 * static table maps that name to an index. The static _invoke then reads that operation's
 * arguments from the request stream, calls the matching method on the servant, and writes the
 * result into a reply made by the ResponseHandler. A concrete servant subclasses this class and
 * supplies the operation bodies. The name table, the switch indexes and each case's argument read
 * order must agree with how callers marshal requests.
 */
package com.dranora.ortho.extend.adapters.pathspeed;

import com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfacePackage.IntArrayHelper;
import com.dranora.ortho.extend.adapters.pathspeed.CorbaInterfacePackage.StringArrayHelper;

import java.util.Dictionary;
import java.util.Hashtable;

//Skeleton class for interface CorbaInterface
public abstract class CorbaInterfacePOA extends org.omg.PortableServer.Servant
        implements org.omg.CORBA.portable.InvokeHandler, CorbaInterfaceOperations
{

    /**
     * Gets this servant's object reference and narrows it with the checked narrow, so a reference
     * that fails _is_a throws BAD_PARAM.
     */
    public CorbaInterface _this() {
        return CorbaInterfaceHelper.narrow(super._this_object());
    }


    /**
     * Same as _this(), but takes the ORB to associate the servant with.
     */
    public CorbaInterface _this(org.omg.CORBA.ORB orb) {
        return CorbaInterfaceHelper.narrow(super._this_object(orb));
    }


    /**
     * Returns the same one-entry list whatever POA and object id are given; the entry must equal
     * CorbaInterfaceHelper.id().
     */
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objid) {
        return ids;
    }


    private final static String[] ids = {
        "IDL:com/dranora/ortho/extend/adapters/pathspeed/CorbaInterface:1.0"
    };


    /**
     * Maps each operation name to {group, index}. The group picks the branch in the instance
     * _invoke and is 0 for every entry; the index picks the case in the static _invoke. Lookups
     * are exact and case-sensitive. The table is filled once in the static block below and only
     * read afterwards.
     */
    private static Dictionary methods = new Hashtable();
    static {
        methods.put("getPatientInfo", new int[]{0, 0});
        methods.put("addSearchField", new int[]{0, 1});
        methods.put("changePassword", new int[]{0, 2});
        methods.put("closeCurrentExam", new int[]{0, 3});
        methods.put("closeAllExams", new int[]{0, 4});
        methods.put("discardCurrentExam", new int[]{0, 5});
        methods.put("displayWorklist", new int[]{0, 6});
        methods.put("getProcessID", new int[]{0, 7});
        methods.put("hide", new int[]{0, 8});
        methods.put("login", new int[]{0, 9});
        methods.put("logout", new int[]{0, 10});
        methods.put("logMessage", new int[]{0, 11});
        methods.put("logWarningMessage", new int[]{0, 12});
        methods.put("logErrorMessage", new int[]{0, 13});
        methods.put("openExam", new int[]{0, 14});
        methods.put("openExamByAccessionNumber", new int[]{0, 15});
        methods.put("openExamByAccessionNumber2", new int[]{0, 16});
        methods.put("openExamsByAccessionNumber", new int[]{0, 17});
        methods.put("openExams", new int[]{0, 18});
        methods.put("openExamByStudyInstanceUID", new int[]{0, 19});
        methods.put("openExamsByStudyInstanceUID", new int[]{0, 20});
        methods.put("setWorklist", new int[]{0, 21});
        methods.put("getUserPrefs", new int[]{0, 22});
        methods.put("setSaveBeforeClosing", new int[]{0, 23});
        methods.put("setProcessID", new int[]{0, 24});
        methods.put("setProcessIDs", new int[]{0, 25});
        methods.put("setShowConfirmation", new int[]{0, 26});
        methods.put("setOpenComparison", new int[]{0, 27});
        methods.put("saveCurrentExam", new int[]{0, 28});
        methods.put("show", new int[]{0, 29});
        methods.put("quit", new int[]{0, 30});
        methods.put("getImageUID", new int[]{0, 31});
        methods.put("getImages", new int[]{0, 32});
        methods.put("freeImageUID", new int[]{0, 33});
        methods.put("freeImages", new int[]{0, 34});
        methods.put("setApplicationClosed", new int[]{0, 35});
        methods.put("getHeaders", new int[]{0, 36});
        methods.put("getPixelData", new int[]{0, 37});

        // Indexes 38 and 39 are the two operations that both read and return int values; their
        // cases read and write those values as CORBA longs.
        methods.put("saveSeries", new int[]{0, 38});
        methods.put("saveMetaData", new int[]{0, 39});
    }


    /**
     * Called by the ORB for each request. For example, opName "login" finds {0, 9}; group 0
     * selects the static dispatcher, and index 9 runs the login case.
     */
    public org.omg.CORBA.portable.OutputStream _invoke(String opName,
                                                       org.omg.CORBA.portable.InputStream in,
                                                       org.omg.CORBA.portable.ResponseHandler rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        int[] methodInfo = (int[])(methods.get(opName));
        // A name absent from the table raises BAD_OPERATION before any argument is read.
        if (methodInfo == null) {
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        switch (methodInfo[0]) {
        case 0: {
            out = _invoke(this, methodInfo[1], in, rh);
            break;
        }
        // No current entry uses a group other than 0, so this guards only entries added later with
        // another group.
        default:
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        return out;
    }


    /**
     * Static so it can dispatch to any CorbaInterfaceOperations object passed as self. Each case
     * reads its arguments in the order the caller wrote them, because the stream is consumed
     * sequentially. It then calls the operation, and only after that creates the reply, so an
     * exception from the operation propagates before any reply stream exists.
     */
    public static org.omg.CORBA.portable.OutputStream _invoke(CorbaInterfaceOperations self,
                                                              int methodIndex,
                                                              org.omg.CORBA.portable.InputStream in,
                                                              org.omg.CORBA.portable.ResponseHandler rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        switch (methodIndex) {
        case 0: { // getPatientInfo
            String[] __result = self.getPatientInfo();
            // The reply is created only after the operation returns; every case below follows this
            // order.
            out = rh.createReply();
            // The array's wire layout is defined by StringArrayHelper, which the caller must match
            // when reading.
            StringArrayHelper.write(out, __result);
            break;
        }
        case 1: { // addSearchField
            // The two strings are read in parameter order; swapping these reads would hand the
            // field name to strFilter.
            String strFieldName = in.read_string();
            String strFilter = in.read_string();
            boolean __result = self.addSearchField(strFieldName, strFilter);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 2: { // changePassword
            String strOldPassword = in.read_string();
            String strNewPassword = in.read_string();
            boolean __result = self.changePassword(strOldPassword, strNewPassword);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 3: { // closeCurrentExam
            // Operations with no parameters read nothing from the stream before they run.
            boolean __result = self.closeCurrentExam();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 4: { // closeAllExams
            boolean __result = self.closeAllExams();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 5: { // discardCurrentExam
            boolean __result = self.discardCurrentExam();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 6: { // displayWorklist
            boolean __result = self.displayWorklist();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 7: { // getProcessID
            int __result = self.getProcessID();
            out = rh.createReply();
            // An IDL long is 32 bits, matching Java int, so write_long carries the full value.
            out.write_long(__result);
            break;
        }
        case 8: { // hide
            boolean __result = self.hide();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 9: { // login
            String strUsername = in.read_string();
            // The password is the second string in the request, read right after the username.
            String strPassword = in.read_string();
            boolean __result = self.login(strUsername, strPassword);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 10: { // logout
            boolean __result = self.logout();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 11: { // logMessage
            String strMessage = in.read_string();
            boolean __result = self.logMessage(strMessage);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 12: { // logWarningMessage
            String strMessage = in.read_string();
            boolean __result = self.logWarningMessage(strMessage);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 13: { // logErrorMessage
            String strMessage = in.read_string();
            boolean __result = self.logErrorMessage(strMessage);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 14: { // openExam
            String strStudyInstanceUID = in.read_string();
            String strAccessionNumber = in.read_string();
            // The flag follows both strings on the wire, so it is read last; reading it earlier
            // would misalign the stream.
            boolean bKeyImages = in.read_boolean();
            boolean __result = self.openExam(strStudyInstanceUID, strAccessionNumber, bKeyImages);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 15: { // openExamByAccessionNumber
            String strAccessionNumber = in.read_string();
            boolean bKeyImages = in.read_boolean();
            // Same layout as openExamByStudyInstanceUID: one string, then the flag.
            boolean __result = self.openExamByAccessionNumber(strAccessionNumber, bKeyImages);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 16: { // openExamByAccessionNumber2
            String strAccessionNumber = in.read_string();
            // Unlike case 15, no flag follows the accession number, so only one string is read.
            boolean __result = self.openExamByAccessionNumber2(strAccessionNumber);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 17: { // openExamsByAccessionNumber
            // The array comes first and the flag after it, matching the parameter order.
            String[] strArrayAccessionNumbers = StringArrayHelper.read(in);
            boolean bKeyImages = in.read_boolean();
            boolean __result = self.openExamsByAccessionNumber(strArrayAccessionNumbers, bKeyImages);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 18: { // openExams
            // Two arrays are read back to back and passed on as received, whatever their lengths.
            String[] strArrayStudyInstanceUIDs = StringArrayHelper.read(in);
            String[] strArrayAccessionNumbers = StringArrayHelper.read(in);
            boolean bKeyImages = in.read_boolean();
            boolean __result = self.openExams(strArrayStudyInstanceUIDs, strArrayAccessionNumbers, bKeyImages);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 19: { // openExamByStudyInstanceUID
            String strStudyInstanceUID = in.read_string();
            boolean bKeyImages = in.read_boolean();
            boolean __result = self.openExamByStudyInstanceUID(strStudyInstanceUID, bKeyImages);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 20: { // openExamsByStudyInstanceUID
            String[] strArrayStudyInstanceUIDs = StringArrayHelper.read(in);
            boolean bKeyImages = in.read_boolean();
            boolean __result = self.openExamsByStudyInstanceUID(strArrayStudyInstanceUIDs, bKeyImages);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 21: { // setWorklist
            String strWorklistPath = in.read_string();
            boolean __result = self.setWorklist(strWorklistPath);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 22: { // getUserPrefs
            boolean __result = self.getUserPrefs();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 23: { // setSaveBeforeClosing
            boolean bCloseWithSave = in.read_boolean();
            boolean __result = self.setSaveBeforeClosing(bCloseWithSave);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 24: { // setProcessID
            String strClientName = in.read_string();
            // read_long yields a Java int and comes after the client name on the wire.
            int iProcessID = in.read_long();
            boolean __result = self.setProcessID(strClientName, iProcessID);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 25: { // setProcessIDs
            String[] strArrayClientNames = StringArrayHelper.read(in);
            // The ints go through IntArrayHelper, which the caller must also use for the id array.
            int[] iArrayProcessIDs = IntArrayHelper.read(in);
            boolean __result = self.setProcessIDs(strArrayClientNames, iArrayProcessIDs);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 26: { // setShowConfirmation
            boolean bShowConfirmation = in.read_boolean();
            // The incoming boolean is passed on as is, and the operation's own boolean result is
            // sent back separately.
            boolean __result = self.setShowConfirmation(bShowConfirmation);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 27: { // setOpenComparison
            boolean bOpenComparison = in.read_boolean();
            boolean __result = self.setOpenComparison(bOpenComparison);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 28: { // saveCurrentExam
            boolean __result = self.saveCurrentExam();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 29: { // show
            boolean __result = self.show();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 30: { // quit
            // The result is written into the reply before control returns to the ORB, even for
            // quit.
            boolean __result = self.quit();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 31: { // getImageUID
            // sopiuid is the only argument and is read as a string.
            String sopiuid = in.read_string();
            boolean __result = self.getImageUID(sopiuid);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 32: { // getImages
            boolean __result = self.getImages();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 33: { // freeImageUID
            String sopiuid = in.read_string();
            boolean __result = self.freeImageUID(sopiuid);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 34: { // freeImages
            boolean __result = self.freeImages();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 35: { // setApplicationClosed
            // clientname is read as a single string; an empty string is passed through like any
            // other.
            String clientname = in.read_string();
            boolean __result = self.setApplicationClosed(clientname);
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 36: { // getHeaders
            boolean __result = self.getHeaders();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 37: { // getPixelData
            boolean __result = self.getPixelData();
            out = rh.createReply();
            out.write_boolean(__result);
            break;
        }
        case 38: { // saveSeries
            // The four arguments are read as long, string, string, long. For example, a call
            // saveSeries(3, dir, prefix, 1) is read back as 3, dir, prefix and 1, and the int
            // result is written as a long.
            int iSeriesNumber = in.read_long();
            String strOutputDir = in.read_string();
            String strPrefix = in.read_string();
            int iRecursive = in.read_long();
            int __result = self.saveSeries(iSeriesNumber, strOutputDir, strPrefix, iRecursive);
            out = rh.createReply();
            out.write_long(__result);
            break;
        }
        case 39: { // saveMetaData
            String sSeriesUIDPath = in.read_string();
            String fileName = in.read_string();
            // Like saveSeries, the int result is written as a CORBA long rather than a boolean.
            int __result = self.saveMetaData(sSeriesUIDPath, fileName);
            out = rh.createReply();
            out.write_long(__result);
            break;
        }

        // Reached only for an index that has no case, such as a table entry 40 added before a
        // matching case; the request then fails with BAD_OPERATION.
        default:
            throw new org.omg.CORBA.BAD_OPERATION();
        }
        // Whenever control gets here, out holds the reply built by rh, because every case assigns
        // it and the default throws.
        return out;
    }
}
