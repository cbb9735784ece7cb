package com.bravoro.jposinterface.jposutility;

import com.bravoro.common.Utilities;
import com.bravoro.utilities.InfoLoader;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.jpos.iso.ISOMUX;
import org.jpos.iso.ISOUtil;
import org.jpos.iso.channel.NACChannel;
import org.jpos.iso.packager.ISO87BPackager;
import org.jpos.iso.channel.PADChannel;
import org.jpos.util.LogSource;
import org.jpos.util.SimpleLogListener;

public class MuxChannel implements LogSource
{
    static Logger Log = Logger.getLogger(MuxChannel.class.getName());

    public static MuxChannel muxChannel = null;

    public static ISOMUX isoMux;

    private static PADChannel channel1;

    private static NACChannel channel;

    private int Port;

    /**
     * This default host is kept when the details lookup returns null or an empty vector.
     */
    private String IPAddress = "127.0.0.1";

    /**
     * This default port string is parsed into Port in the constructor.
     */
    private String strPort = "16800";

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

    private MuxChannel()
    {
        try
        {
            org.jpos.util.Logger logger = new org.jpos.util.Logger();
            logger.addListener(new SimpleLogListener(System.out));
            this.setLogger(logger, "MUXChannel");
            Vector isoInformation = DataLoader.getConnectionDetails("1002");
            // Only a non-empty result replaces the defaults. A vector with fewer than four entries
            // still throws on get(3) and lands in the catch.
            if(isoInformation !=  null && isoInformation.size() > 0){
            	IPAddress = (String) isoInformation.get(2);
            	strPort = (String) isoInformation.get(3);
            }
            IPAddress = IPAddress == null ? "" : IPAddress;
            strPort = strPort == null ? "" : strPort;
            Port = Integer.parseInt(strPort);
            Log.debug("MuxChannel:IPAddress=>"+IPAddress+" Port=>"+Port);
            if (InfoLoader.htCHANNEL.get("CHANNEL").equals("NAC"))
            {
                channel = new NACChannel(IPAddress, Port, new ISO87BPackager(), ISOUtil.hex2byte("6000030000"));
                isoMux = new ISOMUX(channel);
             }
            else if (InfoLoader.htCHANNEL.get("CHANNEL").equals("PAD"))
            {
                channel1 = new PADChannel(IPAddress, Port, new ISO87BPackager());
                // The PAD channel takes its header as a string after construction, while the NAC
                // channel above receives the same text as bytes from hex2byte.
                channel1.setHeader("6000030000");
                isoMux = new ISOMUX(channel1);
            }
            isoMux.setLogger(logger, "mux");
            isoMux.setISORequestListener(new DummyRequestListener(this));
        }
        catch (Exception e)
        {
            Log.error("Exception in MuxChannel:MuxChannel()=>" + Utilities.getStackTraceAsString(e));
        }
        new Thread(MuxChannel.isoMux).start();
    }

    public static ISOMUX getMuxedChannel()
    {
        // Both checks must hold, so if an earlier setup left isoMux null, a new MuxChannel is
        // built on this call.
        if (muxChannel != null && isoMux != null)
        {
            return isoMux;
        }
        muxChannel = new MuxChannel();
        return isoMux;
    }
    /**
     * getMuxedChannel must already have created isoMux before this is called.
     */
    public static void terminate(){
    	isoMux.terminate();
    }
}
