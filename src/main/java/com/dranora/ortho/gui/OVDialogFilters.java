package com.dranora.ortho.gui;

import com.dranora.ortho.env.lang.OVResourceBundle;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.file.RemoteResourceFile;

import java.io.File;
import java.net.MalformedURLException;

import javax.swing.filechooser.FileFilter;

/***************************************************************************
 * Collection of file selection filters.
 */
public class OVDialogFilters 
{
    /*********************************************************
     * Get an DranoRa file filter to filter for only files 
     * with an applicable DranoRa extension.
     * 
     * @return DranoRaFilter
     */
    public static DranoRaFilter getDranoRaFilter()
    {
        return new DranoRaFilter();
    }

    /*********************************************************
     * Get an DranoRa file filter to filter for only files 
     * with an applicable DranoRa templates extension.
     * 
     * @return TemplatesFilter
     */
    public static TemplatesFilter getTemplatesFilter()
    {
        return new TemplatesFilter();
    }    

    /*********************************************************
     * Get an DranoRa file filter to filter for only files 
     * with language pack extensions.
     * 
     * @return LanguagePackFilter
     */
    public static LanguagePackFilter getLanguagePackFilter()
    {
        return new LanguagePackFilter();
    }    

    /*********************************************************
     * Get an DranoRa file filter to filter for only files 
     * with a valid image extension (e.g. JPEG).
     * 
     * @return ImageFilter
     */
    public static ImageFilter getImageFilter()
    {
        return new ImageFilter();
    }    

    /*********************************************************
     * Get an DranoRa file filter to filter for only files 
     * with a license extension.
     * 
     * @return LicenseFilter
     */
    public static LicenseFilter getLicenseFilter()
    {
        return new LicenseFilter();
    }    

    /*********************************************************
     * Get an DranoRa file filter to filter for only files 
     * with a DICOM compatible extension.
     * 
     * @return DICOMFilter
     */
    public static DicomFilter getDicomFilter()
    {
        return new DicomFilter();
    }

    
    /***************************************************************************
     * A simple file selection filter that accepts directories and the
     * patient, commit, save, DICOM report and templated DICOM files
     * that are relevant for use within DranoRa.
     */
    public static class DranoRaFilter extends FileFilter
    { 
        /**
         * Private constructor. Use getDranoRaFilter to get an instance
         */
        private DranoRaFilter()
        {
            super();
        } // DranoRaFilter()
        
        /*********************************************************************
         * Determine whether a file should be accepted when displaying in the
         * dialog.
         * 
         * @return If the file selected can be used with DranoRa
         */
        public boolean accept(File f) 
        {
            // Directories are always accepted so the user can browse into them.
            if (f.isDirectory()) 
            {
                return true;
            }
            
            // If the constructor throws, rs stays null and the file is rejected.
            RemoteResource rs = null;
            try
            {
                rs = new RemoteResourceFile(f);
            } 
            catch (MalformedURLException ex)
            {
                // Won't occur if used with a valid file object
            } // try..catch

            if (rs != null)
            {
                // Accepts patient, commit, save, DICOM report or templated DICOM resources.
                return rs.isPatient() 
                    || rs.isCommit() 
                    || rs.isSave()
                    || rs.isDcmReport()
                    || rs.isTemplatedDcm();
            } // if...

            return false;
        } // accept()
        
        /*********************************************************************
         * Retrieve a description to display in the dialog
         * 
         * @return A description of the expeted files
         */
        public String getDescription() 
        {
            return mResBundle
                    .getString( "File_Filter_DranoRa" );
        } // getDescription()
        
    } // class DranoRaFilter
    

    /***************************************************************************
     * A simple file selection filter that accepts the templates extensions.
     */
    public static class TemplatesFilter extends FileFilter
    { 
        /**
         * Private constructor. Use getTemplatesFilter to get an instance
         */
        private TemplatesFilter()
        {
            super();
        } // TemplatesFilter()
        
        /*********************************************************************
         * Determine whether a file should be accepted when displaying in 
         * the dialog.
         * 
         * @return If the file selected can be used with DranoRa template files 
         */
        public boolean accept(File f) 
        {
            if (f.isDirectory()) 
            {
                return true;
            }
            
            RemoteResource rs = null;
            try
            {
                rs = new RemoteResourceFile(f);
            } 
            catch (MalformedURLException ex)
            {
                // Won't occur if used with a valid file object
            } // try..catch

            if (rs != null)
            {        
                // Accepts active or passive template databases only.
                return rs.isActiveDB()
                    || rs.isPassiveDB();
            } // if...
            
            return false;
        } // accept()

        /*********************************************************************
         * Retrieve a description to display in the dialog
         * 
         * @return A description of the expeted files
         */
        public String getDescription() 
        {
            return mResBundle
                    .getString( "File_Filter_DranoRaTemplates" );
        } // getDescription()
        
    } // class TemplatesFilter
    

    /***************************************************************************
     * A simple file selection filter that accepts the language pack extensions.
     */
    public static class LanguagePackFilter extends FileFilter
    { 
        /**
         * Private constructor. Use getLanguagePackFilter to get an instance
         */
        private LanguagePackFilter()
        {
            super();
        } // LanguagePackFilter()
        
        /*********************************************************************
         * Determine whether a file should be accepted when displaying in the
         * dialog.
         * 
         * @return If the file selected can be used with DranoRa Language Pack files 
         */
        public boolean accept(File f) 
        {
            if (f.isDirectory()) 
            {
                return true;
            }
            
            RemoteResource rs = null;
            try
            {
                rs = new RemoteResourceFile(f);
            } 
            catch (MalformedURLException ex)
            {
                // Won't occur if used with a valid file object
            } // try..catch

            if (rs != null)
            {
                // Accepts language pack resources only.
                return rs.isLanguagePack();
            } // if...
            
            return false;
        } // accept()
        
        /*********************************************************************
         * Retrieve a description to display in the dialog
         * 
         * @return A description of the expeted files
         */
        public String getDescription() 
        {
            return mResBundle
                    .getString( "File_Filter_DranoRaLanguagePack" );
        } // getDescription()
        
    } // class LanguagePackFilter
    

    /***************************************************************************
     * A simple file selection filter that accepts directories and JPEG or
     * BMP images, where the feature manager permits that image format.
     */
    public static class ImageFilter extends FileFilter
    { 
        /**
         * Private constructor. Use getImageFilter to get an instance
         */
        private ImageFilter()
        {
            super();
        } // ImageFilter()
        
        /*********************************************************************
         * Determine whether a file should be accepted when displaying in the
         * dialog.
         * 
         * @return If the file selected is a valid image format.
         */
        public boolean accept(File f) 
        {
            // Default false covers a file that could not be wrapped as a resource.
            boolean accept = false;
            if (f.isDirectory()) 
            {
                return true;
            }
            
            RemoteResource rs = null;
            try
            {
                rs = new RemoteResourceFile(f);
            } 
            catch (MalformedURLException ex)
            {
                // Won't occur if used with a valid file object
            } // try..catch

            if (rs != null)
            {
                // Each format needs both a matching file and the feature manager's permission, so
                // a JPEG is hidden when JPEG is not permitted.
                accept = ( rs.isJpeg()
                        && OVFeatureManager.permitJPG() )
                    || ( rs.isBmp()
                        && OVFeatureManager.permitBMP() );
            } // if...
            
            return accept;
        } // accept()
        
        /*********************************************************************
         * Retrieve a description to display in the dialog
         * 
         * @return A description of the expeted files
         */
        public String getDescription() 
        {
            return mResBundle
                    .getString( "File_Filter_Images" );
        } // getDescription()
        
    } // class ImageFilter
    

    /***************************************************************************
     * A simple file selection filter that accepts the extensions of 
     * defined licenses.
     */
    public static class LicenseFilter extends FileFilter
    { 
        /**
         * Private constructor. Use getLicenseFilter to get an instance
         */
        private LicenseFilter()
        {
            super();
        } // LicenseFilter()
        
        /*********************************************************************
         * Determine whether a file should be accepted when displaying in the
         * dialog.
         * 
         * @return If the file selected is a valid License file.
         */
        public boolean accept(File f) 
        {
            if (f.isDirectory()) 
            {
                return true;
            }
            
            RemoteResource rs = null;
            try
            {
                rs = new RemoteResourceFile(f);
            } 
            catch (MalformedURLException ex)
            {
                // Won't occur if used with a valid file object
            } // try..catch

            if (rs != null)
            {
                // Accepts license resources only.
                return rs.isLicense();
            } // if...
            
            return false;
        } // accept()
        
        /*********************************************************************
         * Retrieve a description to display in the dialog
         * 
         * @return A description of the expeted files
         */
        public String getDescription() 
        {
            return mResBundle
                    .getString( "File_Filter_License" );
        } // getDescription()
        
    } // class LicenseFilter
    

    /***************************************************************************
     * A simple file selection filter that accepts the extensions of 
     * DICOM compatible files and reports
     */
    public static class DicomFilter extends FileFilter
    { 
        /**
         * Private constructor. Use getDicomFilter to get an instance
         */
        private DicomFilter()
        {
            super();
        } // DicomFilter()
        
        /*********************************************************************
         * Determine whether a file should be accepted when displaying in the
         * dialog.
         * 
         * @return If the file selected is a DICOMized file.
         */
        public boolean accept(File f) 
        {
            boolean accept = false;
            if (f.isDirectory()) 
            {
                return true;
            }
            
            RemoteResource rs = null;
            try
            {
                rs = new RemoteResourceFile(f);
            } 
            catch (MalformedURLException ex)
            {
                // Won't occur if used with a valid file object
            } // try..catch

            if (rs != null)
            {
                // Plain DICOM is included here, unlike DranoRaFilter, which accepts only reports
                // and templated DICOM.
                accept = rs.isDicom()
                    || rs.isDcmReport()
                    || rs.isTemplatedDcm();
            } // if...
            
            return accept;
        } // accept()
        
        /*********************************************************************
         * Retrieve a description to display in the dialog
         * 
         * @return A description of the expeted files
         */
        public String getDescription() 
        {
            return mResBundle
                    .getString( "File_Filter_Dicom" );
        } // getDescription()
        
    } // class DicomFilter


    //////////////////////////////////////////
    //
    // private fields
    //
    //////////////////////////////////////////

    /******************************************
     * Locale dependent resources
     */
    private static final OVResourceBundle mResBundle
	= OVResourceBundle.getBundle("com.dranora.ortho.gui.ResBundle");

} // class OVDialogFilters
