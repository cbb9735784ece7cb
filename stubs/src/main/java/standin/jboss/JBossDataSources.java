/*
 * Stands in for JBoss's data sources (the -ds.xml deployments) and for the Oracle servers behind them:
 * H2 file databases in the folder of the setting AirERSDataDir (PoolBundle; the system property
 * airers.data.dir overrides it), opened with MODE=Oracle;AUTO_SERVER=TRUE so other processes
 * (H2's shell, a tool) can share them:
 *   airers  - java:/airersDS, made on first use from the classpath script /db/airers.sql, after the
 *             aliases of the Oracle built-ins H2 lacks (OracleBuiltins);
 *   billing - java:/airersBS, the billing system's database, made from /db/billing.sql.
 */
package standin.jboss;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ResourceBundle;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

public class JBossDataSources {

	static Logger Log = Logger.getLogger(JBossDataSources.class);

	public static final String USER = "sa";
	public static final String PASSWORD = "";

	/** Oracle built-ins the code's SQL uses that H2's Oracle mode lacks. */
	public static final String[][] ORACLE_ALIASES = {
		{"NEXT_DAY", "standin.jboss.OracleBuiltins.nextDay"}
	};

	/** A setting: the system property if set, else the key of PoolBundle.properties. */
	public static String getSetting(String systemProperty, String key) {
		String value = System.getProperty(systemProperty);
		if (value == null) {
			value = ResourceBundle.getBundle("PoolBundle").getString(key);
		}
		return value.trim();
	}

	/** The JDBC URL of the H2 database named name in the data folder. */
	public static String getURL(String name) {
		File dir = new File(getSetting("airers.data.dir", "AirERSDataDir"));
		return "jdbc:h2:file:" + new File(dir, name).getAbsolutePath() + ";MODE=Oracle;AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1";
	}

	public static DataSource getAirersDataSource() throws Exception {
		return open("airers", "/db/airers.sql", "T_SYSTEM_CONFIG_PARAMS", true);
	}

	public static DataSource getBillingDataSource() throws Exception {
		return open("billing", "/db/billing.sql", "BS_ACCOUNTS", false);
	}

	private static DataSource open(String name, String script, String table, boolean oracleAliases) throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL(getURL(name));
		ds.setUser(USER);
		ds.setPassword(PASSWORD);
		Connection con = ds.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.createStatement();
			rs = stmt.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = '" + table + "'");
			rs.next();
			if (rs.getInt(1) == 0) {
				Log.info("JBossDataSources: new database " + ds.getURL() + ", running " + script);
				if (oracleAliases) {
					for (int i = 0; i < ORACLE_ALIASES.length; i++) {
						stmt.execute("CREATE ALIAS IF NOT EXISTS " + ORACLE_ALIASES[i][0] + " FOR '" + ORACLE_ALIASES[i][1] + "'");
					}
				}
				Reader reader = new InputStreamReader(JBossDataSources.class.getResourceAsStream(script), "UTF-8");
				try {
					RunScript.execute(con, reader);
				} finally {
					reader.close();
				}
			}
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();
			con.close();
		}
		return ds;
	}
}
