/*
 * Stands in for the Oracle built-in functions that the code's SQL uses and H2's Oracle mode
 * lacks; JBossDataSources aliases them in the airers database before its script runs.
 */
package standin.jboss;

import java.sql.SQLException;
import java.time.DayOfWeek;
import java.time.LocalDateTime;

public class OracleBuiltins {

	/**
	 * NEXT_DAY(date, day): the first date later than date that falls on the named day of the
	 * week (English full name or its 3-letter abbreviation, any case), keeping the time of day.
	 */
	public static LocalDateTime nextDay(LocalDateTime date, String day) throws SQLException {
		if (date == null || day == null) {
			return null;
		}
		String name = day.trim().toUpperCase();
		DayOfWeek[] days = DayOfWeek.values();
		for (int i = 0; i < days.length; i++) {
			if (days[i].name().equals(name) || (name.length() == 3 && days[i].name().startsWith(name))) {
				LocalDateTime next = date.plusDays(1);
				while (next.getDayOfWeek() != days[i]) {
					next = next.plusDays(1);
				}
				return next;
			}
		}
		throw new SQLException("not a valid day of the week: " + day);
	}
}
