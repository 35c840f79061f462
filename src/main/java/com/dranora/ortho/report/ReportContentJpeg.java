/*
 * Writes the page image as a JPEG to the report resource's output stream and closes the stream
 * even if encoding fails. The default file name offered is Report.jpg.
 */
package com.dranora.ortho.report;

import com.dranora.ortho.remoteservices.RemoteResource;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ReportContentJpeg extends ReportContentImage {

    public ReportContentJpeg(ReportMetrics metrics) {
	super(metrics);
    }

    protected void writeImage(RemoteResource out) throws IOException {
	OutputStream os=null;
	try {
	    os=out.getOutputStream();
	    JPEGImageEncoder encoder= JPEGCodec.createJPEGEncoder(os);
	    encoder.encode(mImage);
	} finally {
	    if (os!=null) os.close();
	}
    }

    protected File reportFileName() { return new File("Report.jpg"); }
}
