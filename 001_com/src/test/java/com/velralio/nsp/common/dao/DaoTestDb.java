package com.velralio.nsp.common.dao;

import com.velralio.nsp.common.cache.MapCache;

import javax.sql.DataSource;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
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
	/**
	 * Ends the names of the tables, databases and users a test makes, so that test runs of other
	 * worktrees on the same server at the same time keep apart.
	 */
	public static final String RUN = "_" + ProcessHandle.current().pid();

	private DaoTestDb() {
	}

	public static DataSource dataSource(String url) {
		return new DriverManagerDataSource(url, USER, PASSWORD);
	}

	/**
	 * A Spring context as a caller builds one for the DAOs: the data source, a MapCache as the
	 * LifeCycleCache and the given beans, wired by their @Autowired members.
	 */
	public static AnnotationConfigApplicationContext context(String url, Class<?>... beans) {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		context.registerBean(DataSource.class, () -> dataSource(url));
		context.registerBean(MapCache.class);
		for (Class<?> bean : beans) {
			context.registerBean(bean);
		}
		context.refresh();
		return context;
	}

	/** The URL with one more driver option. */
	public static String withOption(String url, String option) {
		return url + (url.contains("?") ? "&" : "?") + option;
	}

	/** URL with another database on the same server. */
	public static String url(String database) {
		int start = URL.indexOf('/', URL.indexOf("//") + 2) + 1;
		int q = URL.indexOf('?', start);
		return URL.substring(0, start) + database + (q < 0 ? "" : URL.substring(q));
	}

	/** The database name of a URL such as jdbc:mariadb://host:port/name?options. */
	public static String database(String url) {
		String path = url.substring(url.indexOf("//") + 2);
		path = path.substring(path.indexOf('/') + 1);
		int q = path.indexOf('?');
		return q < 0 ? path : path.substring(0, q);
	}
}
