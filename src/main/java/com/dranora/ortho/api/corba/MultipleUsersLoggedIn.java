/*
 * User exception with no fields, identified on the wire only by its repository id.
 */
package com.dranora.ortho.api.corba;

/**
*	Generated from IDL definition of exception "MultipleUsersLoggedIn"
*/

public final class MultipleUsersLoggedIn extends org.omg.CORBA.UserException
{

	// Constructors
	public MultipleUsersLoggedIn() 
	{
		super(MultipleUsersLoggedInHelper.id());
	}

	public MultipleUsersLoggedIn(final String _reason) {
		// The message is the repository id, a space, then the reason; toString ignores both and
		// prints only the empty struct form.
		super(MultipleUsersLoggedInHelper.id() + ' ' + _reason);
	}

	public String toString() {
		final StringBuffer _ret = new StringBuffer("exception com.dranora.ortho.api.corba.MultipleUsersLoggedIn {");
		_ret.append("}");
		return _ret.toString();
	}

}
