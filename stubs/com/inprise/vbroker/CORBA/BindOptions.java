// Stand-in for VisiBroker's com.inprise.vbroker.CORBA.BindOptions, passed through the generated
// bind methods; the callers pass none.
package com.inprise.vbroker.CORBA;

public class BindOptions {
}
