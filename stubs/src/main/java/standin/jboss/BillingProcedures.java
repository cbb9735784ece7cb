/*
 * Stands in for the billing system's stored procedure BS_IVR_TRAN.BSIVR_CHECKPIN (Oracle package
 * procedure on the billing database, java:/airersBS), aliased by /db/billing.sql. It checks an
 * account and its IVR PIN against BS_ACCOUNTS.
 * Called as {call BS_IVR_TRAN.BSIVR_CHECKPIN(?,?,?,?,?,?,?)}: 1 account, 2 PIN, 3 "300", 4 "EPINS"
 * (IN), 5 error code, 6 message, 7 result (OUT; result 1 = PIN right). H2 hands OUT parameters back
 * through the columns of the returned row, so column n is parameter n.
 */
package standin.jboss;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public class BillingProcedures {

	public static final int CODE_OK = 0;
	public static final int CODE_NO_ACCOUNT = 1;
	public static final int CODE_WRONG_PIN = 2;

	public static ResultSet checkPin(Connection con, String account, String pin, String channel,
			String application, String errorCode, String errorMessage, String result) throws Exception {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("ACCOUNT_NO", Types.VARCHAR, 20, 0);
		rs.addColumn("PIN", Types.VARCHAR, 20, 0);
		rs.addColumn("CHANNEL", Types.VARCHAR, 20, 0);
		rs.addColumn("APPLICATION", Types.VARCHAR, 20, 0);
		rs.addColumn("ERROR_CODE", Types.INTEGER, 10, 0);
		rs.addColumn("ERROR_MESSAGE", Types.VARCHAR, 200, 0);
		rs.addColumn("RESULT", Types.INTEGER, 10, 0);
		if (con.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
			return rs;
		}
		int code = CODE_NO_ACCOUNT;
		String message = "ACCOUNT NOT FOUND";
		PreparedStatement pstmt = con.prepareStatement("SELECT C_PIN FROM BS_ACCOUNTS WHERE C_ACCOUNT_NO = ?");
		try {
			pstmt.setString(1, account);
			ResultSet found = pstmt.executeQuery();
			if (found.next()) {
				if (pin != null && pin.equals(found.getString(1))) {
					code = CODE_OK;
					message = "PIN OK";
				} else {
					code = CODE_WRONG_PIN;
					message = "INVALID PIN";
				}
			}
			found.close();
		} finally {
			pstmt.close();
		}
		rs.addRow(account, pin, channel, application, Integer.valueOf(code), message,
				Integer.valueOf(code == CODE_OK ? 1 : 0));
		return rs;
	}
}
