/*
 * Builds Tomcat JDBC connection pools from DataSourceInfo settings. createDataSource copies the
 * settings into a PoolConfiguration. When JMX is enabled it creates the pool at once and registers
 * its JMX bean. It then borrows and returns one connection as a check. If that connection fails
 * and a substitution is set, the pool is closed and the pool for the substitute info is built and
 * returned. close(DataSource) undoes the JMX registration and closes the pool.
 */
package com.velralio.nsp.common.jdbc.spring;

import com.velralio.nsp.common.util.CommonUtils;

import java.lang.management.ManagementFactory;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.sql.DataSource;

import org.apache.tomcat.jdbc.pool.PoolConfiguration;
import org.apache.tomcat.jdbc.pool.PoolProperties;

public class PoolableDataSourceRegistry extends AbstractDataSourceRegistry {
    /**
     * The test connection makes a bad URL or bad credentials show up here. Without a substitution,
     * the failure is only logged and the pool is returned anyway.
     */
    @Override
    protected DataSource createDataSource(DataSourceInfo dataSourceInfo)
            throws SQLException {
        org.apache.tomcat.jdbc.pool.DataSource dataSource;
        dataSource =
                new org.apache.tomcat.jdbc.pool.DataSource(
                        getPoolConfiguration(dataSourceInfo));
        Connection connection = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug(dataSourceInfo.toString());
            }
            if (dataSourceInfo.isJmxEnabled()) {
                MBeanServer mBeanServer =
                        ManagementFactory.getPlatformMBeanServer();
                try {
                    // The pool must exist before getPool can supply its JMX object.
                    dataSource.createPool();
                    ObjectName objectName = getObjectName(dataSource);

                    // Two pools with the same name map to the same ObjectName, so only the first
                    // one is registered.
                    if (!mBeanServer.isRegistered(objectName)) {
                        mBeanServer.registerMBean(dataSource.getPool()
                                .getJmxPool(),
                                objectName);
                    }
                } catch (MalformedObjectNameException e) {
                    logger.error(e.getMessage(), e);
                } catch (InstanceAlreadyExistsException e) {
                    // Another thread registering the same name first counts as harmless and is
                    // only logged at info level.
                    logger.info(e.getMessage(), e);
                } catch (MBeanRegistrationException e) {
                    logger.warn(e.getMessage(), e);
                } catch (NotCompliantMBeanException e) {
                    logger.error(e.getMessage(), e);
                }
            }
            // This borrows a real connection, and finally hands it back; it is not kept.
            connection = dataSource.getPooledConnection().getConnection();
        } catch (SQLException e) {
            logger.error(e.getMessage(), e);
            if (dataSourceInfo.getSubstitution() != null) {
                close(dataSource);
                // Recursive: the substitute's own failure can chain to its substitution in turn.
                return createDataSource(
                        getDataSourceInfo(dataSourceInfo
                                .getSubstitution()));
            }
        } finally {
            // Runs on every path, including the return inside catch; close ignores null.
            close(connection);
        }
        return dataSource;
    }

    /**
     * Builds a name in the tomcat.jdbc domain. For a pool named "main" this gives
     * tomcat.jdbc:type=main,class=org.apache.tomcat.jdbc.pool.DataSource, and with no name the
     * type is "ConnectionPool".
     */
    private ObjectName getObjectName(org.apache.tomcat.jdbc.pool.DataSource dataSource)
            throws MalformedObjectNameException, NullPointerException {

        String domain = "tomcat.jdbc";
        Hashtable<String, String> properties = new Hashtable<String, String>();

        if (CommonUtils.isEmpty(dataSource.getName())) {
            properties.put("type", "ConnectionPool");
        } else {
            properties.put("type", dataSource.getName());
        }
        properties.put("class", dataSource.getClass().getName());

        ObjectName objectName = new ObjectName(domain, properties);

        return objectName;
    }

    /**
     * Copies every setting one to one, except defaultReadOnly, which is derived.
     */
    protected PoolConfiguration getPoolConfiguration(DataSourceInfo dataSourceInfo) {
        PoolConfiguration poolConfiguration = new PoolProperties();
        poolConfiguration.setDriverClassName(dataSourceInfo.getDriverClassName());
        poolConfiguration.setUrl(dataSourceInfo.getUrl());
        poolConfiguration.setUsername(dataSourceInfo.getUserName());
        poolConfiguration.setPassword(dataSourceInfo.getPassword());
        poolConfiguration.setValidationQuery(dataSourceInfo.getValidationQuery());

        poolConfiguration.setInitialSize(dataSourceInfo.getInitialSize());
        poolConfiguration.setMaxActive(dataSourceInfo.getMaxActive());
        poolConfiguration.setMaxWait(dataSourceInfo.getMaxWait());
        poolConfiguration.setMaxIdle(dataSourceInfo.getMaxIdle());
        poolConfiguration.setMinIdle(dataSourceInfo.getMinIdle());
        poolConfiguration.setRemoveAbandonedTimeout(dataSourceInfo
                .getRemoveAbandonedTimeout());
        poolConfiguration.setRemoveAbandoned(dataSourceInfo
                .isRemoveAbandoned());
        poolConfiguration.setTestOnBorrow(dataSourceInfo.isTestOnBorrow());
        poolConfiguration.setTestOnReturn(dataSourceInfo.isTestOnReturn());
        poolConfiguration.setDefaultTransactionIsolation(dataSourceInfo.getDefaultTransactionIsolation());
        poolConfiguration.setDefaultAutoCommit(dataSourceInfo.isDefaultAutoCommit());
        poolConfiguration.setJdbcInterceptors(dataSourceInfo.getJdbcInterceptors());
        poolConfiguration.setName(dataSourceInfo.getName());
        poolConfiguration.setTimeBetweenEvictionRunsMillis(dataSourceInfo.getTimeBetweenEvictionRunsMillis());
        poolConfiguration.setTestWhileIdle(dataSourceInfo.isTestWhileIdle());
        poolConfiguration.setMinEvictableIdleTimeMillis(dataSourceInfo
                .getMinEvictableIdleTimeMillis());
        poolConfiguration.setNumTestsPerEvictionRun(dataSourceInfo
                .getNumTestsPerEvictionRun());
        poolConfiguration.setJmxEnabled(dataSourceInfo.isJmxEnabled());

        // Read-only is the default only for a readable source that is neither writable nor
        // alternable. For example readable=true, writable=false, alternable=false gives true,
        // while readable and writable both true gives false.
        if (dataSourceInfo.isReadable()
                && !dataSourceInfo.isWritable()
                && !dataSourceInfo.isAlternable()) {
            poolConfiguration.setDefaultReadOnly(true);
        } else {
            poolConfiguration.setDefaultReadOnly(false);
        }
        return poolConfiguration;

    }

    /**
     * Expects a Tomcat pool DataSource. It unregisters the JMX bean under the same name
     * getObjectName built at creation time, then closes the pool.
     */
    @Override
    protected void close(DataSource dataSource) {
        org.apache.tomcat.jdbc.pool.DataSource ds = (org.apache.tomcat.jdbc.pool.DataSource) dataSource;
        if (ds != null) {
            if (ds.isJmxEnabled()) {
                MBeanServer mBeanServer =
                        ManagementFactory.getPlatformMBeanServer();
                try {
                    ObjectName objectName = getObjectName(ds);

                    if (mBeanServer.isRegistered(objectName)) {
                        mBeanServer.unregisterMBean(objectName);
                    }
                } catch (MalformedObjectNameException e) {
                    logger.error(e.getMessage(), e);
                } catch (MBeanRegistrationException e) {
                    logger.info(e.getMessage(), e);
                } catch (InstanceNotFoundException e) {
                    logger.info(e.getMessage(), e);
                }
            }
            ds.close();
        }
    }

    /**
     * Closing a pooled connection returns it to its pool, and an SQLException at this point is
     * dropped.
     */
    protected void close(Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                // ignores
            }
        }
    }
}
