/*
 * Lists the twelve remote operations shared by the server skeleton, the tie and the client-side
 * interface. Their order matches the operation ids 0 to 11 that the skeleton dispatches on.
 */
package com.dranora.ortho.api.corba;

public interface DranoRaCorbaInterfaceOperations
{
    com.dranora.ortho.api.corba.Exam newExam (String uid) throws UnknownUser;
    com.dranora.ortho.api.corba.Exam getCurrentExam ();
    com.dranora.ortho.api.corba.User getUser (String userName) throws UnknownUser;
    Status getCurrentStatus();
    boolean show();
    boolean hide();
    boolean quit();
    boolean newImageDataReady();
    boolean anyImagesDirty();
    boolean logout ();
    String getCurrentExamID();
    boolean setUser(String idOfUser);
} // interface DranoRaCorbaInterfaceOperations
