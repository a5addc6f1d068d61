package com.velralio.nsp.common.dao;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Connection settings of the MariaDB that .ci/run starts (system properties nsp.db.url,
 * nsp.db.url2, nsp.db.user, nsp.db.password).
 */
public final class DaoTestDb {

	public static final String URL = System.getProperty("nsp.db.url", "jdbc:mariadb://127.0.0.1:3306/nsptest");
	public static final String URL2 = System.getProperty("nsp.db.url2", "jdbc:mariadb://127.0.0.1:3306/nsptest2");
	public static final String USER = System.getProperty("nsp.db.user", "nsp");
	public static final String PASSWORD = System.getProperty("nsp.db.password", "nsp");

	private DaoTestDb() {
	}

	public static DataSource dataSource(String url) {
		return new DriverManagerDataSource(url, USER, PASSWORD);
	}

	/** The URL with one more driver option. */
	public static String withOption(String url, String option) {
		return url + (url.contains("?") ? "&" : "?") + option;
	}

	/** The database name of a URL such as jdbc:mariadb://host:port/name?options. */
	public static String database(String url) {
		String path = url.substring(url.indexOf("//") + 2);
		path = path.substring(path.indexOf('/') + 1);
		int q = path.indexOf('?');
		return q < 0 ? path : path.substring(0, q);
	}
}
