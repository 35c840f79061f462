package com.dranora.ortho.help;

import com.dranora.ortho.env.HelpSystem;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.XMLReader;

import java.util.ResourceBundle;

/**
 * This class is used to read XML files.  It incorporates methods
 * that are specific to the help system.
 *
 * @see com.dranora.ortho.env.HelpSystem
 */
public
class HelpXMLReader extends XMLReader {
    private static final ResourceBundle mFileBundle = ResourceBundle.getBundle("com.dranora.ortho.env.lang.HelpRemoteResourceBundle");

    /**
     * The HelpSet index DTD file
     */
    private static final String HELPSET_INDEX_DTD   = "index_1_0.dtd";

    public
    HelpXMLReader(String fileName)
    {
        // The lookup key is the help location followed by the file name, e.g. location "en/" and
        // "index.xml" give "en/index.xml"; an unknown key makes getObject throw.
        super(HELPSET_INDEX_DTD,
                (RemoteResource)mFileBundle.getObject(HelpSystem.getHelpLocation()+fileName));
    }
}
