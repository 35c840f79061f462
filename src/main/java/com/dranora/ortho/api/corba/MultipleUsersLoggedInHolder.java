/*
 * Streamable holder for a MultipleUsersLoggedIn exception, so that it can be read, written or
 * placed in an Any as a whole. _read, _write and _type all defer to MultipleUsersLoggedInHelper,
 * and value stays null until it is set or read.
 */
package com.dranora.ortho.api.corba;

public final class MultipleUsersLoggedInHolder implements org.omg.CORBA.portable.Streamable{
    public com.dranora.ortho.api.corba.MultipleUsersLoggedIn value;

    public MultipleUsersLoggedInHolder() {}

    public MultipleUsersLoggedInHolder(com.dranora.ortho.api.corba.MultipleUsersLoggedIn value) {
        this.value = value;
    }

    public void _read(org.omg.CORBA.portable.InputStream in) {
        this.value = MultipleUsersLoggedInHelper.read(in);
    }

    public void _write(org.omg.CORBA.portable.OutputStream out) {
        MultipleUsersLoggedInHelper.write(out,value);
    }

    public org.omg.CORBA.TypeCode _type() {
        return MultipleUsersLoggedInHelper.type();
    }
}
