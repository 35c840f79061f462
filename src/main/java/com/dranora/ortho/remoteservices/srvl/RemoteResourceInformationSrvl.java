package com.dranora.ortho.remoteservices.srvl;

import com.dranora.ortho.remoteservices.RemoteResourceInformation;

/**
 * Information about a remote resource as returned by the servlet. All the
 * information is kept in one string where each value is separated by a ':'.
 */
public class RemoteResourceInformationSrvl extends RemoteResourceInformation {

    /**
     * Constructor for the object turning the input string into a
     * RemoteResourceInformation object.
     *
     * @param  informationString input string held as size:modificationDate
     */
    public RemoteResourceInformationSrvl(String informationString) {
        // Starts from the defaults, so a missing or unparsable field keeps its base value.
        this();

        if ((informationString != null) && (informationString.length() > 0)) {
            // For example, "2048:1234" gives a size of 2048 and a date of 1234. "abc:1234" keeps
            // the default size but still sets the date. Fields after the second are ignored.
            String[] information = informationString.split(":");
            int elements = information.length;

            if (elements > 0) {
                try {
                    mFileSize = new Long(information[0]);
                } catch (NumberFormatException nfe) {
                    // nothing really to do here, keep the default value
                }
            }

            if (elements > 1) {
                try {
                    mModificationDate = new Long(information[1]);
                } catch (NumberFormatException nfe) {
                    // nothing really to do here, keep the default value
                }
            }
        }
    }

    /**
     * Default constructor that returns a basic RemoteResourceInformation.
     */
    public RemoteResourceInformationSrvl() {
    }
}
