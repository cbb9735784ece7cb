/*
 * Builds one jPOS ISOMUX to the host whose address and port come from the connection details for
 * "1002". It picks a NAC or PAD channel from the configured CHANNEL value, uses an ISO87BPackager
 * and sends a fixed header. The private constructor does all the setup and starts the mux on its
 * own thread. getMuxedChannel is the only way in and caches the instance. The object also serves
 * as the jPOS LogSource given to the DummyRequestListener.
 */
package com.bravoro.jposinterface.jposutility;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOMUX;
import org.jpos.iso.ISOUtil;
import org.jpos.iso.channel.NACChannel;
import org.jpos.iso.channel.PADChannel;
import org.jpos.util.LogSource;
import org.jpos.util.SimpleLogListener;

public class EchoMux implements LogSource
{
    static Logger Log = Logger.getLogger(EchoMux.class.getName());

    public static EchoMux echoMux = null;

    public static ISOMUX isoMux;

    private static PADChannel channel1;

    private static NACChannel channel;

    private int Port;

    private String IPAddress;

    private String strPort;

    org.jpos.util.Logger logger;

    String realm;

    public void setLogger(org.jpos.util.Logger logger, String realm)
    {
        this.logger = logger;
        this.realm = realm;
    }

    public String getRealm()
    {
        return realm;
    }

    public org.jpos.util.Logger getLogger()
    {
        return logger;
    }

    private EchoMux()
    {
        try
        {
            org.jpos.util.Logger logger = new org.jpos.util.Logger();
            logger.addListener(new SimpleLogListener(System.out));
            this.setLogger(logger, "MUXChannel");
            // Index 2 of the returned vector holds the host address and index 3 holds the port,
            // both read as strings.
            Vector isoInformation = DataLoader.getConnectionDetails("1002");
            IPAddress = (String) isoInformation.get(2);
            strPort = (String) isoInformation.get(3);
            IPAddress = IPAddress == null ? "" : IPAddress;
            strPort = strPort == null ? "" : strPort;
            // A null port has become "" above, so parseInt throws here and the catch logs it,
            // leaving isoMux as it was.
            Port = Integer.parseInt(strPort);
            if (InfoLoader.htCHANNEL.get("CHANNEL").equals("NAC"))
            {
                channel = new NACChannel(IPAddress, Port, new org.jpos.iso.packager.ISO87BPackager(),
                        ISOUtil.hex2byte("6000030000"));
                isoMux = new ISOMUX(channel);
             }
            else if (InfoLoader.htCHANNEL.get("CHANNEL").equals("PAD"))
            {
                channel1 = new PADChannel(IPAddress, Port, new org.jpos.iso.packager.ISO87BPackager());
                channel1.setHeader("6000030000");
                isoMux = new ISOMUX(channel1);
            }
            isoMux.setLogger(logger, "mux");
            isoMux.setISORequestListener(new DummyRequestListener(this));
        }
        catch (Exception e)
        {
            Log.error("Exception in EchoMux:EchoMux()=>" + Utilities.getStackTraceAsString(e));
        }
        // This is outside the try, so the thread starts even when setup threw. ISOMUX is a
        // Runnable whose run loop drives the channel.
        new Thread(EchoMux.isoMux).start();
    }

    public static ISOMUX getMuxedChannel()
    {
        if (echoMux != null)
        {
            return isoMux;
        }
        EchoMux created = new EchoMux();
        if (isoMux != null)
        {
            // The instance is cached only when a mux exists, so a call after a failed setup builds
            // a new EchoMux again.
            echoMux = created;
        }
        return isoMux;
    }
}
