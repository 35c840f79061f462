/*
 * User exception with no fields, whose message begins with its repository id. toString prints an
 * empty body whatever reason was passed in.
 */
package com.dranora.ortho.api.corba;

import org.omg.CORBA.UserException;

public final class PermissionDenied extends UserException
{
  public PermissionDenied()
  {
    super(PermissionDeniedHelper.id());
  }

  public PermissionDenied(String reason) {
    // For example, reason "locked" gives the message
    // "IDL:com/dranora/ortho/api/corba/PermissionDenied:1.0 locked".
    super(PermissionDeniedHelper.id() + ' ' + reason);
  }

  public String toString()
  {
    StringBuffer ret = new StringBuffer("exception com.dranora.ortho.api.corba.PermissionDenied {");
    ret.append("}");
    return ret.toString();
  }
}
