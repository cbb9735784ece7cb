/*
 * Creates one shared holder of home objects, each fetched from a default JNDI InitialContext under
 * a fixed name, cast to its home type and kept in a public field. invoker is the only way in: the
 * first call builds the holder and does every lookup, and later calls return the cached holder. If
 * any lookup throws, the shared reference is cleared, so that call returns null and the next call
 * starts over. Callers read the fields straight off the returned holder.
 */
package com.bravoro.service;

import com.bravoro.common.JndiNames;
import com.bravoro.common.Utilities;
import com.airejb.address.AddressHome;
import com.airejb.administrator.AdministratorHome;
import com.airejb.airmanage.AirManageHome;
import com.airejb.altamira.AltamiraHome;
import com.airejb.billingcycle.BillingCycleHome;
import com.airejb.creditcardinfo.CreditCardInfoHome;
import com.airejb.directdeposit.DirectDepositHome;
import com.airejb.errorlog.ErrorLogHome;
import com.airejb.external.ExternalHome;
import com.airejb.location.LocationHome;
import com.airejb.partnership.PartnershipHome;
import com.airejb.payment.PaymentHome;
import com.airejb.paymenttype.PaymentTypeHome;
import com.airejb.prepaid.PrePaidHome;
import com.airejb.promotion.PromotionHome;
import com.airejb.subscriber.SubscriberHome;
import com.airejb.subsubscribergroup.SubSubscriberGroupHome;
import com.airejb.subsubscribertype.SubSubscriberTypeHome;
import com.airejb.tax.TaxHome;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.Logger;

public final class HomeLoader implements JndiNames {

	static Logger Log = Logger.getLogger(HomeLoader.class);

    /**
     * Cached holder; null before the first load and again after a failed one, which is what makes
     * invoker retry.
     */
    public static HomeLoader homeLoader = null;

    /**
     * Each home field stays null until getHomeObjects assigns it.
     */
    public AdministratorHome administratorHome = null;
    public AddressHome addressHome = null;
    public AirManageHome airManageHome = null;
    public BillingCycleHome billingCycleHome = null;
    public CreditCardInfoHome creditCardInfoHome = null;
    public DirectDepositHome directDepositHome = null;
    public ErrorLogHome errorLogHome = null;
    public LocationHome locationHome = null;
    public PartnershipHome partnershipHome = null;
    public PaymentHome paymentHome = null;
    public PrePaidHome prePaidHome = null;
    public ExternalHome externalHome = null;
    public PaymentTypeHome paymentTypeHome = null;
    public SubscriberHome subscriberHome = null;
    public SubSubscriberGroupHome subSubscriberGroupHome = null;
    public SubSubscriberTypeHome subSubscriberTypeHome = null;
    public TaxHome taxHome = null;
    public PromotionHome promotionHome = null;
    public AltamiraHome altamiraHome = null;

    /**
     * Returns the shared instance, creating it and looking up the home objects on first use.
     */
    public static synchronized HomeLoader invoker() {
        // Fast path: once a load has succeeded, no further lookups are made.
        if (null != homeLoader){
            return homeLoader;
        }
        // The holder is published before the lookups run, but because invoker is synchronized no
        // other caller can see it half-filled.
        homeLoader = new HomeLoader();
        // On failure getHomeObjects sets homeLoader to null, so the return below gives null, not a
        // partly loaded holder.
        homeLoader.getHomeObjects();
		Log.debug("HomeObject Creation ended ...");
        return homeLoader;
    }

    private void getHomeObjects() {
        try {
            // The no-argument InitialContext takes its settings from the JNDI environment, such as
            // system properties or jndi.properties.
            final Context ctxt = new InitialContext();
			// Lookups run in this order and stop at the first exception, so the homes after a
			// failing name are never fetched.
			addressHome = (AddressHome) ctxt.lookup("com.airejb.address");
			airManageHome = (AirManageHome) ctxt.lookup("com.airejb.airmanage");
			billingCycleHome = (BillingCycleHome) ctxt.lookup("com.airejb.billingcycle");
			creditCardInfoHome = (CreditCardInfoHome) ctxt.lookup("com.airejb.creditcardinfo");
			directDepositHome = (DirectDepositHome) ctxt.lookup("com.airejb.directdeposit");
			errorLogHome = (ErrorLogHome) ctxt.lookup("com.airejb.errorlog");
			locationHome = (LocationHome) ctxt.lookup("com.airejb.location");
			administratorHome = (AdministratorHome) ctxt.lookup("com.airejb.administrator");
			partnershipHome = (PartnershipHome) ctxt.lookup("com.airejb.partnership");
			paymentHome = (PaymentHome) ctxt.lookup("com.airejb.payment");
			prePaidHome = (PrePaidHome) ctxt.lookup("com.airejb.prepaid");
			externalHome = (ExternalHome) ctxt.lookup("com.airejb.external");
			paymentTypeHome = (PaymentTypeHome) ctxt.lookup("com.airejb.paymenttype");
			subscriberHome = (SubscriberHome) ctxt.lookup("com.airejb.subscriber");
			subSubscriberGroupHome = (SubSubscriberGroupHome) ctxt.lookup("com.airejb.subsubscribergroup");
			subSubscriberTypeHome = (SubSubscriberTypeHome) ctxt.lookup("com.airejb.subsubscribertype");
			taxHome = (TaxHome) ctxt.lookup("com.airejb.tax");
			promotionHome = (PromotionHome) ctxt.lookup("com.airejb.promotion");
			altamiraHome = (AltamiraHome) ctxt.lookup("com.airejb.altamira");
        } catch (Exception e) {
            // Dropping the shared reference makes the next invoker call build a fresh holder and
            // repeat every lookup.
            homeLoader = null;
			Log.error("Exception in HomeLoader:getHomeObjects()=>" + Utilities.getStackTraceAsString(e));
        }
    }
}
