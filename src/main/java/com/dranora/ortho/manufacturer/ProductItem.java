/*
 * Wraps one template resource and loads its product description lazily, at two depths: a small
 * cached ProductHeader, or the full MfrTemplateLib read from a passive database file or an active
 * jar. Attribute getters take a value from the header while no Product exists, otherwise from the
 * Product or library, and throw when no source yields one. The nested ProductLoading builds the
 * Product: it renames the jar's classes and resources by the manufacturer package from the db2
 * map, hands them to the plugin class loader and constructs the product class by reflection. After
 * an active jar's product is built, a header is written so later loads can skip the library. Other
 * methods check the version range, expiry and feature restrictions, and raise warnings through
 * ValidationManager.
 */
package com.dranora.ortho.manufacturer;

import com.dranora.ortho.archive.OrthoArchiveStream;
import com.dranora.ortho.archive.OrthoRestoreStream;
import com.dranora.ortho.env.Log;
import com.dranora.ortho.env.ProductDatabase;
import com.dranora.ortho.env.ValidationManager;
import com.dranora.ortho.env.Version;
import com.dranora.ortho.feature.OVFeatureManager;
import com.dranora.ortho.manufacturer.undefined.UndefinedManufacturer;
import com.dranora.ortho.remoteservices.RemoteResource;
import com.dranora.ortho.remoteservices.RemoteServices;
import com.dranora.ortho.series.Series;
import com.dranora.templatedb.DB2Key;
import com.dranora.templatedb.MfrTemplateLib;
import com.dranora.templatedb.TemplateLib;
import com.dranora.util.DebugUtils;
import com.dranora.util.StreamUtils;
import com.dranora.util.ValidityDate;
import com.dranora.util.VersionTranslator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

public class ProductItem
{
    /**
     * Sentinel for the int version getters: a source that reports this value is treated as having
     * no value, and the next source in the chain is tried.
     */
    private static final int VERSION_NOT_SET = -99999;
    
    /**
     * Template file this item was built from; null when the item wraps an already built Product.
     */
    private RemoteResource mResource    = null;
    /**
     * Set whenever a library is read; holds the library plus any jar classes, resources and db2
     * map until the Product is constructed from them.
     */
    private ProductLoading mProductLoading = null;
    /**
     * Cached summary restored from the header file; while it is set and mProduct is null, the
     * getters answer from it without reading the library.
     */
    private ProductHeader  mProductHeader = null;
    private MfrTemplateLib mLibrary     = null;
    private Product        mProduct     = null;
    /**
     * Total byte size of the jar's class entries, copied from the header or from ProductLoading;
     * stays 0 for passive databases and for a wrapped Product.
     */
    private int            mClassSize   = 0;
    
    /**
     * Light load: tries the header first and reads the library only if no usable header is found.
     */
    public ProductItem(RemoteResource resource)
    throws ProductLoadingException, LibraryLoadingException
    {
        this(resource, false);
    }

    /**
     * With fullLoad true the header is skipped and the library is always read; either way, loading
     * failures surface from this constructor.
     */
    public ProductItem(RemoteResource resource, boolean fullLoad)
    throws ProductLoadingException, LibraryLoadingException
    {
        mResource = resource;
        loadResource(fullLoad);
    }
    
    /**
     * Wraps an existing product with no resource; getters then answer from the product, and
     * toString leaves out the resource part.
     */
    public ProductItem(Product product)
    {
        mProduct = product;
    }

    /**
     * Removes each prosthesis of this product from the shared ProductDatabase, then detaches the
     * item from its manufacturer, then disposes. Both lookups may read the library and build the
     * product when no header is cached. If a lookup fails to load, the remaining removals are
     * skipped but dispose still runs.
     */
    public void disposeAndRemove()
    {
        try
        {
            ProsthesisItemList list = getProsthesisList();
            
            // remove ProsthesisList from ProductDB
            for (int i = 0; i < list.size(); i++)
            {
                ProsthesisItem item = (ProsthesisItem)list.get(i);
                ProductDatabase.getProductDB().getProsthesisList().remove(item);
            }
            
            // remove product from this manufacturer
            if (getManufacturer() != null)
                getManufacturer().removeProductItem(this);
        }
        catch (TemplateLoadingException ex)
        {}
        dispose();
    }
    
    /**
     * Drops the header, library and product but keeps mResource, so a later getter reloads from
     * the resource; mProductLoading and mClassSize are left as they are.
     */
    public void dispose()
    {
        mProductHeader = null;
        mLibrary = null;
        mProduct = null;
    }
    
    public void loadTemplate()
    throws ProductLoadingException, LibraryLoadingException
    {
        // Acts only when neither a header nor a product is present; getProduct then reads the full
        // library and builds the product, so an item that already has a header stays light.
        if (mProductHeader == null && mProduct == null)
            getProduct();
    }

    /***************************************************************************
    *
    *   Accessor Functions to Product attributes
    *
    **************************************************************************/    
    public RemoteResource getRemoteResource()
    {
        return mResource;
    }

    
    /**
     * Builds the product on first call: getLibrary makes sure a library and its ProductLoading
     * exist, reading the full library even if a header was loaded, and then loadProduct constructs
     * the product. Later calls return the cached instance.
     */
    public Product getProduct()
    throws ProductLoadingException, LibraryLoadingException
    {
        if (mProduct == null)
        {
            getLibrary();
            loadProduct();
        }
        return mProduct;
    }
    
    
    public String getProductName()
    throws ProductLoadingException, LibraryLoadingException
    {
        String productName = null;
        // The header value is used only while no product exists. Once the product is loaded its
        // name replaces any header value, and the library's name is the last fallback. With no
        // header, getProduct is called, so asking for the name alone constructs the whole product.
        if (useHeader())
            productName = mProductHeader.getProductName();
        if (productName == null || useProduct())
            productName = getProduct().getName();
        if (productName == null)
            productName = getLibrary().getProductName();
        
        if (productName == null)
            throw new LibraryLoadingException(getLibrary().getRemoteResource(), "Not enough information to load Library");
        
        return productName;
    }


    public String getProductClassName()
    throws ProductLoadingException, LibraryLoadingException
    {
        String productClassName = null;
        // Unlike the name, this never consults the Product: the header comes first, then the
        // library, which is read if needed.
        if (useHeader())
            productClassName = mProductHeader.getProductClassName();
        if (productClassName == null)
            productClassName = getLibrary().getProductClassName();
        
        if (productClassName == null)
            throw new LibraryLoadingException(getLibrary().getRemoteResource(), "Not enough information to load Library");
        
        return productClassName;
    }


    public int getClassSize()
    throws ProductLoadingException, LibraryLoadingException
    {
        // The header's size wins while the header is in use; a value of -1 means unknown and makes
        // the library be read, so ProductLoading's sum of class entry lengths is taken instead.
        if (useHeader())
            mClassSize = mProductHeader.getClassSize();
        if (mClassSize == -1)
        {
            getLibrary();
            // mProductLoading stays null if the resource is neither kind of database, and the -1
            // is then returned unchanged.
            if (mProductLoading != null)
                mClassSize = mProductLoading.getClassSize();
        }

        return mClassSize;
    }


    public Manufacturer getManufacturer()
    throws ProductLoadingException, LibraryLoadingException
    {
        Manufacturer manufacturer = null;
        // Same precedence as getProductName: the header only before the product exists, then the
        // product's manufacturer, then a lookup by the library's manufacturer name in
        // ManufacturerList.
        if (useHeader())
            manufacturer = mProductHeader.getManufacturer();
        if (manufacturer == null || useProduct())
            manufacturer = getProduct().getManufacturer();
        if (manufacturer == null)
            manufacturer = ManufacturerList.getManufacturer(getLibrary().getManufacturerName());
        
        if (manufacturer == null)
            throw new LibraryLoadingException(getLibrary().getRemoteResource(), "Not enough information to load Library");
        
        return manufacturer;
    }


    public String getExpirationDate()
    throws ProductLoadingException, LibraryLoadingException
    {
        String expiryDate = null;
        if (useHeader())
            expiryDate = mProductHeader.getExpirationDate();
        // Falls back to the product rather than the library, so a missing header date constructs
        // the product.
        if (expiryDate == null)
            expiryDate = getProduct().getExpirationDate();
        
        if (expiryDate == null)
            throw new ProductLoadingException(getLibrary().getRemoteResource(), "Not enough information to load Product Classes");
        
        return expiryDate;
    }
    

    public String getVersion()
    throws ProductLoadingException, LibraryLoadingException
    {
        String version = null;
        // A version string comes from the header or the library only; the product is never built
        // for it.
        if (useHeader())
            version = mProductHeader.getVersion();
        if (version == null)
            version = getLibrary().getVersionString();
        
        if (version == null)
            throw new LibraryLoadingException(getLibrary().getRemoteResource(), "Not enough information to load Library");
        
        return version;
    }
    
    
    /**
     * True only when both items report the same product class name; a null item or a loading
     * failure on either side gives false. Either call may read a library.
     */
    public boolean matchesClassName(ProductItem item)
    {
        try
        {
            if (item == null || !item.getProductClassName().equals(this.getProductClassName()))
                return false;
            else
                return true;
        }
        catch (TemplateLoadingException ex)
        {
        }
        return false;
    }


    /**
     * Same rule for class sizes; two items that both report 0, such as passive databases, count as
     * matching.
     */
    public boolean matchesClassSizes(ProductItem item)
    {
        try
        {
            if (item == null || item.getClassSize() != this.getClassSize())
                return false;
            else
                return true;
        }
        catch (TemplateLoadingException ex)
        {
        }
        return false;
    }

    
    /**
     * Name equality as reported by each item's own chain; a loading failure on either item gives
     * false.
     */
    public boolean matchesProductName(ProductItem item)
    {
        try
        {
            if (!this.getProductName().equals(item.getProductName()))
                return false;
            else
                return true;
        }
        catch (TemplateLoadingException ex)
        {
        }
        return false;
    }

    /**
     * Both data version getters follow the same chain: header value, then library value, with
     * VERSION_NOT_SET meaning absent at each step.
     */
    private int getDataMinorVersion()
    throws ProductLoadingException, LibraryLoadingException
    {
        int version = VERSION_NOT_SET;
        
        if (useHeader())
            version = mProductHeader.getDataMinorVersion();
        if (version == VERSION_NOT_SET)
            version = getLibrary().getDataMinorVersion();
        
        if (version == VERSION_NOT_SET)
            throw new LibraryLoadingException(getLibrary().getRemoteResource(), "Not enough information to load Library");
        
        return version;
    }


    private int getDataVersion()
    throws ProductLoadingException, LibraryLoadingException
    {
        int version = VERSION_NOT_SET;
        
        if (useHeader())
            version = mProductHeader.getDataVersion();
        if (version == VERSION_NOT_SET)
            version = getLibrary().getDataVersion();
        
        if (version == VERSION_NOT_SET)
            throw new LibraryLoadingException(getLibrary().getRemoteResource(), "Not enough information to load Library");
        
        return version;
    }


    /**
     * Read by isVersionOK to check the template against the supported range.
     */
    public int getCompatibilityVersion()
    throws ProductLoadingException, LibraryLoadingException
    {
        int version = VERSION_NOT_SET;
        
        if (useHeader())
            version = mProductHeader.getCompatibilityVersion();
        if (version == VERSION_NOT_SET)
            version = getLibrary().getCompatibilityVersion();
        
        if (version == VERSION_NOT_SET)
            throw new LibraryLoadingException(getLibrary().getRemoteResource(), "Not enough information to load Library");
        
        return version;
    }


    /**
     * The header's list is returned as it is; otherwise a new ProsthesisItemList wraps the
     * product's list, which builds the product first.
     */
    public ProsthesisItemList getProsthesisList()
    throws ProductLoadingException, LibraryLoadingException
    {
        ProsthesisItemList list = null;
        if (useHeader())
            list = mProductHeader.getProsthesisList();
        if (list == null)
            list = new ProsthesisItemList(getProduct().getProsthesisList());
        
        return list;
    }

    
    /**
     * Orders items by data version, then data minor version, with the third VersionTranslator part
     * fixed at 0. A loading failure on either item makes the two compare as equal, returning 0.
     * The cast comes before the try, so a non-ProductItem argument still throws.
     */
    public int compareTo(Object o)
    {
        ProductItem other = (ProductItem)o;
        try
        {
            VersionTranslator verThis = new VersionTranslator(getDataVersion(), getDataMinorVersion(), 0);
            VersionTranslator verOther = new VersionTranslator(other.getDataVersion(), other.getDataMinorVersion(), 0);
            
            return verThis.compareTo(verOther);
        }
        catch (Exception ex)
        {
        }
        return 0;
    }
    
    /**
     * Builds "resource=..., manufacturer=..., product=..." and leaves out any part whose lookup
     * fails to load. Because the getters may read the library or build the product, printing an
     * item can trigger loading.
     */
    public String toString()
    {
        String message = "";
        
        if (getRemoteResource() != null)
            message = "resource="+getRemoteResource().getStrippedFilePath();
        
        try
        {
            Manufacturer manufacturer = getManufacturer();
            if (message.length() > 0)
                message += ", ";
            message += "manufacturer="+manufacturer.getName();
        }
        catch (TemplateLoadingException ex)
        {
        }
        
        try
        {
            String productName = getProductName();
            if (message.length() > 0)
                message += ", ";
            message += "product="+productName;
        }
        catch (TemplateLoadingException ex)
        {
        }
        
        return message;
    }
    
    public boolean isVersionOK()
    throws ProductLoadingException, LibraryLoadingException
    {
        boolean isOK = false;
        String productName = getManufacturer().getNameI18N() + " " + mProduct;
        // Bounds are inclusive: a compatibility version equal to Version's minimum or maximum
        // passes. Falling below or above creates a different warning before returning false.
        if (getCompatibilityVersion() < Version.getMinETemplateVersion())
        {
            ValidationManager.getManager().createWarningFromToday(
                5601, productName, 5, 30);
            isOK = false;
        }
        else if (getCompatibilityVersion() > Version.getMaxETemplateVersion())
        {
            ValidationManager.getManager().createWarningFromToday(
                5602, productName, 5, 30);
            isOK = false;
        }
        else
        {
            isOK = true;
        }
        return isOK;
    }


    /**
     * Restriction settings come from OVFeatureManager. Manufacturer and template lists are matched
     * case-insensitively as substrings, and an empty list admits everything.
     */
    public boolean isProductAllowed()
    throws ProductLoadingException, LibraryLoadingException
    {
        boolean isAllowed = false;

        // determine if template is permitted or not based on current
        // restrictions on manufacturers or templates.
        int restrictGenerics = OVFeatureManager.restrictGenericUsage();
        String restrictMfr = OVFeatureManager.restrictToMfr().toLowerCase();
        String restrictTemplate = OVFeatureManager.restrictToTemplate().toLowerCase();

        String productName = getProductName();

        if (restrictGenerics == 55)
        {
            // only generic plug-ins are allowed
            isAllowed = (getManufacturer() == ManufacturerList.getManufacturer("Generic"));
        }
        else
        {
            // For the Generic manufacturer the outcome depends on restrictGenerics: 56 rejects, 57
            // accepts, and any other value leaves isAllowed false.
            if (getManufacturer() == ManufacturerList.getManufacturer("Generic"))
            {
                if (restrictGenerics == 56)
                    isAllowed = false;
                else if (restrictGenerics == 57)
                    isAllowed = true;
            }
            else
            {
                // Substring test: a restriction string "alpha,beta" admits a manufacturer named
                // "Alpha", and also any whose lowercased name occurs inside the string, such as
                // "alp". The manufacturer check and the product name check must both pass.
                boolean mfrOK = ((restrictMfr.length() == 0) ||
                                 (restrictMfr.indexOf(getManufacturer().getName().toLowerCase()) != -1));
                boolean templateOK = ((restrictTemplate.length() == 0) ||
                                      (restrictTemplate.indexOf(productName.toLowerCase()) != -1));
                isAllowed = (mfrOK && templateOK);
            }
                
        }
        
        return isAllowed;
    }
    

    /**
     * Returns false when the template has expired or expires within 30 days, each case with its
     * own warning tied to the expiry date. In demo mode the check is skipped and true is returned.
     */
    public boolean checkExpiryOK()
    {
        boolean isOK = true;
        
        // within Demo version of OV, any number of expired plugins can be loaded.
        if (!OVFeatureManager.isDemo())
        {
            try
            {
                String productName = getManufacturer().getNameI18N() + " " + getProductName();
                // When ValidityDate reports itself invalid, isOK stays true and only its error
                // message, if any, is logged; a loading failure also leaves isOK true.
                ValidityDate end = new ValidityDate(getExpirationDate());
                if (end.isValid())
                {
                    GregorianCalendar now        = new GregorianCalendar();
                    GregorianCalendar lastMonth  = new GregorianCalendar();
                    // This calendar is 30 days ahead of today, so the second branch catches expiry
                    // dates that fall within the coming 30 days.
                    lastMonth.add(Calendar.DATE, 30);
                    
                    if (now.after(end))
                    {
                        ValidationManager.getManager().createWarningBeforeDate(
                            5557, end, productName, 5, 30);
                        isOK = false;
                    }
                    else if (lastMonth.after(end))
                    {
                        ValidationManager.getManager().createWarningBeforeDate(
                            5556, end, productName, 5, 30);
                        isOK = false;
                    }
                }
                else
                {
                    String msg = end.getErrMsg();
                    if (msg != null)
                        Log.reportError(msg);
                }
            }
            catch (TemplateLoadingException ex)
            {
            }
        }
        
        return isOK;
    }

    
    /***************************************************************************
    *
    *   Loading functions
    *
    **************************************************************************/    
    private boolean useHeader()
    {
        // The header stands in only until the product is built; afterwards every getter reads the
        // live objects even though the header stays cached.
        return headerLoaded() && !productLoaded();
    }


    private boolean useProduct()
    {
        return productLoaded();
    }


    private boolean headerLoaded()
    {
        return mProductHeader != null;
    }


    private boolean productLoaded()
    {
        return mProduct != null;
    }


    /**
     * Reads the full library on first use even when a header exists; this also sets
     * mProductLoading, which getProduct and getClassSize rely on.
     */
    private MfrTemplateLib getLibrary()
    throws ProductLoadingException, LibraryLoadingException
    {
        if (mLibrary == null)
            loadResource(true);
        
        return mLibrary;
    }
    
    

    private void loadResource(boolean loadLibrary)
    throws ProductLoadingException, LibraryLoadingException
    {
        // The header is tried only for a light load with none cached; the library is read when
        // that leaves no header or when a full load was asked for. For example, new ProductItem(r)
        // with a usable header file reads only the header, while new ProductItem(r, true) reads
        // only the library.
        if (mProductHeader == null && !loadLibrary)
            loadHeader(mResource);
        if (mProductHeader == null || loadLibrary)
            loadLibrary(mResource);
    }


    /**
     * Locates the header file for the resource through RemoteServices. restoreToAction hands this
     * item to the header, and the header is kept only if it reports the template unchanged. Any
     * failure, or a changed template, leaves mProductHeader null so that loadResource reads the
     * library.
     */
    private void loadHeader(RemoteResource curr)
    {
        OrthoRestoreStream readStream = null;
        RemoteResource headerResource = RemoteServices.getTemplateHeader(curr);
        if (headerResource != null)
        {
            try
            {
                readStream = new OrthoRestoreStream(headerResource.getInputStream());
                
                ProductHeader header = new ProductHeader();
                header.restoreObjectArchive(readStream);
                header.restoreToAction(this);
                
                if (!header.hasTemplateChanged())
                {
                    DebugUtils.println("TemplateLoading", "Header Loaded: " + mResource.getName());
                    mProductHeader = header;
                }
            }
            catch (Exception ex)
            {
                // ignore, the library is loaded instead
            }
            finally
            {
                if (readStream != null)
                    try {readStream.close();} catch (IOException ex1) {}
            }
        }
    }
    
    
    private void loadLibrary(RemoteResource resource)
    throws ProductLoadingException, LibraryLoadingException
    {
        // A resource that is neither an active nor a passive database sets nothing, so mLibrary
        // and mProductLoading stay null.
        if (resource.isActiveDB())
            mLibrary = readActiveDB(resource);
        else if (resource.isPassiveDB())
            mLibrary = readPassiveDB(resource);
    }


    private void loadProduct()
    throws ProductLoadingException, LibraryLoadingException
    {
        // Needs mProductLoading from an earlier library read, which getProduct ensures by calling
        // getLibrary first.
        if (mProductLoading != null)
        {
            // this is where construction is taking place!
            mProduct = mProductLoading.getProduct();
            DebugUtils.println("TemplateLoading", "Product Loaded: " + mResource.getName());
            
            // The header is generated only for active jars, and only when none is cached;
            // writeHeader leaves an existing header alone.
            if (mResource.isActiveDB())
            {
                // Generate header information!!
                if (!writeHeader())
                {
                    Log.getErrorLog().println(
                        "Unable to write template header file for " + 
                        this.getLibrary().getRemoteResource().getFile());
                }
            }
        }

        if (mProduct == null)
        {
            throw new ProductLoadingException(
                getLibrary().getRemoteResource(),
                "Not enough information to load Product classes");
        }
    }


    /**
     * Returns true when a header already existed or the write succeeded, and false when no header
     * location exists or the write throws.
     */
    private boolean writeHeader()
    {
        boolean saved = true;
        
        if (mProductHeader == null)
        {
            saved = false;
            RemoteResource resource = RemoteServices.getTemplateHeader(mResource);
            if (resource != null)
            {

                OrthoArchiveStream saveStream = null;
                try
                {
                    saveStream = new OrthoArchiveStream(resource.getOutputStream());

                    // The new header is kept in mProductHeader even if saving it then fails.
                    mProductHeader = new ProductHeader(mResource, mLibrary, mProduct, mClassSize);
                    mProductHeader.saveObjectArchive(saveStream);
                    saved = true;

                    DebugUtils.println("TemplateLoading", "Header Written:  " + mResource.getName());
                }
                catch (Exception ex)
                {
                    // ignore, the header is simply not saved
                }
                finally
                {
                    if (saveStream != null)
                        try {saveStream.close();} catch (IOException ex) {}
                }
            }
        }
        
        return saved;
    }


    /**
     * Passive database: the whole stream is one serialised MfrTemplateLib, with no classes,
     * resources or db2 map, so the class size stays 0.
     */
    private MfrTemplateLib readPassiveDB(RemoteResource inDB)
    throws ProductLoadingException, LibraryLoadingException
    {
        MfrTemplateLib lib = null;
        
        InputStream libStream = null;
        lib = new MfrTemplateLib();
        try
        {
            libStream = inDB.getInputStream();
            lib = readTemplateLib(inDB, libStream);
        }
        catch (IOException ex)
        {
        }
        finally
        {
            if (libStream != null)
                try {libStream.close();} catch (IOException ex) {Log.reportException(ex);}
        }
        
            
        if (lib == null)
            throw new LibraryLoadingException(inDB, "Library not setup correctly and is null");
        
        // The ProductLoading constructor also points the library at this resource.
        mProductLoading = new ProductLoading(inDB, lib);
        mLibrary = lib;
        
        DebugUtils.println("TemplateLoading", "Library Loaded: " + mResource.getName());
        return lib;
    }
    
    
    /**
     * Active database: a jar whose entries are sorted by extension. The entry with the
     * passive-database extension holds the serialised library, and .class entries become class
     * bytes keyed by path without extension. A .db2 entry holds a serialised map, and every other
     * entry is kept as a resource under its full name.
     */
    private MfrTemplateLib readActiveDB(RemoteResource inDB)
    throws ProductLoadingException, LibraryLoadingException
    {
        JarInputStream inStream = null;
        String name = null;
        
        TreeMap   classEntries = null;
        Map       resourceEntries = null;
        
        byte[]      dbData   = null;
        InputStream dbStream = null;
        MfrTemplateLib lib = null;
        Map           db2 = null;
        
        
        
        try
        {
            inStream = new JarInputStream(inDB.getInputStream());
            JarEntry entry = null;
            while ((entry = inStream.getNextJarEntry()) != null)
            {
                name = entry.getName();
                // The extension is the text after the last dot; for example "alpha/hip/Stem.class"
                // gives "class" and the class key "alpha/hip/Stem". A name without a dot yields
                // the whole name.
                String ext = name.substring(name.lastIndexOf(".")+1);
                
                if (ext.equalsIgnoreCase(RemoteResource.getPassiveDBExtension()))
                    dbData = StreamUtils.readAvailable(inStream,
                           512000);
                else if (ext.equalsIgnoreCase("class"))
                {
                    byte[] classData = StreamUtils.readAvailable(inStream);
                    // Entries that read as null are skipped instead of stored.
                    if (classData != null)
                    {
                        if (classEntries == null)
                            classEntries = new TreeMap();
                        String key = name.substring(0, name.lastIndexOf("."));
                        classEntries.put(key, classData);
                    }
                }
                else if (ext.equalsIgnoreCase("db2"))
                {
                    byte[] db2Data = StreamUtils.readAvailable(inStream);
                    db2 = readMapFromStream(new ByteArrayInputStream(db2Data));
                }
                else
                {
                    byte[] data = StreamUtils.readAvailable(inStream);
                    if (data != null)
                    {
                        if (resourceEntries == null)
                            resourceEntries = new TreeMap();
                        resourceEntries.put(name, data);
                    }
                }
            }
            // The library bytes are required; the message names the last jar entry read.
            if (dbData == null)
            {
                throw new LibraryLoadingException(
                    inDB, "Template has no db entries " + 
                    (name)
                    );
            }
            
            if (lib == null)
            {
                dbStream = new ByteArrayInputStream(dbData);
                lib = readTemplateLib(inDB, dbStream);

            }
        }
        catch (IOException ex)
        {
            throw new LibraryLoadingException(inDB, "IOException while reading database", ex);
        }
        finally
        {
            if (dbStream != null)
                try {dbStream.close();} catch (IOException ex) {Log.reportException(ex);}
            if (inStream != null)
                try {inStream.close();} catch (IOException ex) {Log.reportException(ex);}
        }
        
        if (lib == null)
            throw new LibraryLoadingException(inDB, "Library not setup correctly and is null");
            
        // Classes and resources are only held here; ProductLoading registers them with the plugin
        // loader when the product is built.
        mProductLoading = new ProductLoading(inDB, lib, db2, classEntries, resourceEntries);
        mLibrary = lib;
        // Stored so the header written after the product is built carries the class size.
        mClassSize = mProductLoading.getClassSize();
            
        DebugUtils.println("TemplateLoading", "Library Loaded: " + mResource.getName());
        return lib;
    }
    
    
    /**
     * Deserialises the library via MfrTemplateLib.read; every failure, including a null result,
     * becomes a LibraryLoadingException that names the resource and keeps the cause.
     */
    private MfrTemplateLib readTemplateLib(RemoteResource inDB, InputStream in)
    throws LibraryLoadingException
    {
        MfrTemplateLib lib = null;
        try
        {
            ObjectInputStream dbStream = new ObjectInputStream(in);
            lib = MfrTemplateLib.read(dbStream);
        }
        catch (InvalidClassException e)
        {
            throw new LibraryLoadingException(inDB, "InvalidClassException while reading database", e);
        }
        catch (IOException e)
        {
            throw new LibraryLoadingException(inDB, "IOException while reading database", e);
        }
        catch (ClassNotFoundException e)
        {
            throw new LibraryLoadingException(inDB, "ClassNotFoundException while reading database", e);
        }
        catch (Exception e)
        {
            throw new LibraryLoadingException(inDB, "Exception while reading database", e);
        }
        
        if (lib == null)
            throw new LibraryLoadingException(inDB, "Library not setup correctly and is null");
            
        return lib;
    }

    
    /**
     * Reads one serialised Map. An unresolvable class is logged and gives null, while stream
     * errors propagate as IOException to readActiveDB, which rethrows them as a
     * LibraryLoadingException.
     */
    private Map readMapFromStream(InputStream is)
    throws IOException
    {
        ObjectInputStream ois = new ObjectInputStream(is);
        Map extraData = null;

        try
        {
            extraData = (Map)ois.readObject();
        }
        catch (ClassNotFoundException ex)
        {
            Log.reportException(ex);
        }
        return extraData;
    }


    /***************************************************************************
    *
    *   ProductLoading
    *
    **************************************************************************/
    public static class ProductLoading
    {
        /**
         * Built on the first getProduct call and cached.
         */
        private Product        mProduct;
        private MfrTemplateLib mTemplateLib;
        /**
         * Map from the jar's db2 entry, read by DB2Key names; null for passive databases, and then
         * loadProduct does no renaming.
         */
        private Map            mDB2;
        /**
         * Class bytes keyed by name; replaced by the renamed map once loadProduct runs.
         */
        private TreeMap        mClassEntries;
        private int            mClassSize = 0;
        private Map            mResourceEntries;
        
        
        /**
         * Passive-database form, with no db2 map, classes or resources.
         */
        public ProductLoading(RemoteResource resource, MfrTemplateLib templateLib)
        {
            this(resource, templateLib, null, null, null);
        }
        

        /**
         * Points the library at the resource and sums the byte lengths of all class entries; for
         * example, entries of 1200 and 800 bytes give a class size of 2000. Resources are not
         * counted.
         */
        public ProductLoading(RemoteResource resource, MfrTemplateLib templateLib, Map db2, 
            TreeMap classEntries, Map resourceEntries)
        {
            mTemplateLib = templateLib;
            mTemplateLib.setRemoteResource(resource);
            mDB2 = db2;
            mClassEntries = classEntries;
            if (mClassEntries != null)
            {
                Set classKeys = mClassEntries.keySet();   // TreeMap is ordered by keys
                Iterator itr = classKeys.iterator();
                while (itr.hasNext())
                {
                    String key = (String)itr.next();
                    mClassSize += ((byte[])mClassEntries.get(key)).length;
                }
            }
            mResourceEntries = resourceEntries;
        }


        public int getClassSize()
        {
            return mClassSize;
        }

        
        public MfrTemplateLib getLibrary()
        throws ProductLoadingException
        {
            return mTemplateLib;
        }

        
        /**
         * A null result after loading becomes an exception naming the product class and
         * manufacturer.
         */
        public Product getProduct()
        throws ProductLoadingException
        {
            if (mProduct == null)
                loadProduct();
                
            if (null == mProduct)
                throw new ProductLoadingException(mTemplateLib.getRemoteResource(), "Product not setup correctly and is null: " + mTemplateLib.getProductClassName() + ", mfr=" + mTemplateLib.getManufacturerName());

            return mProduct;
        }
        
        
        /**
         * Order matters. Keys are renamed and the manufacturer package is set before classes and
         * resources go to the plugin loader, and the loader must hold them before makeClass asks
         * it for the product class.
         */
        private void loadProduct()
        throws ProductLoadingException
        {
            Product product = null;
            Manufacturer manufacturer = null;
            
            if (mDB2 != null)
            {
                mClassEntries = postProcessClassSet(mTemplateLib, mDB2, mClassEntries);
                mResourceEntries = postProcessResourceEntries(mTemplateLib, mDB2, mResourceEntries);
                
                // The same package value that the two post-process methods just used to rename the
                // keys.
                String mfrPackageName = (String)mDB2.get(DB2Key.MFRPKGNAME.toString());
                String mfrName   = mTemplateLib.getManufacturerName();

                mTemplateLib.setManufacturerPackageName(mfrPackageName);
                
                manufacturer = ManufacturerList.getManufacturer(mfrName);
                // An unknown manufacturer is registered as undefined with the db2 package;
                // manufacturer stays null on that path and is looked up again by name below.
                if (manufacturer == null)
                    ManufacturerList.addUndefinedManufacturer(mfrName, mfrPackageName);
            }
            
            if (mClassEntries != null)
                Series.getPluginLoader().addLivePluginClasses(mClassEntries);
            if (mResourceEntries != null)
                Series.getPluginLoader().addLivePluginResources(mResourceEntries);

            String productClassName = mTemplateLib.getProductClassName();
            if (productClassName != null)
            {
                if (manufacturer == null)
                    manufacturer = ManufacturerList.getManufacturer(mTemplateLib.getManufacturerName());
                mProduct = makeClass(productClassName, manufacturer, mTemplateLib,
                                     Series.getPluginLoader());
            }
            else
            {
                throw new ProductLoadingException(mTemplateLib.getRemoteResource(), "Product class name not specified in Template Lib");
            }
        }
        
        
        /**
         * Resolves the product class in the manufacturer's package and constructs it by reflection
         * with (library, manufacturer). When the feature manager permits it, the new product's
         * parts are then checked for duplicates, and a product with problems is discarded.
         */
        private Product makeClass(String className, Manufacturer manufacturer, MfrTemplateLib lib, ClassLoader loader)
        throws ProductLoadingException
        {
            Product product = null;
            
            //classPathName looks at manufacturers class parent path as a base.
            String classPathName = manufacturer.getClass().getPackage().getName()
                                      + "." + className;
           
            // An undefined manufacturer's package comes from the db2 map, so it is placed under
            // the package of the Manufacturer class instead of the manufacturer object's own
            // package.
            if (manufacturer instanceof UndefinedManufacturer)
            {
                //manufacturer package determined from db2 file
                String baseMfrPackage = Manufacturer.class.getPackage().getName();
                String undefinedPackage = ((UndefinedManufacturer)manufacturer).getPackageName();
                classPathName = baseMfrPackage+"."+undefinedPackage+"."+className;
            }
                        
            Class productClass = null;
            Throwable problem  = null;
            String diagnosticHeader = null;
            try
            {   
                //CLASS LOADING --------------------------------------------------------------
                // Load the class into a real class 'productClass' and construct. 
                // Swap loaders if necessary!
                
                if (loader == null)
                    loader = Thread.currentThread().getContextClassLoader();
                // The plugin loader is passed in from loadProduct; the context class loader is
                // used only when no loader was given.
                productClass = loader.loadClass(classPathName);

                Class[] argClasses = { lib.getClass(), manufacturer.getClass() };
                if (productClass != null)
                {
                    Constructor[] constrs = productClass.getConstructors();
                    
                    Constructor constr = null;
                    // Takes the first public two-argument constructor whose parameter types accept
                    // the runtime classes of lib and manufacturer; constructors of any other arity
                    // are skipped.
                    for (int i = 0; i < constrs.length; ++i)
                    {
                        // parent class
                        boolean compatable = true;
                        
                        // parameter list
                        Class[] paramTypes = constrs[i].getParameterTypes();
                        if (paramTypes.length == 2)
                        {
                            if (!paramTypes[0].isAssignableFrom(argClasses[0]) ||
                                !paramTypes[1].isAssignableFrom(argClasses[1]))
                            {
                                compatable = false;
                            }
                        }
                        else
                        {
                            compatable = false;
                        }
                        
                        if (compatable)
                        {
                            constr = constrs[i];
                            break;
                        }
                    }
                    
                    if (constr != null)
                    {
                        Object[] args = { lib, manufacturer };
                        product = (Product)constr.newInstance(args);
                                    
                        if (OVFeatureManager.permitNoTemplatesMatchCheck())
                        {
                            if (product != null)
                            {
                                String mfrError = null;
                                ArrayList missingDrawings = new ArrayList();
                                ArrayList templateDuplicates = new ArrayList();
                                
                                if (lib.getManufacturerPackageName() == null)
                                {
                                }

                                TemplateDB templateDB = product.getTemplateDB();
                                Vector partList = templateDB.mLib.getPartList(-1);
                                int numDBs = partList.size();
                                
                                ProsthesisSpec psForMatch = null;
                                TemplateDBRecord rForMatch = null;
                                // Each record is checked against every later record, so each pair
                                // is examined once.
                                for (int outer = 0; outer < numDBs; outer++)
                                {
                                    rForMatch = (TemplateDBRecord)partList.get(outer);
                                    psForMatch = rForMatch.getProsthesisSpec();
                                    int componentID = rForMatch.getComponentID();
                                    
                                    // load the drawing for this template; the result is not used
                                    if (rForMatch instanceof MfrTemplateDBRecord)
                                        ((MfrTemplateDBRecord)rForMatch).getDrawing();
                                    
                                    for (int inner = outer + 1; inner < numDBs; inner++)
                                    {
                                        TemplateDBRecord tbr = (TemplateDBRecord)partList.get(inner);
                                        // report parts of the same component that match the same spec
                                        if (tbr.getComponentID() == rForMatch.getComponentID() &&
                                            componentID != 1001)
                                        {
                                            if (tbr.getOverriddenFieldIDs().length == 0 &&
                                                tbr.matches(psForMatch))
                                            {
                                                // Positions are 1-based; for example, indices 2 and
                                                // 7 are reported as positions 3 and 8. At most five
                                                // pairs are listed, followed by one line saying more
                                                // may exist, so the list is capped at six lines.
                                                if (templateDuplicates.size() < 5)
                                                {
                                                    templateDuplicates.add("There are matching parts which makes them unselectable:  (Positions " +
                                                        (outer + 1) + " and " + (inner + 1) + " in List)");
                                                    if (templateDuplicates.size() == 5)
                                                    {
                                                        templateDuplicates.add("There maybe more matching parts...");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                
                                // Any recorded problem discards the product; its text becomes
                                // diagnosticHeader, which the null check after the try puts into
                                // the thrown exception.
                                if (missingDrawings.size() > 0 || 
                                    templateDuplicates.size() > 0 || mfrError != null)
                                {
                                    StringBuffer errors = new StringBuffer();
                                    String e = "";
                                    errors.append(product.getClass().getName());
                                    errors.append(" has the following problem(s):");
                                    
                                    if (mfrError != null)
                                    {
                                        errors.append("\n");
                                        errors.append(mfrError);
                                    }
                                    
                                    Iterator i = templateDuplicates.iterator();
                                    while (i.hasNext())
                                    {
                                        errors.append("\n");
                                        errors.append(i.next());
                                    }
                                    
                                    i = missingDrawings.iterator();
                                    while (i.hasNext())
                                    {
                                        errors.append("\n");
                                        errors.append(i.next());
                                    }
                                    
                                    diagnosticHeader = errors.toString();
                                    product = null;
                                }
                            }
                        }
                    }
                    else
                        throw new ProductLoadingException(
                            lib.getRemoteResource(),
                            "No constructor found for " + 
                            classPathName + 
                            "( " + argClasses[0] + ", " + argClasses[1] + ")>" );
                }
                else
                {
                    throw new ProductLoadingException(
                        lib.getRemoteResource(),
                        "Prosthesis class corresponding to <" + 
                        className + 
                        "> cannot be found. " +
                        "ClassLoader returned null. Check the OVT?" );
                }
            }
            catch (ClassNotFoundException ex)
            {
                throw new ProductLoadingException(
                    lib.getRemoteResource(),
                    "ClassNotFoundException while reading database", ex);
            }
            catch (java.lang.reflect.InvocationTargetException ex)
            {
                throw new ProductLoadingException(
                    lib.getRemoteResource(),
                    "InvocationTargetException while trying to call: " + productClass + "(" + lib + ", " + manufacturer + ")",
                    ex);
            }
            
            //Following this, the times the execution shouldn't reach these catches are when we are 
            //having coding issues attributed directly to these Java Errors
            catch (InstantiationException ex)
            {
                throw new ProductLoadingException(
                    lib.getRemoteResource(),
                    "InstantiationException while trying to call: " + productClass + "(" + lib + ", " + manufacturer + ")",
                    ex);
            }
            catch (IllegalAccessException ex)
            {
                throw new ProductLoadingException(
                    lib.getRemoteResource(),
                    "IllegalAccessException while trying to call: " + productClass + "(" + lib + ", " + manufacturer + ")",
                    ex);
            }
            catch (Exception ex)
            {
                // The ProductLoadingExceptions thrown inside the try, for a missing constructor or
                // a null class, are caught here too and wrapped again, so the caller receives them
                // as the cause of this one.
                throw new ProductLoadingException(
                    lib.getRemoteResource(),
                    "Exception while trying to call: " + productClass + "(" + lib + ", " + manufacturer + ")",
                    ex);
            }
            
            if (product == null)
                throw new ProductLoadingException(lib.getRemoteResource(), "Product not setup correctly and is null: " + diagnosticHeader);
            
            return product;
        }
        
        
        /**
         * Renames each class key to a full name: com.dranora.ortho.manufacturer, then the db2
         * package, then the product class's own package, then the key. For example, package alpha,
         * product class hip.Stem and key Cup give com.dranora.ortho.manufacturer.alpha.hip.Cup.
         */
        private TreeMap postProcessClassSet(TemplateLib lib, Map db2, TreeMap classes)
        {
            TreeMap returnMap = null;
            
            if (classes != null)
            {
                // get base package name
                String basePkgName = (String)db2.get(DB2Key.MFRPKGNAME.toString());
                // A null or empty package is logged. An empty one is still used for renaming,
                // while a null one returns the keys unchanged.
                if (basePkgName == null || basePkgName.equals(""))
                    Log.reportError("Template " + lib.getProductName() + " has a suspicious manufacturer package:" + basePkgName);
                    
                // get current package of template classes
                String clazzName = lib.getProductClassName();
                // The product class name must contain a dot; everything before the last dot is
                // taken as its package.
                String clazzPkg  = clazzName.substring(0, clazzName.lastIndexOf("."));
                
                
                // prepare the map to return..
                if (basePkgName != null)
                {
                    TreeMap newSet = new TreeMap();
                    
                    Set entrySet = classes.entrySet();
                    Iterator itr = entrySet.iterator();
                    while (itr.hasNext())
                    {
                        Map.Entry mapEntry = (Map.Entry)itr.next();
                        String key = (String)mapEntry.getKey();
                        byte[] clazz = (byte[])mapEntry.getValue();
                        
                        key = "com.dranora.ortho.manufacturer." + basePkgName + "." + clazzPkg + "." + key;
                        
                        newSet.put(key, clazz);
                    }
                    
                    returnMap = newSet;
                }
                else
                    returnMap = classes;
            }
            
            return returnMap;
        }


        /**
         * Same renaming for resources, but the prefix becomes a slash path and the entry name,
         * slashes included, is appended. For example, alpha, hip.Stem and img/cup.png give
         * com/dranora/ortho/manufacturer/alpha/hip/img/cup.png.
         */
        private Map postProcessResourceEntries(MfrTemplateLib lib, Map db2, Map resources)
        {
            Map returnMap = null;
            
            if (resources != null)
            {
                // get base package name
                String basePkgName = (String)db2.get(DB2Key.MFRPKGNAME.toString());
                if (basePkgName == null || basePkgName.equals(""))
                    Log.reportError("Template " + lib.getProductName() + " has a suspicious manufacturer package:" + basePkgName);
                    
                // get current package of template classes
                String clazzName = lib.getProductClassName();
                String clazzPkg  = clazzName.substring(0, clazzName.lastIndexOf("."));
                
                // prepare the map to return..
                if (basePkgName != null && resources != null)
                {
                    Map newSet = new TreeMap();
                    
                    Set entrySet = resources.entrySet();
                    Iterator itr = entrySet.iterator();
                    while (itr.hasNext())
                    {
                        Map.Entry mapEntry = (Map.Entry)itr.next();
                        String key = (String)mapEntry.getKey();
                        byte[] resource = (byte[])mapEntry.getValue();
                        
                        String path = "com.dranora.ortho.manufacturer." + basePkgName + "." + clazzPkg + ".";
                        // Only the prefix is converted, so dots in the resource's own name, such
                        // as its extension, are kept.
                        path = path.replace('.', '/');
                        
                        newSet.put(path + key, resource);
                    }
                    
                    returnMap = newSet;
                }
                else
                    returnMap = resources;
            }
            
            return returnMap;
        }
    }
}
