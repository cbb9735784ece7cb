/*
 * Stands in for JBoss's JNDI naming service (the InitialContextFactory named in jndi.properties).
 * It binds what the AirERS code looks up: the DataSources java:/airersDS and java:/airersBS,
 * and the 19 EJB homes com.airejb.<bean>.
 */
package standin.jboss;

import com.bravoro.common.Utilities;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.apache.log4j.Logger;

public class JBossContextFactory implements InitialContextFactory {

	static Logger Log = Logger.getLogger(JBossContextFactory.class);

	/** The 19 beans, by their JNDI names com.airejb.<bean>, and their Home interfaces. */
	public static final String[][] HOMES = {
		{"com.airejb.address", "com.airejb.address.AddressHome"},
		{"com.airejb.administrator", "com.airejb.administrator.AdministratorHome"},
		{"com.airejb.airmanage", "com.airejb.airmanage.AirManageHome"},
		{"com.airejb.altamira", "com.airejb.altamira.AltamiraHome"},
		{"com.airejb.billingcycle", "com.airejb.billingcycle.BillingCycleHome"},
		{"com.airejb.creditcardinfo", "com.airejb.creditcardinfo.CreditCardInfoHome"},
		{"com.airejb.directdeposit", "com.airejb.directdeposit.DirectDepositHome"},
		{"com.airejb.errorlog", "com.airejb.errorlog.ErrorLogHome"},
		{"com.airejb.external", "com.airejb.external.ExternalHome"},
		{"com.airejb.location", "com.airejb.location.LocationHome"},
		{"com.airejb.partnership", "com.airejb.partnership.PartnershipHome"},
		{"com.airejb.payment", "com.airejb.payment.PaymentHome"},
		{"com.airejb.paymenttype", "com.airejb.paymenttype.PaymentTypeHome"},
		{"com.airejb.prepaid", "com.airejb.prepaid.PrePaidHome"},
		{"com.airejb.promotion", "com.airejb.promotion.PromotionHome"},
		{"com.airejb.subscriber", "com.airejb.subscriber.SubscriberHome"},
		{"com.airejb.subsubscribergroup", "com.airejb.subsubscribergroup.SubSubscriberGroupHome"},
		{"com.airejb.subsubscribertype", "com.airejb.subsubscribertype.SubSubscriberTypeHome"},
		{"com.airejb.tax", "com.airejb.tax.TaxHome"}
	};

	/** Everything bound, shared by every context of the JVM (the beans are created once). */
	private static Hashtable bindings = null;

	public Context getInitialContext(Hashtable environment) {
		return new JBossContext(getBindings(), environment);
	}

	private static synchronized Hashtable getBindings() {
		if (bindings != null) {
			return bindings;
		}
		bindings = new Hashtable();
		try {
			bindings.put("java:/airersDS", JBossDataSources.getAirersDataSource());
			bindings.put("java:/airersBS", JBossDataSources.getBillingDataSource());
		} catch (Exception e) {
			Log.error("Exception in JBossContextFactory::getBindings()=>" + Utilities.getStackTraceAsString(e));
		}
		for (int i = 0; i < HOMES.length; i++) {
			try {
				bindings.put(HOMES[i][0], EJBHomeHandler.newHome(HOMES[i][0], HOMES[i][1]));
			} catch (Exception e) {
				Log.error("Exception in JBossContextFactory::getBindings()=>" + HOMES[i][0] + " " + Utilities.getStackTraceAsString(e));
			}
		}
		return bindings;
	}
}
