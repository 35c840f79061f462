/*
 * Server-side skeleton that turns incoming requests into calls on DranoRaCorbaInterfaceOperations.
 * The instance _invoke maps the operation name through _methods to an index pair and passes the
 * second index to the static _invoke. The static _invoke decodes any argument, calls the
 * operation, then writes the result into a reply from the ResponseHandler. Subclasses supply the
 * operation bodies; _this returns the servant's reference, narrowed through
 * DranoRaCorbaInterfaceHelper.
 */
package com.dranora.ortho.extend.communication.corba;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;

public abstract class DranoRaCorbaInterfacePOA
    extends org.omg.PortableServer.Servant
    implements org.omg.CORBA.portable.InvokeHandler,
        com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceOperations
{
    /**
     * Uses the POA default path of super._this_object and then a checked narrow.
     */
    public com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface _this() {
        return com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceHelper.narrow(super._this_object());
    }
    public com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterface _this(ORB orb) {
        return com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceHelper.narrow(super._this_object(orb));
    }
    /**
     * Returns the same single repository id whatever POA or object id is passed.
     */
    public String[] _all_interfaces(POA poa,byte[] objectId) {
        return __ids;
    }
    final private static String[] __ids = {"IDL:com/dranora/ortho/extend/communication/corba/DranoRaCorbaInterface:1.0"};
    /**
     * Keys are operation names; each value is {interface index, method index}, and 0 is the only
     * interface index used. For example, "quit" maps to {0,5}.
     */
    final private static java.util.Dictionary _methods = new java.util.Hashtable();
    static {
        _methods.put("newImageDataReady",new int[] {0,0});
        _methods.put("show",new int[] {0,1});
        _methods.put("hide",new int[] {0,2});
        _methods.put("anyImagesDirty",new int[] {0,3});
        _methods.put("logout",new int[] {0,4});
        _methods.put("quit",new int[] {0,5});
        _methods.put("getCurrentExamID",new int[] {0,6});
        _methods.put("setUser",new int[] {0,7});
    }
    public org.omg.CORBA.portable.OutputStream _invoke (String opName,org.omg.CORBA.portable.InputStream _input,org.omg.CORBA.portable.ResponseHandler _handler)
    {
        int[] method = (int[]) _methods.get(opName);
        // An unknown operation name raises BAD_OPERATION before anything is read from the input.
        if (method == null)
            throw new BAD_OPERATION();
        switch (method[0]) {
            case 0:
                // Dispatches on this servant; for example, "setUser" gives method index 7.
                return _invoke(this,method[1],_input,_handler);
            default:
                throw new BAD_OPERATION();
        }
    }
    /**
     * Static so it can run against any Operations implementation passed in as _self.
     */
    public static org.omg.CORBA.portable.OutputStream _invoke (com.dranora.ortho.extend.communication.corba.DranoRaCorbaInterfaceOperations _self,int _method_id,org.omg.CORBA.portable.InputStream _input,org.omg.CORBA.portable.ResponseHandler _handler)
    {
        org.omg.CORBA.portable.OutputStream _output = null;
        switch (_method_id) {
            case 0:
                {
                    boolean _result;
                    _result = _self.newImageDataReady();
                    // The reply is created only after the operation returns, so an exception
                    // thrown by the operation propagates before any reply exists.
                    _output = _handler.createReply();
                    _output.write_boolean(_result);
                    break;
                }
            case 1:
                {
                    boolean _result;
                    _result = _self.show();
                    _output = _handler.createReply();
                    _output.write_boolean(_result);
                    break;
                }
            case 2:
                {
                    boolean _result;
                    _result = _self.hide();
                    _output = _handler.createReply();
                    _output.write_boolean(_result);
                    break;
                }
            case 3:
                {
                    boolean _result;
                    _result = _self.anyImagesDirty();
                    _output = _handler.createReply();
                    _output.write_boolean(_result);
                    break;
                }
            case 4:
                {
                    boolean _result;
                    _result = _self.logout();
                    _output = _handler.createReply();
                    _output.write_boolean(_result);
                    break;
                }
            case 5:
                {
                    boolean _result;
                    _result = _self.quit();
                    _output = _handler.createReply();
                    _output.write_boolean(_result);
                    break;
                }
            case 6:
                {
                    String _result;
                    _result = _self.getCurrentExamID();
                    _output = _handler.createReply();
                    _output.write_string(_result);
                    break;
                }
            case 7:
                {
                    boolean _result;
                    // setUser is the only operation with an argument, and it must be read from the
                    // request before the call.
                    String userName = _input.read_string();
                    _result = _self.setUser(userName);
                    _output = _handler.createReply();
                    _output.write_boolean(_result);
                    break;
                }
            default:
                throw new BAD_OPERATION();
        }
        return _output;
    }
}
