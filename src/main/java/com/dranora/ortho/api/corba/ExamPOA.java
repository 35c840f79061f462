/*
 * Server-side skeleton for Exam. The ORB hands each request's operation name to _invoke, which
 * looks it up in a static table built when the class loads. The chosen case unmarshals the
 * arguments, calls the matching ExamOperations method and marshals the reply. Subclasses such as
 * ExamCorbaAPI and ExamPOATie supply the operations. The static _invoke takes its target as a
 * parameter, so it can dispatch to any ExamOperations.
 */
package com.dranora.ortho.api.corba;

import java.util.Dictionary;
import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

public abstract class ExamPOA extends Servant implements InvokeHandler, ExamOperations
{
    /**
     * Gets a reference for this servant through _this_object and narrows it with the checked form.
     */
    public Exam _this() {
        return ExamHelper.narrow(super._this_object());
    }
    
    public Exam _this(final ORB orb) {
        return ExamHelper.narrow(super._this_object(orb));
    }
    
    /**
     * Every object reports only the Exam repository id, whatever POA or object id is passed.
     */
    @Override
    public String[] _all_interfaces(final POA poa, final byte[] objectId) {
        return ExamPOA.ids;
    }
    
    private static String[] ids;
    /**
     * Maps each operation name to {interface index, method id}; it is filled in the static
     * initializer and only read after that.
     */
    private static Dictionary _methods;
    public OutputStream _invoke(final String opName, final InputStream input, final ResponseHandler handler) {
        // An unknown name gives null and a BAD_OPERATION exception. Index 0 is the only interface
        // this skeleton has, so any other first element also fails. For example, "isSave" maps to
        // {0, 10} and reaches case 10 of the static _invoke.
        final int[] array = (int[]) ExamPOA._methods.get(opName);
        if (array == null) {
            throw new BAD_OPERATION();
        }
        switch (array[0]) {
            case 0: {
                return _invoke(this, array[1], input, handler);
            }
            default: {
                throw new BAD_OPERATION();
            }
        }
    }
    
    /**
     * Each case reads any in-argument, calls the operation, then creates the reply and writes any
     * result onto it. A method id outside 0 to 11 throws BAD_OPERATION.
     */
    public static OutputStream _invoke(final ExamOperations self, final int methodId, final InputStream input, final ResponseHandler handler) {
        OutputStream output = null;
        switch (methodId) {
            case 0: {
                final String examID = input.read_string();
                self.setExamID(examID);
                output = handler.createReply();
                break;
            }
            case 1: {
                final String examName = input.read_string();
                self.setExamName(examName);
                output = handler.createReply();
                break;
            }
            case 2: {
                final String examFolder = input.read_string();
                self.setExamFolder(examFolder);
                output = handler.createReply();
                break;
            }
            case 3: {
                final String examID2 = self.getExamID();
                output = handler.createReply();
                output.write_string(examID2);
                break;
            }
            case 4: {
                final String examName2 = self.getExamName();
                output = handler.createReply();
                output.write_string(examName2);
                break;
            }
            case 5: {
                // Object results go out through their helpers as references, and a null from the
                // servant is handed to the helper unchanged.
                final PatientInfo patientInfo = self.getPatientInfo();
                output = handler.createReply();
                PatientInfoHelper.write(output, patientInfo);
                break;
            }
            case 6: {
                final Image newImage = self.newImage();
                output = handler.createReply();
                ImageHelper.write(output, newImage);
                break;
            }
            case 7: {
                final Image currentImage = self.getCurrentImage();
                output = handler.createReply();
                ImageHelper.write(output, currentImage);
                break;
            }
            case 8: {
                final Image[] imageList = self.getImageList();
                output = handler.createReply();
                ImageArrayHelper.write(output, imageList);
                break;
            }
            case 9: {
                // NoImages is the one user exception here: it is written by NoImagesHelper into an
                // exception reply in place of a normal reply. Any other exception from openExam
                // propagates to the caller of _invoke.
                try {
                    self.openExam();
                    output = handler.createReply();
                }
                catch (NoImages noImages) {
                    output = handler.createExceptionReply();
                    NoImagesHelper.write(output, noImages);
                }
                break;
            }
            case 10: {
                final boolean save = self.isSave();
                output = handler.createReply();
                output.write_boolean(save);
                break;
            }
            case 11: {
                final boolean archive = self.isArchive();
                output = handler.createReply();
                output.write_boolean(archive);
                break;
            }
            default: {
                throw new BAD_OPERATION();
            }
        }
        return output;
    }
    
    static {
        // The names must match the operation strings that clients send, and the second number of
        // each entry selects a case in the static _invoke.
        ExamPOA.ids = new String[] { "IDL:com/dranora/ortho/api/corba/Exam:1.0" };
        ExamPOA._methods = new Hashtable();
        ExamPOA._methods.put("setExamID", new int[] { 0, 0 });
        ExamPOA._methods.put("setExamName", new int[] { 0, 1 });
        ExamPOA._methods.put("setExamFolder", new int[] { 0, 2 });
        ExamPOA._methods.put("getExamID", new int[] { 0, 3 });
        ExamPOA._methods.put("getExamName", new int[] { 0, 4 });
        ExamPOA._methods.put("getPatientInfo", new int[] { 0, 5 });
        ExamPOA._methods.put("newImage", new int[] { 0, 6 });
        ExamPOA._methods.put("getCurrentImage", new int[] { 0, 7 });
        ExamPOA._methods.put("getImageList", new int[] { 0, 8 });
        ExamPOA._methods.put("openExam", new int[] { 0, 9 });
        ExamPOA._methods.put("isSave", new int[] { 0, 10 });
        ExamPOA._methods.put("isArchive", new int[] { 0, 11 });
    }
}
