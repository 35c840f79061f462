package com.dranora.examstorage.dicom.mcw;

import com.merge.mcw.MCapplication;
import com.merge.mcw.MCcallbackCannotComplyException;
import com.merge.mcw.MCconstants;
import com.merge.mcw.MCdata;
import com.merge.mcw.MCfile;
import com.merge.mcw.MCillegalArgumentException;
import com.merge.mcw.MCmediaStorageService;
import com.merge.mcw.MCreadFileCallback;
import com.merge.mcw.MCtag;
import com.dranora.examstorage.AbstractImageSource;
import com.dranora.examstorage.ImageMetaInfo;
import com.dranora.examstorage.ImageSource;
import com.dranora.examstorage.PatientMetaInfo;
import com.dranora.examstorage.StudyMetaInfo;
import com.dranora.examstorage.XRayMetaInfo;
import com.dranora.examstorage.dicom.DicomImageLibrary;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.geometry.UDimension;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.util.DebugUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

/**
 *  Title: MergeDicomImageSource Description: Implementation of image source to read from DICOM file via
 *  Merge DICOM library.
 */

public class MergeDicomImageSource
  implements ImageSource, MCconstants, MCtagConstants
{
  private final static String PIXEL_READ_FAILURE = "Can't read image information because mImageMetaInfo is null.";
  
  /**
   * Pixel reads use a 1 MiB (1048576 byte) chunk and header reads a 32 KiB (32768 byte) chunk;
   * setupByteBuffer caps either at the file length.
   */
  private final static int PIX_BUFFER_SIZE = 1048576;
  private final static int HEADER_BUFFER_SIZE = 32768;
  
  
  /**
   * One reader is shared by the header and pixel passes, so its preferred buffer size stays at the
   * pixel size once prepareToReadPixels has run.
   */
  private MergeFileReader mFileReader = new MergeFileReader();
  
  private RemoteResource mResource;
  private MergeDataSet mMergeDataSet;
  private MCfile mDicomFile;
  private MCmediaStorageService mMediaStorageService;
  /**
   * The stream is opened by setupHeaderDecoder and getPixels and is read by the callback, so it
   * must be open before readFile or readFileUpToTag is called.
   */
  private DataInputStream mInStream;
  
  private boolean mHeaderOK;
  private boolean mPixelOK;
  private String mRecentError;
  
  private ImageMetaInfo    mImageMetaInfo;
  private XRayMetaInfo     mXrayMetaInfo;
  private PatientMetaInfo  mPatientMetaInfo;
  private StudyMetaInfo    mStudyMetaInfo;

  /**
   * Buffer to use for reading file.
   */
  private byte[] mByteBuffer;
  
  /**
   * Constructor
   */
  public MergeDicomImageSource(DicomImageLibrary thisLibrary, RemoteResource thisResource, boolean readPixels)
  {
    mResource = thisResource;
    try
    {
      mMediaStorageService = new MCmediaStorageService((MCapplication)thisLibrary.getApplication());
      mDicomFile = new MCfile(new File(mResource.getFile()));
      
      // This sets mHeaderOK and leaves it false on any read failure, in which case none of the
      // meta info objects are built.
      setupHeaderDecoder(mDicomFile,readPixels);
    
      // For valid data extract the components from the dataset.
      //
      if (isHeaderOK())
      {
        // The meta info objects read their values from mMergeDataSet here, while the constructor
        // is running, because the finally block below clears the data set and the file.
        mMergeDataSet   = new MergeDataSet(mDicomFile.getMetaInfo(),mDicomFile.getDataSet());
        mXrayMetaInfo   = new MergeXRayMetaInfo(mMergeDataSet);
        mPatientMetaInfo= new MergePatientMetaInfo(mMergeDataSet);
        mStudyMetaInfo  = new MergeStudyMetaInfo(mMergeDataSet);
        mImageMetaInfo  = new MergeImageMetaInfo(mMergeDataSet);
      }
    }
    finally
    {
      // This runs even when the header read fails, so every object built from the Merge file is
      // released before the constructor returns.
      cleanup();
      
      // Release the resource.
      try
      {
        // This closes whatever stream getInputStream returns now, which may not be the one
        // setupHeaderDecoder wrapped and has already closed.
        thisResource.getInputStream().close();
      }
      catch( IOException ex )
      {
        Log.reportException( "Exception while attempting tp close " + thisResource.getName(),
                             ex );
      }
    }
  }
  
  /**
   * Clear up objects in this instance.
   */
  public  void cleanup()
  {
    if (mMergeDataSet != null)
    {
      mMergeDataSet.cleanup();
      mMergeDataSet = null;
    }
    if (mDicomFile != null)
    {
      mDicomFile.cleanup(true);
      mDicomFile = null;
    }
    
    // mImageMetaInfo is cleaned up but not cleared, so the getters and getPixels still find it
    // after the constructor's cleanup.
    if (mImageMetaInfo != null)
    {
      mImageMetaInfo.cleanup();
    }
  }

  public    boolean     isHeaderOK()
  {
    return mHeaderOK;
  }

  public    boolean     isPixelsOK()
  {
    return true;
  }

  public    StudyMetaInfo     getStudyInfo()
  {
    return mStudyMetaInfo;
  }

  public    PatientMetaInfo   getPatientInfo()
  {
    return mPatientMetaInfo;
  }

  public    XRayMetaInfo      getXrayInfo()
  {
    return mXrayMetaInfo;
  }

  public    ImageMetaInfo     getImageMetaInfo()
  {
    return mImageMetaInfo;
  }

  public    UDimension  getImageDimensionsMM()
  {
    if (mImageMetaInfo == null)
    {
      throw new IllegalStateException(PIXEL_READ_FAILURE);
    }

    float hMM = mImageMetaInfo.getPixHeightMM();
    float wMM = mImageMetaInfo.getPixWidthMM();
    
    UDimension retVal = null;
    // A zero spacing on either axis means the physical size is unknown, and null is returned
    // rather than a zero-sized dimension.
    if (hMM != 0 && wMM != 0)
    {
      int pixW  = mImageMetaInfo.getWidth();
    
      // Physical size is the pixel count times the per-pixel spacing, e.g. 2000 pixels at 0.15 mm
      // gives 300 mm.
      retVal = new UDimension(mImageMetaInfo.getWidth()*wMM,mImageMetaInfo.getHeight()*hMM);
    }
    return retVal;
  }

  /**
   * The archive is not provided by this source.
   * @return null
   */
  public    byte[]      getArchive()
  {
    return null;
  }

  /**
   * The archive type is not provided by this source.
   * @return null
   */
  public    String      getArchiveType()
  {
    return null;
  }

  /**
   * The image type is not provided by this source.
   * @return null
   */
  public    String      getImageType()
  {
    return null;
  }

  /**
   * The pixels (reduced to the capped size if needed) as a 16-bit grey image, or null on failure.
   */
  public Image getPixels()
  {
    short[] pixels = null;
    MCfile dicomFile = null;      
    if (mImageMetaInfo == null)
    {
      throw new IllegalStateException(PIXEL_READ_FAILURE);
    }
    
    try
    {
      // A fresh stream and MCfile are opened for each call, because the constructor's cleanup
      // released the header-pass file.
      mInStream = new DataInputStream(new BufferedInputStream(mResource.getInputStream()));
      dicomFile = new MCfile(new File(mResource.getFile()));
      // This switches the shared reader to 1 MiB chunks for the full-file read.
      mFileReader.prepareToReadPixels();
      mMediaStorageService.readFile(dicomFile, mFileReader);

      // If it is big enough that it will need shrinking
      // then we do this in-line
      //
      boolean reduceResolution = AbstractImageSource.capPixelSize(2000,mImageMetaInfo);
      if (reduceResolution)
      {
        pixels = lowResHiQual(dicomFile,mImageMetaInfo);
      }
      else
      {
        MergePixelHandler pix = new MergePixelHandler(dicomFile,mImageMetaInfo);
        
        if (mImageMetaInfo.isRawDataJPEG())
        {  
          pixels = pix.getJPEGPixels();
        }
        else
        {
          pixels = pix.getPixels();
        }
        
        String err = pix.getRecentError();
        if (err != null)
        {
          mRecentError = err;
        }
      }
    }
    catch( Exception ex )
    {
      setRecentError(""+ex);
      Log.reportException( "MergeDicomImageSource.setupPixelDecoder(): " +
                                                mResource.getFile() + " ",
                                              ex );
      return null;
    }
    finally
    {
      // The stream is closed only when the MCfile was created, so if the MCfile constructor
      // throws, mInStream stays open.
      if (dicomFile != null)
      {
        dicomFile.cleanup(true);
        try
        {
          mInStream.close();
        }
        catch (IOException ioEx)
        {
          Log.reportException(ioEx);
        }
        
        mInStream = null;
      }
    }
    
    if (pixels == null)
    {
      return null;
    }
    BufferedImage img = new BufferedImage(mImageMetaInfo.getCappedWidth(), mImageMetaInfo.getCappedHeight(), BufferedImage.TYPE_USHORT_GRAY);
    img.getRaster().setDataElements(0, 0, img.getWidth(), img.getHeight(), pixels);
    return img;
  }
  
  public void setRecentError(String str)
  {
    mRecentError = str;
  }
  
  public String getRecentError()
  {
    return mRecentError;
  }
  
  /**
   * Internal class for reading dicom files, used for both headers and pixels.
   * 
   * For the header case, the stream is stopped at the IMAGE tag (7fe0,0010). For pixels, the stream is read to 
   * the end of file.
   */
  private class MergeFileReader
    implements MCreadFileCallback
  {
    int mTotalBytesRead;
    int mPreferredBufferSize;
    
    /**
     * Constructor.
     */
    public MergeFileReader()
    {
      mPreferredBufferSize = HEADER_BUFFER_SIZE;
    }

    public void prepareToReadPixels()
    {
      mPreferredBufferSize = PIX_BUFFER_SIZE;
    }
    
    /**
     * (Merge) This method is invoked when the MCW DICOM
     * toolkit wants to read the next chunk of data
     * from the supplied file.
     * <P>
     * @param file The DICOM file which MCW wants to read.
     * @param isFirst True if this is the first data read on
     *                this file (for example, after a file seek);
     *                false otherwise.
     * @exception MCcallbackCannotComplyException
     *            Thrown if the file or data cannot be
     *            provided for whatever reason.
     */
    public MCdata provideData( File file, boolean isFirst )
                      throws MCcallbackCannotComplyException
    {
      MCdata data = null;
      boolean isLast = false;

      long fileLength = file.length();
      try
      {
        // Merge may hand back any File, so the callback refuses one whose path differs from the
        // resource this stream was opened on.
        if (!mResource.getFile().equals(file.toURL().getPath()))
        {
          throw new MCcallbackCannotComplyException("File and Stream do not match: " + file.getAbsolutePath());
        }

        if (isFirst)
        {
          // Reset on the first read so that the end-of-file check below compares against bytes
          // read from the start.
          mTotalBytesRead = 0;
          //  If the length of the file is an odd number, throw
          //  an exception describing the problem.
          if ((fileLength & 1) == 1)
          {
            throw new MCcallbackCannotComplyException( "File contains an odd number of bytes");
          }
        }
        
        setupByteBuffer(fileLength);
        
        int count = mInStream.available();
        // With fewer than 3 bytes reported as available, the estimate is not trusted and a full
        // buffer is requested instead.
        if (count < 3)
        {
          count = mByteBuffer.length;
        }
        else
        {
          // Requests are kept even, so chunks do not split a 16-bit value.
          if ((count & 1) == 1)
          {
            --count;
          }
          if (count > mByteBuffer.length)
          {
            count = mByteBuffer.length;
          }
        }
        int bytes_read = mInStream.read(mByteBuffer, 0, count);
        // End of stream gives Merge an empty, final chunk.
        if (bytes_read == -1)
        {
          isLast = true;
          data = new MCdata(null,0,true);
        }
        else
        {
          mTotalBytesRead += bytes_read;

          //  If we have reached the end of the stream, indicate
          //  that the supplied data is the last to be returned.
          if (mTotalBytesRead == fileLength)
          {
            isLast = true;
            data = new MCdata( mByteBuffer,bytes_read,isLast);
          }
          else
          {
            isLast = false;
            data = new MCdata( mByteBuffer, bytes_read,isLast);
          }
        }
        if (isLast)
        {
          mInStream.close();
        }
      }
      catch( IOException e )
      {
        throw new MCcallbackCannotComplyException(
                      "I/O error: " + file.getAbsolutePath());
      }
      catch( MCillegalArgumentException e )
      {
        //-- We should never get this exception, but we have
        //-- to handle it in order to satisfy the compiler.
        throw new MCcallbackCannotComplyException(
                      "Unexpected MCillegalArgumentException");
      }

      return data;
    }
    
    /**
     * Set up the buffer that the input buffer will read into. It is re-allocated if its size
     * differs from the preferred size, capped at the file length.
     * @param fileLength
     */
    private void setupByteBuffer(long fileLength)
    {
      int bufferSize = mPreferredBufferSize;
      // A buffer is never larger than the file, e.g. a 10000 byte file gets a 10000 byte buffer
      // even on the pixel pass.
      if (bufferSize > fileLength)
      {
        bufferSize = (int)fileLength;
      }
      // The buffer is reallocated only when the size changes, so repeated calls reuse it.
      if (mByteBuffer == null || mByteBuffer.length != bufferSize)
      {
        mByteBuffer = new byte[bufferSize];
      }
    }
  }
  
  private void setupHeaderDecoder(MCfile dicomFile, boolean readPixels)
  {
    try
    {
      mInStream = new DataInputStream(new BufferedInputStream(mResource.getInputStream()));
  
      MCtag uptoImageTag     = null;
      if (readPixels)
      {
        mMediaStorageService.readFile(dicomFile,mFileReader);      
      }
      else
      {
        // Pixel Data tag (7fe0,0010).
        uptoImageTag = new MCtag(TAG_PIXEL_DATA);
        mMediaStorageService.readFileUpToTag(dicomFile,
                                             uptoImageTag,
                                             mFileReader);
      }
      mInStream.close();
      
      // This is set only if the read and close both complete without an exception.
      mHeaderOK = true;
    }
    catch (Exception ex)
    {
      setRecentError(""+ex);
      Log.reportError( "MergeDicomImageSource.setupHeaderDecoder(): " +
                                                mResource.getFile() + " " + ex);
    }
  }

  /**
   * Each destination pixel is the rounded mean of an xFact by yFact block of source pixels. The
   * source is walked row by row and srcIndx is advanced exactly once per source pixel, so the
   * factor arrays must total the source width and height.
   */
  private short[] lowResHiQual( MCfile mcFile, ImageMetaInfo imgDetails)
    throws IOException
  {
    short[] dstPixels = null;

    int srcW = imgDetails.getWidth();
    int srcH = imgDetails.getHeight();
    int srcPixelCount = srcW*srcH;

    MergePixelHandler pix = new MergePixelHandler(mcFile,imgDetails);
    short[] origPix;
    if (imgDetails.isRawDataJPEG())
    {
      origPix = pix.getJPEGPixels();
    }
    else
    {
      origPix = pix.getPixels();
    }

    pix.cleanup();
      
    String err = pix.getRecentError();
    if (err != null)
    {
      mRecentError = err;
    }
    else
    {
      int destW  = imgDetails.getCappedWidth();
      int destH  = imgDetails.getCappedHeight();

      dstPixels  = new short[destW*destH];
      int[] xFact = makeFactorArray(srcW,destW);
      int[] yFact = makeFactorArray(srcH,destH);

      // Holds column sums across the source rows of one destination row when yfactor is more than
      // 1.
      int[] dstRow = new int[destW];
      
      int srcIndx = 0;
      int destIndx = 0;
      for (int dstRowIndex = 0; dstRowIndex < destH; ++dstRowIndex)
      {
        int yfactor = yFact[dstRowIndex];

        // If we have a one-to-one row here
        // we can just compress the set of columns into one row. 
        if (yfactor == 1)
        {
          int dstPix;
          for (int dstCol = 0; dstCol < destW; ++dstCol)
          {
            // Samples are masked with 0xffff, so they are summed as unsigned 16-bit values.
            dstPix = 0xffff & origPix[srcIndx++];
            
            int xfactor = xFact[dstCol];
            
            // Accumulate the columns for this destination pixel
            if (xfactor > 1)
            {
              for (int i=1; i < xfactor; ++i)
              {
                dstPix += 0xffff & origPix[srcIndx++];
              }
            }

            // And type cast back to short.
            dstPixels[destIndx++] = (short)(0xffff & ((dstPix + xfactor/2) / xfactor));
          }
        }
        else
        {
          // The first destination row takes the content of the
          // initial source row.
          //
          for (int dstCol = 0; dstCol < destW; ++dstCol)
          {
            dstRow[dstCol] = 0xffff & origPix[srcIndx++];
            int xfactor = xFact[dstCol];
            for (int colCellIndex=1; colCellIndex < xfactor; ++colCellIndex)
            {
              dstRow[dstCol] += 0xffff & origPix[srcIndx++];
            }
          }
          
          // The first and last source rows of a block are handled outside this loop, so it only
          // runs for the rows in between.
          if (yfactor > 2)
          {
            for (int rowCellIndex=2; rowCellIndex < yfactor; ++rowCellIndex)
            {
              for (int dstCol = 0; dstCol < destW; ++dstCol)
              {
                dstRow[dstCol] += 0xffff & origPix[srcIndx++];
                int xfactor = xFact[dstCol];
                
                // Accumulate the columns for this destination pixel
                if (xfactor > 1)
                {
                  for (int i=1; i < xfactor; ++i)
                  {
                    dstRow[dstCol] += 0xffff & origPix[srcIndx++];
                  }
                }
              }
            }
          }          

          for (int dstCol = 0; dstCol < destW; ++dstCol)
          {
            // The last source row of the block is added here and the result is written out, so a
            // block of yfactor rows reads exactly yfactor rows.
            int dstPix = dstRow[dstCol] + (0xffff & origPix[srcIndx++]);

            int xfactor = xFact[dstCol];

            // Accumulate the columns for this destination pixel
            if (xfactor > 1)
            {
              for (int i=1; i < xfactor; ++i)
              {
                dstPix += 0xffff & origPix[srcIndx++];
              }
            }
            
            // The divisor is the block area, e.g. a 2x3 block is divided by 6 with 3 added for
            // rounding.
            int normalisationFactor = xfactor * yfactor;
            dstPixels[destIndx++] = (short)(0xffff & ((dstPix + normalisationFactor/2) / normalisationFactor));
          }
        }
      }
    }
    
    return dstPixels;
  }
  
  /**
   * Create an array of integer-valued factors that defines how a row of 'srcW' pixels will be compressed to
   * 'destW' pixels. Each pixel in the destination is the sum of 'factor[i]' pixels from the source, divided
   * by 'factor[i]'. The total of 'factor[i]' for all destination pixels equals the source width.
   */
  private int[] makeFactorArray(int srcW,int dstW)
  {
    if (dstW > srcW)
    {
      throw new IllegalArgumentException(
        "MergeDicomImage.makeFactorArray( src="+srcW+", dst="+dstW+"): dest must be <= src.");
    }
    int[] fact = new int[dstW];
    int tot=0;
    // The integer part of the ratio is the base factor, and the fraction is carried as error that
    // adds one extra column whenever it passes 1. For example, 10 into 4 gives a base of 2 and a
    // fraction of 0.5.
    float incrF = (float)srcW/dstW;
    int minor = (int)incrF;
    incrF -= minor;
    // The error starts at half the fraction, which spreads the larger factors across the row
    // rather than putting them all at one end.
    float errF = incrF/2;
    for (int i = 0; i < dstW; ++i)
    {
      int inc = minor;
      errF += incrF;  
      if (errF > 1)
      {
        errF -= 1;
        ++inc;
      }
      fact[i] = inc;
      tot += inc;
    }
    
    // If rounding errors occur we fiddle up the factor for the last destination pixel.
    if (tot != srcW)
    {
      // Any shortfall or excess from float rounding goes to the last factor, so the factors always
      // total srcW.
      fact[dstW-1] += srcW - tot;
    }
    
    return fact;
  }
  
  /**
   * Test 'makeFactorArray(srcW,dstW)', print an array for each destination width. If printAll is false only print 
   * arrays where the total of the factors does not add up to srcW
   */
  private void testMakeFactors(int srcW, boolean printAll)
  {
    NumberFormat fmt = NumberFormat.getNumberInstance();
    fmt.setMinimumIntegerDigits(3);
    fmt.setMaximumFractionDigits(0);
    DebugUtils.println("MergeDicomImage.testMakeFactors( srcW="+srcW+")");
    // This prints results for every destination width from srcW down to 1.
    for (int dstW = srcW; dstW >= 1; --dstW)
    {
      int[] factors = makeFactorArray(srcW,dstW);
      int tot=0;
      for (int i=0; i<dstW;++i)
      {
        tot += factors[i];
      }
      if (printAll || tot != srcW)
      {
        DebugUtils.print("  dstW="+fmt.format(dstW)+"  tot="+fmt.format(tot)+(tot!=srcW?"ERR ":"    "));
        for (int i=0; i<dstW;++i)
        {
          DebugUtils.print(fmt.format(factors[i])+" ");
        }
        DebugUtils.println("");
      }
    }
  }
}
