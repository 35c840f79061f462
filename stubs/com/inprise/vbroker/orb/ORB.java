// Stand-in for VisiBroker's ORB class com.inprise.vbroker.orb.ORB (the org.omg.CORBA.ORBClass the
// program names): the glassfish ORB plus VisiBroker's bind. No Smart Agent runs here: bind looks
// the object up at the corbaloc address in the setting vbroker.bind.corbaloc (ORB property or
// system property, e.g. corbaloc:iiop:1.2@127.0.0.1:PORT), with the key "<full POA name>/<object id>"
// (or the object name); a server on this ORB answers such a key with the object active in that POA
// (a location forward, as for the ORB's initial references). Each ORB of a process has a listener of
// its own: an ORB given a persistent server port another ORB here holds listens on a free port.
package com.inprise.vbroker.orb;

import com.inprise.vbroker.CORBA.BindOptions;
import com.sun.corba.ee.spi.oa.ObjectAdapterFactory;
import com.sun.corba.ee.spi.protocol.ClientRequestDispatcher;
import com.sun.corba.ee.spi.protocol.LocalClientRequestDispatcherFactory;
import com.sun.corba.ee.spi.protocol.RequestDispatcherRegistry;
import com.sun.corba.ee.spi.protocol.ServerRequestDispatcher;

import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

public class ORB extends com.sun.corba.ee.impl.orb.ORBImpl implements com.inprise.vbroker.CORBA.ORB {
    public static final String BIND_ADDRESS = "vbroker.bind.corbaloc";

    private static final String PORT = "com.sun.corba.ee.POA.ORBPersistentServerPort";
    private static final Set<String> sPortsInUse = ConcurrentHashMap.newKeySet();

    private String mBindAddress;
    private Agent mAgent;

    protected void set_parameters(String[] args, Properties props) {
        String port = props != null && props.getProperty(PORT) != null ? props.getProperty(PORT) : System.getProperty(PORT);
        if (port != null && !sPortsInUse.add(port)) {
            Properties own = new Properties();
            if (props != null)
                own.putAll(props);
            own.setProperty(PORT, "0");
            props = own;
        }
        super.set_parameters(args, props);
        mBindAddress = props != null ? props.getProperty(BIND_ADDRESS) : null;
        if (mBindAddress == null)
            mBindAddress = System.getProperty(BIND_ADDRESS);
    }

    public org.omg.CORBA.Object bind(String repositoryId, String objectName, String host, BindOptions options) {
        return locate(objectName);
    }

    public org.omg.CORBA.Object bind(String fullPoaName, byte[] objectId, String host, BindOptions options) {
        return locate(fullPoaName + "/" + new String(objectId));
    }

    private org.omg.CORBA.Object locate(String key) {
        if (mBindAddress == null)
            throw new OBJECT_NOT_EXIST("No " + BIND_ADDRESS + " set to find " + key);
        StringBuilder url = new StringBuilder(mBindAddress).append('/');
        for (byte b : key.getBytes()) {
            char c = (char) (b & 0xff);
            if (c < 128 && (Character.isLetterOrDigit(c) || ";/:?@&=+$,-_.!~*'()".indexOf(c) >= 0))
                url.append(c);
            else
                url.append('%').append(String.format("%02x", b & 0xff));
        }
        try {
            org.omg.CORBA.Object obj = string_to_object(url.toString());
            if (!obj._non_existent())
                return obj;
        } catch (SystemException e) {
            throw (OBJECT_NOT_EXIST) new OBJECT_NOT_EXIST(key).initCause(e);
        }
        throw new OBJECT_NOT_EXIST(key);
    }

    public synchronized RequestDispatcherRegistry getRequestDispatcherRegistry() {
        if (mAgent == null)
            mAgent = new Agent(super.getRequestDispatcherRegistry());
        return mAgent;
    }

    /** Finds the object active under "<POA path>/<object id>", as the Smart Agent did, and makes the key known. */
    private boolean findAgentObject(String key) {
        int cut = key.lastIndexOf('/');
        if (cut < 0)
            return false;
        try {
            POA poa = POAHelper.narrow(resolve_initial_references("RootPOA"));
            for (String poaName : key.substring(0, cut).split("/"))
                if (poaName.length() > 0)
                    poa = poa.find_POA(poaName, false);
            register_initial_reference(key, poa.id_to_reference(key.substring(cut + 1).getBytes()));
            return true;
        } catch (UserException e) {
            return false;
        }
    }

    private class Agent implements RequestDispatcherRegistry {
        private final RequestDispatcherRegistry mRegistry;

        Agent(RequestDispatcherRegistry registry) {
            mRegistry = registry;
        }

        public ServerRequestDispatcher getServerRequestDispatcher(String name) {
            if (getLocalResolver().resolve(name) == null)
                findAgentObject(name);
            return mRegistry.getServerRequestDispatcher(name);
        }

        public void registerServerRequestDispatcher(ServerRequestDispatcher d, String name) {
            mRegistry.registerServerRequestDispatcher(d, name);
        }

        public void registerClientRequestDispatcher(ClientRequestDispatcher d, int scid) {
            mRegistry.registerClientRequestDispatcher(d, scid);
        }

        public ClientRequestDispatcher getClientRequestDispatcher(int scid) {
            return mRegistry.getClientRequestDispatcher(scid);
        }

        public void registerLocalClientRequestDispatcherFactory(LocalClientRequestDispatcherFactory f, int scid) {
            mRegistry.registerLocalClientRequestDispatcherFactory(f, scid);
        }

        public LocalClientRequestDispatcherFactory getLocalClientRequestDispatcherFactory(int scid) {
            return mRegistry.getLocalClientRequestDispatcherFactory(scid);
        }

        public void registerServerRequestDispatcher(ServerRequestDispatcher d, int scid) {
            mRegistry.registerServerRequestDispatcher(d, scid);
        }

        public ServerRequestDispatcher getServerRequestDispatcher(int scid) {
            return mRegistry.getServerRequestDispatcher(scid);
        }

        public void registerObjectAdapterFactory(ObjectAdapterFactory f, int scid) {
            mRegistry.registerObjectAdapterFactory(f, scid);
        }

        public ObjectAdapterFactory getObjectAdapterFactory(int scid) {
            return mRegistry.getObjectAdapterFactory(scid);
        }

        public Set<ObjectAdapterFactory> getObjectAdapterFactories() {
            return mRegistry.getObjectAdapterFactories();
        }
    }
}
