/*
 * Serves the remote interface on the server side. It extends the generated skeleton, so calls that
 * the skeleton dispatches land on these methods. Exam and user requests build servants and return
 * object references made through the default POA, and newExam keeps its servant so that
 * getCurrentExam can return the same exam later. Show, hide, logout, setUser and the image-state
 * calls pass to one shared Operations object built from the environment's actions, while status
 * and quit go to the current Series and to Environment directly.
 */
package com.dranora.ortho.api.corba;

import com.dranora.ortho.env.Environment;
import com.dranora.ortho.extend.communication.corba.DranoRaCorbaServer;
import com.dranora.ortho.series.Series;

public class DranoRaCorbaAPI  extends com.dranora.ortho.api.corba.DranoRaCorbaInterfacePOA
{

    /**
     * Protected implementation of the name tag.
     */
    protected String _name = "DranoRaCorbaInterface";



    /**
     * Servant from the latest newExam call. It is null until then, and each newExam replaces it.
     */
    private ExamCorbaAPI mCurrentExam = null;

    private final DranoRaCorbaServer.Operations mOperations = new DranoRaCorbaServer.Operations(Environment.getActions());

	/**
	 * Constructor with an explicit name.
	 */
	public DranoRaCorbaAPI(String name)
	{
	     _name = name;
	}

    	/**
	 * Constructor using the default name.
	 */
	public DranoRaCorbaAPI()
	{
	}

    public com.dranora.ortho.api.corba.Exam newExam(String uid) throws com.dranora.ortho.api.corba.UnknownUser
    {
        com.dranora.ortho.api.corba.Exam result = null;
        try
        {
            ExamCorbaAPI servant = new ExamCorbaAPI(uid);
            // Stored before the reference is built, so the servant stays current even if building
            // the reference fails.
            mCurrentExam = servant;
            // Turns the servant into an object reference through the default POA. Any exception
            // here or in narrow is printed to stderr, and the method returns null rather than
            // throwing.
            org.omg.CORBA.Object obj = _default_POA().servant_to_reference(mCurrentExam);
            result = com.dranora.ortho.api.corba.ExamHelper.narrow(obj);
        }
        catch (Exception e)
        {
            System.err.println(e);
        }
        return result;
    }


    public com.dranora.ortho.api.corba.Exam getCurrentExam()
    {
        com.dranora.ortho.api.corba.Exam result = null;
        try
        {
            if (mCurrentExam != null)
            {
                org.omg.CORBA.Object obj = _default_POA().servant_to_reference(mCurrentExam);
                result = com.dranora.ortho.api.corba.ExamHelper.narrow(obj);
            }
        }
        catch (Exception e)
        {
            System.err.println(e);
        }
        return result;
    }

    public com.dranora.ortho.api.corba.User getUser(String userName) throws com.dranora.ortho.api.corba.UnknownUser
    {
        // The user is checked before any servant is created, so an invalid name reaches the client
        // as UnknownUser rather than as a null reference.
        if (!Environment.getAPI().isValidUser(userName))
            throw new com.dranora.ortho.api.corba.UnknownUser();
        com.dranora.ortho.api.corba.User result = null;
        try
        {
            // Each call builds a fresh UserCorbaAPI servant, and nothing here keeps it, unlike the
            // exam servant.
            org.omg.CORBA.Object obj = _default_POA().servant_to_reference(new UserCorbaAPI(userName));
            result = com.dranora.ortho.api.corba.UserHelper.narrow(obj);
        }
        catch (Exception e)
        {
            System.err.println(e);
        }
        return result;
    }

    public boolean setUser(String user)
    {
        return mOperations.setUser(user);
    }

    public com.dranora.ortho.api.corba.Status getCurrentStatus()
    {
       Series current = Series.getCurrentSeries();
       // With no current series the status is STATUS_STARTING; otherwise the series' idle flag
       // picks STATUS_IDLE or STATUS_EDITING.
       if (current == null)
           return com.dranora.ortho.api.corba.Status.STATUS_STARTING;
       return current.getEditingIdle() ? com.dranora.ortho.api.corba.Status.STATUS_IDLE : com.dranora.ortho.api.corba.Status.STATUS_EDITING;
    }

    public boolean show()
    {
        return mOperations.show();
    }

    public boolean hide()
    {
        return mOperations.hide();
    }

    public  boolean quit()
    {
        boolean ok = Environment.quit(true,false);
        return ok;
    }

    public boolean newImageDataReady()
    {
        return mOperations.newImageDataReady();
    }

    public boolean anyImagesDirty()
    {
        return mOperations.anyImagesDirty();
    }

    public boolean logout()
    {
        return mOperations.logout();
    }

    public String getCurrentExamID()
    {
        return mOperations.getCurrentExamID();
    }

}
