package com.dranora.ortho.api.corba;

import com.dranora.ortho.env.Environment;

/**
 * Servant for the top-level interface; it keeps only the most recently created exam.
 */
public class DranoRaCorbaAPI  extends com.dranora.ortho.api.corba.DranoRaCorbaInterfacePOA
{

    /**
     * Protected implementation of the name tag.
     */
    protected String _name = "DranoRaCorbaInterface";



    /**
     * Last exam made by newExam; null until then, and getCurrentExam returns null in that case.
     */
    private ExamCorbaAPI mCurrentExam = null;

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

    /**
     * Replaces the current exam with a new servant for uid and returns its reference. Any failure
     * is printed to stderr and null is returned, so UnknownUser is never thrown from here.
     */
    public com.dranora.ortho.api.corba.Exam newExam(String uid) throws com.dranora.ortho.api.corba.UnknownUser
    {
        com.dranora.ortho.api.corba.Exam result = null;
        try
        {
            ExamCorbaAPI servant = new ExamCorbaAPI(uid);
            mCurrentExam = servant;
            // servant_to_reference on the default POA activates the servant if it is not already
            // active.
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
                // The same servant yields a reference each call, so repeated calls refer to one
                // exam.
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
        return null;
    }

    public boolean setUser(String user)
    {
        return false;
    }

    public com.dranora.ortho.api.corba.Status getCurrentStatus()
    {
       return com.dranora.ortho.api.corba.Status.STATUS_STARTING;
    }

    public boolean show()
    {
        return false;
    }

    public boolean hide()
    {
        return false;
    }

    public  boolean quit()
    {
        // Returns whatever Environment.quit reports; the reply is sent only after it returns.
        boolean ok = Environment.quit(true,false);
        return ok;
    }

    public boolean newImageDataReady()
    {
        return false;
    }

    public boolean anyImagesDirty()
    {
        return false;
    }

    public boolean logout()
    {
        return false;
    }

    public String getCurrentExamID()
    {
        // Empty string rather than null, because CORBA strings cannot be marshalled as null.
        return "";
    }

}
