/*
 * Skeleton through which the ORB delivers remote calls to a servant. _invoke maps the operation
 * name to a pair of numbers, then the static _invoke reads the arguments, calls the matching
 * operations method and writes the result into a reply stream. Subclasses supply the operations,
 * either directly as DranoRaCorbaAPI does or through the tie's delegate. Declared UnknownUser
 * exceptions become exception replies, and other exceptions propagate to the ORB.
 */
package com.dranora.ortho.api.corba;

public abstract class DranoRaCorbaInterfacePOA extends org.omg.PortableServer.Servant
        implements org.omg.CORBA.portable.InvokeHandler, com.dranora.ortho.api.corba.DranoRaCorbaInterfaceOperations
{

    // the key consists of [0] = interface id and [1] = operation id
    private static java.util.Dictionary _methods = new java.util.Hashtable ( );
    static {
        // Operation ids 0 to 11 follow the order of DranoRaCorbaInterfaceOperations and must agree
        // with the case labels of the static _invoke. The names must equal the operation names
        // that clients send, so adding an operation needs both a new entry here and a new case.
        _methods.put("newExam", new int[] {0, 0});
        _methods.put("getCurrentExam", new int[] {0, 1});
        _methods.put("getUser", new int[] {0, 2});
        _methods.put("getCurrentStatus", new int[] {0, 3});
        _methods.put("show", new int[] {0, 4});
        _methods.put("hide", new int[] {0, 5});
        _methods.put("quit", new int[] {0, 6});
        _methods.put("newImageDataReady", new int[] {0, 7});
        _methods.put("anyImagesDirty", new int[] {0, 8});
        _methods.put("logout", new int[] {0, 9});
        _methods.put("getCurrentExamID", new int[] {0, 10});
        _methods.put("setUser", new int[] {0, 11});

    }

    /**
     * _this_object gets the object reference for this servant, which is then narrowed with the
     * remote id check.
     */
    public com.dranora.ortho.api.corba.DranoRaCorbaInterface _this ( )
    {
        return com.dranora.ortho.api.corba.DranoRaCorbaInterfaceHelper.narrow(super._this_object());
    }

    public com.dranora.ortho.api.corba.DranoRaCorbaInterface _this (org.omg.CORBA.ORB orb)
    {
        return com.dranora.ortho.api.corba.DranoRaCorbaInterfaceHelper.narrow(super._this_object(orb));
    }

    /**
     * Returns the same single repository id whatever POA or object id is passed in.
     */
    public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
    {
        return __ids;
    }

    private static String[] __ids = {
            "IDL:com/dranora/ortho/api/corba/DranoRaCorbaInterface:1.0"};

    public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream _input,
                                                        org.omg.CORBA.portable.ResponseHandler handler)
    {
        // An unknown name, or any interface index other than 0, is rejected with BAD_OPERATION
        // before anything is read from the input.
        int[]  key = (int[]) _methods.get(method);
        if (key == null) throw new org.omg.CORBA.BAD_OPERATION();
        switch( key[0])
        {
            case 0: return _invoke(this, key[1], _input, handler);

            default:
                throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    /**
     * Arguments must be read from _input before the reply is created. Each case reads exactly the
     * arguments its operation takes, in order: one string for newExam, getUser and setUser, and
     * none for the rest.
     */
    public static org.omg.CORBA.portable.OutputStream _invoke( com.dranora.ortho.api.corba.DranoRaCorbaInterfaceOperations implem,
                                                               int operationId, org.omg.CORBA.portable.InputStream _input,
                                                               org.omg.CORBA.portable.ResponseHandler handler)
    {
        org.omg.CORBA.portable.OutputStream _out = null;
        switch ( operationId )
        {
            case 0:
                {
                    try {
                        // If newExam throws UnknownUser, no normal reply has been created yet, so
                        // the catch can start an exception reply instead.
                        String id = _input.read_string();
                        com.dranora.ortho.api.corba.Exam _result = implem.newExam(id);
                        _out = handler.createReply();
                        com.dranora.ortho.api.corba.ExamHelper.write(_out, _result);
                    }
                    catch ( UnknownUser ex) {
                        _out = handler.createExceptionReply();
                        com.dranora.ortho.api.corba.UnknownUserHelper.write (_out, ex);
                    }
                    break;
                }
            case 1:
                {
                    // The result, which is null when no exam is current, is passed to
                    // ExamHelper.write unchanged.
                    com.dranora.ortho.api.corba.Exam _result = implem.getCurrentExam();
                    _out = handler.createReply();
                    com.dranora.ortho.api.corba.ExamHelper.write(_out, _result);
                    break;
                }
            case 2:
                {
                    try
                    {
                        String username = _input.read_string();
                        com.dranora.ortho.api.corba.User _result = implem.getUser(username);
                        _out = handler.createReply();
                        com.dranora.ortho.api.corba.UserHelper.write(_out, _result);
                    }
                    catch (UnknownUser ex)
                    {
                        _out = handler.createExceptionReply();
                        com.dranora.ortho.api.corba.UnknownUserHelper.write(_out,ex);
                    }
                    break;
                }
            case 3:
                {
                    com.dranora.ortho.api.corba.Status _result = implem.getCurrentStatus();
                    _out = handler.createReply();
                    com.dranora.ortho.api.corba.StatusHelper.write(_out, _result);
                    break;
                }
            case 4:
                {
                    boolean _result = implem.show();
                    _out = handler.createReply();
                    _out.write_boolean(_result);
                    break;
                }
            case 5:
            {
                boolean _result = implem.hide();
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }

            case 6:
            {
                boolean _result = implem.quit();
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 7:
            {
                boolean _result = implem.newImageDataReady();
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 8:
            {
                boolean _result = implem.anyImagesDirty();
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 9:
            {
                boolean _result = implem.logout();
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            case 10:
            {
                String _result = implem.getCurrentExamID();
                _out = handler.createReply();
                _out.write_string(_result);
                break;
            }
            case 11:
            {
                // setUser is the only boolean operation that reads an argument before it is
                // called.
                String user = _input.read_string();
                boolean _result = implem.setUser(user);
                _out = handler.createReply();
                _out.write_boolean(_result);
                break;
            }
            // Reached only if the table above holds an id that has no case here.
            default:
                throw new org.omg.CORBA.BAD_OPERATION ( );
        }
        // Every case assigns _out before its break, including the catch paths, so a reply stream
        // is always returned.
        return _out;
    }
}
