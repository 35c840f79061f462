/*
 * Static helper for the Exam interface. It turns generic object references into Exam stubs and
 * binds to servers through the com.inprise.vbroker ORB. It also reads and writes references on
 * streams and Any values and supplies the TypeCode and repository id. Every path that yields an
 * Exam goes through the private narrow, which either returns an existing Exam or wraps the
 * reference's delegate in a new _ExamStub. Checked narrowing asks the object through _is_a, while
 * binding and stream reading use the unchecked form.
 */
package com.dranora.ortho.api.corba;

import com.inprise.vbroker.CORBA.BindOptions;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public final class ExamHelper
{
    private static TypeCode cachedType;
    private static boolean initializing = false;
    static Class examStubClass;
    static Class typeCodeClass;
    
    /**
     * May make a remote _is_a call, and throws BAD_PARAM if the object does not support the Exam
     * id.
     */
    public static Exam narrow(final org.omg.CORBA.Object obj) {
        return narrow(obj, false);
    }
    
    /**
     * Makes no type check, so a reference to some other interface is still wrapped as an Exam
     * stub.
     */
    public static Exam unchecked_narrow(final org.omg.CORBA.Object obj) {
        return narrow(obj, true);
    }
    
    /**
     * Null passes through, and an object that already is an Exam is returned as is. Otherwise the
     * new stub shares the original's delegate, so both talk to the same remote object.
     */
    private static Exam narrow(final org.omg.CORBA.Object obj, final boolean unchecked) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof Exam) {
            return (Exam)obj;
        }
        if (unchecked || obj._is_a(id())) {
            final ObjectImpl o = (ObjectImpl)obj;
            final _ExamStub stub = new _ExamStub();
            stub._set_delegate(o._get_delegate());
            return stub;
        }
        throw new BAD_PARAM();
    }
    
    public static Exam bind(final ORB orb) {
        return bind(orb, (String)null, (String)null, (BindOptions)null);
    }
    
    public static Exam bind(final ORB orb, final String poaName) {
        return bind(orb, poaName, (String)null, (BindOptions)null);
    }
    
    /**
     * Only the com.inprise.vbroker ORB offers bind, so any other ORB is rejected with BAD_PARAM.
     * The shorter overloads pass null for poaName, host and options.
     */
    public static Exam bind(final ORB orb, final String poaName, final String host, final BindOptions bindOptions) {
        if (!(orb instanceof com.inprise.vbroker.CORBA.ORB)) {
            throw new BAD_PARAM();
        }
        return narrow(((com.inprise.vbroker.CORBA.ORB)orb).bind(id(), poaName, host, bindOptions), true);
    }
    
    public static Exam bind(final ORB orb, final String fullPoaName, final byte[] objectId) {
        return bind(orb, fullPoaName, objectId, (String)null, (BindOptions)null);
    }
    
    /**
     * Binds to a given object id in a fully named POA, instead of looking up by repository id.
     */
    public static Exam bind(final ORB orb, final String fullPoaName, final byte[] objectId, final String host, final BindOptions bindOptions) {
        if (!(orb instanceof com.inprise.vbroker.CORBA.ORB)) {
            throw new BAD_PARAM();
        }
        return narrow(((com.inprise.vbroker.CORBA.ORB)orb).bind(fullPoaName, objectId, host, bindOptions), true);
    }
    
    /**
     * Instance forms of read, write, id and type; write_Object rejects any value that is not an
     * Exam with BAD_PARAM.
     */
    public Object read_Object(final InputStream in) {
        return read(in);
    }
    
    public void write_Object(final OutputStream out, final Object v) {
        if (!(v instanceof Exam)) {
            throw new BAD_PARAM();
        }
        write(out, (Exam)v);
    }
    
    public String get_id() {
        return id();
    }
    
    public TypeCode get_type() {
        return type();
    }
    
    private static ORB _orb() {
        return ORB.init();
    }
    
    /**
     * Loads the _ExamStub class once and keeps it in examStubClass, so the stream can build stubs
     * of that class. The result is narrowed without a remote check.
     */
    public static Exam read(final InputStream in) {
        Class stubClass;
        if (ExamHelper.examStubClass == null) {
            stubClass = (ExamHelper.examStubClass = loadClass("com.dranora.ortho.api.corba._ExamStub"));
        }
        else {
            stubClass = ExamHelper.examStubClass;
        }
        return narrow(in.read_Object(stubClass), true);
    }
    
    public static void write(final OutputStream out, final Exam exam) {
        // Null is let through to write_Object, but a non-null Exam that is not an ObjectImpl is
        // rejected with BAD_PARAM.
        if (exam != null && !(exam instanceof ObjectImpl)) {
            throw new BAD_PARAM();
        }
        out.write_Object(exam);
    }
    
    public static void insert(final Any any, final Exam exam) {
        any.insert_Object(exam, type());
    }
    
    /**
     * Uses the checked narrow, so an Any that holds another interface's reference throws
     * BAD_PARAM.
     */
    public static Exam extract(final Any any) {
        final org.omg.CORBA.Object object = any.extract_Object();
        return narrow(object);
    }
    
    /**
     * Built once with the same double-checked lock on the TypeCode class as the other helpers.
     */
    public static TypeCode type() {
        if (ExamHelper.cachedType == null) {
            Class typeCodeLock = ExamHelper.typeCodeClass;
            if (typeCodeLock == null) {
                typeCodeLock = (ExamHelper.typeCodeClass = loadClass("org.omg.CORBA.TypeCode"));
            }
            synchronized (typeCodeLock) {
                if (ExamHelper.cachedType == null) {
                    ExamHelper.cachedType = _orb().create_interface_tc(id(), "Exam");
                }
            }
        }
        return ExamHelper.cachedType;
    }
    
    public static String id() {
        return "IDL:com/dranora/ortho/api/corba/Exam:1.0";
    }
    
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
