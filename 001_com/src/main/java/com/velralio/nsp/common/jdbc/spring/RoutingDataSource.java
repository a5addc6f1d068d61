/*
 * Marks a DataSource that hands out its currently selected delegate.
 */
package com.velralio.nsp.common.jdbc.spring;

import javax.sql.DataSource;

public interface RoutingDataSource extends DataSource {
    DataSource getCurrentDataSource();
}
